/*
 * Reads and writes typed values in one SharedPreferences file. The file is resolved on each call
 * from the given context or, when that is null, from the context stored by init. Typed overloads
 * do the work, and the named aliases forward to them.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Static get/put helpers over the app's default SharedPreferences file. */
public final class Prefs {
    /** File mode for {@link #init}. */
    public enum Mode { MODE_PRIVATE }

    private static Context app;

    /**
     * Keeps the application context rather than the caller's, so the static field does not hold an
     * Activity after it is destroyed.
     */
    public static void init(Context context, Mode mode) { app = context.getApplicationContext(); }

    private static SharedPreferences sp(Context c) {
        // A null context works only after init; before that ctx is null and the next line throws.
        Context ctx = c != null ? c : app;
        // The name is the package name plus "_preferences", the same file
        // getDefaultSharedPreferences opens, so both see the same values.
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The overload is chosen by the default's type, so a key stored as a long but read with an int
     * default throws ClassCastException.
     */
    public static int get(Context c, String key, int def) { return sp(c).getInt(key, def); }
    public static long get(Context c, String key, long def) { return sp(c).getLong(key, def); }
    public static float get(Context c, String key, float def) { return sp(c).getFloat(key, def); }
    public static boolean get(Context c, String key, boolean def) { return sp(c).getBoolean(key, def); }
    public static String get(Context c, String key, String def) { return sp(c).getString(key, def); }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    public static void put(Context c, String key, int value) { sp(c).edit().putInt(key, value).apply(); }
    public static void put(Context c, String key, long value) { sp(c).edit().putLong(key, value).apply(); }
    public static void put(Context c, String key, float value) { sp(c).edit().putFloat(key, value).apply(); }
    public static void put(Context c, String key, boolean value) { sp(c).edit().putBoolean(key, value).apply(); }
    public static void put(Context c, String key, String value) { sp(c).edit().putString(key, value).apply(); }

    public static String getString(Context c, String key, String def) { return get(c, key, def); }
    public static void putString(Context c, String key, String value) { put(c, key, value); }
    public static boolean getBoolean(Context c, String key, boolean def) { return get(c, key, def); }
    public static void putBoolean(Context c, String key, boolean value) { put(c, key, value); }
    public static int getInteger(Context c, String key, int def) { return get(c, key, def); }
    public static void putInteger(Context c, String key, int value) { put(c, key, value); }
    public static int getValue(Context c, String key, int def) { return get(c, key, def); }
    public static void putValue(Context c, String key, int value) { put(c, key, value); }
}
