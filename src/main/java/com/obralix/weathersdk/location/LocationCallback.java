/*
 * Reports a resolved current-address id, or the exception ending the request.
 */
package com.obralix.weathersdk.location;

public interface LocationCallback {
    void onAddressId(long addressId);
    void onError(Exception e);
}
