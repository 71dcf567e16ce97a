/*
 * Declares the two sides of the home screen's presenter and view. The presenter side takes what
 * the activity forwards: the launch intent, clicks, settings and permission results, stop,
 * back-stack pops and exit requests. The view side lists the screen actions the presenter can ask
 * for.
 */
package com.gartevia.weatherforecast3.ui.home.main;

import android.content.Intent;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.ActivityPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.ActivityView;
import com.obralix.weathersdk.models.Address;

public interface MainContract {
    interface MainPresenter extends ActivityPresenter {
        void handleIntent(Intent intent);

        void onLocationClicked();

        void onFragmentPopped();

        void onLocationSettingsResult();

        void onWifiSettingsResult();

        /**
         * Gets the raw grant results; MainActivity passes them only for request code 1004.
         */
        void onPermissionsResult(int[] grantResult);

        void setOpenAppSettings(boolean enable);

        boolean isOpenAppSettings();

        void onActivityStop();

        void onExitRequested();
    }

    interface MainView extends ActivityView {
        void openLocationSettings();

        void openWifiSettings();

        void openNavDrawer();

        void openWidgetSettings();

        /**
         * keepDrawerOpen true reopens the drawer instead of closing it.
         */
        void onAddressSelected(Address address, boolean keepDrawerOpen);

        void loadDrawerAddresses(boolean fresh);

        void hideSplash();

        void showBanner();

        void finish();

        void onRefreshPages();
    }
}
