/*
 * Both outcomes carry the address id the request was made for.
 */
package com.obralix.weathersdk.d.callback;

public interface TimeCallback extends BaseCallback {
    void onSuccess(String json, long addressId);
    void onError(String error, long addressId);
}
