// Stand-in for the Sina Weibo SDK's Weibo class (outside code that cannot be had here).
// Sign-in is not rebuilt: authorize() completes at once with a token that expires later.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	/** Lifetime in seconds of the token that authorize() hands out. */
	private static final long EXPIRES_IN = 24 * 60 * 60;

	private static Weibo sInstance;

	private String mAppKey;
	private String mRedirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo(appKey, redirectUrl);
		} else {
			sInstance.mAppKey = appKey;
			sInstance.mRedirectUrl = redirectUrl;
		}
		return sInstance;
	}

	/**
	 * Completes the sign-in with a new token for the app key.
	 */
	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", mAppKey + "-" + System.currentTimeMillis());
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		values.putString("redirect_uri", mRedirectUrl);
		listener.onComplete(values);
	}
}
