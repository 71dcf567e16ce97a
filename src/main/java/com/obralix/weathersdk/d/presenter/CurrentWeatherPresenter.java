/*
 * Loads current or hourly forecasts for a stored address, answering from the database when the
 * cached data is fresh enough. Each load either reports success with an empty string, meaning
 * cached data was used, or enqueues a forecast request. The response handler for that request
 * forwards the JSON and address id to the caller's TimeCallback. Each of these outcomes ends in
 * releaseManager, which releases the WeatherSdk the constructor created and initialised.
 */
package com.obralix.weathersdk.d.presenter;

import android.content.Context;
import android.location.Location;

import com.utils.Logger;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.network.WeatherResponseHandler;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;

public class CurrentWeatherPresenter {
    private final Context context;
    private final TimeCallback callback;
    private WeatherResponseHandler weatherTask;
    private WeatherSdk appManager;

    public CurrentWeatherPresenter(Context context, TimeCallback callback) {
        this.context = context;
        this.callback = callback;
        appManager = new WeatherSdk();
        appManager.init(context, WeatherSdk.getApplicationId(context));
    }

    public void loadWeatherById(double latitude, double longitude, final long addressId) {
        // An unknown addressId, e.g. of a deleted address, is reported as an error.
        Address address = appManager.getDataManager().getAddressById(addressId);
        if (address == null) {
            if (callback != null)
                callback.onError("Address not found", addressId);
            releaseManager();
            return;
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();
        // The cache is used only when current data exists, was updated less than 840000 ms (14
        // minutes) ago in either direction, and lies under 1 km from the address. For example,
        // data saved 10 minutes ago gives 600000, so the database is used.
        if (weatherEntity != null && weatherEntity.getCurrently() != null
                && Math.abs(System.currentTimeMillis() - weatherEntity.getUpdated()) < 840000L
                && !isLocationChanged(address, weatherEntity)) {
            Logger.info("Use data in DB");
            if (callback != null) {
                // An empty string stands in for JSON when the cached data is used.
                callback.onSuccess("", addressId);
            }
            releaseManager();
            return;
        }
        // This wrapper forwards the reply unchanged and then releases the SDK, so the caller's
        // callback runs first.
        weatherTask = new WeatherResponseHandler<>(context, new TimeCallback() {
            @Override
            public void onSuccess(String string, long addressId) {
                if (callback != null)
                    callback.onSuccess(string, addressId);
                releaseManager();
            }

            @Override
            public void onError(String string, long addressId) {
                if (callback != null)
                    callback.onError(string, addressId);
                releaseManager();
            }
        });
        // The id is set before the request is sent.
        weatherTask.setAddressId(addressId);
        weatherTask.enqueue(appManager.getApiRepository().getForecast(latitude, longitude));
    }

    public void loadWeatherByTime(double latitude, double longitude, long addressId, long updated) {
        // The cached hourly entry is looked up by address and requested time, with no location
        // check.
        WeatherEntity weatherEntity = appManager.getDataManager().getHourlyWeatherByTime(addressId, updated);
        // The hourly window is 900000 ms (15 minutes) and, unlike loadWeatherById, the difference
        // is not taken as an absolute value.
        if (weatherEntity != null && System.currentTimeMillis() - weatherEntity.getUpdated() < 900000L) {
            Logger.info("Use data in DB");
            if (callback != null) {
                callback.onSuccess("", addressId);
            }
            releaseManager();
            return;
        }

        weatherTask = new WeatherResponseHandler<>(context, new TimeCallback() {
            @Override
            public void onSuccess(String string, long addressId) {
                if (callback != null)
                    callback.onSuccess(string, addressId);
                releaseManager();
            }

            @Override
            public void onError(String string, long addressId) {
                if (callback != null)
                    callback.onError(string, addressId);
                releaseManager();
            }
        });
        weatherTask.setAddressId(addressId);
        // The hourly time is attached before the request is sent, as with the id.
        weatherTask.setHourlyTime(updated);
        weatherTask.enqueue(appManager.getApiRepository().getHourlyForecast(latitude, longitude, updated));
    }

    /**
     * Compares the address coordinates with those stored on the cached weather. Null arguments
     * count as unchanged.
     */
    private boolean isLocationChanged(Address address, WeatherEntity weatherEntity) {
        if (address != null && weatherEntity != null) {
            Location location = new Location("");
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());

            Location locationCache = new Location("");
            locationCache.setLatitude(weatherEntity.getLatitude());
            locationCache.setLongitude(weatherEntity.getLongitude());

            // distanceTo returns metres. For example, 0.01 degrees of latitude is about 1112 m,
            // which is 1000 or more, so the location counts as changed and a fresh forecast is
            // fetched.
            float distanceTo = location.distanceTo(locationCache);
            if (distanceTo >= 1000) {
                Logger.debug("distanceTo > 1km : " + distanceTo);
                return true;
            }
        }
        return false;
    }

    private void releaseManager() {
        if (appManager != null)
            appManager.release(context);
    }
}
