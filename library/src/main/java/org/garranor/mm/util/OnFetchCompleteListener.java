/*
 * Receives the URL and file of a single download.
 */
package org.garranor.mm.util;

import java.io.File;

public interface OnFetchCompleteListener {

	void onFetchComplete(String imageUrl, File file);
}
