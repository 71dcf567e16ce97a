/*
 * Keeps current-location weather up to date with a 3-minute Handler loop. Each poll asks
 * LocationFetcher for a fix when the setting, network, permission and GPS all allow it. When an
 * address id comes back, widgets are refreshed, and before Android O the ongoing notification is
 * too. Weather is reloaded when the new fix is at least 1000 m from the one read at poll start,
 * and the load's callbacks repeat the refresh.
 */
package com.gartevia.weatherforecast3.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.utils.AppUtils;
import com.utils.Logger;
import com.utils.PermissionUtils;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.location.LastLocationStore;
import com.obralix.weathersdk.location.LocationCallback;
import com.obralix.weathersdk.location.LocationFetcher;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;

public class LocationService extends Service implements LocationCallback, TimeCallback {
    private Context context;
    /**
     * The fix read from LastLocationStore at the start of each poll; onAddressId compares the
     * newest stored fix with it.
     */
    private Location lastLocation;
    private LocationFetcher weatherLocationUpdater;
    private AppPreferences settings;
    private Handler handler;
    private Runnable updateRunnable = () -> updateLocation();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        handler = new Handler();
        settings = new AppPreferences(context);
        weatherLocationUpdater = new LocationFetcher(context, this);
        lastLocation = LastLocationStore.getLastLocation(context);
        // onStartCommand follows onCreate for a started service, runs a poll at once and replaces
        // this delayed one.
        handler.postDelayed(updateRunnable, 180000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateLocation();
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the polling.
        return Service.START_STICKY;
    }

    private void updateLocation() {
        lastLocation = LastLocationStore.getLastLocation(context);
        // Each condition is checked on every poll, so turning on GPS or the current-location
        // setting takes effect on the next cycle, at most 3 minutes later.
        if (settings.isSettingCurrentLocation() && AppUtils.isNetworkConnected(context)
                && PermissionUtils.hasLocationPermission(context) && AppUtils.isGpsEnabled(context)) {
            weatherLocationUpdater.requestLocation(context);
        }
        handler.removeCallbacks(updateRunnable); // one polling chain however often the service is started
        handler.postDelayed(updateRunnable, 180000L);
    }

    @Override
    public void onAddressId(long addressId) {
        WeatherUtils.refreshWidgets(context);
        if (settings.isOnGoingNotification() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            OnGoingNotificationService.startOngoingNotification(context, new Intent());
        }
        if (lastLocation != null) {
            Location location = LastLocationStore.getLastLocation(context);
            if (location != null) {
                float distance = location.distanceTo(lastLocation);
                // Example: a fix 1200 m from the one read at poll start reloads weather for the
                // same address id at the new coordinates, while 800 m does nothing more.
                if (distance >= 1000) {
                    Logger.logInfo("distanceTo > 500m : " + distance);
                    new CurrentWeatherPresenter(context, this).loadWeatherById(location.getLatitude(), location.getLongitude(), addressId);
                }
            }
        }
    }

    @Override
    public void onError(Exception ex) {
        Logger.logError(ex);
    }

    @Override
    public void onSuccess(String tag, long addressId) {
        WeatherUtils.refreshWidgets(context);
        if (settings.isOnGoingNotification() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            OnGoingNotificationService.startOngoingNotification(context, new Intent());
        }
    }

    @Override
    public void onError(String tag, long addressId) {
        Logger.logDebug(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateRunnable);
        Logger.logInfo("LocationService Destroy");
    }

}
