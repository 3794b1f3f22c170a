/*
 * One pool job: it downloads a single ImageData with HttpLove and sends a STATE_BITMAP_SET message
 * to a handler. The mode chooses whether that handler is held strongly or through a SoftReference;
 * if the reference is null or cleared, the manager's default handler is used. The volatile cancel
 * flag is written by the manager's cancel methods and read once on the pool thread.
 */
package org.garranor.mm.util;

import android.os.Message;

import java.lang.ref.SoftReference;

class LoveBitmapTasks implements Runnable {

	public static final byte MODE_DEFAULT = 0;
	public static final byte MODE_SoftReference = 1;

	private final LoveBitmapManager loveBitmapManager;
	final public ImageData imageData;
	SoftReference<LoveBitmapHandler> handlerReference;
	LoveBitmapHandler loveBitmapHandler;
	private byte mMode;
	/**
	 * Volatile so a write from the caller's thread is seen by the pool thread.
	 */
	private volatile boolean cancel = false;
	
	public LoveBitmapTasks(LoveBitmapManager love, LoveBitmapHandler handler, byte mode, ImageData info) {
		this.mMode = mode;
		// Any mode other than the two constants leaves both fields null, so run falls back to the
		// default handler.
		if(mMode==MODE_DEFAULT){
			this.loveBitmapHandler = handler;	
		}else if(mMode==MODE_SoftReference){
			this.handlerReference = new SoftReference<LoveBitmapHandler>(handler);
		}
		this.loveBitmapManager = love;
		this.imageData = info;
	}

	@Override
	public void run() {
		try{
			// Checked only once, before the download; cancelling later does not stop the download
			// or the message.
			if(!cancel){
				ImageData info = this.imageData;
	            if(!this.loveBitmapManager.isExitTasksEarly()){
	            	HttpLove.downloadBitmapToFile(this.loveBitmapManager.getContext(), String.valueOf(info));
	            	LoveBitmapHandler handler = null;
	            	if(mMode==MODE_DEFAULT){
	            		handler = loveBitmapHandler;
	            	}else if(mMode==MODE_SoftReference){
	            		// The SoftReference can be cleared under memory pressure; the null check
	            		// below then picks the default handler.
	            		handler = handlerReference.get();
	            	}
	            	if(handler==null){
	            		handler= loveBitmapManager.getDefaultLoveBitmapHandler();
	            	}
	            	if(handler!=null){
	            		Message msg = handler.obtainMessage(LoveBitmapHandler.STATE_BITMAP_SET);
	            		msg.obj = info;
	            		handler.sendMessage(msg);
	            	}
	            }
			}
        } catch (Exception ex) {
        	ex.printStackTrace();
			System.gc();            	
		}
		System.gc(); 
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
