/*
 * Defines the radar tab's view and presenter contract. The presenter learns of address changes and
 * whether the page has loaded once. The view shows, hides, loads and re-centres the radar page in
 * response.
 */
package com.gartevia.weatherforecast3.ui.home.tabRadar;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;
import com.obralix.weathersdk.models.Address;

public interface TabRadarContract {
    interface RadarViewContract extends FragmentView {
        void updateRadarTypeTitle(Address address);

        void moveRadarToPosition();

        void setContentVisibility(int visibility);

        void onSettingsChanged();

        void loadRadarPage();
    }

    interface RadarPresenterContract extends FragmentPresenter {
        void onAddressChanged(Address address);

        void setInitialLoad(boolean initialLoad);
    }
}
