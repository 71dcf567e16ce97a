/*
 * Reads two facts about the device through system services: the default display's width in pixels,
 * and whether the device is currently interactive.
 */
package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.utils.Logger;

public class DisplayUtil {
    /**
     * Get screen width in pixel
     */
    public static int getScreenWidth(Context context) {
        // The width comes from the default display's metrics, in pixels, for the current
        // orientation.
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Checks if the device is on.
     *
     * @return true if the screen is on, false otherwise
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // From API 21 isInteractive replaces isScreenOn; older devices use the older call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return pm.isInteractive();
            } else {
                return pm.isScreenOn();
            }
        } catch (Exception e) {
            // Any failure, such as a missing service, is logged and reported as screen off.
            Logger.log(e);
        }
        return false;
    }
}
