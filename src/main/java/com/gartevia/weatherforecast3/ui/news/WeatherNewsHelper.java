/*
 * Keeps the weather summary's once-per-day gate and its on/off switch in preferences, and
 * registers a broadcast receiver for screen-state changes. shouldShowWeatherNews compares the
 * stored shown-date with today's date. WeatherNewsDialog writes that date through saveTodayFlag
 * each time it shows. The receiver is held in a static field so that a later unregister call can
 * find it.
 */
package com.gartevia.weatherforecast3.ui.news;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.utils.AppUtils;
import com.utils.Logger;
import com.utils.Prefs;
import com.gartevia.weatherforecast3.receivers.ScreenStateReceiver;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WeatherNewsHelper {

    /**
     * Answers false when the feature is disabled, or when no date is stored yet, in which case it
     * stores today so the first showing falls on a later day. It also answers false before 05:00
     * device time. Otherwise it is true only if the stored date differs from today's: with
     * yesterday stored, 07:30 gives true and 04:30 gives false.
     */
    public static boolean shouldShowWeatherNews(Context context) {
        if (!Prefs.getBoolean(context, "com.meteo.weather.forecast.radarSHOW_WEATHER_NEWS_ENABLE", true)) {
            return false;
        }

        String flagToday;
        String flagStored;
        flagStored = Prefs.getString(context, "com.meteo.weather.forecast.radarFLAG_SHOW_WEATHER_NEWS", "");

        if (flagStored.isEmpty()) {
            saveTodayFlag(context);
            return false;
        }

        // Parses the two-digit 24-hour hour, so "04" becomes 4.
        int currentHoursOfDay = Integer.parseInt(
                AppUtils.formatTime(
                        System.currentTimeMillis(),
                        "HH"));
        if (currentHoursOfDay < 5) {
            return false;
        }

        // Uses the same pattern as saveTodayFlag so the string comparison below lines up. Joda
        // prints in the default timezone, so this is the device's local date.
        flagToday = formatDate(System.currentTimeMillis(), "dd/MM/yyyy");

        // Debug purpose
        Logger.logInfo("\n---\n" +
                "flagToday: " + flagToday + "\n" +
                "flagStored: " + flagStored +
                "\n---"
        );

        return !flagStored.equals(flagToday);
    }

    private static String formatDate(long timeMillis, String pattern) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
        formatter.withLocale(Locale.ENGLISH);
        return formatter.print(timeMillis);
    }

    public static void saveTodayFlag(Context context) {
        Prefs.putString(context, "com.meteo.weather.forecast.radarFLAG_SHOW_WEATHER_NEWS", formatDate(System.currentTimeMillis(), "dd/MM/yyyy"));
    }
    /**
     * Reads the stored counter, taking 0 when it is absent, and writes it back plus one.
     */
    public static void incrementTurnOffCount(Context context) {
        int turnOffCount = Prefs.getInteger(context, "com.meteo.weather.forecast.radarCOUNT_TURN_OFF_DESCRIPTION", 0);
        Prefs.putInteger(context, "com.meteo.weather.forecast.radarCOUNT_TURN_OFF_DESCRIPTION", (turnOffCount+1));
    }

    public static void setWeatherNewsEnabled(Context context, boolean newsEnabled) {
        Prefs.putBoolean(context, "com.meteo.weather.forecast.radarSHOW_WEATHER_NEWS_ENABLE", newsEnabled);
    }

    public static boolean isWeatherNewsEnabled(Context context) {
        return Prefs.getBoolean(context, "com.meteo.weather.forecast.radarSHOW_WEATHER_NEWS_ENABLE", true);
    }

    private static ScreenStateReceiver screenStateReceiver;

    /**
     * Listens for screen on, screen off and user-present broadcasts. The instance is kept
     * statically for unregisterScreenReceiver, and a registration failure is only printed.
     */
    public static void registerScreenReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            screenStateReceiver = new ScreenStateReceiver();
            context.registerReceiver(screenStateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterScreenReceiver(Context context) {
        try {
            // The null check and the reset below make repeated calls do nothing.
            if (screenStateReceiver != null){
                context.unregisterReceiver(screenStateReceiver);
                screenStateReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
