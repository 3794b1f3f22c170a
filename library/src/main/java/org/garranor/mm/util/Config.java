package org.garranor.mm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The decode options the caches use.
 */
public final class Config {

	/**
	 * Full size, in the given config.
	 */
	public static BitmapFactory.Options getMaxImageOptions(Bitmap.Config config) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		opt.inPreferredConfig = config;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * Sampled down by sampleSize (2 keeps every second pixel in each direction), in the given
	 * config.
	 */
	public static BitmapFactory.Options getIconOptions(int sampleSize, Bitmap.Config config) {
		BitmapFactory.Options opt = getMaxImageOptions(config);
		opt.inSampleSize = sampleSize;
		return opt;
	}
}
