/*
 * Defines the schema of the h5db SQLite database through the DbHelper base class: a historys table
 * and a favorites table. Both have an autoincrement id, the URL hash in key, and url, title, logo
 * and logTime; favorites also has a tag column.
 */
package org.noear.h5.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.noear.h5.utils.db.DbHelper;

final class DatabaseHelper extends DbHelper {

    public DatabaseHelper(Context context) {
        super(context, "h5db");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table historys (id integer primary key autoincrement,"
            + "key varchar(40), url varchar(200), title varchar(100),logo varchar(100), logTime long);");

        db.execSQL("create table favorites (id integer primary key autoincrement,"
            + "key varchar(40), tag varchar(40), url varchar(200), title varchar(100),logo varchar(100), logTime long);");
    }

    /**
     * A version change leaves the existing tables as they are.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
