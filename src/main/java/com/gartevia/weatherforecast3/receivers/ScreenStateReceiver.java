/*
 * Handles screen on or user present in two ways. It starts GetDataService when weather news may be
 * shown, permissions are held and that service isn't already running. It also asks
 * UpdateDataService for a data update when more than a minute has passed since the last such
 * broadcast.
 */
package com.gartevia.weatherforecast3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.AppUtils;
import com.utils.Logger;
import com.utils.PermissionUtils;
import com.utils.Prefs;
import com.gartevia.weatherforecast3.services.GetDataService;
import com.gartevia.weatherforecast3.services.UpdateDataService;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Logger.logDebug("action: " + action);

        if (action != null) {
            if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_USER_PRESENT)) {
                fetchWeatherNews(context);
                updateDataOnScreenOn(context);
            }
        }
    }


    public void fetchWeatherNews(Context context) {
        Logger.logDebug("can Show Weather News: " + WeatherNewsHelper.shouldShowWeatherNews(context));

        if (WeatherNewsHelper.shouldShowWeatherNews(context) && PermissionUtils.hasRequiredPermissions(context)) {
            try {
                if (!AppUtils.isServiceRunning(context, GetDataService.class)) {
                    GetDataService.start(context, new Intent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateDataOnScreenOn(Context context) {
        // The timestamp is saved before the comparison, so every screen-on resets the one-minute
        // window, and the default of 0 makes the first call update. For example, a screen-on 30
        // seconds after the previous one skips the update.
        long lastUpdateScreenOnTime = Prefs.get(context, "last_time_screen_on", 0L);
        Prefs.put(context, "last_time_screen_on", System.currentTimeMillis());

        if ((System.currentTimeMillis() - lastUpdateScreenOnTime) > 60 * 1000) {
            Logger.logDebug("LAST_TIME_SCREEN_ON greater than 1 minute");
            UpdateDataService.startUpdate(context, new Intent());
        }
    }

}
