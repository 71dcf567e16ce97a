/*
 * Gathers static helpers for device state, date and text formatting, sizes and toasts. Several
 * aliases forward unchanged to one implementation, so changing that implementation changes all of
 * them. init must run before any Prefs call that passes a null context, since it sets the fallback
 * context Prefs uses.
 */
package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Static helpers for network and GPS state, date formatting, text normalizing, toasts and sizes. */
public final class AppUtils {
    public static void init(Context context) { Prefs.init(context, Prefs.Mode.MODE_PRIVATE); }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline rather than throwing. Being connected
        // requires an active network that reports isConnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }
    public static boolean isOnline(Context context) { return isNetworkAvailable(context); }
    public static boolean isAvailable(Context context) { return isNetworkAvailable(context); }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // Integer.MAX_VALUE asks for every running service, and the match is on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo s : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(s.service.getClassName())) return true;
        }
        return false;
    }

    /** Formats millis with the pattern in the given time zone id (the default zone if null). */
    public static String formatDate(long millis, String timeZone, String pattern) {
        // Building a new formatter per call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        // TimeZone.getTimeZone falls back to GMT for an unrecognized id, so a mistyped id yields
        // GMT times without any error.
        if (timeZone != null) f.setTimeZone(TimeZone.getTimeZone(timeZone));
        return f.format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) { return formatDate(millis, null, pattern); }
    public static String formatDateInTimezone(long millis, String timeZone, String pattern) { return formatDate(millis, timeZone, pattern); }
    public static String formatDateTime(long millis, String pattern) { return formatDate(millis, null, pattern); }
    public static String formatTime(long millis, String pattern) { return formatDate(millis, null, pattern); }
    public static String formatTimestamp(long millis, String pattern) { return formatDate(millis, null, pattern); }

    /** Strips combining diacritical marks after NFD decomposition. */
    public static String normalize(String s) {
        // NFD splits accented letters into a base letter plus a combining mark, and the regex
        // drops the marks, so "café" becomes "cafe"; a null argument throws.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static String removeDiacritics(String s) { return normalize(s); }

    public static int dpToPx(Context context, int dp) {
        // Scales by the display density and rounds: 10 dp at density 1.5 gives 15 px, and 3 dp at
        // 1.5 gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void showToast(Context context, String msg) { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show(); }
    public static void showToast(Context context, int resId) { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show(); }
    public static void showMessage(Context context, String msg) { showToast(context, msg); }
}
