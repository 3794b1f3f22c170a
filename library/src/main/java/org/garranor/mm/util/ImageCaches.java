/*
 * A two-level image cache keyed by FileLove.hashKeyForDisk of the source string: an in-memory
 * LruCache of bitmaps, and files in the external cache directory named by the same key. Lookups
 * check memory first and, on a miss, decode the cached file. reqWidth picks the decode: -100 uses
 * Config.getMaxImageOptions, a positive width uses BitmapLove's sampled decode, and any other
 * value uses Config.getIconOptions. Bitmaps that leave the LRU are kept in a map of soft
 * references.
 */
package org.garranor.mm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 快速操作缓存
 * 定义obj缓存及disk缓存的操作
 */
public class ImageCaches {

	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Counted in bytes, since sizeOf measures each bitmap's pixel bytes.
	 */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 2; // 2MB
	
	private Context mContext  = null;
	
    public HashMap<String,SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();

	public ImageCaches(Context context) {
		super();
		mContext = context;
		mMemoryCache = new LruCache<String, Bitmap>(DEFAULT_MEM_CACHE_SIZE) {
			// Makes the LRU limit a byte budget. A 100x100 ARGB_8888 bitmap has 400 row bytes, so
			// it counts as 40,000 bytes toward the 2MB.
			protected int sizeOf(String key, Bitmap value) {
				return getBitmapSize(value);
			}
			// Runs for evictions, explicit removals and replacements alike. The displaced bitmap
			// is kept softly in imageCache under the same key, and a garbage collection is
			// requested.
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null) {
					// keep evicted bitmaps as soft references so they can still be collected when memory is needed
					imageCache.put(key, new SoftReference<Bitmap>(oldValue));
					System.gc();
				}
			}
		};
	}

	public static int getBitmapSize(Bitmap value) {
		if (value == null)
			return 0;
			
		return value.getRowBytes() * value.getHeight();
	}

	boolean hasImageAsLocationFile(String data) {
		String key = FileLove.hashKeyForDisk(data);
		File imageFile = new File(FileLove.getExternalCacheDir(mContext), key);
		return imageFile.exists();
	}

	File getImageAsLocationFile(String data) {
		String key = FileLove.hashKeyForDisk(data);
		File imageFile = new File(FileLove.getExternalCacheDir(mContext), key);
		return imageFile;
	}

	public Bitmap getBitmapFromDiskCache(String data, int reqWidth,Bitmap.Config config){
		String key = FileLove.hashKeyForDisk(data);
		File imageFile = new File(FileLove.getExternalCacheDir(mContext), key);
		// Checked first. On a miss, getBitmapFromMemCache already decodes an existing file and
		// stores the result, so the decode below runs only when that attempt returned null.
		Bitmap bm = getBitmapFromMemCache(data, reqWidth,config);
		if (bm == null && imageFile.exists()) {
			if(reqWidth == -100) {
				bm = BitmapFactory.decodeFile(imageFile.toString(),Config.getMaxImageOptions(config));
			}
			else if(reqWidth > 0) {
				bm = BitmapLove.decodeSampledBitmapFromFile(imageFile.toString(),reqWidth,config);
			}
			else {
				bm = BitmapFactory.decodeFile(imageFile.toString(),Config.getIconOptions(1,config));
			}
		}
		return bm;
	}

	/**
	 * Synchronized so concurrent loaders do not race between the check and the put. Null data or a
	 * null bitmap is ignored, and an existing entry for the key is never replaced.
	 */
	synchronized void addBitmapToCache(String data, Bitmap bitmap) {
		if (data == null || bitmap == null) {
			return;
		}
		String key = FileLove.hashKeyForDisk(data);
		// Add to memory cache
		if (mMemoryCache != null && mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String data, int reqWidth,Bitmap.Config config) {
		Bitmap memBitmap = null;
		String key = FileLove.hashKeyForDisk(data);
		if (mMemoryCache != null) {
			memBitmap = mMemoryCache.get(key);
			if (memBitmap == null) {
				// On a memory miss, the file named by the same key is decoded; if decoding
				// succeeds, the bitmap is stored in memory so the next lookup hits.
				File cache = new File(FileLove.getExternalCacheDir(mContext),
						key);
				if (cache.exists()) {
					if(reqWidth == -100) {
						memBitmap = BitmapFactory.decodeFile(cache.toString(),Config.getMaxImageOptions(config));
					}
					else if(reqWidth > 0) {
						memBitmap = BitmapLove.decodeSampledBitmapFromFile(cache.toString(), reqWidth,config);
					}
					else {
						memBitmap = BitmapFactory.decodeFile(cache.toString(),Config.getIconOptions(2,config));
					}
					if (memBitmap != null) {
						addBitmapToCache(data, memBitmap);
					}
				}
			}

		}
		return memBitmap;
	}
	
	/**
	 * Checks memory first, then decodes the cached file at full size with only the preferred
	 * config set; that decoded bitmap is not added to the memory cache.
	 */
	Bitmap getBitmapFromDiskCacheIcon(String data,Bitmap.Config config){
		String key = FileLove.hashKeyForDisk(data);
		File imageFile = new File(FileLove.getExternalCacheDir(mContext), key);
		Bitmap bm = getBitmapFromMemCacheAsIcon(data,config);
		if (bm == null && imageFile.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();// 设置小图片的参数
			opt.inPreferredConfig = config;
			bm = BitmapFactory.decodeFile(imageFile.toString(),opt);
		}
		return bm;
	}

	Bitmap getBitmapFromMemCacheAsIcon(String data,Bitmap.Config config) {
		Bitmap memBitmap = null;
		String key = FileLove.hashKeyForDisk(data);
		// Memory only: unlike getBitmapFromMemCache, there is no fallback to the disk file.
		if (mMemoryCache != null) {
			memBitmap = mMemoryCache.get(key);
		}
		return memBitmap;
	}
	
	public void clearCaches() {
		// evictAll passes every entry through entryRemoved, so the cleared bitmaps end up in the
		// soft-reference map.
		mMemoryCache.evictAll();
	}
}
