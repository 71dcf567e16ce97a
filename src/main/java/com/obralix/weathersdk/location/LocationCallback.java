package com.obralix.weathersdk.location;

public interface LocationCallback {
    /**
     * Receives the id of the saved address once a location has been resolved.
     */
    void onAddressId(long city_id);
    void onError(Exception e);
}
