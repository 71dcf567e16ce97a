/*
 * Delivers text either paired with an address id through onLoaded or alone through onSuccess.
 */
package com.obralix.weathersdk.d.callback;

public interface ResultCallback extends BaseCallback {
    void onLoaded(String string, long addressId);
    void onSuccess(String string);
}
