// Stand-in for the Sina Weibo SDK's sign-in dialog error (outside code that cannot be had here).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
