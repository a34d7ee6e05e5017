/*
 * Static wrapper over the setting SharedPreferences. It covers string values, flags stored as "1"
 * or "0", and regex patterns compiled from stored strings. init() must run before any other call,
 * because prefs starts as null.
 */
package org.noear.h5.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.noear.h5.App;

public final class PrefStore {
    /**
     * Compiled patterns by key. SetPrefTask clears the whole map when an expr_ key changes, so the
     * next getPattern compiles again.
     */
    static Map patternCache = new HashMap();
    static SharedPreferences prefs = null;

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * A missing key falls back to the pattern ##, and so does a stored string that fails to
     * compile; ## matches only text with two # characters in a row. Failed compiles are not
     * cached, so they are tried again on each call.
     */
    public static Pattern getPattern(String key) {
        Pattern _rst;
        try {
            if (patternCache.containsKey(key)) {
                _rst = (Pattern) patternCache.get(key);
            } else {
                _rst = Pattern.compile(getString(key, "##"));
                patternCache.put(key, _rst);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            _rst = Pattern.compile("##");
        }

        return _rst;
    }

    public static void init() {
        prefs = App.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static Boolean isPrivateMode() {
        return "1".equals(getString("sys_private_mode", "0"));
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);
        // commit() writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public static Boolean isHideButton() {
        return "1".equals(getString("sys_hide_btn", "0"));
    }
}
