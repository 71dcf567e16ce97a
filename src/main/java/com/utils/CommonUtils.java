package com.utils;

import android.content.Context;

/** Date formatting and network check shortcuts to {@link AppUtils}. */
public final class CommonUtils {
    /**
     * Formats in the device's default time zone.
     */
    public static String formatTime(long millis, String pattern) { return AppUtils.formatDate(millis, pattern); }
    public static boolean isNetworkAvailable(Context context) { return AppUtils.isNetworkAvailable(context); }
}
