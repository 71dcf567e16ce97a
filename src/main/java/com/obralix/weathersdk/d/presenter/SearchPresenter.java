/*
 * Sends a free-text place search to the geocoding API. The caller's SearchCallback is passed
 * directly to the response handler along with the search key. Unlike the other presenters, it uses
 * the shared WeatherSdk.getInstance() and neither creates nor releases its own.
 */
package com.obralix.weathersdk.d.presenter;

import android.content.Context;

import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.network.WeatherResponseHandler;
import com.obralix.weathersdk.d.callback.SearchCallback;

public class SearchPresenter {
    private final Context context;
    private final SearchCallback callback;
    private WeatherResponseHandler weatherTask;

    public SearchPresenter(Context context, SearchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void search(String keySearch) {
        // A new handler per call replaces the field; earlier handlers are not cancelled here.
        weatherTask = new WeatherResponseHandler<>(context, callback);
        // The raw key is echoed back with the answer.
        weatherTask.setCityQuery(keySearch);
        weatherTask.enqueue(WeatherSdk.getInstance().getApiRepository().geocodeByAddress(keySearch));
    }
}
