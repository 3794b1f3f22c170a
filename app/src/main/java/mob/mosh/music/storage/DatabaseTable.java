package mob.mosh.music.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Contract for each table: build its schema, empty it, and upgrade it from oldVersion to the
 * current layout.
 */
public interface DatabaseTable {

    /**
     * Create this table in the database.
     *
     * @param db The database.
     */
    public abstract void create(SQLiteDatabase db);

    /**
     * Clear this table.
     */
    public abstract void clear();

    /**
     * Migrate an old version of this table to the newer version.
     *
     * @param db The database.
     * @param oldVersion The old version number.
     */
    public abstract void migrate(SQLiteDatabase db, int oldVersion);

}
