/*
 * Reads and writes four widget display options as plain Prefs entries, one setter and getter pair
 * per fixed key.
 */
package com.gartevia.weatherforecast3.ui.widgets;

import android.content.Context;

import com.utils.Prefs;

public class WidgetPreferences {
    /**
     * The opacity is stored as given, with no range check here.
     */
    public static void setTransparentWidgetOpacity(Context context, float opacity) {
        Prefs.put(context, "TRANSPARENT_WIDGET_OPACITY", opacity);
    }

    /**
     * Returns 0.05 until a value has been stored.
     */
    public static float getTransparentWidgetOpacity(Context context) {
        return Prefs.get(context, "TRANSPARENT_WIDGET_OPACITY", 0.05F);
    }

    public static void setShowSettingOnWidget(Context context, boolean isShow) {
        Prefs.put(context, "SHOW_SETTING_ON_WIDGET", isShow);
    }

    /**
     * The settings shortcut defaults to shown, while both tap-to-open options below default to
     * off.
     */
    public static boolean isShowSettingOnWidget(Context context) {
        return Prefs.get(context, "SHOW_SETTING_ON_WIDGET", true);
    }

    public static void setOpenCalendarWhenClickDate(Context context, boolean isOpen) {
        Prefs.put(context, "OPEN_CALENDAR_WHEN_CLICK_DATE", isOpen);
    }

    public static boolean isOpenCalendarWhenClickDate(Context context) {
        return Prefs.get(context, "OPEN_CALENDAR_WHEN_CLICK_DATE", false);
    }

    public static void setOpenAlarmWhenClickTime(Context context, boolean isOpen) {
        Prefs.put(context, "OPEN_ALARM_WHEN_CLICK_TIME", isOpen);
    }

    public static boolean isOpenAlarmWhenClickTime(Context context) {
        return Prefs.get(context, "OPEN_ALARM_WHEN_CLICK_TIME", false);
    }
}
