package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class UnitHelper {
    /** Whether the user allows this app's notifications in the system settings. */
    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-level switch only; single notification channels may still be off.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
