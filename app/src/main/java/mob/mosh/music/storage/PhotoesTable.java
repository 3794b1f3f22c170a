/*
 * Keeps a list of URL strings in the SQLite table table_photos, one per row in the _URL column.
 * write replaces the stored strings with a new batch, and readAllData returns them in the order
 * query() yields them.
 */
package mob.mosh.music.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public final class PhotoesTable extends AbstractTable {
	private final static PhotoesTable instance = new PhotoesTable(DataBaseManager
			.getInstance());

	public static PhotoesTable getInstance() {
		return instance;
	}

	public PhotoesTable(DataBaseManager db) {
		databaseManager = db;
	}

	private final DataBaseManager databaseManager;

	public static final class Fields implements BaseColumns {
		public static final String KEY_URL = "_URL";
		public static final String TABLE_NAME = "table_photos";
		public static final String CREATE_TABLE_SQL = "CREATE TABLE "
				+ TABLE_NAME + " (" + _ID + " INTEGER primary key autoincrement, " + KEY_URL
				+ " TEXT);";

		public static final String[] KEYS = { _ID, KEY_URL };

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
	 * An empty list leaves the existing rows untouched. A non-empty one clears them and then
	 * inserts each string, null entries included, as a separate row.
	 */
	public void write(List<String> data) {
		SQLiteDatabase db = databaseManager.getWritableDatabase();
		if (data != null && data.size() > 0) { // 有数据时先清空原始缓存数据
			clear();
		}
		for (String s : data) {
			ContentValues values = new ContentValues();
			values.put(Fields.KEY_URL, s);
			db.insert(getTableName(), null, values);
		}
	}
	
	public List<String> readAllData(){
		List<String> list=new ArrayList<String>();
		Cursor cursor = query();
		if (cursor.getCount() > 0) {
			int column = cursor.getColumnIndex(Fields.KEY_URL);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String url = cursor.getString(column);
				// Null URLs stored by write are dropped here, so the result can be shorter than
				// the row count.
				if (url != null) {
					list.add(url);
				}
				cursor.moveToNext();
			}
		}
		closeCursor(cursor);
		return list;
	}

}
