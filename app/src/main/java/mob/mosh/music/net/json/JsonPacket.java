package mob.mosh.music.net.json;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JSON readers: a missing or null key reads as 0 or "".
 */
public abstract class JsonPacket {

	protected Context mContext;

	public JsonPacket(Context context) {
		mContext = context;
	}

	/**
	 * Parses res; with bstore the parsed rows are also written to their table.
	 */
	public abstract Object readJSONObject(String res, boolean bstore) throws Exception;

	protected int getInt(String key, JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(key) || jsonObject.isNull(key)) {
			return 0;
		}
		return jsonObject.getInt(key);
	}

	protected String getString(String key, JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(key) || jsonObject.isNull(key)) {
			return "";
		}
		return jsonObject.getString(key);
	}
}
