/*
 * Turns an Address into calls on the hourly view: the timezone, then the first day's moon phase,
 * then the hourly list. loadAddress does nothing without an attached view. It falls back to an
 * empty list in mode 0 when the address, its weather entity or its hourly block is missing.
 */
package com.gartevia.weatherforecast3.ui.home.tabhourly;

import android.content.Context;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyContract.HourlyPresenter;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyContract.HourlyView;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.Hourly;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

public class HourlyPresenterImpl
		extends BasePresenter<HourlyView>
		implements HourlyPresenter {

	@Override public void attach(Context context) {
		super.attach(context);
	}

	/**
	 * Timezone and moon phase are sent before the list, so the adapter already holds them when
	 * showHourly replaces the items.
	 */
	@Override public void loadAddress(Address address) {
		if (getView() == null) return;

		if (address != null && address.getWeatherEntity() != null
				&& address.getWeatherEntity().getHourly() != null) {
			WeatherEntity weatherEntity = address.getWeatherEntity();
			String timezone = weatherEntity.getTimezone();
			getView().showTimezone(timezone);

			// The moon phase is sent only when the daily list is non-empty and its first entry is
			// non-null; otherwise the adapter keeps its earlier value.
			if (weatherEntity.getDaily() != null && !WeatherUtils
					.isEmpty(weatherEntity.getDaily().getData())) {
				DataDay dataDay = weatherEntity.getDaily().getData().get(0);
				if (dataDay != null) {
					getView().showMoonPhase(dataDay.getMoonPhase());
				}
			}
			Hourly hourly = weatherEntity.getHourly();
			if (hourly != null) {
				// +++ Show Hourly Weather
				List<DataHour> data = hourly.getData();
				getView().showHourly(data, 0);
				// --- Show Hourly Weather
				return;
			}
		}

		// Reached for a null address, weather entity or hourly block; the empty list goes through
		// showHourly to adapter.replaceItems.
		getView().showHourly(new ArrayList<>(), 0);
	}
}
