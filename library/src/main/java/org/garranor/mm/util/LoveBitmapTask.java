/*
 * Single background thread that drains a queue of ImageData: it downloads each item with HttpLove,
 * then sends a STATE_BITMAP_SET message carrying the ImageData to its handler.
 */
package org.garranor.mm.util;

import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;

class LoveBitmapTask extends Thread {

	LinkedBlockingQueue<ImageData> queue = new LinkedBlockingQueue<ImageData>();
	private boolean running = false;
	private LoveBitmapHandler loveBitmapHandler;
	private LoveBitmapManager loveBitmapManager;
	
	public LoveBitmapTask(LoveBitmapManager love, LoveBitmapHandler handler) {
		this.loveBitmapHandler = handler;
		this.loveBitmapManager = love;
	}

	public void addBitmapInfo(ImageData info) {
		// Locking on the queue makes the contains check and the add one step against other
		// callers; equal data is dropped.
		synchronized (queue) {
			if (!queue.contains(info)) {
				queue.add(info);
			}
		}
	}

	public void clear(){
		if(queue != null){
			queue.clear();
		}
	}
	
	public void run() { 
		
		setRunning(true);
		while (isRunning()) {
			try {
				// Blocks until an item arrives; the running flag is checked again only after take
				// returns.
				ImageData info = queue.take();
            	// While exit-early is set, dequeued items are dropped without a download.
            	if(!loveBitmapManager.isExitTasksEarly()){
            		HttpLove.downloadBitmapToFile(loveBitmapManager.getContext(), String.valueOf(info));
            		Message msg = loveBitmapHandler.obtainMessage(LoveBitmapHandler.STATE_BITMAP_SET);
            		msg.obj = info;
            		loveBitmapHandler.sendMessage(msg);
            	}
            } catch (InterruptedException e) {
            	e.printStackTrace();
            	System.gc();
            } catch (Exception ex) {
            	ex.printStackTrace();
    			System.gc();            	
    		}
		}
		
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
