package com.gartevia.weatherforecast3.ui.home.navigation;

import android.content.Intent;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;
import com.obralix.weathersdk.models.Address;

import java.util.List;

/**
 * Contract between the navigation drawer and its presenter. Several names differ from what the
 * methods do (see NavigationPresenter and NavigationDrawerFragment for their effect).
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
        long getAddressId();
        void expandAddresses();
        void collapseAddresses();
    }

    interface NavigationView extends FragmentView {
        void hideAddressList();
        void showAutoStartState(boolean checked);
        void showLockScreenState(boolean checked);
        void showToggleResult(boolean checked);
        void showOngoingNotificationState(boolean checked);
        void showDailyWeatherNewsState(boolean checked);
        void showAddresses(List<Address> addresses);
        void showMessageRes(int visibility);
        void showSelectedAddress(Address address);
        void showAddressWithState(Address address, boolean animate);
        void showLoading2();
        void hideLoading2();
        void showDarkBackgroundState(boolean checked);
        void showMessage(String message);
        void showAddressId(Long addressId);
        void showAddressListEmpty();
    }
}
