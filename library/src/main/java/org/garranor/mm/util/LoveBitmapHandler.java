/*
 * Finishes image requests on the thread whose looper this handler was created on. A
 * STATE_BITMAP_SET message carries an ImageData, which is loaded through LoveBitmapManager and
 * placed into its view if that view still exists.
 */
package org.garranor.mm.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class LoveBitmapHandler extends Handler {
	
	public static final int STATE_BITMAP_SET = 1;

	protected LoveBitmapManager loveBitmapManager;

	protected ImageCaches mImageCache;
	
	public LoveBitmapHandler(ImageCaches caches,
			LoveBitmapManager love) {
		mImageCache     = caches;
		loveBitmapManager = love;
	}
    
	public void handleMessage(Message msg) {
           switch(msg.what) {
            case STATE_BITMAP_SET: {
				ImageData info = (ImageData) msg.obj;
				ImageView imageView = info.imageViewReference.get();
				Bitmap bitmap = null;
				if (imageView != null) {
					// Thumbnails load without a width, while normal images pass imageWidth; any
					// other type leaves bitmap null and the view untouched.
					if(info.mType == ImageData.IMAGE_TYPE_THUMBNAIL) {
						bitmap = loveBitmapManager.loadLocationImage(info, info.bitConfig);
					}
					else if(info.mType == ImageData.IMAGE_TYPE_NORMAL) {
						bitmap = loveBitmapManager.loadLocationImage(info, info.imageWidth, info.bitConfig);
					}
					if (bitmap != null) {
						loveBitmapManager.setImageBitmap(imageView, bitmap);
					}
				}
				break;
			}          
        }
        // Runs after every message, including ones with an unknown what value.
        try {
			// Removes pending duplicates of this message only; requests for other views stay queued.
			removeMessages(msg.what, msg.obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
