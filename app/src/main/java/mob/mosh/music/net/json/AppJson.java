/*
 * Parses an app-list reply with a "feedback" flag and a "res" array into AppInfo objects, and can
 * persist them to AppTable. readJSONObject calls readJsonAppList, which calls readJsonAppInfo for
 * each entry; each call yields an AppInfo and queues a matching ContentValues row in mValuesList.
 * writeToAppTable writes the queue and then drops it, so storing requires a fresh parse each time.
 */
package mob.mosh.music.net.json;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mob.mosh.music.activity.adapter.AppInfo;
import mob.mosh.music.storage.AppTable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppJson extends JsonPacket {
	
	private List<AppInfo> mListInfo = new ArrayList<AppInfo>();

	private List<ContentValues> mValuesList = new ArrayList<ContentValues>();
	
	
	public AppJson(Context context) {
		super(context);
	}
	
	@Override
	public List<AppInfo> readJSONObject(String res, boolean bstore) throws Exception {
		// A missing "feedback" leaves 0, so nothing is parsed and the list from the previous call
		// is returned unchanged (empty on a new instance).
		int feedback = 0;
		if (res != null && !res.equals("")) {
			JSONObject jsonObjectData = new JSONObject(res);
			if (jsonObjectData.has("feedback")) {
				feedback = jsonObjectData.getInt("feedback");
			}
			if (feedback == 1) {
				mListInfo = readJsonAppList(jsonObjectData);
				if (bstore) {
					writeToAppTable();
				}
			}
			return mListInfo;
		} else {
			// Null or empty text gives null, not an empty list.
			return null;
		}
		
	}
	
	private List<AppInfo> readJsonAppList(JSONObject jsonObject) {
		
		mListInfo.clear();
		// Each parse queues only its own rows, and the queue exists even when no entry is read.
		mValuesList = new ArrayList<ContentValues>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("res");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					AppInfo info = readJsonAppInfo(jsonObj);
					if (info != null) {
						mListInfo.add(info);
					} 
				}
			}
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			System.gc();
		}
		return mListInfo;	
	}
	
	private AppInfo readJsonAppInfo(JSONObject jsonObj) {
		AppInfo info = null;
		try {
			// If a field read throws, info stays null and no row is queued, so the entry is
			// dropped from both the list and the table write.
			int appid = getInt("appid", jsonObj);
			String icon = getString("icon", jsonObj);
			String name = getString("appname", jsonObj);
			String intro = getString("des", jsonObj);
			String downloadUrl = getString("download", jsonObj);
			info = new AppInfo();
			info.setId(appid);
			info.setIcon(icon);
			info.setName(name);
			info.setIntro(intro);
			info.setDownloadUrl(downloadUrl);
			
			ContentValues values = new ContentValues();
			values.put("id", appid);
			values.put("icon", icon);
			values.put("name", name);
			values.put("intro", intro);
			values.put("apkUrl", downloadUrl);
			
			mValuesList.add(values);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			System.gc();
		}
		return info;
	}
	
	private void writeToAppTable(){
		// An empty queue skips the table write entirely.
		if (mValuesList.size() > 0) {
			AppTable appTable = AppTable.getInstance();
			appTable.write(mValuesList);
			mValuesList.clear();
		}
		// Setting the queue to null means another store without a new parse would fail;
		// readJsonAppList creates a new queue.
		mValuesList = null;
	}
	
}
