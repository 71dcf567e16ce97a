package com.gartevia.weatherforecast3.ui.home.tabnow;

import android.webkit.WebView;

import com.gartevia.weatherforecast3.models.BarChartItem;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataHour;

import java.util.List;

/**
 * Contract between the Now tab (NowFragment) and its presenter (TabNowPresenter).
 */
public interface NowContract {
    interface Presenter extends FragmentPresenter {
        void setAddress(Address address);

        void reloadWeather();

        void toggleLockScreen();

        /** Rechecks the overlay permission after request 1112 returns. */
        void refreshLockScreenState();

        /** Opens dialog_detail_currently. */
        void showCurrentWeatherDetail();

        /** Opens dialog_weather_detail. */
        void showWeatherDetail();

        void showDailyDetail(int position);
    }

    interface NowView extends FragmentView {
        /**
         * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
         */
        void setContentVisibility(int visibility);

        /** The timezone offset used to format the hourly labels. */
        void setTimeOffset(int timeOffset);

        void showHourlyData(List<DataHour> dataHours);

        void showDailyData(List<DataDay> dataDays);

        void setTimeZone(String timeZoneId);

        void showDate(Currently currently, int timeOffset);

        void showCurrentWeather(Currently currently, DataDay today, int timeOffset);

        void showUvIndex(String uvIndex);

        void showChanceOfRain(String chanceOfRain);

        void showSunriseSunset(String sunrise, String sunset);

        void showCurrentHour(String hour, String meridiem);

        void showHourlyChart(List<Integer> temperatures);

        /**
         * Every item carries the same chart scale (progressMax, min, max) alongside its own low
         * and high.
         */
        void showDailyChart(List<BarChartItem> items);

        void openHourlyByTime(Long addressId, DataDay dataDay);

        void setLockScreenChecked(boolean checked);

        void setWarningIconVisibility(int visibility);

        void resetScrollPositions();

        /** Radar preview placeholder image (iv_fake_radar_map). */
        void setRadarPlaceholderVisibility(int visibility);

        /** Radar preview progress bar (progress_bar_radar). */
        void setRadarProgressVisibility(int visibility);

        /**
         * The presenter supplies both clients, so it receives the radar page's progress and load
         * events.
         */
        void loadRadarMap(String url, TabNowPresenter.RadarChromeClient chromeClient,
                          TabNowPresenter.RadarWebViewClient webViewClient);

        WebView getRadarWebView();

        void releaseRadarWebView();

        /** Radar preview timed out; the preview only loads when ads are disabled. */
        default void showNetworkError() {
        }
    }
}
