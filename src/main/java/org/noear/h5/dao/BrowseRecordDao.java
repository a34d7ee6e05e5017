/*
 * Stores browsing history and favorites in two SQLite tables with the same row shape, each row
 * keyed by the MD5 of its URL. Every public operation goes through a few private helpers that take
 * the table name, so history and favorites behave the same except for the table. The shared
 * DatabaseHelper is created once when the class loads, from App.getContext(), so that context must
 * exist before first use. Each read closes both the cursor and the database handle of its
 * QueryResult.
 */
package org.noear.h5.dao;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.noear.h5.App;
import org.noear.h5.model.HistoryRecord;
import org.noear.h5.utils.Md5Utils;
import org.noear.h5.utils.db.QueryResult;

public final class BrowseRecordDao {
    static DatabaseHelper db = null;

    static {
        if (db == null) {
            db = new DatabaseHelper(App.getContext());
        }
    }

    public static void clearHistory() {
        clearTable("historys");
    }

    public static void removeHistory(String url) {
        deleteRecord("historys", url);
    }

    /**
     * Pages on the app's own site and visits in private mode are never recorded. A revisit
     * replaces the old row with a new one, whose higher id puts it first in queryList's
     * newest-first order.
     */
    public static void recordVisit(String url, String title) {
        if (AppActions.isOwnSiteUrl(url)) {
            return;
        }

        if (PrefStore.isPrivateMode()) {
            return;
        }

        deleteRecord("historys", url);
        saveRecord("historys", url, title);
    }

    /**
     * Delete-then-insert keeps at most one row per URL hash in a table, and re-adding gives the
     * row a new autoincrement id. logo is always stored empty, and logTime holds epoch
     * milliseconds.
     */
    private static void saveRecord(String table, String url, String title) {
        String key = Md5Utils.md5(url);
        Long now = new Date().getTime();

        String sql = "DELETE FROM " + table + " WHERE key=?";
        db.execute(sql, key);

        sql = "INSERT INTO " + table + "(key,url,title,logo,logTime)" + " VALUES(?,?,?,?,?)";
        db.execute(sql, key, url, title, "", now);
    }

    /**
     * A null or empty URL returns false without touching the database. The finally block closes
     * the cursor and the database on both return paths.
     */
    public static Boolean isFavorite(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String key = Md5Utils.md5(url);

        String sql = "SELECT COUNT(*) num FROM favorites WHERE key=?";
        QueryResult cursor = db.query(sql, key);

        try {
            if (cursor.next()) {
                return cursor.getLong("num") > 0;
            } else {
                return false;
            }
        } finally {
            cursor.cursor.close();
            cursor.database.close();
        }
    }

    public static List getHistory() {
        return queryList("historys");
    }

    public static void addFavorite(String url, String title) {
        saveRecord("favorites", url, title);
    }

    public static void clearFavorites() {
        clearTable("favorites");
    }

    public static void removeFavorite(String url) {
        deleteRecord("favorites", url);
    }

    /**
     * Matches on the MD5 hash, so the URL must be exactly the string that was saved; a URL with no
     * row deletes nothing.
     */
    private static void deleteRecord(String table, String url) {
        String key = Md5Utils.md5(url);
        db.execute("DELETE FROM " + table + " WHERE key=?", key);
    }

    public static List getFavorites() {
        return queryList("favorites");
    }

    private static void clearTable(String table) {
        db.execute("DELETE FROM " + table);
    }

    /**
     * Rows come back newest first because ids grow with each insert. Each row becomes a
     * HistoryRecord, and the logTime milliseconds are turned back into a Date.
     */
    private static List queryList(String table) {
        List _list = new ArrayList();
        String sql = "SELECT * FROM " + table + " ORDER BY id DESC;";

        QueryResult cursor = db.query(sql);
        while (cursor.next()) {
            HistoryRecord model = new HistoryRecord();

            model.id = cursor.cursor.getInt(cursor.cursor.getColumnIndex("id"));
            model.title = cursor.getString("title");
            model.url = cursor.getString("url");
            model.logo = cursor.getString("logo");
            model.visitTime = new Date(cursor.getLong("logTime"));

            _list.add(model);
        }

        cursor.cursor.close();
        cursor.database.close();

        return _list;
    }
}
