/*
 * Reverse-geocodes a latitude and longitude into a GeoPlace. The constructor creates its own
 * WeatherSdk and takes its data manager. loadLocation stores the coordinates and enqueues a
 * geocode request with this presenter as the reply callback. onSuccess parses the reply with those
 * stored coordinates, saves the place and reports it to the GeoPlaceCallback. The SDK is released
 * after the reply on both the success and error paths.
 */
package com.obralix.weathersdk.d.presenter;

import android.content.Context;

import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.network.WeatherResponseHandler;
import com.obralix.weathersdk.d.callback.AddressCallback;
import com.obralix.weathersdk.models.GeoPlace;
import com.obralix.weathersdk.util.JsonUtils;

public class AddressPresenter implements AddressCallback {
    private final Context context;
    private final GeoPlaceCallback callback;
    private WeatherResponseHandler weatherTask;
    private WeatherSdk appManager;
    private double latitude;
    private double longitude;
    private WeatherDataManager localDatabase;

    public AddressPresenter(Context context, GeoPlaceCallback callback) {
        this.context = context;
        this.callback = callback;
        appManager = new WeatherSdk();
        appManager.init(context, WeatherSdk.getApplicationId(context));
        this.localDatabase = appManager.getDataManager();
    }

    /**
     * The coordinates are stored before enqueueing because onSuccess reads them; a second call
     * made before the reply arrives overwrites them.
     */
    public void loadLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        weatherTask = new WeatherResponseHandler<>(context, this);
        weatherTask.enqueue(appManager.getApiRepository().geocodeByLatLng(latitude, longitude));
    }

    @Override
    public void onSuccess(String string) {
        // getGeoPlace returns null only when parsing throws; a reply with no results still yields
        // an empty GeoPlace, which reaches onPlace.
        GeoPlace geoPlace = JsonUtils.getGeoPlace(context, string, latitude, longitude);
        if (localDatabase != null)
            localDatabase.saveGeoPlace(geoPlace);
        if (callback != null) {
            if (geoPlace != null)
                callback.onPlace(geoPlace);
            else callback.onError("");
        }
        releaseManager();
    }

    @Override
    public void onError(String string) {
        // Here the SDK is released before the caller hears of the error, the reverse of onSuccess,
        // and the error text is dropped in favour of "".
        releaseManager();
        if (callback != null)
            callback.onError("");
    }

    private void releaseManager() {
        if (appManager != null)
            appManager.release(context);
    }
}
