/*
 * Shows one picture above a scrolling list of pictures. onCreate finds the views, builds a
 * LoveBitmapManager, gives it and the test address list to ImageAdapter for the list, and then
 * asks the manager to fetch imageurl with this activity as the listener. The fetched file comes
 * back through onFetchComplete and is posted as a SET_BITMAP message to handler. handleMessage
 * passes the file to setBitmap, which decodes it, recompresses it and shows it with the file's
 * size. onDestroy clears the manager's caches.
 */
package org.garranor.mm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.garranor.mm.util.BitmapUtils;
import org.garranor.mm.util.LoveBitmapManager;
import org.garranor.mm.util.OnFetchCompleteListener;

import mob.mosh.music.utils.StringHelper;

public class MainActivity extends Activity implements OnFetchCompleteListener {
	@Override
	public   void onFetchComplete(String url, File imageFile) {
		// called back after bm.loveSimpleLoadBitmap() has fetched the image; hand it over to the UI thread
		 Message msg = handler.obtainMessage(SET_BITMAP);
		 msg.obj = imageFile;
		 handler.sendMessage(msg);	
	}
	
	// single image shown above the list, updated through SET_BITMAP
	 ImageView ic_image;
	 TextView obj_size,min_size;
	 /**
	  * The message code shared by onFetchComplete and handleMessage; any other code falls through
	  * to the empty default.
	  */
	 private final int SET_BITMAP = 10;
	 /**
	  * A Handler built with no looper argument binds to the thread that creates it. This field is
	  * set while the activity is constructed on the main thread, so setBitmap runs there and may
	  * touch the views.
	  */
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				 switch(msg.what) {
				    case SET_BITMAP: {
				    	File imageFile = (File)msg.obj;// the value set by onFetchComplete
				    	setBitmap(imageFile);
				    	break;
				    }
				    default:
				    	;
				 }
			};
		};
	
		String imageurl = "http://2.img.mosh.cn/0/0/0f993006f4bacb427cdcf679474bb9f8236.jpg";
		/**
		 * Stays null until onCreate, so onDestroy checks it before clearing the caches.
		 */
		LoveBitmapManager bm = null;
		ImageAdapter adapter;
		private void setBitmap(File file) {
			      if(ic_image != null) {
			    	  // With no image view or a null file, the screen is left as it was.
			    	  if(file != null){
			    		// complete image
			    		  Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
			    		  // compress image
			    		  bitmap = BitmapUtils.compressImage(bitmap, 31);
						  // compressImage tries JPEG quality 100, then 90, 80 and so on down to
						  // 10, and stops once size/1024 is at most 31. Because the division is
						  // integer, an output of 32,700 bytes counts as 31 KB and already passes.
						  ic_image.setImageBitmap(bitmap);
						  // The text shows the length of the downloaded file, not of the
						  // recompressed picture; prettyBytes turns 1536 into "1.5 KB".
						  if(obj_size != null) {
							  obj_size.setText("文件大小："+ StringHelper.prettyBytes(file.length()));
						  }
			    	  }
			      }
		}
     
		/**
		 * @see android.app.Activity#onCreate(Bundle)
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			  // These lookups must come after setContentView, because before it the activity has
			  // no views to search.
			  ic_image = (ImageView)findViewById(R.id.ic_image);
			  obj_size = (TextView)findViewById(R.id.obj_size);
			  min_size = (TextView)findViewById(R.id.min_size);
			  // create a bitmap manager for the list
			  bm = new LoveBitmapManager(getApplication());
			  List<String> url = getTestList();
			  // The field is null on each new activity, so a fresh adapter is built here on every
			  // onCreate.
			  if (adapter == null) {
				  adapter = new ImageAdapter(this, url, bm);
			  }
			  lv = (ListView)findViewById(R.id.lv_lst);
			  lv.setAdapter(adapter);
			  // The fetch is started last, after the list is set up; its result arrives later
			  // through onFetchComplete.
			  bm.loveSimpleLoadBitmap(imageurl, this);
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onDestroy() {
		   super.onDestroy();
		  // release the cached bitmaps
		  if(bm != null)
		     bm.clearCaches();
			}
		
		ListView lv = null;
		
	/**
	 * Builds 40 entries in a fixed order. The first two are the same address, so the list shows
	 * that picture twice.
	 */
	private List<String> getTestList() {
		 List<String> urls = new ArrayList<String>();
		urls.add("http://img1.126.net/channel5/013278/lc310220_130507.jpg");
		urls.add("http://img1.126.net/channel5/013278/lc310220_130507.jpg");
		urls.add("http://img1.cache.netease.com/house/2013/5/6/20130506092453fa728.jpg");
		urls.add("http://imgbbs.ph.126.net/auMSdOmhDZbqylo60QWCcQ==/3386988394859328210.jpg");
		urls.add("http://imgbbs.ph.126.net/PsITt6ggBLwV24CwK7moAw==/6597919689146186601.jpg");
		urls.add("http://imgbbs.ph.126.net/kUlWUClEzXc5PNTN-xyhqw==/3856770130989412248.jpg");
		urls.add("http://imgbbs.ph.126.net/8SNUUqR-FNO5sTj6FMbhUA==/3153645639166196717.jpg");
		urls.add("http://imgbbs.ph.126.net/0XPDvfiw6eccZTPQ_IVqZw==/6597754762402014688.jpg");
		urls.add("http://imgbbs.ph.126.net/-MoRUK97t53vB9l2hUzJQQ==/6597573342983378683.jpg");
		urls.add("http://imgbbs.ph.126.net/uHuq6qYGjgjcLn0X61QLBQ==/6597573342983378691.jpg");
		urls.add("http://imgbbs.ph.126.net/SHm8m2WT5YVg82AMPzi7Yw==/6597817434564757210.jpg");
		urls.add("http://imgbbs.ph.126.net/2r-H-uG-Z5CWN0Gwt5z7Xg==/6597782250192656676.jpg");
		urls.add("http://imgbbs.ph.126.net/PAnOz5ufX6BZGDmTHbUs_g==/6597311659215467014.jpg");
		urls.add("http://imgbbs.ph.126.net/3OxcbqHyZUhQQKsMqRJxDw==/6598292423587745279.jpg");
		urls.add("http://imgbbs.ph.126.net/zdauO_IGD1AlgMc0vUNCgA==/6597929584750778907.jpg");
		urls.add("http://imgbbs.ph.126.net/I8XCCmJSSSo72x098tVSig==/6597693189750805751.jpg");
		urls.add("http://imgbbs.ph.126.net/ZvbgS61ymBTjyZSncGrdLg==/6597806439448477141.jpg");
		urls.add("http://img3.cache.netease.com/photo/0007/2013-04-26/8TCKOOCU1OQR0007.jpg");
		urls.add("http://img4.cache.netease.com/photo/0007/2013-04-26/8TCKOOE31OQR0007.jpg");
		urls.add("http://img5.cache.netease.com/photo/0007/2013-04-26/8TCKOOG81OQR0007.jpg");
		urls.add("http://img4.cache.netease.com/photo/0007/2013-04-26/8TCKOOHD1OQR0007.jpg");
		urls.add("http://img4.cache.netease.com/photo/0007/2013-04-26/8TCKOOIE1OQR0007.jpg");
		urls.add("http://img6.cache.netease.com/photo/0007/2013-04-26/8TCKOOJG1OQR0007.jpg");
		urls.add("http://img2.cache.netease.com/photo/0007/2013-04-26/8TCKOOLP1OQR0007.jpg");
		urls.add("http://img2.cache.netease.com/photo/0007/2013-04-26/8TCKOOMR1OQR0007.jpg");
		urls.add("http://img3.cache.netease.com/photo/0007/2013-04-26/8TCKOOO31OQR0007.jpg"); 
		urls.add("http://img4.cache.netease.com/photo/0007/2013-04-26/8TCKOOQB1OQR0007.jpg");
		urls.add("http://img6.cache.netease.com/photo/0007/2013-04-26/8TCKOOS51OQR0007.jpg");
		urls.add("http://img6.cache.netease.com/photo/0007/2013-04-26/8TCKOOT51OQR0007.jpg");
		urls.add("http://img6.cache.netease.com/photo/0007/2013-04-26/8TCKOOUB1OQR0007.jpg");
		urls.add("http://img3.cache.netease.com/photo/0007/2013-04-26/8TCKOOVH1OQR0007.jpg");
		urls.add("http://img6.cache.netease.com/photo/0007/2013-04-28/8THO014A1OQR0007.jpg"); 
		urls.add("http://img2.cache.netease.com/photo/0007/2013-04-28/8THO00RC1OQR0007.jpg");
		urls.add("http://img3.cache.netease.com/photo/0007/2013-04-28/8THO00PV1OQR0007.jpg");
		urls.add("http://img4.cache.netease.com/photo/0007/2013-04-28/8THO012S1OQR0007.jpg");
		urls.add("http://img5.cache.netease.com/photo/0007/2013-04-28/8THO00SL1OQR0007.jpg"); 
		urls.add("http://img3.cache.netease.com/photo/0007/2013-04-28/8THO00L91OQR0007.jpg");
		urls.add("http://img2.cache.netease.com/photo/0007/2013-04-28/8THO00VK1OQR0007.jpg");
		urls.add("http://img5.cache.netease.com/photo/0007/2013-04-28/8THO00IP1OQR0007.jpg");
		urls.add("http://img2.cache.netease.com/photo/0007/2013-04-28/8THO00UJ1OQR0007.jpg");
		return urls;
	}
	
	/**
	 * Back finishes the activity here, and the key still goes on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
