/*
 * Thread that downloads a list of URLs one by one with HttpLove. After each download it reports
 * the URL and file under the caller's taskId, then calls onExit once with that id after the last
 * one. The list is copied at construction, so later changes by the caller do not affect the run.
 * hasBitmap checks the disk cache the same way SimpleBitmapTask does.
 */
package org.garranor.mm.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SimpleBitmapTasks extends Thread {
	
	private LoveBitmapManager mLoveBitmapManager;
	private List<String> mUrlList;
	private int mTaskId;
	private OnAllFetchCompleteListener mAllCallback;

	public SimpleBitmapTasks(LoveBitmapManager bitmanager,List<String> urllist,int taskId,OnAllFetchCompleteListener callback) {
		// Copying a null list throws NullPointerException here, on the caller's thread.
		this.mUrlList = new ArrayList<String>(urllist);
		this.mLoveBitmapManager = bitmanager;
		this.mAllCallback=callback;
		this.mTaskId=taskId;
	}

	
	public final static boolean hasBitmap(Context ctx, String url) {
		final File cacheDir = FileLove.getExternalCacheDir(ctx);
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
		final File cachedFile = new File(cacheDir,FileLove.hashKeyForDisk(url));
		return cachedFile.exists();
	}


	@Override
	public void run() {
		for (Iterator<String> iterator = mUrlList.iterator(); iterator.hasNext();) {
			String imageUrl = iterator.next();
			// Downloads run one after another, in list order, with no cancel check between them.
			File mFile = HttpLove.downloadBitmapToFile(mLoveBitmapManager.getContext(), imageUrl);
			
			if(mAllCallback!=null){
				mAllCallback.onFetchComplete(mTaskId,imageUrl, mFile);
			}
			System.gc(); 
		}
		if(mAllCallback!=null){
			// Called even for an empty list, so onExit always follows any per-URL callbacks.
			mAllCallback.onExit(mTaskId);
		}
		System.gc(); 
	}

	
	public OnAllFetchCompleteListener getOnAllFetchCompleteListener() {
		return mAllCallback;
	}

	public void setOnAllFetchCompleteListener(
			OnAllFetchCompleteListener mAllCallback) {
		this.mAllCallback = mAllCallback;
	}
	
}
