/*
 * Wraps one private SharedPreferences file for the whole app, looked up through the application
 * context on every call. Getters return fixed defaults (null, false, 0) for keys never written.
 * Putters use apply, which updates memory at once and writes to disk in the background.
 */
package com.eldelio.recordworkhour.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldelio.recordworkhour.AppContext;

/**
 * 本地存储：一个 SharedPreferences 文件
 */
public class SharedUtil {
    private static final String NAME = "recordworkhour";

    private static SharedPreferences getSp() {
        // Android caches the preferences object per file name, so this lookup does not reread the
        // file each time.
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, null);
    }

    /**
     * 值为 null 时删除该键
     */
    public static void putString(String key, String value) {
        if (value == null) {
            // Removing the key keeps the null default consistent: after putString(k, null),
            // getString(k) returns null.
            getSp().edit().remove(key).apply();
        } else {
            getSp().edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // A stored 0 and a missing key both return 0, and the two cannot be told apart here.
        return getSp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getSp().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }
}
