/*
 * Restores background features when this broadcast arrives. It sets OverlayLayers.showUnits, then
 * restarts each feature the saved preferences enable: the ongoing notification, the daily
 * notification jobs and the lock-screen receiver. It also registers the clock receiver and starts
 * LocationService.
 */
package com.gartevia.weatherforecast3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.radar.overlay.OverlayLayers;
import com.gartevia.weatherforecast3.util.NotificationUtils;
import com.gartevia.weatherforecast3.services.LocationService;
import com.gartevia.weatherforecast3.services.OnGoingNotificationService;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) return;

        OverlayLayers.showUnits = true;
        AppPreferences appPreferences = new AppPreferences(context);

        if (appPreferences.isOnGoingNotification()) {
            OnGoingNotificationService.startOngoingNotification(context, new Intent());
        }
        if (appPreferences.isDailyNotification()) {
            NotificationUtils.scheduleDailyNotificationJobs();
        }
        WidgetHelper.registerClockReceiver(context.getApplicationContext());
        // A failure in registration or in startService is printed and swallowed, so the steps
        // already done stay in effect. If registration throws, LocationService is not started.
        try {
            if (appPreferences.isLockScreenEnabled()) {
                IntentFilter lockFilter = new IntentFilter();
                lockFilter.addAction(Intent.ACTION_SCREEN_ON);
                lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
                lockFilter.addAction(Intent.ACTION_USER_PRESENT);
                LockScreenReceiver mReceiver = new LockScreenReceiver();
                // The context passed to onReceive can't register receivers, so the application
                // context is used. The receiver then listens for screen on, screen off and user
                // present for the life of the process.
                context.getApplicationContext().registerReceiver(mReceiver, lockFilter);
            }
            context.startService(new Intent(context, LocationService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
