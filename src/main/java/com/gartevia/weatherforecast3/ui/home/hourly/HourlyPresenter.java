/*
 * Loads one day's hourly forecast for a saved place and passes it to the hourly view.
 * loadArguments looks up the place by id through the SDK data manager and reads the day's time in
 * seconds. It then shows a header made of the title and the date in the place's zone, and calls
 * loadWeather. loadWeather asks the SDK to fetch weather for that time. On success or error alike,
 * it reads the stored entity for the place and time, then posts it to the view.
 */
package com.gartevia.weatherforecast3.ui.home.hourly;

import android.os.Bundle;
import android.os.Handler;

import com.utils.AppUtils;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.WeatherEntity;

public class HourlyPresenter extends BasePresenter<HourlyContract.HourlyByTimeView> implements HourlyContract.Presenter {

    private long time; //time in second
    private Address address;

    @Override
    public void loadArguments(Bundle args) {
        // Returns early without a bundle, view or context; loadWeather relies on this check
        // because it calls getView unchecked.
        if (args == null || getView() == null || context == null) return;

        if (args.containsKey("ADDRESS_ID")) {
            long addressId = args.getLong("ADDRESS_ID");
            address = WeatherSdk.getInstance().getDataManager().getAddressById(addressId);
        }
        if (args.containsKey("DATA_DAY")) {
            DataDay dataDay = args.getParcelable("DATA_DAY");
            if (dataDay != null)
                time = dataDay.getTime();
        }

        if (address != null && address.getWeatherEntity() != null && address.getWeatherEntity().getCurrently() != null) {
            // The time is in seconds and is scaled to milliseconds for formatting; for example,
            // 86400 becomes 86400000.
            String time = context.getString(R.string.title_hourly_weather) + " " + DateTimeUtils.formatDateInZone(context, this.time * 1000, address.getWeatherEntity().getTimezone());
            getView().showAddress(address.getAddressName(), time);
        }

        loadWeather();

    }

    private void loadWeather() {
        // The network is checked before the inputs, so an offline screen gets a toast and a hidden
        // spinner even when no day was given.
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showToast(context, context.getString(R.string.network_not_found));
            getView().hideLoading();
            return;
        }
        // Time stays 0 when no day was supplied, and then nothing is fetched.
        if (time == 0 || address == null || getView() == null)
            return;
        if (AppUtils.isNetworkAvailable(context))
            getView().showLoading();

        new CurrentWeatherPresenter(context, new TimeCallback() {
            @Override
            public void onSuccess(String s, long time) {
                if (getView() != null) {
                    getView().hideLoading();
                    // Reads the stored entity for the day's time in this.time, not the callback's
                    // time parameter.
                    WeatherEntity weatherEntity = WeatherSdk.getInstance().getDataManager().getHourlyWeatherByTime(address.getId(), HourlyPresenter.this.time);
                    showWeather(weatherEntity);
                }
            }

            @Override
            public void onError(String s, long time) {
                if (getView() != null) {
                    getView().hideLoading();
                    // Errors still show whatever data the manager has stored for that time.
                    WeatherEntity weatherEntity = WeatherSdk.getInstance().getDataManager().getHourlyWeatherByTime(address.getId(), HourlyPresenter.this.time);
                    showWeather(weatherEntity);
                }
                Logger.logError(s);
            }
        }).loadWeatherByTime(address.getLatitude(), address.getLongitude(), address.getId(), time);
    }

    private void showWeather(WeatherEntity weatherEntity) {
        // The Handler uses the current thread's looper, so the view update runs on a later pass,
        // and the view is checked again at that point.
        new Handler().post(() -> {
            // Only entities flagged as hourly-by-time reach the view.
            if (getView() != null && weatherEntity != null && weatherEntity.getIsHourlyByTime()) {
                getView().showHourly(weatherEntity.getHourly(), address);
            }
        });
    }

}
