package com.obralix.weathersdk.d.presenter;

import android.content.Context;

import com.utils.Logger;
import com.utils.Prefs;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.network.WeatherResponseHandler;
import com.obralix.weathersdk.d.callback.ResultCallback;
import com.obralix.weathersdk.d.callback.TextCallback;

/**
 * Looks up the current place by IP, falling back to renewing the API key when no key is stored or
 * the first lookup ends.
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

    public void loadIpLocation() {
        // An empty stored key sends the load straight to the key renewal.
        if (getApiKey(context).isEmpty()) {
            renewApiKey();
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
                    renewApiKey();
                else if (callback != null)
                    callback.onSuccess(string);
            }
        });
        // This request takes the raw response without decoding.
        weatherTask.setDecodeResponse(false);
        weatherTask.enqueue(appManager.getApiRepository().lookupIpLocation(context));
    }

    private void renewApiKey() {
        // Set before the request so that the loadIpLocation call made from onSuccess cannot fall
        // back again.
        usingFallback = true;
        weatherTask = new WeatherResponseHandler<>(context, new TextCallback() {
            @Override
            public void onSuccess(String string) {
                Logger.debug(string);
                // Success restarts the main load, which now runs with usingFallback set.
                loadIpLocation();
            }

            @Override
            public void onError(String string) {
                // The error text is reported as success to the caller.
                if (callback!=null) callback.onSuccess(string);
            }
        });
        weatherTask.enqueue(appManager.getApiRepository().getIpLookupKey());
    }

    private String getApiKey(Context context) {
        // Returns an empty string when no key has been saved, never null.
        return Prefs.getString(context, "API_KEY", "");
    }
}
