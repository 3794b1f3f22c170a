/*
 * Static helpers that decode images at reduced size. Each decoder first reads only the bounds,
 * derives an inSampleSize from the requested width with calculateInSampleSize, and then decodes
 * the pixels. Every decoder is synchronized on the class, so only one runs at a time across
 * threads.
 */
package org.garranor.mm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/*
 * Decodes scaled-down bitmaps from resources and local files.
 */
final class BitmapLove {
	
	private static final String TAG = "BitmapLove";
	
	public synchronized static Bitmap decodeSampledBitmapFromResources(Context ctx,
			int resId, int reqWidth) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: with inJustDecodeBounds set, no pixels are allocated and only outWidth
		// and outHeight are filled.
		BitmapFactory.decodeResource(ctx.getResources(), resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inPurgeable = true;
		// The pixel decode uses a fresh options object that carries only the sample size, so the
		// purgeable and shareable flags set above do not reach it.
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = options.inSampleSize;
		options2.inJustDecodeBounds = false;
		float mreq = (float) reqWidth / (float) options.outWidth;
		float newBitmapHeight = mreq * (float) options.outHeight;
		options2.outWidth = reqWidth;
		options2.outHeight = (int) newBitmapHeight;
		return BitmapFactory.decodeResource(ctx.getResources(), resId, options2);
	}

	public synchronized static BitmapFactory.Options getBitmapWidthAndHeight(String filename) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		return options;
	}

	public synchronized static Bitmap decodeSampledBitmapFromFile(String filename,
			int reqWidth,Bitmap.Config bconfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		System.out.println(TAG+"-"+"width:" + options.outWidth+" " + "-heigth:" + options.outHeight);
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		System.out.println("BitmapManager-inSampleSize:" + options.inSampleSize);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		// A null config falls back to RGB_565. The sample size is then raised one step beyond the
		// calculation: a computed 1 becomes 3, and a computed 4 becomes 5.
		if(bconfig != null)
		    options.inPreferredConfig = bconfig;
		else
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		/* 
		 *  shrink one step further than calculated to save memory.
		 */
		if(options.inSampleSize <= 1)
			options.inSampleSize = 3;
		else ++options.inSampleSize;
		Bitmap bm = null;
		// An OutOfMemoryError during the decode is swallowed and null is returned, so callers must
		// handle a null bitmap.
		try {
			bm = BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError error) {
		}
		return bm;
	}

	/**
	 * Returns 1 when the image is no wider than reqWidth. For a landscape 1000x500 image and
	 * reqWidth 250, the scaled height is 125 and the result is round(500/125) = 4; for a portrait
	 * 500x1000 image it is round(500/250) = 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		float mreq = (float) reqWidth / (float) width;
		float newBitmapHeight = mreq * (float) height;
		int newHeight = (int) newBitmapHeight;
		if (width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) newHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
}
