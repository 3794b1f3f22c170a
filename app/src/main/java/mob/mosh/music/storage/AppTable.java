/*
 * Caches app records in the SQLite table table_app and rebuilds them as AppInfo objects. write
 * replaces the stored rows with a new batch after calling the inherited clear(). getItem walks
 * every row returned by the inherited query() and maps each column by name into an AppInfo.
 * getTableName and getProjection supply the table and column names used for these calls, and a
 * shared instance bound to DataBaseManager.getInstance() serves callers.
 */
package mob.mosh.music.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import mob.mosh.music.activity.adapter.AppInfo;

public class AppTable extends AbstractTable {
	/**
	 * Built once when the class is first loaded, so DataBaseManager.getInstance() must already be
	 * usable at that point.
	 */
	private final static AppTable instance = new AppTable(DataBaseManager
			.getInstance());

	public static AppTable getInstance() {
		return instance;
	}

	public AppTable(DataBaseManager db) {
		databaseManager = db;
	}

	private final DataBaseManager databaseManager;

	public static final class Fields implements BaseColumns {
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_ICON = "icon";
		public static final String KEY_URL = "apkUrl";
		public static final String KEY_INTRO = "intro";

		public static final String TABLE_NAME = "table_app";
		/**
		 * Columns are read back by name rather than by position, so the column order here need not
		 * match KEYS.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE "
				+ TABLE_NAME + " (" + _ID + " INTEGER primary key autoincrement, " + KEY_ID
				+ " TEXT," + KEY_ICON + " TEXT," + KEY_NAME + " TEXT," + KEY_INTRO + " TEXT,"
				+ KEY_URL + " TEXT" + ");";

		public static final String[] KEYS = { _ID, KEY_ID, KEY_ICON, KEY_NAME, KEY_INTRO, KEY_URL };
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
	 * A null or empty list returns before clear() and keeps the old rows. Otherwise each
	 * ContentValues is inserted as given, so its keys must be the Fields column names.
	 */
	public void write(List<ContentValues> list) {
		if (list == null || list.size() <= 0)
			return;
		clear();
		SQLiteDatabase db = databaseManager.getWritableDatabase();
		for (ContentValues cv : list) {
			db.insert(getTableName(), null, cv);
		}
	}

	public List<AppInfo> getItem() {
		List<AppInfo> infoList = new ArrayList<AppInfo>();
		Cursor cursor = null;
		try {
			cursor = query();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// id is declared TEXT but read with getInt, so SQLite converts the stored text
					// to an integer.
					int appId = cursor.getInt(cursor
							.getColumnIndex(Fields.KEY_ID));
					String appIcon = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_ICON));
					String appName = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_NAME));
					String appIntro = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_INTRO));
					String appUrl = cursor.getString(cursor
							.getColumnIndex(Fields.KEY_URL));
					AppInfo info = new AppInfo();
					info.setId(appId);
					info.setIcon(appIcon);
					info.setName(appName);
					info.setIntro(appIntro);
					info.setDownloadUrl(appUrl);
					infoList.add(info);
					cursor.moveToNext();
				}
				return infoList;
			}
		} catch (Exception e) {
			// If mapping fails part way, the rows already added stay in infoList and are returned
			// by the final return.
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			System.gc();
		}
		return infoList;
	}
}
