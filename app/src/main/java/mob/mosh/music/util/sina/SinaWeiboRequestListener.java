/*
 * Reports the outcome of a status post. Success shows a toast and finishes the activity, and a
 * failure shows a toast with the error message. Both paths go through runOnUiThread, since Toast
 * and finish must run on the main thread.
 */
package mob.mosh.music.util.sina;

import android.app.Activity;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import mob.mosh.music.R;

/**
 * 发布信息回调接口实现类，根据返回结果进行相关操作
 */
public class SinaWeiboRequestListener implements RequestListener {
	private Activity mActivity;

	public SinaWeiboRequestListener(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 发布成功后回调
	 */
	public void onComplete(String response) {

		// 在主线程执行Toast
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, R.string.send_sucess,
						Toast.LENGTH_LONG).show();

				// 关闭Activity
				mActivity.finish();
			}
		});
	}

	/**
	 * 发布异常时调用
	 */
	public void onIOException(IOException e) {
		// Reported like any other failed post.
		onError(new WeiboException(e.getMessage()));
	}

	/**
	 * 发布错误时调用
	 */
	public void onError(final WeiboException e) {

		// 在主线程执行Toast
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The send_failed text is followed by ':' and the message, so a message "timeout"
				// gives "<send_failed text>:timeout".
				Toast.makeText(
						mActivity,
						String.format(mActivity.getString(R.string.send_failed)
								+ ":%s", e.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
