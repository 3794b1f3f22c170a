/*
 * Caches news items in the SQLite table table_news. write turns each News object into a
 * ContentValues row, clearing the earlier rows first when the batch is non-empty. The static
 * toItem maps the current row of a cursor back into a News, looking each column up by name. The
 * shared instance is bound to DataBaseManager.getInstance() when the class loads.
 */
package mob.mosh.music.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.List;

import mob.mosh.music.activity.adapter.News;

public final class NewsTable extends AbstractTable {
	private final static NewsTable instance = new NewsTable(DataBaseManager
			.getInstance());

	public static NewsTable getInstance() {
		return instance;
	}

	public NewsTable(DataBaseManager db) {
		databaseManager = db;
	}

	private final DataBaseManager databaseManager;

	/**
	 * news_id and event_id are INTEGER columns read back with getInt; every other column is TEXT.
	 */
	public static final class Fields implements BaseColumns {
		public static final String NEW_ID = "news_id";
		public static final String EVENT_ID = "event_id";
		public static final String TITLE = "title";
		public static final String INTRODUCE = "introduce";
		public static final String PUB_DATE = "pub_date";
		public static final String NEW_PIC_ICON = "newspic";
		public static final String NEW_PIC_IMAGE = "newspic_l";
		public static final String STATE = "state";
		public static final String NEW_WEB = "newsWeb";
		
		public static final String TABLE_NAME = "table_news";
		
		public static final String CREATE_TABLE_SQL = "CREATE TABLE "
				+ TABLE_NAME + " (" + _ID + " INTEGER primary key autoincrement, " + NEW_ID
				+ " INTEGER," + EVENT_ID + " INTEGER," + TITLE + " TEXT,"
				+ INTRODUCE + " TEXT," + PUB_DATE + " TEXT," + NEW_PIC_ICON
				+ " TEXT," + NEW_PIC_IMAGE + " TEXT," + STATE + " TEXT,"
				+ NEW_WEB + " TEXT" + ");";
		public static final String[] KEYS = { _ID, NEW_ID, EVENT_ID,
				TITLE, INTRODUCE, PUB_DATE, NEW_PIC_ICON, NEW_PIC_IMAGE, STATE,
				NEW_WEB };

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
	 * An empty list skips clear() and inserts nothing, so the earlier rows remain, though the
	 * writable database is still opened. Otherwise all rows are cleared before one row per News is
	 * inserted, each insert being its own statement.
	 */
	public void write(List<News> data) {
		SQLiteDatabase db = databaseManager.getWritableDatabase();
		if (data != null && data.size() > 0) { // 有数据时先清空原始缓存数据
			clear();
		}
		for (News info : data) {
			// Keys must be the Fields names so that toItem can find each column again by name.
			ContentValues values = new ContentValues();
			values.put(Fields.NEW_ID, info.news_id);
			values.put(Fields.EVENT_ID, info.event_id);
			values.put(Fields.TITLE, info.title);
			values.put(Fields.INTRODUCE, info.introduce);
			values.put(Fields.PUB_DATE, info.pub_date);
			values.put(Fields.NEW_PIC_ICON, info.newspic);
			values.put(Fields.NEW_PIC_IMAGE, info.newspic_l);
			values.put(Fields.STATE, info.state);
			values.put(Fields.NEW_WEB, info.newsWeb);
			db.insert(getTableName(), null, values);
		}
	}

	/**
	 * Reads whatever row the cursor currently points at, so the caller must position it first, for
	 * example with moveToFirst. A null cursor gives null. The method is static, needs no table
	 * instance and leaves the cursor open for the caller to close.
	 */
	public static final News toItem(Cursor cursor) {
		News info = null;
		if (cursor != null) {
			info = new News();
			int newId = cursor.getColumnIndex(Fields.NEW_ID);
			int eventId = cursor.getColumnIndex(Fields.EVENT_ID);
			int title = cursor.getColumnIndex(Fields.TITLE);
			int introduce = cursor.getColumnIndex(Fields.INTRODUCE);
			int pubDate = cursor.getColumnIndex(Fields.PUB_DATE);
			int newPicIcon = cursor.getColumnIndex(Fields.NEW_PIC_ICON);
			int newPicImage = cursor.getColumnIndex(Fields.NEW_PIC_IMAGE);
			int state = cursor.getColumnIndex(Fields.STATE);
			int newsWeb = cursor.getColumnIndex(Fields.NEW_WEB);
			info.news_id = cursor.getInt(newId);
			info.event_id = cursor.getInt(eventId);
			info.title = cursor.getString(title);
			info.introduce = cursor.getString(introduce);
			info.pub_date = cursor.getString(pubDate);
			info.newspic = cursor.getString(newPicIcon);
			info.newspic_l = cursor.getString(newPicImage);
			info.state = cursor.getString(state);
			info.newsWeb = cursor.getString(newsWeb);
		}
		return info;
	}

}
