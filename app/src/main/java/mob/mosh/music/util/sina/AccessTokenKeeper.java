/*
 * Saves a Weibo OAuth2 token and its expiry time into the private "sina_weibo" preferences file,
 * under the keys "token" and "expiresTime".
 */
package mob.mosh.music.util.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 保存新浪微博的AccessToken
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_weibo";

	/**
	 * 保存token和过期时间到SharedPreferences
	 * 
	 * @param context
	 * @param token
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes to storage before it returns.
		editor.commit();
	}
}
