package com.obralix.weathersdk.d.callback;

/**
 * Plain text result callback; onError is used by WeatherPresenter as the path that ends its
 * key renewal.
 */
public interface TextCallback extends BaseCallback {
    void onSuccess(String string);
    void onError(String string);
}
