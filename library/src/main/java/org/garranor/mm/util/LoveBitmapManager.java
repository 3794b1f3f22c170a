/*
 * Loads bitmaps into ImageView objects by looking in ImageCaches (memory first, then disk) and, on
 * a miss, handing the ImageData to background download work. There are two download paths: the
 * long-lived LoveBitmapTask thread fed by a queue (loveLoadImage, loveLoadImageIcon), and
 * LoveBitmapTasks runnables on a five-thread pool (the AsTasks methods). On the pool path each
 * task is attached to its view through an AsyncDrawableLove, so a later request on the same view
 * can find and cancel it. Finished downloads come back as LoveBitmapHandler messages. The
 * mExitTasksEarly flag is shared: workers read it before each download, and lookups read it before
 * touching disk.
 */
package org.garranor.mm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * High-level cache-ing management class for {@link Bitmap} objects
 * 
 */
public final class LoveBitmapManager {

	public static final String TAG = "BitmapManager";
	/**
	 * Static, so one setting covers every manager in the process.
	 */
	private static boolean mDebug = false;
	/**
	 * Duration in milliseconds passed to TransitionDrawable.startTransition.
	 */
	private static final int FADE_IN_TIME = 200;

	/**
	 * Created in the constructor; every lookup still null-checks it and treats null as a cache
	 * miss.
	 */
	protected ImageCaches mImageCache;
	
	/**
	 * Placeholder shown while a download is pending; when it is null, the queue paths leave the
	 * view's current image in place.
	 */
	protected Bitmap mLoadingBitmap;
	protected Context mContext;

	/**
	 * Selects the cross-fade in setImageBitmap over a direct set.
	 */
	protected boolean mFadeInBitmap = true;

	/**
	 * The single queue-fed thread behind loveLoadImage and loveLoadImageIcon.
	 */
	private LoveBitmapTask mBitmapThread;

	private ExecutorService executorService;
	/**
	 * Fallback handler that LoveBitmapTasks uses when its own handler reference is null.
	 */
	private LoveBitmapHandler loveBitmapHandler;
	
	/**
	 * Creates new LoveBitmap
	 * 
	 * @param context
	 */
	public LoveBitmapManager(Context context) {
		mContext = context;
		mImageCache = new ImageCaches(mContext);
		// At most five pool downloads run at once; further tasks wait in the executor's queue.
		executorService = Executors.newFixedThreadPool(5);
		loveBitmapHandler = new LoveBitmapHandler(mImageCache, this);
		// The queue thread gets its own handler instance, separate from loveBitmapHandler.
		mBitmapThread = new LoveBitmapTask(this, new LoveBitmapHandler(mImageCache, this));

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is read once here; the fields are package-private so code in this package
		// can read them.
		screenWidth  = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Started last, so the thread only runs once every field it reads through the manager is
		// set.
		mBitmapThread.start();
		
	}

	LoveBitmapHandler getDefaultLoveBitmapHandler(){
		return loveBitmapHandler;
	}
	
	/**
	 * Shuts down the background download workers.
	 */
	public void shutdownAsTask() {
		// shutdown lets already submitted pool tasks finish but rejects new ones; the queue thread
		// gets running set to false and its pending items cleared. Any exception is printed and
		// swallowed.
		try {
			if(executorService != null){
				executorService.shutdown();
			}
			if (mBitmapThread != null) {
				mBitmapThread.setRunning(false);
				mBitmapThread.clear();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Context getContext(){
		return mContext;
	}
	
	public static void setDebug(boolean debug) {
		mDebug = debug;
	}

	public static boolean isDebug() {
		return mDebug;
	}

	/**
	 * Clears your image caches.
	 */
	public final void clearCaches() {
		if (mImageCache != null) {
			mImageCache.clearCaches();
		}
	}

	public ImageCaches getImageCaches(){
		return mImageCache;
	}

	public boolean hasImageAsLocationFile(String data) {
		// Returns false when there is no cache.
		return mImageCache!=null?mImageCache.hasImageAsLocationFile(data):false;
	}

	public File getImageAsLoctionFile(String data) {
		// Returns null when there is no cache.
		return mImageCache!=null?mImageCache.getImageAsLocationFile(data):null;
	}

	public void loveLoadImage(String data, ImageView image, int imageWidth,Bitmap.Config config) {
		ImageData mData = new ImageData(data, image, imageWidth,config, ImageData.IMAGE_TYPE_NORMAL);
		loadAsImage(mData, image,mLoadingBitmap);
	}

	/**
	 * Each call starts a new thread that skips the caches and views and reports on that background
	 * thread.
	 */
	public final void loveSimpleLoadBitmap(String data,OnFetchCompleteListener callback) {
		SimpleBitmapTask task = new SimpleBitmapTask(this, data, callback);
		task.start();
	}

	/**
	 * One thread downloads the whole list in order under the caller's taskId.
	 */
	public final void loveSimpleLoadBitmapAsList(List<String> datas,int taskId, OnAllFetchCompleteListener callback) {
		SimpleBitmapTasks task = new SimpleBitmapTasks(this, datas,taskId, callback);
		task.start();
	}
	
	public void loveLoadImageAsTasks(String data, ImageView image,int imageWidth,Bitmap.Config config) {
		ImageData mData = new ImageData(data, image, imageWidth,config, ImageData.IMAGE_TYPE_NORMAL);
		loadAsImageAsTask(mData, image,mLoadingBitmap);
	}
	
	public void loveLoadImageNoCompressAsTasks(String data, ImageView image,Bitmap.Config config) {
		ImageData mData = new ImageData(data, image, -100,config, ImageData.IMAGE_TYPE_NORMAL);
		loadAsImageAsTask(mData, image,mLoadingBitmap);
	}
	
	public void loveLoadImageIcon(String data, ImageView image,Bitmap.Config config) {
		// Icons pass width 0 and the thumbnail type, and are read through the icon cache methods.
		ImageData mData = new ImageData(data, image, 0,config, ImageData.IMAGE_TYPE_THUMBNAIL);
		loadAsImageIcon(mData, image,mLoadingBitmap);
	}

	/**
	 * Tries the icon memory lookup, then the icon disk lookup unless exit-early is set, caching
	 * any disk hit. A miss cancels other work on the view and queues the data. After either branch
	 * it also runs the width-based lookup and shows any hit, which replaces what was set above.
	 */
	private void loadAsImageIcon(ImageData data, ImageView imageView,Bitmap loadingBitmap) {
		Bitmap bitmap = null;
		if (mImageCache != null) {  
			bitmap = mImageCache.getBitmapFromMemCacheAsIcon(String.valueOf(data),data.bitConfig);
		}
		if (mImageCache != null && !isExitTasksEarly()) {
			bitmap =mImageCache.getBitmapFromDiskCacheIcon(String.valueOf(data),data.bitConfig);
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(String.valueOf(data), bitmap);
			}
		}
		if (bitmap != null) {
			setImageBitmap(imageView, bitmap);
		} else if (cancelPotentialWork(data, imageView)) {
			if (mLoadingBitmap != null) {
				imageView.setImageBitmap(mLoadingBitmap);
			}
			// addBitmapInfo skips data already waiting in the queue.
			mBitmapThread.addBitmapInfo(data);
		}
		
		bitmap = loadLocationImage(data, data.imageWidth,data.bitConfig);
		if(bitmap!=null){
			setImageBitmap(imageView, bitmap);
		}
	}
	
	public void loveLoadImageIconAsTasks(String data, ImageView image,Bitmap.Config config) {
		ImageData mData = new ImageData(data, image, 0,config, ImageData.IMAGE_TYPE_THUMBNAIL);
		loadAsImageIconAsTasks(mData, image,mLoadingBitmap);
	}
	
	/**
	 * Pool-path version of the icon load: a hit is set without a fade; a miss attaches a task to
	 * the view and submits it; a final width-based lookup may then replace the image.
	 */
	private void loadAsImageIconAsTasks(ImageData data, ImageView imageView,Bitmap loadingBitmap) {
		Bitmap bitmap=loadLocationImage(data,data.bitConfig);
		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
		}else if (cancelPotentialWork(data, imageView)) {
			// MODE_DEFAULT makes the task hold this new handler strongly.
			LoveBitmapTasks tasks = new LoveBitmapTasks(this,new LoveBitmapHandler(mImageCache,this), LoveBitmapTasks.MODE_DEFAULT, data);
			// The drawable carries the task, which is how getBitmapWorkerTask finds it later.
			AsyncDrawableLove asyncDrawable = new AsyncDrawableLove(mContext.getResources(), loadingBitmap, tasks);
			imageView.setImageDrawable(asyncDrawable);
			// Submitted after the drawable is set, so a later call on this view already sees the
			// task and can cancel it.
			executorService.execute(tasks);
		}
		bitmap = loadLocationImage(data, data.imageWidth,data.bitConfig);
		if(bitmap!=null){
			setImageBitmap(imageView, bitmap);
		}
	}
	
	/**
	 * Icon lookup: a memory hit returns at once; a disk read is skipped while exit-early is set,
	 * and a disk hit is copied into memory. Null means both missed or there is no cache.
	 */
	Bitmap loadLocationImage(Object data,Bitmap.Config config){
		Bitmap bitmap = null;
		if (mImageCache != null) {  
			// The cache key is the ImageData's string form, the same string the workers pass to
			// HttpLove as the URL.
			bitmap = mImageCache.getBitmapFromMemCacheAsIcon(String.valueOf(data),config);
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (mImageCache != null && !isExitTasksEarly()) {
			bitmap =mImageCache.getBitmapFromDiskCacheIcon(String.valueOf(data),config);
		}
		if (bitmap != null && mImageCache != null) {
			mImageCache.addBitmapToCache(String.valueOf(data), bitmap);
		}
		return bitmap;
	}
	
	/**
	 * A miss cancels the view's older task, then submits a new task and replaces the view's
	 * drawable, so getBitmapWorkerTask then sees only the newest task.
	 */
	private void loadAsImageAsTask(ImageData data, ImageView imageView,Bitmap loadingBitmap) {
		Bitmap bitmap = loadLocationImage(data, data.imageWidth,data.bitConfig);
		if (bitmap != null) {
			setImageBitmap(imageView, bitmap);
		}else if (cancelPotentialWork(data, imageView)) { 
			LoveBitmapTasks tasks = new LoveBitmapTasks(this,new LoveBitmapHandler(mImageCache,this), LoveBitmapTasks.MODE_DEFAULT, data);
			AsyncDrawableLove asyncDrawable = new AsyncDrawableLove(mContext.getResources(), loadingBitmap, tasks);
			imageView.setImageDrawable(asyncDrawable);
			executorService.execute(tasks);
		}
	}
	
	
	/**
	 * Queue-path load: a cache hit fades in; a miss shows the placeholder and queues the data; a
	 * second lookup after queuing sets any hit directly, without a fade.
	 */
	private void loadAsImage(ImageData data, ImageView imageView,Bitmap loadingBitmap) {
		
		Bitmap bitmap = loadLocationImage(data, data.imageWidth,data.bitConfig);
		if (bitmap != null) {
			setImageBitmap(imageView, bitmap);
		} else if (cancelPotentialWork(data, imageView)) {
			if (mLoadingBitmap != null) {
				imageView.setImageBitmap(mLoadingBitmap);
			}
			mBitmapThread.addBitmapInfo(data);
		}
		
		bitmap = loadLocationImage(data, data.imageWidth,data.bitConfig);
		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
		}
		
	}

	/**
	 * Same order as the icon variant, but the requested width is passed to both the memory and
	 * disk lookups.
	 */
	Bitmap loadLocationImage(ImageData data,int reqWidth,Bitmap.Config config){
		Bitmap bitmap = null;
		if (mImageCache != null) {  
			bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(data),reqWidth,config);
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (mImageCache != null && !isExitTasksEarly()) {
			bitmap =mImageCache.getBitmapFromDiskCache(String.valueOf(data),reqWidth,config);
		}
		if (bitmap != null && mImageCache != null) {
			mImageCache.addBitmapToCache(String.valueOf(data), bitmap);
		}
		return bitmap;
	}
	

	/**
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void setLoadingImage(int resId) {
		// Decodes the resource at once, replacing any earlier placeholder.
		mLoadingBitmap = BitmapFactory.decodeResource( mContext.getResources(), resId);
	}

	/**
	 * Set to true to signal all {@link LoveBitmapTasks}s to exit early and
	 * finish.
	 */
	private boolean mExitTasksEarly = false;

	/**
	 * Nothing here resets the flag; it stays set until it is called again with false.
	 */
	public void setExitTasksEarly(boolean exitTask) {
		mExitTasksEarly = exitTask;
	}

	/**
	 * Returns true if the workers have been signaled to finish.
	 * 
	 * @return true if we want to exit early
	 */
	public boolean isExitTasksEarly() {
		return mExitTasksEarly;
	}

	/**
	 * Returns true if a load task is attached to the given image view.
	 * 
	 * @param image
	 *            - the view your bitmap will be loaded into
	 * @return
	 */
	public static boolean isWorking( ImageView image) {
		// True only while the view's drawable is an AsyncDrawableLove with a non-null task;
		// queue-path loads never attach one, so they always give false.
		final LoveBitmapTasks bitmapWorkerTask = getBitmapWorkerTask(image);
		return bitmapWorkerTask != null;
	}

	public static void cancelWork( ImageView image) {
		final LoveBitmapTasks bitmapWorkerTask = getBitmapWorkerTask(image);
		if (bitmapWorkerTask != null) {
			// Only sets the flag: a task that has already passed its start check still downloads
			// and posts its message.
			bitmapWorkerTask.setCancel(true);
		}
	}
	/**
	 * Returns true if the current work has been canceled or if there was no
	 * work in progress on this image view. Returns false if the work in
	 * progress deals with the same data. The work is not stopped in that case.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		
		final LoveBitmapTasks bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final ImageData bitmapData = bitmapWorkerTask.imageData;
			
			// Compared with ImageData.equals. Example: with a task for A on the view, a request
			// for B cancels it and returns true, while a request for A returns false.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.setCancel(true);
				
				Log.v(TAG, "cancelPotentialWork - cancelled work for "+ data);
				
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param image
	 * @return Retrieve the currently active work task (if any) associated with
	 *         the imageView. null if there is no such task.
	 */
	static LoveBitmapTasks getBitmapWorkerTask(ImageView image) {
		// A null view, or a drawable of any other type, gives null.
		if (image != null) {
			final Drawable drawable = image.getDrawable();
			if (drawable instanceof AsyncDrawableLove) {
				final AsyncDrawableLove asyncDrawable = (AsyncDrawableLove) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Called when the processing is complete and the final bitmap should be set
	 * on the ImageView.
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// Two layers, a ColorDrawable below and the bitmap above, cross-fade over
			// FADE_IN_TIME.
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.R.color.transparent), new BitmapDrawable(mContext.getResources(), bitmap) });
			
			imageView.setImageDrawable(td);
			
			td.startTransition(FADE_IN_TIME);
		} else {
			// The direct path also clears the view's background.
			imageView.setBackgroundDrawable(null);
			imageView.setImageBitmap(bitmap);
		}
	}

	int screenWidth;
	int screenHeight;
	
}
