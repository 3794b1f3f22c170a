package mob.mosh.music.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Common part of every table: emptying, reading all rows and rebuilding on an upgrade.
 */
public abstract class AbstractTable implements DatabaseTable {

	protected abstract String getTableName();

	protected abstract String[] getProjection();

	/**
	 * Deletes every row of this table.
	 */
	@Override
	public void clear() {
		DataBaseManager.getInstance().getWritableDatabase()
				.delete(getTableName(), null, null);
	}

	/**
	 * Every row with the columns of getProjection(); the caller closes the cursor.
	 */
	public Cursor query() {
		return DataBaseManager.getInstance().getReadableDatabase()
				.query(getTableName(), getProjection(), null, null, null, null, null);
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	protected boolean hasData(Cursor cursor) {
		return cursor.getCount() > 0;
	}

	/**
	 * Drops the old table and creates it again; cached rows are lost.
	 */
	@Override
	public void migrate(SQLiteDatabase db, int oldVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + getTableName());
		create(db);
	}
}
