/*
 * SQLiteOpenHelper base that opens "<dbFileName>.db" at schema version 1 and leaves onCreate and
 * onUpgrade to subclasses. query returns the readable database and its cursor together in a
 * QueryResult for the caller to step through. execute runs one write statement and reports success
 * as a boolean.
 */
package org.noear.h5.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbHelper extends SQLiteOpenHelper {
    public final String dbName;
    public DbHelper(Context context, String dbFileName) {
        super(context,  dbFileName + ".db", null, 1);
        this.dbName = dbFileName;
    }

    public final QueryResult query(String sql, String... sel) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, sel);
        return new QueryResult(db, cursor);
    }

    public final boolean execute(String sql, Object... args) {
        SQLiteDatabase db = getWritableDatabase();

        boolean isOk = true;

        try {
            db.execSQL(sql, args);
            // The database is closed on both success and failure, so execute never leaves its
            // handle open.
            db.close();
        }catch (Exception ex){
            isOk = false;
            ex.printStackTrace();
            db.close();
        }

        return isOk;
    }
}
