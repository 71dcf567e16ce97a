/*
 * Maps an Address's weather entity onto the daily view in a fixed order: timezone first, then the
 * first day's moon phase, then the full day list. When there is no address or entity, it falls
 * back to an empty list.
 */
package com.gartevia.weatherforecast3.ui.home.tabdaily;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Daily;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

public class DailyPresenterImpl extends BasePresenter<DailyContract.DailyView> implements DailyContract.DailyPresenter {
    @Override
    public void updateAddress(Address address) {
        // Nothing is pushed when no view is attached.
        if (getView() == null) return;
        if (address != null && address.getWeatherEntity() != null) {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            String timezone = weatherEntity.getTimezone();
            getView().showTimezone(timezone);
            if (weatherEntity.getDaily() != null && !WeatherUtils.isEmpty(weatherEntity.getDaily().getData())) {
                // Only the first day's moon phase is read, and the adapter applies that one value
                // to every row.
                DataDay day = weatherEntity.getDaily().getData().get(0);
                if (day != null) {
                    double numMoonPhases = day.getMoonPhase();
                    getView().showMoonPhase(numMoonPhases);
                }
            }
            Daily daily = weatherEntity.getDaily();
            if (daily != null) {
                List<DataDay> days = daily.getData();
                // The list is passed on exactly as Daily returns it, so it may be empty or null.
                getView().showDailyData(days);
                return;
            }
        }
        // Reached for a null address, a null entity or a null Daily, and it replaces the rows with
        // an empty list.
        getView().showDailyData(new ArrayList<>());

    }
}
