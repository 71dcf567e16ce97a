package com.gartevia.weatherforecast3.ui.home.main;

import com.obralix.weathersdk.models.Address;

/**
 * Callbacks for refreshing, selecting an address and reporting a timeout.
 */
public interface WeatherCallback {
    void onRefreshRequested();

    void onAddressSelected(Address address, boolean animate);

    void onTimeout();
}
