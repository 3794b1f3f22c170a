/*
 * Receives each result of a list download, then onExit.
 */
package org.garranor.mm.util;

import java.io.File;

public interface OnAllFetchCompleteListener {

	void onFetchComplete(int taskId,String imageUrl, File file);
	void onExit(int taskId);
}
