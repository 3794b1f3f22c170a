/*
 * A bitmap drawable that also keeps a weak reference to the LoveBitmapTasks loading an image, so
 * code holding only the drawable can find that task.
 */
package org.garranor.mm.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

 class AsyncDrawableLove extends BitmapDrawable { 
	    private final WeakReference<LoveBitmapTasks> bitmapWorkerTaskReference; 

	 
	    public AsyncDrawableLove(Resources res, Bitmap bitmap, 
	            LoveBitmapTasks bitmapWorkerTask) { 
	        super(res, bitmap); 
	        bitmapWorkerTaskReference = 
	            new WeakReference<LoveBitmapTasks>(bitmapWorkerTask); 
	    } 

	 
	    /**
	     * Returns null once the task has been garbage collected, so callers must check.
	     */
	    public LoveBitmapTasks getBitmapWorkerTask() { 
	        return bitmapWorkerTaskReference.get(); 
	    }
}
