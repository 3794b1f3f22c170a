package mob.mosh.music.net.json;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.storage.EventListTable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns an events reply into Events objects and can write one row per event to EventListTable.
 * readJsonHome walks the "events" array and calls readJsonEvent for each entry, which builds both
 * the object and its ContentValues row. A missing or null "events" key yields an empty list, while
 * an entry that fails to parse is skipped. writeToTable persists the queued rows and then discards
 * the queue.
 */
public class EventListJson extends JsonPacket{

	private List<Events> mListInfo = new ArrayList<Events>(); 

	private List<ContentValues> mValuesList = new ArrayList<ContentValues>();
	
	public EventListJson(Context context) {
		super(context);
	}

	@Override
	public Object readJSONObject(String res, boolean bstore) throws Exception {
		// Unlike AppJson, null or malformed text is not checked: the JSONObject constructor throws
		// to the caller.
		mListInfo = readJsonHome(new JSONObject(res));
		if (bstore) {
			writeToTable();
		}
		return mListInfo;
	}
	
	private List<Events> readJsonHome(JSONObject jsonObject) {
		try {
			mListInfo.clear();
			// Each parse queues only its own rows, and the queue exists even when no event is read.
			mValuesList = new ArrayList<ContentValues>();
			if (jsonObject.has("events") && !jsonObject.isNull("events")) {
				JSONArray jsonArray = jsonObject.getJSONArray("events");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					Events info = readJsonEvent(jsonObj);
					if (info != null) {
						mListInfo.add(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return mListInfo;
	}
	
	/**
	 * An exception in any field read leaves info null and queues no row, so that event vanishes
	 * from both outputs.
	 */
	private Events readJsonEvent(JSONObject jsonObj) {
		Events info = null;
		try {
			int event_id = getInt("event_id", jsonObj);
			String e_eid = getString("e_eid", jsonObj);
			String background_images = getString("background_images", jsonObj);
			String name = getString("name", jsonObj);
			String address = getString("address", jsonObj);
			String location_image_url = getString("location_image_url", jsonObj);
			String guides_url = getString("guides_url", jsonObj);
			String partners_url = getString("partners_url", jsonObj);
			String tickets = getString("tickets", jsonObj);
			String artists = getString("artists", jsonObj);
			String plays = getString("plays", jsonObj);
			String starts_at = getString("starts_at", jsonObj);
			String ends_at = getString("ends_at", jsonObj);
			
			// Turns the JSON array text into a comma-separated string: ["a.jpg","b.jpg"] with
			// escaped slashes becomes a.jpg,b.jpg.
			background_images = background_images.replace("\\", "").replace("[", "")
					.replace("]", "").replace("\"", "");
			info = new Events(); 
			info.setEvent_id(event_id);
			info.setE_eid(e_eid);
			info.setName(name);
			info.setStarts_at(starts_at);
			info.setEnds_at(ends_at);
			info.setAddress(address);
			info.setBackground_images(background_images);
			info.setLocation_image_url(location_image_url);
			info.setGuides_url(guides_url);
			info.setPartners_url(partners_url);
			info.setTickets(tickets);
			info.setArtists(artists);
			info.setPlays(plays);
			
			// Several column names differ from the JSON keys: background_images goes to poster,
			// name to title and starts_at to start_at.
			ContentValues values = new ContentValues();
			values.put("eventId", event_id);
			values.put("e_eid", e_eid);
			values.put("poster", background_images);
			values.put("title", name);
			values.put("address", address);
			values.put("start_at", starts_at);
			values.put("ends_at", ends_at);
			values.put("location_img_url", location_image_url);
			values.put("guides_url", guides_url);
			values.put("partners_url", partners_url);
			values.put("tickets", tickets);
			values.put("artists", artists);
			values.put("plays", plays);
			mValuesList.add(values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return info;
	}

	private void writeToTable() {
		// Rows are only written when at least one event parsed.
		if (mValuesList.size() > 0) {
			EventListTable homeTable = EventListTable.getInstance();
			homeTable.write(mValuesList);
			mValuesList.clear();
		}
		// Dropped after writing, so storing again needs a fresh call to readJSONObject.
		mValuesList = null;
	}
}
