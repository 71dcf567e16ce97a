/*
 * Refreshes widgets on the per-minute time tick, and before Android O also restarts the ongoing
 * notification when that preference is on. The custom refresh action restarts the notification on
 * any version when the preference is on.
 */
package com.gartevia.weatherforecast3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.services.OnGoingNotificationService;

public class ClockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            WeatherUtils.refreshWidgets(context);

            if (AppPreferences.getInstance().isOnGoingNotification()){
                // From Android O on, the tick only refreshes widgets; the notification is rebuilt
                // only through the custom refresh action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return;
                }
                OnGoingNotificationService.startOngoingNotification(context, new Intent());
            }
        } else if (intent.getAction().equals("REFRESH_ONGOING_NOTIFICATION_WT3") && AppPreferences.getInstance().isOnGoingNotification()){
            OnGoingNotificationService.startOngoingNotification(context, new Intent());
        }

    }
}
