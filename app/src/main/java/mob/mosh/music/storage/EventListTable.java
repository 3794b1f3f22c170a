/*
 * Stores event records in the SQLite table table_home and turns them back into Events objects for
 * several views. write replaces the stored rows with a new batch. hasEventOfId and getEvents look
 * rows up by the eventId column with a bound argument, and getItem returns every row with its
 * fields as stored. getListOfEvents reformats the start and end times and orders events by where
 * the current time falls between them, while getListOfEventsAsTickets returns only rows that carry
 * ticket data. All readers get rows from the inherited query() or a direct query on the readable
 * database and release them through closeCursor.
 */
package mob.mosh.music.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mob.mosh.music.activity.adapter.Events;

public class EventListTable extends AbstractTable {
	/**
	 * Created when the class is first loaded and bound to DataBaseManager.getInstance(); the
	 * public constructor also allows an instance over another manager.
	 */
	private final static EventListTable instance = new EventListTable(DataBaseManager
			.getInstance());

	public static EventListTable getInstance() {
		return instance;
	}

	public EventListTable(DataBaseManager db) {
		databaseManager = db;
	}

	private final DataBaseManager databaseManager;

	/**
	 * Column names of table_home. _ID comes from BaseColumns and is the autoincrement key, while
	 * eventId is the column that hasEventOfId and getEvents match on.
	 */
	public static final class Fields implements BaseColumns {
		public static final String KEY_EVENTID = "eventId";
		public static final String KEY_E_EID = "e_eid";
		public static final String KEY_BACKGROUD_IMAGES = "poster";
		public static final String KEY_TITLE = "title";
		public static final String KEY_ADDRESS = "address";
		public static final String KEY_DATE = "date";
		public static final String KEY_START_TIME = "start_at";
		public static final String KEY_END_TIME = "ends_at";
		public static final String KEY_LOCATION_IMAGE_URL = "location_img_url";
		public static final String KEY_GUIDES_URL = "guides_url";
		public static final String KEY_PARTNERS_URL = "partners_url";
		public static final String KEY_TICKETS = "tickets";
		public static final String KEY_ARTISTS = "artists";
		public static final String KEY_PLAYER = "plays";

		public static final String TABLE_NAME = "table_home";

		/**
		 * Every column other than _ID is TEXT, including eventId, which the readers fetch with
		 * getInt so that SQLite converts it to an integer.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE "
				+ TABLE_NAME + " (" + _ID + " INTEGER primary key autoincrement, " + KEY_EVENTID
				+ " TEXT," + KEY_E_EID + " TEXT,"
				+ KEY_BACKGROUD_IMAGES + " TEXT," + KEY_TITLE + " TEXT,"
				+ KEY_ADDRESS + " TEXT," + KEY_DATE + " TEXT,"
				+ KEY_START_TIME + " TEXT," + KEY_END_TIME + " TEXT,"
				+ KEY_LOCATION_IMAGE_URL + " TEXT," + KEY_GUIDES_URL
				+ " TEXT," + KEY_PARTNERS_URL + " TEXT," + KEY_TICKETS
				+ " TEXT," + KEY_ARTISTS + " TEXT," + KEY_PLAYER + " TEXT"
				+ ");";

		/**
		 * Projection returned by getProjection. Readers look columns up by name, so a new column
		 * has to be added here, in CREATE_TABLE_SQL and in the readers that need it.
		 */
		public static final String[] KEYS = { _ID, KEY_EVENTID, KEY_E_EID, KEY_BACKGROUD_IMAGES,
				KEY_TITLE, KEY_ADDRESS, KEY_DATE, KEY_START_TIME,
				KEY_END_TIME, KEY_LOCATION_IMAGE_URL, KEY_GUIDES_URL,
				KEY_PARTNERS_URL, KEY_TICKETS, KEY_ARTISTS, KEY_PLAYER };
	}

	@Override
	public void create(SQLiteDatabase db) {
		db.execSQL(Fields.CREATE_TABLE_SQL);
	}

	@Override
	protected String getTableName() {
		return Fields.TABLE_NAME;
	}

	@Override
	protected String[] getProjection() {
		return Fields.KEYS;
	}

	/**
	 * A null or empty list returns before clear() and keeps the old rows. Any other call clears
	 * and then inserts one row per ContentValues, whose keys must be Fields column names. insert
	 * returns -1 on a failed row instead of throwing, so the loop goes on with the next one.
	 */
	public final void write(List<ContentValues> list) {
		if (list == null || list.size() <= 0)
			return;
		clear();
		SQLiteDatabase db = databaseManager.getWritableDatabase();
		for (ContentValues cv : list) {
			db.insert(getTableName(), null, cv);
		}
	}

	public boolean hasEventOfId(int eventId) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// The id is bound as a string argument rather than concatenated into the SQL.
			String selection = Fields.KEY_EVENTID + "=?";
			String[] selectionArgs = { eventId + "" };
			SQLiteDatabase db = databaseManager.getReadableDatabase();
			cursor = db.query(getTableName(), getProjection(), selection,
					selectionArgs, null, null, null);
			// Any number of matching rows counts as found. The empty catch swallows exceptions, so
			// a failed query reads as false.
			if (cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return flag;
	}

	public List<Events> getItem() {
		List<Events> infoList = new ArrayList<Events>();
		// query() runs before the try, so an exception it throws reaches the caller instead of the
		// catch below.
		Cursor cursor = query();
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Every column is copied, including tickets, artists and plays, and the times
					// stay in their stored text form.
					int event_id = cursor.getInt(cursor
							.getColumnIndex(Fields.KEY_EVENTID));
					String e_eId = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_E_EID));
					String poster = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_BACKGROUD_IMAGES));
					String title = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_TITLE));
					String address = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_ADDRESS));
					String starts_at = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_START_TIME));
					String ends_at = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_END_TIME));
					String map_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_LOCATION_IMAGE_URL));
					String guides_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_GUIDES_URL));
					String partners_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_PARTNERS_URL));
					String tickets = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_TICKETS));
					String artists = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_ARTISTS));
					String plays = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_PLAYER));

					Events event = new Events();
					event.setEvent_id(event_id);
					event.setE_eid(e_eId);
					event.setName(title);
					event.setStarts_at(starts_at);
					event.setEnds_at(ends_at);
					event.setAddress(address);
					event.setBackground_images(poster);
					event.setLocation_image_url(map_url);
					event.setGuides_url(guides_url);
					event.setPartners_url(partners_url);
					event.setTickets(tickets);
					event.setArtists(artists);
					event.setPlays(plays);
					infoList.add(event);

					cursor.moveToNext();
				}
				return infoList;
			}
		} catch (Exception e) {
			// If mapping fails part way, the events already added are returned by the final
			// return.
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return infoList;
	}

	/**
	 * Returns the first row whose eventId equals eid, or null when hasData rejects the cursor;
	 * further rows with the same eventId are ignored.
	 */
	public final Events getEvents(int eid) {
		SQLiteDatabase db = databaseManager.getReadableDatabase();
		Cursor cursor = db.query(getTableName(), getProjection(),
				Fields.KEY_EVENTID + "=?", new String[] { String.valueOf(eid) }, null,
				null, null);
		Events event = null;
		if (hasData(cursor)) {
			cursor.moveToFirst();
			int event_id = cursor.getInt(cursor
					.getColumnIndex(Fields.KEY_EVENTID));
			String eeId = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_E_EID));
			String poster = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_BACKGROUD_IMAGES));
			String title = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_TITLE));
			String address = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_ADDRESS));
			String starts_at = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_START_TIME));
			String ends_at = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_END_TIME));
			String map_url = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_LOCATION_IMAGE_URL));
			String guides_url = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_GUIDES_URL));
			String partners_url = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_PARTNERS_URL));
			String tickets = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_TICKETS));
			String artists = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_ARTISTS));
			String plays = cursor.getString(cursor
					.getColumnIndex(Fields.KEY_PLAYER));
			event = new Events();
			event.setEvent_id(event_id);
			event.setE_eid(eeId);
			event.setName(title);
			event.setStarts_at(starts_at);
			event.setEnds_at(ends_at);
			event.setAddress(address);
			event.setBackground_images(poster);
			event.setLocation_image_url(map_url);
			event.setGuides_url(guides_url);
			event.setPartners_url(partners_url);
			event.setTickets(tickets);
			event.setArtists(artists);
			event.setPlays(plays);
		}
		// Reached on both the found and the not-found path, so the cursor is closed either way.
		closeCursor(cursor);
		return event;
	}
	
	/**
	 * Builds one list from curList, futureList and outDateList in that order, placing each row by
	 * comparing the current time with its parsed start and end. Unlike getItem, it leaves out
	 * tickets, artists and plays and rewrites starts_at and ends_at as yyyy.MM.dd text.
	 */
	public List<Events> getListOfEvents() {
		List<Events> infoList = new ArrayList<Events>();
		Cursor cursor = null;
		List<Events> curList=new ArrayList<Events>();//当前活动时间正在举办的活动
		List<Events> futureList=new ArrayList<Events>();
		List<Events> outDateList=new ArrayList<Events>();
		
		try {
			cursor = query();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int event_id = cursor.getInt(cursor
							.getColumnIndex(Fields.KEY_EVENTID));
					String e_eId = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_E_EID));
					String background_images = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_BACKGROUD_IMAGES));
					String title = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_TITLE));
					String address = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_ADDRESS));
					String starts_at = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_START_TIME));
					String ends_at = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_END_TIME));
					String map_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_LOCATION_IMAGE_URL));
					String guides_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_GUIDES_URL));
					String partners_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_PARTNERS_URL));
					
					Events event = new Events();
					event.setEvent_id(event_id);
					event.setE_eid(e_eId);
					event.setName(title);
					// getTimeStamp parses the stored text to a ten-digit seconds string and
					// getTimeStr formats it back. If the text does not parse, getTimeStamp returns
					// an empty string and Long.valueOf throws. The catch below then ends the
					// method, and because the lists are merged only after the loop, the result is
					// an empty list.
					event.setStarts_at(getTimeStr(getTimeStamp(starts_at)));
					event.setEnds_at(getTimeStr(getTimeStamp(ends_at)));
					event.setAddress(address);
					event.setBackground_images(background_images);
					event.setLocation_image_url(map_url);
					event.setGuides_url(guides_url);
					event.setPartners_url(partners_url);
					
					// Read once per row, so rows compared in one call can see slightly different
					// current times.
					long curTime=System.currentTimeMillis();
					long startTime=getTimeStampLong(starts_at);
					long endTime=getTimeStampLong(ends_at);
					// An event that is running and an event that has not started both go to
					// futureList, and one that has ended goes to outDateList. With start 1000, end
					// 2000 and current time 1500, the first branch is taken. When the current time
					// equals the start or the end exactly, no branch matches and the event is left
					// out.
					if(startTime<curTime&&curTime<endTime){
						futureList.add(event);
					}else if(curTime>endTime){
						outDateList.add(event);
					}else if(curTime<startTime){
						futureList.add(event);
					}
					
					cursor.moveToNext();
				}
				// Appending in this sequence fixes the order of the result. Within each list, rows
				// keep the order in which query() returned them.
				infoList.addAll(curList);
				infoList.addAll(futureList);
				infoList.addAll(outDateList);
				return infoList;
			}
		} catch (Exception e) {
			// Catches parse and cursor failures, so the caller gets whatever infoList holds, which
			// before the merge above is nothing.
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			// Requests a garbage collection after every call, on success or failure.
			System.gc();
		}
		return infoList;
	}
	/**
	 * Parses yyyy-MM-dd HH:mm in the default time zone and keeps the first ten digits of the
	 * millisecond value. For a 13-digit value such as 1500000000000 that gives 1500000000, the
	 * time in seconds. A string that does not parse yields an empty string.
	 */
	private String getTimeStamp(String time){
		String re_time="";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date=sdf.parse(time);
			re_time=String.valueOf(date.getTime()).substring(0, 10);
		} catch (ParseException e) {
		}
		return re_time;
	}
	/**
	 * Expects a seconds string, multiplies it by 1000 back to milliseconds and formats the day as
	 * yyyy.MM.dd. A non-numeric argument makes Long.valueOf throw NumberFormatException.
	 */
	private String getTimeStr(String time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(new Date(Long.valueOf(time)*1000));
	}
	/**
	 * Same parse as getTimeStamp but keeps full milliseconds, which compare directly with
	 * System.currentTimeMillis(). A ParseException leaves the result at 0.
	 */
	private long getTimeStampLong(String time){
		long re_time=0;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date=sdf.parse(time);
			re_time=date.getTime();
		} catch (ParseException e) {
		}
		return re_time;
	}

	/**
	 * Like getItem, but skips rows whose tickets column is empty text or the literal [], and keeps
	 * the times in their stored form.
	 */
	public List<Events> getListOfEventsAsTickets() {
		List<Events> infoList = new ArrayList<Events>();
		Cursor cursor = null;
		try {
			cursor = query();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String tickets = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_TICKETS));
					// The cursor must be advanced before continue, or the loop would read the same
					// row forever. A null tickets value throws here, and the catch below returns
					// the events gathered so far.
					if(tickets.equals("")||tickets.equals("[]")){
						cursor.moveToNext();
						continue;
					}
					int event_id = cursor.getInt(cursor
							.getColumnIndex(Fields.KEY_EVENTID));
					String e_eId = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_E_EID));
					String background_images = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_BACKGROUD_IMAGES));
					String title = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_TITLE));
					String address = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_ADDRESS));
					String starts_at = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_START_TIME));
					String ends_at = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_END_TIME));
					String map_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_LOCATION_IMAGE_URL));
					String guides_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_GUIDES_URL));
					String partners_url = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_PARTNERS_URL));
					String artists = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_ARTISTS));
					String plays = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_PLAYER));
					
					Events event = new Events();
					event.setEvent_id(event_id);
					event.setE_eid(e_eId);
					event.setName(title);
					event.setStarts_at(starts_at);
					event.setEnds_at(ends_at);
					event.setAddress(address);
					event.setBackground_images(background_images);
					event.setLocation_image_url(map_url);
					event.setGuides_url(guides_url);
					event.setPartners_url(partners_url);
					event.setTickets(tickets);
					event.setArtists(artists);
					event.setPlays(plays);
					infoList.add(event);
					
					cursor.moveToNext();
				}
				return infoList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			closeCursor(cursor);
			// Requests a garbage collection after every call, on success or failure.
			System.gc();
		}
		return infoList;
	}
}
