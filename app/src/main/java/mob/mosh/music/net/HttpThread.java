/*
 * Performs one HTTP GET or POST to a fixed URL on whatever thread runs it, and hands the response
 * text or the failure to a JsonResultListener, tagged with the caller's request id. run() repeats
 * netWorking() until the running flag is cleared, which every attempt that returns normally does.
 * netWorking checks connectivity, sets timeouts, dispatches on the request method and passes the
 * bytes to processResult. The listener and method must be set before run(). Exceptions caught by
 * the request helpers are kept in mHttpException, which together with the bytes decides between
 * the success and fail callbacks.
 */
package mob.mosh.music.net;

import android.content.Context;

import java.io.InputStream;

import mob.mosh.music.utils.HttpHelper;
import mob.mosh.music.utils.Log;
import mob.mosh.music.utils.NetworkHelper;
import mob.mosh.music.utils.StringHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpThread implements Runnable {
	
	
	private String TAG="HttpThread";
	private Context mContext;
	private String mUrl;
	private boolean running = false;
	private JsonResultListener callback;
	/**
	 * Holds the exception caught by either request helper; nothing in this class resets it.
	 */
	private Exception mHttpException = null;
	/**
	 * Echoed unchanged into every callback so one listener can tell requests apart; the
	 * two-argument constructor leaves it 0.
	 */
	private int mHttpId = 0;
	
	public static final byte REQUEST_METHOD_GET = 0x0001;
	public static final byte REQUEST_METHOD_POST = 0x0002;
	private byte requestMethod = REQUEST_METHOD_GET;
	
	/**
	 * Passed as errorCode to jsonDataSuccess; RESULT_FAIL goes to jsonDataFail.
	 */
	public static final int RESULT_SUCC = 100;
	
	public static final int RESULT_FAIL = 111; //111:手动设置catch错误时的返回码变量   
	
	
	public HttpThread(Context context, String url) {
		mContext = context;
		mUrl = url;
	}
	
	public HttpThread(Context context, String url,int httpId) {
		mContext = context;
		mUrl = url;
		mHttpId = httpId;
	}
	
	
	@Override
	public final void run() {
		// The loop only ends through the flag, so a netWorking call that throws before clearing it
		// is simply retried.
		running = true;
		while(running) {
			try {
				netWorking();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.gc();
	}
	
	private final void netWorking() {
		if (NetworkHelper.isNetworkAvailable(mContext)) {
			HttpParams httpParams = new BasicHttpParams();
	    	// Apache's values are in milliseconds: 20 s to connect and 50 s of socket inactivity
	    	// before the read fails.
	    	HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
	    	HttpConnectionParams.setSoTimeout(httpParams, 50000);
	    	byte []bytes = null;
	    	try {
	    		// Only the two REQUEST_METHOD constants send a request; any other value leaves
	    		// bytes null.
	    		if (requestMethod == REQUEST_METHOD_GET) {
	    			bytes = doRequestGet(httpParams);
	    		}
	    		else if (requestMethod == REQUEST_METHOD_POST) {
	    			bytes = doRequestPOST(httpParams);
	    		}
			} catch (Exception e) {
				mHttpException = e;
				e.printStackTrace();
			}
	    	// Runs even when the request threw, because null bytes or a recorded exception turn
	    	// into the fail callback.
	    	processResult(bytes);
			running = false;
			bytes = null;
		} 
		else {
			// This path calls the listener without checking it, so one must be set before run();
			// the exception passed is null unless an earlier attempt recorded one.
			callback.jsonDataFail(mHttpId, RESULT_FAIL, mHttpException);
			running = false;
		}
	}
	
	private final byte[] doRequestGet(HttpParams httpParams) throws Exception{
		InputStream inStream = null;
		byte []bytes = null;
		try {
			HttpClient httpClient = HttpHelper.getHttpClient(mContext);
			HttpGet httpGet = new HttpGet(mUrl);
			httpGet.setParams(httpParams);
			HttpResponse response = httpClient.execute(httpGet);
			// A status other than 200 leaves bytes null and records no exception; processResult
			// reports it as a failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				// The whole body is read into memory before anything is delivered.
				bytes = HttpHelper.readStream(response.getEntity().getContent());
				Log.i(TAG, "bytes size : " + StringHelper.prettyBytes(bytes.length));
			}
			// As for POST, aborting releases the connection, also when the body was not read.
			httpGet.abort();
			running = false;
		} 
		catch (Exception e) {
			e.printStackTrace();
			mHttpException = e;
			running = false;
		}
		finally {
			HttpHelper.close(inStream);
		}	
		return bytes;
	}
	
	
	private final byte[] doRequestPOST(HttpParams httpParams) throws Exception {
		
		InputStream inStream = null;
		byte []bytes = null;
		try {
			HttpClient httpclient = HttpHelper.getHttpClient(mContext);
			HttpPost httppost = new HttpPost(mUrl);
			httppost.setParams(httpParams);
			// Only POST advertises gzip and deflate; the GET path sends no such header.
			httppost.setHeader("Accept-Encoding","gzip,deflate");
			HttpResponse response = httpclient.execute(httppost);  //发送请求参数
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				bytes = HttpHelper.readStream(resEntity.getContent());
				Log.i(TAG, "bytes size : " + StringHelper.prettyBytes(bytes.length));
			}
			httppost.abort();
			running = false;
		} 
		catch (Exception e) {
			mHttpException = e;
			running = false;
		}
		finally {
			HttpHelper.close(inStream);
		}	
		return bytes;
	}

	
	private final void processResult(byte[] bytes) {
		if (callback != null ) {
			// Both conditions are needed: a non-200 status gives null bytes with no exception, and
			// a thrown request gives an exception.
			if (mHttpException == null && bytes != null) {
				try {
					// Decodes with the platform default charset, because no charset is passed.
					String res = new String(bytes, 0, bytes.length);
					callback.jsonDataSuccess(mHttpId, RESULT_SUCC, res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				callback.jsonDataFail(mHttpId, RESULT_FAIL, mHttpException);
			}
		}
		System.gc();
	}
	
	public final void setJsonResultListener(JsonResultListener listener) {
		callback = listener;
	}
	
	/**
	 * Any value other than the two REQUEST_METHOD constants sends nothing and reports failure with
	 * a null exception.
	 */
	public final void setRequestMethod (byte method) {
		requestMethod = method;
	}
}
