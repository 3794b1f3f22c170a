package mob.mosh.music.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import mob.mosh.music.MyApplication;

/**
 * The app's one database. Tables are added before it is first opened; it opens with the
 * application from MyApplication.getInstance(), so getInstance() needs no context.
 */
public final class DataBaseManager {
	private static final String DATABASE_NAME = "mosh_music.db";
	private static final int DATABASE_VERSION = 1;

	private static final DataBaseManager instance = new DataBaseManager();

	public static DataBaseManager getInstance() {
		return instance;
	}

	private final List<DatabaseTable> tables = new ArrayList<DatabaseTable>();
	private OpenHelper helper;
	private Context context;

	private DataBaseManager() {
	}

	/**
	 * Adds a table; one that is already held is not added again.
	 */
	public synchronized void addTable(DatabaseTable table) {
		if (!tables.contains(table)) {
			tables.add(table);
		}
	}

	public SQLiteDatabase getReadableDatabase() {
		return getHelper().getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return getHelper().getWritableDatabase();
	}

	/**
	 * The helper of the running application; a new application (a new start) closes the old one
	 * and opens its own.
	 */
	private synchronized OpenHelper getHelper() {
		Context app = MyApplication.getInstance();
		if (helper == null || context != app) {
			if (helper != null) {
				helper.close();
			}
			helper = new OpenHelper(app);
			context = app;
		}
		return helper;
	}

	private final class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			synchronized (DataBaseManager.this) {
				for (DatabaseTable table : tables) {
					table.create(db);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			synchronized (DataBaseManager.this) {
				for (DatabaseTable table : tables) {
					table.migrate(db, oldVersion);
				}
			}
		}
	}
}
