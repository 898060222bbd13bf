/*
 * Every call reopens the "pfreader" preferences file through the given context. Puts use apply, so
 * the new value can be read at once while the disk write finishes later.
 */
package com.syrarel.pfreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and values (one SharedPreferences file).
 */
public class ShareUitls {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("pfreader", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A value kept per user: the key is prefixed with the current uid (empty when logged out).
     */
    public static void putUserString(Context context, String key, String value) {
        // With uid 42 the key invite_code is stored as 42invite_code, and when logged out it stays
        // invite_code, so values saved while logged out and after login are kept apart.
        putString(context, UserUtils.getUID(context) + key, value);
    }

    public static String getUserString(Context context, String key, String defValue) {
        return getString(context, UserUtils.getUID(context) + key, defValue);
    }
}
