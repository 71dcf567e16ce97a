/*
 * Defines the contract for the daily forecast tab: the presenter receives an Address, and the view
 * receives a timezone, a moon phase value and the list of days.
 */
package com.gartevia.weatherforecast3.ui.home.tabdaily;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataDay;

import java.util.List;

public interface DailyContract {
    interface DailyView extends FragmentView {

        void showDailyData(List<DataDay> days);

        void showMoonPhase(double moonPhases);

        void showTimezone(String timezone);

    }

    interface DailyPresenter extends FragmentPresenter {
        void updateAddress(Address address);

    }
}
