package com.gartevia.weatherforecast3.ui.radar.naivgation;

import android.view.View;

import com.obralix.weathersdk.WeatherSdk;
import com.gartevia.weatherforecast3.ui.home.navigation.NavigationPresenter;

/**
 * More than three addresses calls collapseAddresses and passes VISIBLE to
 * setMoreAddressesVisibility. Otherwise the
 * addresses are shown and GONE is passed. A null list takes the second branch.
 */
public class RadarAddressController extends NavigationPresenter {
    @Override
    public void loadAddresses(boolean is24Hour) {
        if (getView() == null) {
            return;
        }
        addresses = WeatherSdk.getInstance().getDataManager().getAddressesByPriority();
        int visibility;
        if (addresses != null && addresses.size() > 3) {
            collapseAddresses();
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
            getView().showAddresses(addresses);
        }
        getView().setMoreAddressesVisibility(visibility);
    }
}
