/*
 * Wraps resource lookups so that a null context yields null for strings and arrays, or 0 for
 * colors, instead of an exception. dpToPx converts with the system density.
 */
package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {

    public static String getString(Context context, int resId) {
        if (context == null)
            return null;
        else
            return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        if (context == null)
            return 0;
        else
            return android.support.v4.content.ContextCompat.getColor(context, resId);
    }

    public static int dpToPx(int dp) {
        // Uses system-wide display metrics rather than a context, and truncates: at density 1.5, 3
        // dp gives 4.5, returned as 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns null when there is no context, just like getString.
     */
    public static String[] getStringArray(Context context, int resId) {
        if (context == null)
            return null;
        else
            return context.getResources().getStringArray(resId);
    }
}
