package com.gartevia.weatherforecast3.ui.home.main;

import com.obralix.weathersdk.models.Address;

/**
 * Callbacks for refreshing, selecting an address and closing the drawer.
 */
public interface WeatherCallback {
    void onRefreshRequested();

    void onAddressSelected(Address address, boolean keepDrawerOpen);

    void closeDrawer();
}
