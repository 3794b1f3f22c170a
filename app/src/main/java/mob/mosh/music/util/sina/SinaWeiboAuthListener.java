/*
 * Receives the result of Weibo OAuth authorization and, once a valid token arrives, posts a status
 * with the text, optional picture URL and optional coordinates given to the constructor.
 * onComplete builds an Oauth2AccessToken from the returned bundle and hands the post to
 * StatusesAPI, with a SinaWeiboRequestListener for the outcome. It then stores the token through
 * AccessTokenKeeper. The other callbacks only show a toast on the activity.
 */
package mob.mosh.music.util.sina;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * OAuth账户授权、发布微博消息回调接口实现类
 */
public class SinaWeiboAuthListener implements WeiboAuthListener {
	private Activity mActivity;
	/**
	 * These default to empty strings, so with the one-argument constructor the status text is
	 * empty and the update branch is taken.
	 */
	private String mContent = "";
	private String mPicUrl = "";
	private String mLat = "";// 纬度
	private String mLon = "";// 经度

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public SinaWeiboAuthListener(Activity activity) {
		this.mActivity = activity;
	}

	public SinaWeiboAuthListener(Activity activity, String content) {
		this.mActivity = activity;
		this.mContent = content;
	}

	/**
	 * 是否传图片参数
	 * 
	 * @param activity
	 * @param content
	 * @param picture
	 */
	public SinaWeiboAuthListener(Activity activity, String content,
			String picture) {
		this.mActivity = activity;
		this.mContent = content;
		this.mPicUrl = picture;
	}

	public SinaWeiboAuthListener(Activity activity, String content, String lat,
			String lon) {
		this.mActivity = activity;
		this.mContent = content;
		this.mLat = lat;
		this.mLon = lon;
	}

	/**
	 * 回调函数，授权结束且成功时，会被调用。我们可以在这里获取token
	 */
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");

		Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);

		// Nothing is posted or saved when the token is not valid; the method just returns.
		if (accessToken.isSessionValid()) {

			// 从accessToken中获取token的有效时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String date = sdf.format(new Date(accessToken
					.getExpiresTime()));

			try {

				// If this class cannot be loaded, the catch skips the post, but the token is still
				// saved below.
				Class.forName("com.weibo.sdk.android.api.WeiboAPI");

				// 发布微博信息
				StatusesAPI statusAPI = new StatusesAPI(accessToken);
				// mLat and mLon stay empty strings unless the four-argument constructor set them.
				// A picture from the three-argument constructor goes with the status. The outcome
				// of the post goes to SinaWeiboRequestListener.
				if (!TextUtils.isEmpty(mPicUrl)) {
					statusAPI.uploadUrlText(mContent, mPicUrl, mLat, mLon,
							new SinaWeiboRequestListener(mActivity));
				} else {
					statusAPI.update(mContent, mLat, mLon,
							new SinaWeiboRequestListener(mActivity));
				}

			} catch (ClassNotFoundException e) {

				e.printStackTrace();

				Log.i("H3c", "com.weibo.sdk.android.api.WeiboAPI not found");
			}

			// Runs after the post call whenever the session is valid, whether or not the post was
			// attempted.
			AccessTokenKeeper.keepAccessToken(mActivity, accessToken);
		}
	}

	/**
	 * 授权错误时调用
	 */
	public void onError(WeiboDialogError e) {

		// The strings join with no space, so a message "x" shows "Autherror : x". These toasts are
		// shown on the calling thread, without runOnUiThread.
		Toast.makeText(mActivity, "Auth" + "error : " + e.getMessage(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 取消授权时调用
	 */
	public void onCancel() {

		Toast.makeText(mActivity, "Auth" + "cancel", Toast.LENGTH_LONG).show();
	}

	/**
	 * 授权时发生异常调用
	 */
	public void onWeiboException(WeiboException e) {

		Toast.makeText(mActivity, "Auth" + "exception : " + e.getMessage(),
				Toast.LENGTH_LONG).show();
	}

}
