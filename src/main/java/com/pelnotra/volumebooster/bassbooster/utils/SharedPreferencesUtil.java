/*
 * Each getter and setter fetches the default SharedPreferences for the given context and reads or
 * writes one key. A getter returns the supplied default when the key is absent. Setters use apply,
 * so a write is visible in memory at once and reaches disk in the background.
 */
package com.pelnotra.volumebooster.bassbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default preferences, the same file that SettingsActivity shows.
 */
public class SharedPreferencesUtil {

    /**
     * Called on every access; the platform caches the instance per file, so repeated calls stay
     * cheap.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key must
     * keep a single type.
     */
    public static int getTagValueInt(Context context, String tag, int defaultValue) {
        return getPreferences(context).getInt(tag, defaultValue);
    }

    public static void setTagValueInt(Context context, String tag, int value) {
        getPreferences(context).edit().putInt(tag, value).apply();
    }

    public static String getTagValueStr(Context context, String tag, String defaultValue) {
        return getPreferences(context).getString(tag, defaultValue);
    }

    public static void setTagValueStr(Context context, String tag, String value) {
        getPreferences(context).edit().putString(tag, value).apply();
    }

    public static long getTagValueLong(Context context, String tag, long defaultValue) {
        return getPreferences(context).getLong(tag, defaultValue);
    }

    public static void setTagValueLong(Context context, String tag, long value) {
        getPreferences(context).edit().putLong(tag, value).apply();
    }

    public static boolean isTagEnable(Context context, String tag, boolean defaultValue) {
        return getPreferences(context).getBoolean(tag, defaultValue);
    }

    public static void setTagEnable(Context context, String tag, boolean enable) {
        getPreferences(context).edit().putBoolean(tag, enable).apply();
    }
}
