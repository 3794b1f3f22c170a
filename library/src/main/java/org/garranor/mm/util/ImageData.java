/*
 * Describes one image load request: cache key, target view, requested width, bitmap config and a
 * type that selects the load path. The view is held weakly so a pending request does not keep it
 * alive.
 */
package org.garranor.mm.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageData {

	public String mKey;
	
	public int imageWidth;
	
	/**
	 * IMAGE_TYPE_THUMBNAIL or IMAGE_TYPE_NORMAL; LoveBitmapHandler loads nothing for other values.
	 */
	public int mType;
	
	public Bitmap.Config bitConfig;
	
	final WeakReference<ImageView> imageViewReference;
	
	public static final int IMAGE_TYPE_THUMBNAIL = 0;
	
	public static final int IMAGE_TYPE_NORMAL = 1;

	public ImageData(String key, ImageView imageView,int imgWidth,Bitmap.Config config,int type) {
		mKey = key;
		mType = type;
		imageViewReference = new WeakReference<ImageView>(imageView);
		imageWidth = imgWidth;
		bitConfig = config;
	}

	@Override
	public String toString() {
		return mKey;
	}
}
