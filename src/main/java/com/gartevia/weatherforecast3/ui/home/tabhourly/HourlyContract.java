/*
 * Defines the hourly tab's view and presenter pair: the presenter receives an Address, and the
 * view receives the hourly list with a display mode, a moon phase value and a timezone string to
 * show.
 */
package com.gartevia.weatherforecast3.ui.home.tabhourly;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataHour;

import java.util.List;

public interface HourlyContract {

	interface HourlyView extends FragmentView {
		void showHourly(List<DataHour> data, int displayMode);

		void showMoonPhase(double moonPhase);

		void showTimezone(String timezone);
	}

	interface HourlyPresenter
			extends FragmentPresenter {

		void loadAddress(Address address);
	}

}
