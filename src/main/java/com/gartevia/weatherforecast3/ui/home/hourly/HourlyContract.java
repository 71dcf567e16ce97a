/*
 * Defines the contract between the hourly screen and its presenter. The presenter takes the
 * screen's arguments, and the view takes the hourly data together with the header texts.
 */
package com.gartevia.weatherforecast3.ui.home.hourly;

import android.os.Bundle;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Hourly;

public interface HourlyContract {
    interface Presenter extends FragmentPresenter {
        /**
         * The bundle is expected to carry ADDRESS_ID and DATA_DAY, as stored by
         * HourlyByTimeFragment.newInstance.
         */
        void loadArguments(Bundle args);
    }

    interface HourlyByTimeView extends FragmentView{
        void showHourly(Hourly hourly, Address address);
        void showAddress(String address,String time);
    }
}
