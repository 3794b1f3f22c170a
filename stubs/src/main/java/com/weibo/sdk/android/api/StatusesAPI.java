// Stand-in for the Sina Weibo SDK's status API (outside code that cannot be had here).
// Nothing is sent: the post is checked as the service does, then logged.
package com.weibo.sdk.android.api;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI extends WeiboAPI {
	/** The longest status the service takes. */
	private static final int MAX_LENGTH = 140;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * Posts a status; the outcome goes to the listener.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		if (content == null || content.length() == 0) {
			listener.onError(new WeiboException("content is empty"));
		} else if (content.length() > MAX_LENGTH) {
			listener.onError(new WeiboException("content is longer than " + MAX_LENGTH
					+ " characters"));
		} else {
			Log.i("StatusesAPI", "posted: " + content);
			listener.onComplete(content);
		}
	}

	/**
	 * Posts a status with the picture at url; the status is checked as update checks it.
	 */
	public void uploadUrlText(String content, String url, String lat, String lon,
			RequestListener listener) {
		Log.i("StatusesAPI", "picture: " + url);
		update(content, lat, lon, listener);
	}
}
