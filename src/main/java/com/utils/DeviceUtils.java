package com.utils;

import android.content.Context;

/** Screen size and network check shortcuts to {@link AppUtils}. */
public final class DeviceUtils {
    /**
     * Rounds to the nearest pixel, like AppUtils.dpToPx.
     */
    public static int dpToPx(Context context, int dp) { return AppUtils.dpToPx(context, dp); }
    public static boolean isNetworkConnected(Context context) { return AppUtils.isNetworkAvailable(context); }
}
