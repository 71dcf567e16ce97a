package com.gartevia.weatherforecast3.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.gartevia.weatherforecast3.receivers.LockScreenReceiver;

/**
 * Runs while the lock screen is switched on and keeps LockScreenReceiver registered for screen
 * on/off and user present, which only reach receivers registered at runtime.
 */
public class RegisterLockScreenService extends Service {
    private final LockScreenReceiver receiver = new LockScreenReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registering in onCreate and unregistering in onDestroy keeps it to one registration per
        // service instance; further startService calls do not register again.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is only started, never bound.
        return null;
    }
}
