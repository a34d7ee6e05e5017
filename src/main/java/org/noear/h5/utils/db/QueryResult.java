/*
 * Pairs a cursor with the database it came from, so a caller can step rows with next() and read
 * columns by name. Nothing here closes either object.
 */
package org.noear.h5.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class QueryResult {
    public Cursor cursor;
    public SQLiteDatabase database;
    public QueryResult(SQLiteDatabase db, Cursor cursor) {
        this.cursor = cursor;
        this.database = db;
    }

    public final long getLong(String key) {
        return cursor.getLong(cursor.getColumnIndex(key));
    }

    public final String getString(String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }

    /**
     * next() must return true before the first read, because a fresh cursor sits before its first
     * row.
     */
    public final boolean next() {
        return cursor.moveToNext();
    }
}
