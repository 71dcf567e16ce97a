/*
 * Refreshes stored weather for one saved address when a widget asks, then redraws the widgets.
 * startRefresh queues the job; onHandleWork loads the address, sets refreshing, posts refresh to
 * the main-thread handler and waits until refreshing turns false. refresh picks one case: no
 * availability, null address, screen off, a current-location address with no coordinates yet, a
 * cache younger than 30 minutes, or a network load through CurrentWeatherPresenter. Each case ends
 * in finishRefresh, called directly, after a delay, or from a callback. finishRefresh clears the
 * flag and updates the widgets.
 */
package com.gartevia.weatherforecast3.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.utils.AppUtils;
import com.utils.Logger;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.util.DisplayUtil;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.location.LocationCallback;
import com.obralix.weathersdk.location.LocationFetcher;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;

public class WidgetService extends JobIntentService {

    /**
     * Created and initialised in onCreate and released in onDestroy; refresh reads stored weather
     * and the current address through its data manager.
     */
    private WeatherSdk weatherSdk;
    /**
     * Set by onHandleWork and read by finishRefresh, which uses this field rather than the
     * parameter that refresh receives.
     */
    private Address address;
    /**
     * Bound to the looper of the thread that constructs the service, so posted work runs there
     * rather than on the job's worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Volatile because main-thread callbacks write it while the worker thread polls it in
     * onHandleWork.
     */
    private volatile boolean refreshing = false;

    public static void startRefresh(Context context, Intent intent) {
        // Work for this class is always queued under job id 11.
        enqueueWork(context, WidgetService.class, 11, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        weatherSdk = new WeatherSdk();
        weatherSdk.init(this, "com.meteo.weather.forecast.radar");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent.getExtras() != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("WIDGET_REFRESH") && bundle.containsKey("ADDRESS_ID")) {
                    long addressId = bundle.getLong("ADDRESS_ID");
                    // An id of 0 is treated as no address, so no refresh is posted and the wait
                    // loop exits at once.
                    if (addressId != 0) {
                        address = WeatherSdk.getInstance().getDataManager().getAddressById(addressId);
                        // Set here, before the refresh is posted to the main-thread handler, so the
                        // wait loop below holds the job open until finishRefresh clears it.
                        refreshing = true;
                        handler.post(() -> refresh(address));
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
                // Cleared so that a failed lookup does not leave the wait loop below running.
                refreshing = false;
            }
        }

        // Keep the work running while a refresh is in progress
        while (refreshing) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherSdk != null) weatherSdk.release(this);
    }

    /**
     * Clears the flag before the widget calls, so the waiting job can finish even when those calls
     * throw.
     */
    private void finishRefresh() {
        refreshing = false;
        try {
            WidgetHelper.removeWidgetMapping(String.valueOf(address.getId()));
            WeatherUtils.refreshWidgets(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh(Address address) {
        // Set again because the location callback also calls this method.
        refreshing = true;
        if (AppUtils.isAvailable(this)) {
            if (address == null) {
                handler.postDelayed(() -> finishRefresh(), 1500);
                return;
            }
            Logger.debug("WIDGET_REFRESH MANUAL: " + address.getAddressName());
            // With the screen off, no location or network request is made and the widgets are
            // refreshed at once.
            if (!DisplayUtil.isScreenOn(this)) {
                finishRefresh();
                return;
            }
            // A current-location address with both coordinates at 0 has no position yet. The code
            // fetches one, then runs refresh again on the data manager's current address.
            if (address.getIsCurrentAddress() && address.getLatitude() == 0 && address.getLongitude() == 0) {
                handler.post(() -> new LocationFetcher(this, new LocationCallback() {
                    @Override
                    public void onAddressId(long id) {
                        refresh(weatherSdk.getDataManager().getCurrentAddress());
                    }

                    @Override
                    public void onError(Exception error) {
                        WidgetHelper.markUpdated(address.getId());
                        finishRefresh();
                    }
                }).requestLocation(this));
            } else {
                double lat = address.getLatitude();
                double lng = address.getLongitude();
                WeatherEntity entity = weatherSdk.getDataManager().getWeatherByAddressId(address.getId());
                if (entity != null) {
                    // Age in milliseconds: for an entity stored 10 minutes ago this is 600,000,
                    // below the 1,800,000 limit, so no network load is made.
                    long cacheAge = System.currentTimeMillis() - entity.getUpdated();
                    if (cacheAge < 30 * 60 * 1000) {
                        handler.postDelayed(() -> finishRefresh(), 3000);
                        return;
                    }
                }

                handler.post(() -> new CurrentWeatherPresenter(this, new TimeCallback() {
                    @Override
                    public void onSuccess(String message, long addressId) {
                        // On success the mapping and update time are cleared and the finish is
                        // delayed 1 s. On error the address is marked updated and the finish is
                        // immediate.
                        WidgetHelper.removeWidgetMapping(String.valueOf(addressId));
                        handler.postDelayed(() -> finishRefresh(), 1000);
                        WidgetHelper.clearUpdateTime(addressId);
                    }

                    @Override
                    public void onError(String error, long addressId) {
                        WidgetHelper.markUpdated(addressId);
                        finishRefresh();
                    }
                }).loadWeatherById(lat, lng, address.getId()));
            }
        } else {
            handler.postDelayed(() -> finishRefresh(), 1500);
        }
    }
}
