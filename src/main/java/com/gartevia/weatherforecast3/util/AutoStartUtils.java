package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

/**
 * Makers whose phones keep an app from starting in the background (boot, jobs, widgets) until the
 * user allows it in their auto-start manager.
 */
public class AutoStartUtils {

    /**
     * Lower-cased with Locale.US so the match still holds under a default locale such as Turkish.
     */
    public static boolean isAutoStartRequired(Context context) {
        return Arrays.asList("xiaomi", "oppo", "vivo", "letv", "honor", "huawei", "asus")
                .contains(Build.MANUFACTURER.toLowerCase(Locale.US));
    }
}
