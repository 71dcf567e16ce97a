/*
 * Presenter for the current-weather tab. It takes an Address and its weather entity and pushes the
 * content to the view: current conditions, UV, rain chance, sunrise and sunset, the clock, the
 * hourly and daily lists and charts, and a radar web page when ads are disabled. loadRadar, the
 * two web clients and a 30-second timeout runnable share a set of flags that track one radar load
 * at a time. attach must run before setAddress, because it creates the web clients that loadRadar
 * hands to the view and registers the EventBus subscribers. Those subscribers refresh the clock,
 * the lock-screen switch, the scroll position and the warning icon. The lock-screen toggle stores
 * the preference, starts or stops the lock-screen service, and posts a settings event.
 */
package com.gartevia.weatherforecast3.ui.home.tabnow;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.utils.AppUtils;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyDetailDialog;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.gartevia.weatherforecast3.util.LockScreenHelper;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.radar.overlay.OverlayLayers;
import com.gartevia.weatherforecast3.models.BarChartItem;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.Daily;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.Hourly;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabNowPresenter extends BasePresenter<NowContract.NowView> implements NowContract.Presenter {
    /**
     * Set by setAddress and read later by reloadWeather, the detail dialogs, the charts, the radar
     * URL and the delayed overlay call, so each of these sees the most recently set address.
     */
    Address address;
    /**
     * Derived from the entity's timezone in setAddress and used by updateClock and
     * updateSunriseSunset; it keeps its previous value when the daily or hourly block is null.
     */
    private int timeOffset;

    /**
     * True from the start of a loadRadar call until the page finishes at full progress or the
     * timeout fires, whichever comes first.
     */
    private boolean radarPending;
    private boolean radarLoaded;
    /**
     * Last progress reported by RadarChromeClient; onPageFinished treats a load as complete only
     * once this has reached 100.
     */
    private int progress;
    /**
     * Makes the web view history be cleared once per loadRadar call, on the first completed
     * finish.
     */
    private boolean clearHistoryPending;
    private RadarChromeClient chromeClient;
    private RadarWebViewClient webViewClient;

    /**
     * Created lazily in cancelRadarTimeout, which startRadarTimeout always calls first, so it is
     * non-null by the time postDelayed runs.
     */
    private Handler handler;
    /**
     * Runs 30 seconds after a radar load starts unless cancelled; it always swaps the progress bar
     * for the placeholder, even when the load already succeeded.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (getView() == null) return;
                getView().setRadarPlaceholderVisibility(View.VISIBLE);
                getView().setRadarProgressVisibility(View.GONE);

                // The network error is shown only when the load has not completed and is still
                // pending; clearing radarPending keeps a later firing from repeating it.
                if (!radarLoaded && radarPending) {
                    radarPending = false;
                    getView().showNetworkError();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    };

    @Override
    public void attach(Context context) {
        super.attach(context);
        // Both clients are kept for the presenter's lifetime and reused by every loadRadar call.
        chromeClient = new RadarChromeClient();
        // Adds the map overlay on top of the base client's completion handling; this runs on every
        // page finish, not only on one that reached full progress.
        webViewClient = new RadarWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 2500 ms delay gives the page time before the overlay layer is set; view and
                // address are checked when the delay ends, since either may have changed by then.
                new Handler().postDelayed(() -> {
                    if (getView() != null && address != null) {
                        OverlayLayers.setMapView(TabNowPresenter.this.context,
                                getView().getRadarWebView(),
                                OverlayLayers.defaultLayer,
                                address.getLatitude(),
                                address.getLongitude());
                    }
                }, 2500);
            }
        };

        // Syncs the switch with the stored preference whenever the presenter is attached.
        if (getView() != null) {
            getView().setLockScreenChecked(AppPreferences.getInstance().isLockScreenEnabled());
        }
        // Registration enables the two @Subscribe handlers below; detach unregisters before
        // calling super.detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public void reloadWeather() {
        // Requests fresh weather for the stored coordinates and id; without an address this does
        // nothing.
        if (address != null) {
            new CurrentWeatherPresenter(context, new TimeCallback() {
                @Override
                public void onSuccess(String s, long l) {
                }

                @Override
                public void onError(String s, long l) {

                }
            }).loadWeatherById(address.getLatitude(), address.getLongitude(), address.getId());
        }
    }

    @Override
    public void setAddress(Address address) {
        // The address is stored before the view check, so later calls use it even when no view is
        // attached at this moment.
        this.address = address;
        if (getView() == null) return;
        // With no weather entity the whole content area is hidden and neither the charts nor the
        // radar load.
        if (this.address == null || address.getWeatherEntity() == null) {
            getView().setContentVisibility(View.GONE);
            return;
        }

        getView().setContentVisibility(View.VISIBLE);
        WeatherEntity entity = this.address.getWeatherEntity();
        // Hourly and daily data are both required; when either is missing the content stays
        // visible without these sections, and the radar still loads.
        if (entity.getDaily() != null && entity.getHourly() != null) {
            timeOffset = WeatherUtils.getTimezoneOffset(entity.getTimezone());
            getView().setTimeOffset(timeOffset);

            getView().showHourlyData(entity.getHourly().getData());
            // The hourly chart values are computed off the main thread, so the chart may appear
            // after the rest of this method has run.
            loadHourlyTemperatures();

            getView().showDailyData(entity.getDaily().getData());
            loadDailyBarChart();

            getView().setTimeZone(entity.getTimezone());
            updateClock();

            Currently currently = entity.getCurrently();
            // Today's values come from the first daily entry; an empty daily list skips the
            // current-weather block.
            DataDay dataDay = WeatherUtils.isEmpty(entity.getDaily().getData())
                    ? null : entity.getDaily().getData().get(0);
            if (dataDay != null && currently != null) {
                getView().showDate(currently, timeOffset);
                getView().showCurrentWeather(currently, dataDay, timeOffset);

                // Load UVIndex Label
                String uvText = String.valueOf((int) currently.getUvIndex())
                        + " ("
                        + WeatherUtils.formatUvIndex(context, currently.getUvIndex()) + ")";
                // The index is cast to int, so it is truncated: a UV index of 5.7 shows as 5
                // followed by its label in parentheses.
                getView().showUvIndex(uvText);

                // Precipitation info
                String precipTitle = "(" + WeatherUtils.getPrecipTypeText(context, currently.getPrecipType()) + ") ";
                String precipContent = WeatherUtils.formatPrecipProbability(currently.getPrecipProbability());
                getView().showChanceOfRain(precipTitle + precipContent);

                // Sunrise - sunset
                updateSunriseSunset(dataDay);
            }
        }

        // The radar is loaded only in builds where ads are disabled.
        if (!BuildFlags.ADS_ENABLED) {
            loadRadar();
        }
    }

    private void postLockScreenSetting() {
        // Broadcasts the lock-screen change to all subscribers; this presenter's own handler then
        // re-reads the preference into the switch.
        MessageEventSettings mses = new MessageEventSettings(EventSettings.LOCK_SCREEN_ENABLE);
        mses.setFromNavigation(false);
        EventBus.getDefault().post(mses);
    }

    @Override
    public void toggleLockScreen() {
        // When the feature is off, it is enabled directly if overlay permission is held; otherwise
        // permission is requested and the preference stays unchanged.
        if (!AppPreferences.getInstance().isLockScreenEnabled()) {
            boolean canOverlap = LockScreenHelper.getInstance().hasOverlayPermission(context);
            if (canOverlap) {
                enableLockScreen();
            } else {
                LockScreenHelper.getInstance().requestOverlayPermission(context);
            }
        } else {
            // Turning the feature off goes through a confirmation dialog: the positive action
            // clears the preference, notifies subscribers and stops the service, while the
            // negative action puts the switch back to checked.
            DialogUtils.showTurnOffLockScreenDialog(context, (dialog, which) -> {
                if (getView() != null) {
                    getView().setLockScreenChecked(false);
                }
                AppPreferences.getInstance().setLockScreenEnabled(false);
                postLockScreenSetting();
                context.stopService(new Intent(context, RegisterLockScreenService.class));
            }, (dialog, which) -> {
                if (getView() != null) {
                    getView().setLockScreenChecked(true);
                }
            });
        }
    }

    @Override
    public void refreshLockScreenState() {
        // Enables the lock screen when overlay permission is held, and otherwise unchecks the
        // switch without changing the stored preference.
        if (LockScreenHelper.getInstance().hasOverlayPermission(context)) {
            enableLockScreen();
        } else {
            if (getView() != null) {
                getView().setLockScreenChecked(false);
            }
        }
    }

    @Override
    public void showCurrentWeatherDetail() {
        if (address == null || address.getWeatherEntity() == null) return;
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity.getCurrently() == null) return;
        // The current-weather dialog also needs today's daily entry, so an empty daily list shows
        // nothing.
        if (weatherEntity.getDaily() == null || WeatherUtils.isEmpty(weatherEntity.getDaily().getData())) {
            return;
        }
        int timezoneOffset = WeatherUtils.getTimezoneOffset(weatherEntity.getTimezone());
        HourlyDetailDialog dialog = new HourlyDetailDialog();
        dialog.showCurrentlyDialog(context, weatherEntity.getCurrently(),
                timezoneOffset,
                weatherEntity.getDaily().getData().get(0));
    }

    @Override
    public void showWeatherDetail() {
        if (address == null || address.getWeatherEntity() == null) return;
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity.getCurrently() == null) return;

        // Unlike showCurrentWeatherDetail, this does not require daily data, because the whole
        // entity is passed to the dialog.
        int timezoneOffset = WeatherUtils.getTimezoneOffset(weatherEntity.getTimezone());
        HourlyDetailDialog dialog = new HourlyDetailDialog();
        dialog.showWeatherDetailDialog(context, weatherEntity, weatherEntity.getCurrently(), timezoneOffset);
    }

    @Override
    public void showDailyDetail(int position) {
        if (address == null || address.getWeatherEntity() == null || getView() == null) return;
        Daily daily = address.getWeatherEntity().getDaily();
        // Positions at or past the end of the daily list are ignored.
        if (daily == null || WeatherUtils.isEmpty(daily.getData()) || daily.getData().size() <= position) return;
        getView().openHourlyByTime(address.getId(), daily.getData().get(position));
    }

    /**
     * The switch, the preference, a toast, the service start and the settings event are applied
     * together, so every place that enables the lock screen leaves the same state.
     */
    private void enableLockScreen() {
        if (getView() != null) {
            getView().setLockScreenChecked(true);
        }
        AppPreferences.getInstance().setLockScreenEnabled(true);
        Toast.makeText(context, R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        context.startService(new Intent(context, RegisterLockScreenService.class));
        postLockScreenSetting();
    }

    private void updateSunriseSunset(DataDay dataDay) {
        String sunriseTime;
        String sunsetTime;
        if (AppPreferences.getInstance().isFormatTime12h()) {
            // Sunrise and sunset are in seconds and are multiplied by 1000 for milliseconds; in
            // 12-hour format dots are stripped from the result, so a marker written as "a.m."
            // becomes "am".
            sunriseTime = DateTimeUtils.formatWithOffset(dataDay.getSunriseTime() * 1000L,
                    timeOffset,
                    "hh:mm a")
                    .replaceAll("\\.", "");
            sunsetTime = DateTimeUtils.formatWithOffset(dataDay.getSunsetTime() * 1000L,
                    timeOffset,
                    "hh:mm a")
                    .replaceAll("\\.", "");
        } else {
            sunriseTime = DateTimeUtils.formatWithOffset(dataDay.getSunriseTime() * 1000L,
                    timeOffset,
                    "HH:mm");
            sunsetTime = DateTimeUtils.formatWithOffset(dataDay.getSunsetTime() * 1000L,
                    timeOffset,
                    "HH:mm");
        }
        // Called only from setAddress after its view check, so getView is non-null here.
        getView().showSunriseSunset(sunriseTime, sunsetTime);
    }

    private void updateClock() {
        String time;
        String meridiem;
        if (AppPreferences.getInstance().isFormatTime12h()) {
            // 12h
            time = DateTimeUtils.formatNow(timeOffset, "hh:mm");
            meridiem = DateTimeUtils.formatNow(timeOffset, "a");
        } else {
            // 24h
            time = DateTimeUtils.formatNow(timeOffset, "HH:mm");
            // In 24-hour mode no marker is shown, so an empty string is passed.
            meridiem = "";
        }
        if (getView() != null) {
            getView().showCurrentHour(time, meridiem);
        }
    }

    private void loadHourlyTemperatures() {
        // The list is built on the io scheduler and delivered on the main thread; errors and the
        // subscription handle are not used.
        createHourlyTemperatures().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Integer> list) {
                        showHourlyTemperatures(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    private void showHourlyTemperatures(ArrayList<Integer> list) {
        if (getView() != null) {
            getView().showHourlyChart(list);
        }
    }

    /**
     * Emits exactly one list and then completes; with no address, entity or hourly data, the list
     * is empty.
     */
    private Observable<ArrayList<Integer>> createHourlyTemperatures() {
        return Observable.create(emitter -> {
            ArrayList<Integer> temperatures = new ArrayList<>();
            if (address != null && address.getWeatherEntity() != null) {
                Hourly hourly = address.getWeatherEntity().getHourly();
                if (hourly != null && !WeatherUtils.isEmpty(hourly.getData())) {
                    for (DataHour dataHour : hourly.getData()) {
                        // Source temperatures are converted with toCelsius when Fahrenheit is not
                        // selected, and each value is rounded once: 68.0 becomes 20 in Celsius
                        // mode.
                        int temp = (int) Math.round(dataHour.getTemperature());
                        if (!AppPreferences.getInstance().isFahrenheitTemperature()) {
                            temp = (int) Math.round(WeatherUtils.toCelsius(dataHour.getTemperature()));
                        }
                        temperatures.add(temp);
                    }
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(temperatures);
                emitter.onComplete();
            }
        });
    }

    private void loadDailyBarChart() {
        if (address == null)
            return;
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity.getDaily() == null || weatherEntity.getDaily().getData().isEmpty())
            return;

        ArrayList<BarChartItem> chartItems = new ArrayList<>();
        // Max and min start at 0 but are overwritten by the first day, so a week entirely below
        // zero still yields a negative max.
        int max = 0;
        int min = 0;
        int dayIndex = 0;
        int biggestSpread = 0;
        for (DataDay dataDay : weatherEntity.getDaily().getData()) {
            double maxTemp = dataDay.getTemperatureMax();
            double minTemp = dataDay.getTemperatureMin();
            if (!AppPreferences.getInstance().isFahrenheitTemperature()) {
                maxTemp = WeatherUtils.toCelsius(maxTemp);
                minTemp = WeatherUtils.toCelsius(minTemp);
            }
            // Each day's values are rounded after any unit conversion, so the bars and the scale
            // use whole degrees.
            maxTemp = Math.round(maxTemp);
            minTemp = Math.round(minTemp);
            // The first day seeds max from its high and min from its low, so max tracks the daily
            // highs and min the daily lows. For highs of 20, 25, 18 and lows of 12, 15, 10, max is
            // 25 and min is 10.
            if(dayIndex == 0){
                max = (int) maxTemp;
                min = (int) minTemp;
            }
            int spread = (int)(Math.abs(maxTemp - minTemp));
            if(biggestSpread < spread){
                biggestSpread = spread;
            }
            if(max < maxTemp){
                max = (int)maxTemp;
            }
            if(min > minTemp){
                min = (int) minTemp;
            }
            // Each bar holds its own rounded low and high; the shared scale is filled in after the
            // loop, once all days are known.
            chartItems.add(new BarChartItem((int) minTemp, (int) maxTemp));
            dayIndex++;
        }
        // Every bar shares one scale. The span between the highest high and the lowest low is
        // padded by 2, so a high of 25 and a low of 10 give progressMax 15 + 2 = 17.
        int progressMax = Math.abs(max - min);
        progressMax = progressMax + 2;

        // Every item gets the same progressMax, min and max, so bars can be drawn relative to one
        // another.
        for(int i = 0; i < chartItems.size(); i++){
            chartItems.get(i).setProgressMax(progressMax);
            chartItems.get(i).setMin(min);
            chartItems.get(i).setMax(max);
        }

        if (getView() != null) {
            getView().showDailyChart(chartItems);
        }
    }

    private void loadRadar() {
        if (getView() == null) return;
        // The radar needs connectivity, an address and a weather entity.
        if (AppUtils.isOnline(context) && address != null && address.getWeatherEntity() != null) {
            // Latitude and longitude are appended as query parameters.
            String url = "http://radar.weatherapp.example/en/radar-mobile?lat="
                    + address.getLatitude()
                    + "&lng=" + address.getLongitude();
            // The flags are set before the load starts, so the page callbacks and the timeout see
            // this load as the current one.
            radarLoaded = false;
            radarPending = true;
            clearHistoryPending = true;
            startRadarTimeout();
            getView().loadRadarMap(url, chromeClient, webViewClient);
        } else {
            // Offline, or with no weather data, the placeholder is shown instead of the progress
            // bar.
            getView().setRadarPlaceholderVisibility(View.VISIBLE);
            getView().setRadarProgressVisibility(View.GONE);
        }
    }

    private void startRadarTimeout() {
        cancelRadarTimeout();
        // 30000 ms is the time allowed for the page to reach full progress before the timeout
        // runnable takes over.
        handler.postDelayed(timeoutRunnable, 30000);
    }

    private void cancelRadarTimeout() {
        // The handler is created on whichever thread first starts or cancels a timeout.
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings mse) {
        if (mse == null || getView() == null) return;
        // Only these three settings events are handled; others are ignored.
        switch (mse.event) {
            case TIME_CLOCK:
                updateClock();
                break;
            case LOCK_SCREEN_ENABLE:
                // Update status of Lock Screen switch button
                getView().setLockScreenChecked(AppPreferences.getInstance().isLockScreenEnabled());
                break;
            case SCROLL_TAB_NOW_TO_TOP:
                getView().resetScrollPositions();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventPayload eventPayload) {
        if (eventPayload == null || getView() == null) {
            return;
        }
        // Process warning event
        if (eventPayload.type.equals(WeatherEvent.SHOW_ICON_WARNING)) {
            getView().setWarningIconVisibility(View.VISIBLE);
        } else if (eventPayload.type.equals(WeatherEvent.HIDE_ICON_WARNING)) {
            getView().setWarningIconVisibility(View.GONE);
        }
    }

    public class RadarWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar is made visible as soon as a page starts loading.
            if (getView() != null) getView().setRadarProgressVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getView() == null) return;
            // A finish with progress below 100 changes no flags and leaves the timeout armed, so
            // the timeout can still report a failed load.
            if (progress >= 100) {
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    // Clears the web view's navigation history once per loadRadar call, after the
                    // first completed finish.
                    view.clearHistory();
                }
                // Loading completed
                cancelRadarTimeout();
                radarLoaded = true;
                radarPending = false;
                getView().setRadarPlaceholderVisibility(View.GONE);
                getView().setRadarProgressVisibility(View.GONE);
            }
            // If the device went offline during the load, the placeholder is shown again.
            if (!AppUtils.isOnline(context)) {
                getView().setRadarPlaceholderVisibility(View.VISIBLE);
            }
        }
    }

    public class RadarChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Stored for RadarWebViewClient.onPageFinished, which reads it to decide whether the
            // load completed.
            progress = newProgress;
        }
    }
}
