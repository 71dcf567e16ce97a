package com.obralix.weathersdk.d.presenter;

import android.content.Context;

import com.utils.Logger;
import com.utils.Prefs;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.network.WeatherResponseHandler;
import com.obralix.weathersdk.d.callback.ResultCallback;
import com.obralix.weathersdk.d.callback.TextCallback;

/**
 * Loads weather, falling back to a default request when no API key is stored or the first request
 * ends.
 */
public class WeatherPresenter {
    private final Context context;
    private final ResultCallback callback;
    private WeatherResponseHandler weatherTask;
    private WeatherSdk appManager;
    /**
     * Set once the fallback has started, so a second onSuccess reports to the caller instead of
     * looping.
     */
    private boolean usingFallback = false;

    public WeatherPresenter(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        appManager = new WeatherSdk();
        appManager.initServices(context);
    }

    public void loadWeather() {
        // An empty stored key sends the load straight to the default request.
        if (getApiKey(context).isEmpty()) {
            loadDefaultWeather();
            return;
        }

        weatherTask = new WeatherResponseHandler<>(context, new ResultCallback() {
            @Override
            public void onLoaded(String string, long addressId) {
                if (callback != null)
                    callback.onLoaded(string, addressId);
            }

            @Override
            public void onSuccess(String string) {
                // The first success starts the fallback; only after it has run is the text passed
                // on.
                if (!usingFallback)
                    loadDefaultWeather();
                else if (callback != null)
                    callback.onSuccess(string);
            }
        });
        // This request takes the raw response without decoding.
        weatherTask.setDecodeResponse(false);
        weatherTask.enqueue(appManager.getApiRepository().getAuthRequest(context));
    }

    private void loadDefaultWeather() {
        // Set before the request so that the loadWeather call made from onSuccess cannot fall back
        // again.
        usingFallback = true;
        weatherTask = new WeatherResponseHandler<>(context, new TextCallback() {
            @Override
            public void onSuccess(String string) {
                Logger.debug(string);
                // Success restarts the main load, which now runs with usingFallback set.
                loadWeather();
            }

            @Override
            public void onError(String string) {
                // The error text is reported as success to the caller.
                if (callback!=null) callback.onSuccess(string);
            }
        });
        weatherTask.enqueue(appManager.getApiRepository().getIpLocation());
    }

    private String getApiKey(Context context) {
        // Returns an empty string when no key has been saved, never null.
        return Prefs.getString(context, "API_KEY", "");
    }
}
