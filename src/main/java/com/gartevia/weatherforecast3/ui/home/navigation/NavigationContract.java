/*
 * Declares the drawer's presenter and view as a pair of interfaces: the presenter side takes user
 * actions, switch changes and activity results, and the view side is told what to show. Both
 * extend the fragment MVP interfaces, so presenters built on BaseFragmentPresenter already get
 * empty onResume, onPause and onVisibleToUser.
 */
package com.gartevia.weatherforecast3.ui.home.navigation;

import android.content.Intent;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;
import com.obralix.weathersdk.models.Address;

import java.util.List;

/**
 * Contract between the navigation drawer and its presenter.
 */
public interface NavigationContract {
    interface NavigationPresenter extends FragmentPresenter {
        void loadAddresses(boolean fresh);
        void selectAddress(Address address);
        void onLocationsResult(Intent intent, int requestCode);
        void openLanguageSettings();
        void selectHomeAddress();
        void setAddressId(long addressId);
        void onRadarResult(Intent intent);
        void onOverlayPermissionResult();
        void setLockScreenEnabled(boolean enable);
        void setDailyNotificationEnabled(boolean enable);
        void setOngoingNotificationEnabled(boolean enable);
        void setDailyWeatherNewsEnabled(boolean enable);
        void setDarkBackgroundEnabled(boolean enable);
        /**
         * Returns a primitive long, while the view's showAddressId takes a boxed Long that may be
         * null.
         */
        long getAddressId();
        void expandAddresses();
        void collapseAddresses();
    }

    interface NavigationView extends FragmentView {
        void updateAutoStartPrompt();
        void showDailyNotificationState(boolean checked);
        void showOngoingNotificationState(boolean checked);
        void showLockScreenState(boolean checked);
        void showDarkBackgroundState(boolean checked);
        void setNotificationsEnabled(boolean checked);
        void showAddresses(List<Address> addresses);
        /**
         * Takes a visibility as a plain int, like setContentVisibility in the Now tab's contract.
         */
        void setMoreAddressesVisibility(int visibility);
        void updateAddress(Address address);
        void showAddressWithState(Address address, boolean keepDrawerOpen);
        void refreshAddressRows();
        void refreshMainScreen();
        void showDailyWeatherNewsState(boolean checked);
        void showVersion(String message);
        void showAddressId(Long addressId);
        void updateRateVisibility();
    }
}
