/*
 * Callback pair for a text result or an error, plus a nested callback delivering a parsed
 * GeoPlace.
 */
package com.obralix.weathersdk.d.callback;

import com.obralix.weathersdk.models.GeoPlace;

public interface AddressCallback extends BaseCallback {
    void onSuccess(String string);
    void onError(String string);

    interface GeoPlaceCallback {
        void onPlace(GeoPlace address);
        void onError(String string);
    }
}
