/*
 * Thread that downloads one URL to a file with HttpLove and hands the URL and file to the listener
 * on this same thread. The two hasBitmap methods report whether a file named by the URL's disk
 * hash key exists in FileLove's external cache directory, creating that directory first if it is
 * absent. The instance version gives false when it has no manager.
 */
package org.garranor.mm.util;

import android.content.Context;

import java.io.File;

class SimpleBitmapTask extends Thread {
	
	private LoveBitmapManager mLoveBitmapManager;
	private String imageUrl;
	private OnFetchCompleteListener mCallback;
	private OnAllFetchCompleteListener mAllCallback;
	public SimpleBitmapTask(LoveBitmapManager bitmanager,String imgURL,OnFetchCompleteListener callback) {
		this.imageUrl = imgURL;
		this.mLoveBitmapManager = bitmanager;
		this.mCallback = callback;
	}
	
	public boolean hasBitmap(){
		boolean value = false;
		if(mLoveBitmapManager!=null){
			File cacheDir = FileLove.getExternalCacheDir(mLoveBitmapManager.getContext());
			// mkdir creates only the last directory level; if it fails, exists simply returns
			// false below.
			if(!cacheDir.exists()){
				cacheDir.mkdir();
			}
			final File cachedFile = new File(cacheDir, FileLove.hashKeyForDisk(imageUrl));
			if(cachedFile.exists()){
				value = true;
			}
		}
		return value;
	}
	
	public final static boolean hasBitmap (Context ctx,String url){
		final File cacheDir = FileLove.getExternalCacheDir(ctx);
		if(!cacheDir.exists()){
			cacheDir.mkdir();
		}
		final File cachedFile = new File(cacheDir, FileLove.hashKeyForDisk(url));
		return cachedFile.exists();
	}
	
	@Override
	public void run() { 
		// Runs on this thread, so the listener must post to the UI thread itself before touching
		// views.
		final File mFile = HttpLove.downloadBitmapToFile(mLoveBitmapManager.getContext(), imageUrl);
		if(mCallback!=null){
			mCallback.onFetchComplete(imageUrl, mFile);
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
