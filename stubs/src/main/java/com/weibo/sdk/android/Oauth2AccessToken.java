// Stand-in for the Sina Weibo SDK's access token (outside code that cannot be had here).
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime = 0;

	/**
	 * @param token the token
	 * @param expiresIn its lifetime in seconds from now
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (expiresIn != null && !expiresIn.equals("0")) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return mToken != null && mToken.length() > 0
				&& System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
