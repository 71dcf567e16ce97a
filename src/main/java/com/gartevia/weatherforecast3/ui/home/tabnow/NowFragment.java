/*
 * Shows the current, hourly and daily weather for one address and passes user actions back to a
 * presenter. TabNowPresenter, named in getPresenterClass, pushes prepared data into the show and
 * set methods. The fragment binds views with ButterKnife and creates its three adapters in
 * initViews. initData then attaches those adapters, so it depends on initViews having run first.
 * Several views are checked for cut-off text in Handler posts that run after the current pass,
 * which decide whether the detail buttons appear. The static hourlyItemWidth and
 * AdHolder.interstitialAd are shared beyond this one fragment instance.
 */
package com.gartevia.weatherforecast3.ui.home.tabnow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdListener;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.charts.RoundedValueFormatter;
import com.gartevia.weatherforecast3.models.BarChartItem;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.CachedPresenterFragment;
import com.gartevia.weatherforecast3.ui.home.hourly.HourlyByTimeFragment;
import com.gartevia.weatherforecast3.ui.home.main.MainPresenter;
import com.gartevia.weatherforecast3.ui.home.tabnow.adapter.ChartDailyAdapter;
import com.gartevia.weatherforecast3.ui.home.tabnow.adapter.WeatherDailyAdapter;
import com.gartevia.weatherforecast3.ui.home.tabnow.adapter.WeatherHourlyAdapter;
import com.gartevia.weatherforecast3.ui.radar.RadarActivity;
import com.gartevia.weatherforecast3.util.AdHolder;
import com.gartevia.weatherforecast3.util.AppUtils;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.DisplayUtil;
import com.gartevia.weatherforecast3.util.FragmentNavigator;
import com.gartevia.weatherforecast3.util.ResourceUtil;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.ads.AdHelper;
import com.gartevia.weatherforecast3.ads.AppShareHelper;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataHour;
import com.utils.DeviceUtils;
import com.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * As the refresh listener it sends pull-to-refresh to the presenter, as the daily adapter's click
 * listener it opens a day's details, and as NowContract.NowView it receives the data pushes.
 * Fields bound with ButterKnife can be null once views are unbound, so most view methods check
 * them before use.
 */
public class NowFragment extends CachedPresenterFragment<NowContract.Presenter>
        implements SwipeRefreshLayout.OnRefreshListener, BaseAdapter.OnItemClickListener, NowContract.NowView {

    /**
     * Hourly item width in dp, used in 12h format. It is overwritten in onCreate(Bundle), so 70 is only
     * the value before the first fragment is created.
     */
    public static int hourlyItemWidth = 70;
    @BindView(R.id.line_chart_hourly)
    LineChart lineChart;
    @BindView(R.id.rvHour)
    RecyclerView rvHourly;
    @BindView(R.id.rvDay)
    RecyclerView rvDaily;
    @BindView(R.id.rvChartDaily)
    RecyclerView rvChartDaily;

    @BindView(R.id.rll_hour)
    RelativeLayout rllHourly;
    @BindView(R.id.tvTemperature)
    TextView tvTemperature;
    @BindView(R.id.tvTypeTemperature)
    TextView tvTypeTemperature;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvHourType)
    TextView tvHourType;
    @BindView(R.id.tvSunrise)
    TextView tvSunriseHome;
    @BindView(R.id.tvSunset)
    TextView tvSunsetHome;
    @BindView(R.id.lnl_currently)
    LinearLayout lnlCurrently;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.ivWeatherHome)
    ImageView ivWeatherHome;
    @BindView(R.id.tvWind)
    TextView tvWind;
    @BindView(R.id.tvWillHome)
    TextView tvWindchillHome;
    @BindView(R.id.tvMinTemperature)
    TextView tvMinTemperature;
    @BindView(R.id.tvMaxTemperature)
    TextView tvMaxTemperature;
    @BindView(R.id.fr_group_radar)
    FrameLayout flRadar;
    @BindView(R.id.tvPressure)
    TextView tvPressureHome;
    @BindView(R.id.tvDewPoint)
    TextView tvDewPointHome;
    @BindView(R.id.tv_chance_of_rain)
    TextView tvChanceOfRainHome;
    @BindView(R.id.tvHumidity)
    TextView tvHumidityHome;
    @BindView(R.id.tv_uv_index)
    TextView tvUVIndexHome;
    @BindView(R.id.tv_moon_phases)
    TextView tvMoonPhasesHome;
    @BindView(R.id.tvPrecipitation)
    TextView tvPrecipitationHome;
    @BindView(R.id.tv_wind_speed)
    TextView tvWindSpeed;
    @BindView(R.id.rll_share)
    RelativeLayout rllShare;
    @BindView(R.id.lnl_details)
    LinearLayout lnlWeatherDetails;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.scrollWeather)
    NestedScrollView nestedScrollView;
    @BindView(R.id.tvCloudCover)
    TextView tvCloudCoverHome;
    @BindView(R.id.ivPrecipType)
    ImageView ivPrecipType;
    @BindView(R.id.hsv_daily)
    HorizontalScrollView hsvDaily;
    @BindView(R.id.hoz_scroll_hourly)
    HorizontalScrollView hsvHourly;
    @BindView(R.id.web_radar_address)
    WebView wvRadarMap;
    @BindView(R.id.iv_fake_radar_map)
    ImageView ivFakeRadarMap;
    @BindView(R.id.progress_bar_radar)
    ProgressBar progressBarLoadRadarMap;
    @BindView(R.id.iv_lock_home)
    ImageView ivLockScreen;
    @BindView(R.id.ll_detail_currently)
    LinearLayout lnlDetailCurrently;
    @BindView(R.id.ll_detail_weather_detail)
    LinearLayout lnlDetailWeather;
    @BindView(R.id.iv_gift_home)
    ImageView ivGiftHome;
    @BindView(R.id.iv_rate_home)
    ImageView ivRate;
    @BindView(R.id.iv_moon_phases)
    ImageView ivMoonPhasesHome;
    @BindView(R.id.iv_warning_auto_start_manager)
    AppCompatImageView ivWarningAutoStartManager;

    /**
     * Each adapter starts with an empty list in initViews and is filled later by replaceItems in
     * the matching show method, which swaps in the whole list.
     */
    private WeatherDailyAdapter dailyAdapter;
    private WeatherHourlyAdapter hourlyAdapter;
    private ChartDailyAdapter chartAdapter;

    /**
     * Set only by setAddress when the address is non-null and sent to RadarActivity as the
     * "ADDRESS_ID" extra. It stays 0 until an address arrives.
     */
    private long addressId;
    /**
     * Counts the reload attempts made after gift ad failures. It is reset when the ad closes and
     * when the retry limit is reached.
     */
    private int giftAdFailCount = 0;

    /**
     * Creates a new now fragment.
     *
     * @return the now fragment
     */
    public static NowFragment newInstance() {
        return new NowFragment();
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        // The base class builds the presenter from this class. Because getPresenter() can return
        // null, the callers here check it first.
        return TabNowPresenter.class;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_now;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen width is compared with 1080 strictly: 1440 gives 50dp and 1080 gives 65dp. The
        // field is static, so the screen seen by the most recently created fragment sets the width
        // for all instances.
        if (getActivity() != null && DisplayUtil.getScreenWidth(getActivity()) > 1080) {
            hourlyItemWidth = 50;
        } else {
            hourlyItemWidth = 65;
        }
    }

    @Override
    public void initViews(View currentView) {
        // The daily adapter gets this fragment as its click listener, so taps on a day reach
        // onItemClick.
        dailyAdapter = new WeatherDailyAdapter(getActivity(), new ArrayList<>(), this);
        hourlyAdapter = new WeatherHourlyAdapter(getActivity(), new ArrayList<>());
        chartAdapter = new ChartDailyAdapter(getActivity(), new ArrayList<>());
    }

    /**
     * Notifies the SDK that the home screen is ready.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the default EventBus each time the view is created, after the base class has
        // finished its own setup.
        EventBus.getDefault().post(new EventPayload(WeatherEvent.HOME_SCREEN_READY));
    }

    @Override
    public void initData() {
        // Without an activity nothing below runs, so no listeners or adapters get attached.
        if (getActivity() == null)
            return;

        // loadGiftAd hides the gift icon first, so the icon is visible only after a later
        // onAdLoaded.
        loadGiftAd();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red_strip);
        // Starting at the top keeps swipe refresh enabled until the scroll listener sees an
        // offset.
        nestedScrollView.scrollTo(0, 0);
        // Refresh by swipe is allowed only while the scroll view is at the very top. Otherwise
        // pulling down inside scrolled content would start a refresh. It runs on every scroll
        // change, and the null check covers callbacks that fire after the views are unbound.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (nestedScrollView == null || swipeRefreshLayout == null)
                return;
            if (nestedScrollView.getScrollY() == 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        });
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager cannot be
        // attached to two RecyclerViews at once.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvHourly.setLayoutManager(layoutManager);
        rvHourly.setItemAnimator(new DefaultItemAnimator());
        rvHourly.setAdapter(hourlyAdapter);

        LinearLayoutManager dailyLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvDaily.setLayoutManager(dailyLayoutManager);
        rvDaily.setItemAnimator(new DefaultItemAnimator());
        rvDaily.setAdapter(dailyAdapter);

        LinearLayoutManager chartLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvChartDaily.setLayoutManager(chartLayoutManager);
        rvChartDaily.setItemAnimator(new DefaultItemAnimator());
        rvChartDaily.setAdapter(chartAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The adapter is still empty here, so the minimum width is 0. showDailyChart
            // recomputes it, for example 7 items × 56dp = 392dp.
            rvChartDaily.setMinimumWidth(chartAdapter.getItemCount() * DeviceUtils.dpToPx(getActivity(), 56));
        }
        hideRateIconIfNeeded();
    }

    private void hideRateIconIfNeeded() {
        // The static flag is read once, while this view is being set up. If it changes later, the
        // icon is not hidden until initData runs again.
        if (MainPresenter.rateDismissed) {
            ivRate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is released only when ADS_ENABLED is false. That is the same case in which
        // setContentVisibility lets the radar frame be shown. The release runs before super so the
        // bound view still exists.
        if (!BuildFlags.ADS_ENABLED)
            releaseRadarWebView();
        super.onDestroyView();
    }

    @OnClick({R.id.tv_see_radar, R.id.rl_radar})
    public void showRadarScreen() {
        if (getActivity() != null) {
            // The activity starts this, so request code 888 goes through the activity's result
            // handling and not through this fragment's onActivityResult.
            Intent intent = new Intent(getActivity(), RadarActivity.class);
            intent.putExtra("ADDRESS_ID", addressId);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivityForResult(intent, 888);
        }
    }

    @OnClick(2131296457)
    void onClickGift() {
        // With a network connection, tapping either shows a ready ad or starts a load. Without
        // one, it opens the Wi-Fi settings.
        if (DeviceUtils.isNetworkConnected(getActivity()))
            showGiftAd();
        else
            openWifiSettings();
    }

    @OnClick(R.id.iv_warning_auto_start_manager)
    void showDialogAutoStartManager() {
        // The listener passed to the dialog helper hides the warning icon when it is called.
        AppUtils.showAutoStartManagerDialog(getContext(), (dialog, which) -> ivWarningAutoStartManager.setVisibility(View.GONE));
    }

    /**
     * Shows the cached interstitial only when one exists and isLoaded() reports it ready. Otherwise a new
     * load is started, and the user must tap again once the icon appears.
     */
    private void showGiftAd() {
        if (AdHolder.interstitialAd != null && AdHolder.interstitialAd.isLoaded())
            AdHolder.interstitialAd.show();
        else loadGiftAd();
    }

    private void loadGiftAd() {
        // Hiding comes first so that a failed precondition below leaves the icon hidden.
        ivGiftHome.setVisibility(View.GONE);
        // Loading goes on only when CRASH_REPORTING_ENABLED is true and a network is connected.
        // Otherwise the method returns and the existing AdHolder ad is left as it is.
        if (BuildFlags.CRASH_REPORTING_ENABLED) {
            if (!DeviceUtils.isNetworkConnected(getActivity())) {
                return;
            }
        } else {
            return;
        }

        // Load the gift ad, retrying a few times on failure
        AdHolder.interstitialAd = AdHelper.createGiftInterstitialAd(getActivity());
        // The ad outlives this fragment's views, so its callbacks skip the icon once they are
        // unbound.
        AdHolder.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (ivGiftHome != null) ivGiftHome.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                if (ivGiftHome != null) ivGiftHome.setVisibility(View.GONE);
                // Closing resets the retry count and requests a new ad on the same instance, so
                // the next tap can show it once onAdLoaded brings the icon back.
                giftAdFailCount = 0;
                AdHolder.interstitialAd.loadAd(AdHelper.buildAdRequest(getActivity()));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (ivGiftHome != null) ivGiftHome.setVisibility(View.GONE);
                // Trace: the first failure raises the count from 0 to 1 and reloads, then 2, then
                // 3. The fourth failure finds 3 and resets to 0 without reloading. That allows
                // three retries per failure chain.
                if (giftAdFailCount < 3) {
                    AdHolder.interstitialAd.loadAd(AdHelper.buildAdRequest(getActivity()));
                    giftAdFailCount++;
                } else giftAdFailCount = 0;
            }
        });
    }

    private void openWifiSettings() {
        if (getActivity() != null) {
            // requireNonNull throws a NullPointerException if the system returns no
            // ConnectivityManager.
            final ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(
                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            // Connectivity is checked again here, and settings open only when there is no active
            // connected network. Request code 110 is sent through the activity.
            if (!isConnected) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getActivity().startActivityForResult(intent, 110);
            }
        }
    }

    @OnClick(R.id.iv_lock_home)
    void onClickLockScreen() {
        // The icon itself changes only when the presenter later calls setLockScreenChecked.
        if (getPresenter() != null)
            getPresenter().toggleLockScreen();
    }

    @OnClick(R.id.ivShareHome)
    void onClickShare() {
        AppShareHelper.shareApp(getActivity());
    }

    @OnClick(2131296478)
    void onClickRate() {
        AppShareHelper.openFreeStore(getActivity());
    }


    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null && getPresenter() != null) {
            // The spinner is stopped at once, so the reload runs without a visible refresh
            // indicator.
            swipeRefreshLayout.setRefreshing(false);
            getPresenter().reloadWeather();
        }
    }

    /**
     * Sets address.
     *
     * @param address the address
     */
    public void setAddress(Address address) {
        // A null address keeps the previous addressId but is still passed on to the presenter.
        if (address != null) {
            addressId = address.getId();
        }
        if (getPresenter() != null) {
            getPresenter().setAddress(address);
        }
    }

    /**
     * Update date.
     *
     * @param data           the data
     * @param timeOffset     the time zone offset in milliseconds
     */
    @Override
    public void showDate(Currently data, int timeOffset) {
        if (tvDate != null && data != null)
            tvDate.setText(DateTimeUtils.formatDate(getActivity(), data.getTime() * 1000L, timeOffset));
    }

    @Override
    public void showCurrentWeather(Currently currently, DataDay dailyData, int timeOffset) {
        if (getActivity() == null) {
            return;
        }
        // The offset reaches the hourly adapter even when currently or dailyData is null and the
        // rest is skipped.
        hourlyAdapter.setTimeOffset(timeOffset);
        if (currently != null && dailyData != null) {
            tvSummary.setText(WeatherUtils.translateSummary(currently.getSummary(), getActivity()));
            tvTemperature.setText(WeatherUtils.formatTemperature(currently.getTemperature()));
            tvMinTemperature.setText(WeatherUtils.formatTemperature(dailyData.getTemperatureMin()));
            tvMaxTemperature.setText(WeatherUtils.formatTemperature(dailyData.getTemperatureMax()));
            tvTypeTemperature.setText(AppPreferences.getInstance().isFahrenheitTemperature() ? "F" : "C");
            ivWeatherHome.setImageResource(
                    WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary()));
            // The fraction becomes a whole percent: cloud cover 0.37 → 37.0 → 37 → "37%". Humidity
            // uses double math, giving a long from Math.round, but the text looks the same.
            tvCloudCoverHome.setText((Math.round(currently.getCloudCover() * 100.0f)) + "%");
            tvHumidityHome.setText((Math.round(currently.getHumidity() * 100.0)) + "%");
            tvMoonPhasesHome.setText(WeatherUtils.formatMoonPhase(dailyData.getMoonPhase(), getActivity()));
            ivMoonPhasesHome.setImageResource(WeatherUtils.getMoonPhaseIcon(dailyData.getMoonPhase()));
            tvDewPointHome.setText(WeatherUtils.formatDewPoint(currently.getDewPoint()));
            tvWindchillHome.setText(WeatherUtils.formatApparentTemperature(currently.getApparentTemperature()));
            tvWind.setText(WeatherUtils.formatWindBearing(currently.getWindBearing(), getActivity()));
            tvWindSpeed.setText(WeatherUtils.formatWindSpeed(getActivity(), currently.getWindSpeed()));
            tvPrecipitationHome.setText(
                    WeatherUtils.formatPrecipIntensity(getActivity(), currently.getPrecipIntensity(), new DecimalFormat("#0.######")));
            // The precipitation image uses the same icon lookup as the main weather image.
            ivPrecipType.setImageResource(
                    WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary()));
            tvPressureHome.setText(WeatherUtils.formatPressure(getActivity(), currently.getPressure()));
        }

        // Posted so the check runs after the text updates above have been applied. The
        // current-conditions detail button is shown only when summary, wind direction or wind
        // speed is cut off.
        new Handler().post(() -> {
            if (lnlDetailCurrently != null) {
                if (!WeatherUtils.isTextEllipsized(tvSummary) && !WeatherUtils.isTextEllipsized(tvWind)
                        && !WeatherUtils.isTextEllipsized(tvWindSpeed)) {
                    lnlDetailCurrently.setVisibility(View.GONE);
                } else {
                    lnlDetailCurrently.setVisibility(View.VISIBLE);
                }
            }
        });
        // The detail-block check is posted after the current-conditions check, so both run once
        // this pass's text updates are in place.
        updateWeatherDetailVisibility();
    }

    /**
     * Update sun rise sun set.
     *
     * @param timeSunrise the time sunrise
     * @param timeSunset  the time sunset
     */
    @Override
    public void showSunriseSunset(String timeSunrise, String timeSunset) {
        if (tvSunriseHome != null && tvSunsetHome != null) {
            tvSunriseHome.setText(timeSunrise);
            tvSunsetHome.setText(timeSunset);
        }
    }

    @Override
    public void showCurrentHour(String hourString, String timeString) {
        if (tvHour != null && tvHourType != null) {
            tvHour.setText(hourString);
            tvHourType.setText(timeString);
        }
    }

    @Override
    public void showUvIndex(String uvIndex) {
        if (tvUVIndexHome != null) {
            tvUVIndexHome.setText(uvIndex);
        }
    }

    @Override
    public void showChanceOfRain(String chanceOfRain) {
        if (tvChanceOfRainHome != null) {
            tvChanceOfRainHome.setText(chanceOfRain);
        }
    }

    @Override
    public void setTimeZone(String timeZoneId) {
        if (dailyAdapter != null) {
            dailyAdapter.setTimeZoneId(timeZoneId);
        }
    }

    @Override
    public void showHourlyData(List<DataHour> dataHours) {
        if (getActivity() == null || hourlyAdapter == null || rvHourly == null) {
            return;
        }
        // Items are replaced before the width is computed, so the count reflects the new list.
        hourlyAdapter.replaceItems(dataHours);
        // On API 24 and up, the hourly list's minimum width is the item count times the per-item
        // width. In 12h format this is hourlyItemWidth, otherwise 50dp. For example, 24 items at
        // 65dp give 1560dp, so the horizontal scroll covers every hour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (AppPreferences.getInstance().isFormatTime12h()) {
                rvHourly.setMinimumWidth(hourlyAdapter.getItemCount() * DeviceUtils.dpToPx(getActivity(), hourlyItemWidth));
            } else {
                rvHourly.setMinimumWidth(hourlyAdapter.getItemCount() * DeviceUtils.dpToPx(getActivity(), 50));
            }
        }
    }

    @Override
    public void showDailyData(List<DataDay> dataDays) {
        if (getActivity() == null || dailyAdapter == null || rvDaily == null) {
            return;
        }
        // Each day gets 56dp, for example 7 days give a minimum width of 392dp.
        dailyAdapter.replaceItems(dataDays);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rvDaily.setMinimumWidth(dailyAdapter.getItemCount() * DeviceUtils.dpToPx(getActivity(), 56));
        }
    }

    @Override
    public void showHourlyChart(List<Integer> chartData) {
        // An empty list leaves the previous chart untouched, margins included.
        if (lineChart == null || chartData.isEmpty()) {
            return;
        }

        // Margins depend on the 12h setting, like the hourly item width used in showHourlyChart's
        // list.
        updateChartLayoutMargins();
        lineChart.getDescription().setEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        // Drag, scale, zoom and touch are all disabled, so the chart is only a static picture.
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDragDecelerationEnabled(false);

        setupLineChart(chartData);

        lineChart.getLegend().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // A colour of 0 is fully transparent in ARGB. The x axis is then disabled completely on
        // the next line.
        xAxis.setTextColor(0);
        lineChart.getXAxis().setEnabled(false);
    }

    @Override
    public void showDailyChart(List<BarChartItem> daysOfWeek) {
        if (getActivity() == null || chartAdapter == null || rvChartDaily == null) {
            return;
        }
        // Like the daily list, each chart column gets 56dp once the new items are in.
        chartAdapter.replaceItems(daysOfWeek);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rvChartDaily.setMinimumWidth(chartAdapter.getItemCount() * DeviceUtils.dpToPx(getActivity(), 56));
        }
    }

    @Override
    public void setRadarPlaceholderVisibility(int visibility) {
        if (ivFakeRadarMap != null) {
            ivFakeRadarMap.setVisibility(visibility);
        }
    }

    @Override
    public void setRadarProgressVisibility(int visibility) {
        if (progressBarLoadRadarMap != null) {
            progressBarLoadRadarMap.setVisibility(visibility);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void loadRadarMap(String url, TabNowPresenter.RadarChromeClient chromeClient,
                             TabNowPresenter.RadarWebViewClient webViewClient) {
        // Posted so it runs after the current pass. isDetached() and the null check skip the load if the
        // fragment went away in the meantime. The placeholder image stays visible until the
        // clients passed in hide it.
        new Handler().post(() -> {
            // The flags and the JavaScript setting are applied inside the post, so they take
            // effect only if the fragment is still attached when it runs.
            if (!isDetached() && wvRadarMap != null) {
                if (wvRadarMap.getSettings() != null) {
                    wvRadarMap.getSettings().setJavaScriptEnabled(true);
                }
                // The web view is drawn on a hardware layer, and the placeholder image is shown
                // again before each new load.
                wvRadarMap.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ivFakeRadarMap.setVisibility(View.VISIBLE);
                wvRadarMap.loadUrl(url);
                wvRadarMap.getSettings().setAppCacheEnabled(true);
                wvRadarMap.setWebChromeClient(chromeClient);
                wvRadarMap.setWebViewClient(webViewClient);
            }
        });
    }

    @Override
    public void releaseRadarWebView() {
        // All steps share one try block, so an exception stops the steps after it and is only
        // logged. The view is blanked and paused first and destroyed last, and cannot be used
        // after destroy().
        if (wvRadarMap != null) {
            try {
                wvRadarMap.clearCache(true);
                wvRadarMap.loadUrl("about:blank");
                wvRadarMap.onPause();
                wvRadarMap.removeAllViews();
                wvRadarMap.destroyDrawingCache();
                wvRadarMap.pauseTimers();
                wvRadarMap.destroy();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void setLockScreenChecked(boolean isChecked) {
        // A null icon means the view is gone, so the state is not shown anywhere.
        if (ivLockScreen == null) return;
        if (isChecked) {
            ivLockScreen.setImageResource(R.drawable.ic_lock_home);
        } else {
            ivLockScreen.setImageResource(R.drawable.ic_unlock_home);
        }
    }

    @OnClick(R.id.bt_detail_currently)
    void onClickWeatherDetailCurrent() {
        if (getPresenter() != null)
            getPresenter().showCurrentWeatherDetail();
    }

    @OnClick(R.id.bt_detail_weather)
    void onClickWeatherDetail() {
        if (getPresenter() != null)
            getPresenter().showWeatherDetail();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (getPresenter() != null) {
            getPresenter().showDailyDetail(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1112 is handled here. Other codes only reach the base class.
        if (requestCode == 1112) {
            if (getPresenter() != null)
                getPresenter().refreshLockScreenState();
        }
    }

    @Override
    public void openHourlyByTime(Long addressId, DataDay dataDay) {
        if (getActivity() != null) {
            // HourlyByTimeFragment is placed into the activity's fragment_container through the
            // activity's fragment manager, not a child manager.
            FragmentNavigator.showFragment(HourlyByTimeFragment.newInstance(addressId, dataDay),
                    true, getActivity().getSupportFragmentManager(), R.id.fragment_container);
        }
    }

    @Override
    public void setContentVisibility(int visibility) {
        // If any of the six views is missing, none of them change, so the sections stay consistent
        // with each other.
        if (lnlCurrently == null || rllHourly == null || flRadar == null || lnlWeatherDetails == null || rllShare == null
                || hsvDaily == null) {
            return;
        }
        lnlCurrently.setVisibility(visibility);
        rllHourly.setVisibility(visibility);
        if (BuildFlags.ADS_ENABLED) {
            // With ADS_ENABLED the radar frame stays hidden whatever visibility is requested.
            flRadar.setVisibility(View.GONE);
        } else {
            flRadar.setVisibility(visibility);
        }
        lnlWeatherDetails.setVisibility(visibility);
        rllShare.setVisibility(visibility);
        hsvDaily.setVisibility(visibility);
    }

    @Override
    public void resetScrollPositions() {
        if (nestedScrollView != null) {
            // The vertical reset also puts swipe refresh back in its enabled state through the
            // scroll listener.
            nestedScrollView.scrollTo(0, 0);
        }
        // The two horizontal lists are reset only when both are bound.
        if (hsvDaily != null && hsvHourly != null) {
            hsvHourly.scrollTo(0, 0);
            hsvDaily.scrollTo(0, 0);
        }
    }

    @Override
    public WebView getRadarWebView() {
        return wvRadarMap;
    }

    @Override
    public void setTimeOffset(int timeOffset) {
        if (hourlyAdapter != null) {
            hourlyAdapter.setTimeOffset(timeOffset);
        }
    }

    @Override
    public void setWarningIconVisibility(int visibility) {
        ivWarningAutoStartManager.setVisibility(visibility);
    }

    private void setupLineChart(List<Integer> chartData) {
        if (getActivity() == null || lineChart == null) {
            return;
        }
        YAxis leftAxis = lineChart.getAxisLeft();
        setChartAxisRange(chartData, leftAxis);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        ArrayList<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < chartData.size(); i++) {
            // The x value is the list index and y is the temperature, for example [20, 22, 21]
            // becomes (0,20), (1,22), (2,21).
            yValues.add(new Entry(i, chartData.get(i), null));
        }
        // An existing data set only gets its values replaced and is then notified, so the styling
        // below runs only when the first data set is created.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(yValues);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(yValues, "");
            set1.setDrawCircles(false);
            set1.setDrawFilled(true);
            set1.setColor(ResourceUtil.getColor(getActivity(), R.color.red_strip));
            set1.setLineWidth(2f);
            set1.setValueTextSize(14f);
            // An ARGB value of -1 is opaque white.
            set1.setValueTextColor(-1);
            // Values are drawn with RoundedValueFormatter, and the area under the line is filled
            // with the fade_white drawable.
            set1.setValueFormatter(new RoundedValueFormatter());
            set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fade_white));
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            data.setHighlightEnabled(false);
            lineChart.setData(data);
        }

        lineChart.invalidate();
    }

    private void setChartAxisRange(List<Integer> chartData, YAxis leftAxis) {
        // A sorted copy is used so the caller's list keeps its hour order, which the chart entries
        // depend on.
        List<Integer> chartDataClone = new ArrayList<>(chartData);
        Collections.sort(chartDataClone);
        if (!chartDataClone.isEmpty()) {
            // The axis is padded 2 above the maximum and 5 below the minimum: [18, 25, 22] gives a
            // range from 13 to 27.
            float max = chartDataClone.get(chartDataClone.size() - 1) + 2;
            float min = chartDataClone.get(0) - 5;
            leftAxis.setAxisMaximum(max);
            leftAxis.setAxisMinimum(min);
        }
    }

    private void updateChartLayoutMargins() {
        if (getActivity() == null) {
            return;
        }
        // The cast expects the chart's parent to give it LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineChart.getLayoutParams();
        if (AppPreferences.getInstance().isFormatTime12h()) {
            // In 12h format the chart is inset 16dp on each side, otherwise 7dp.
            layoutParams.leftMargin = DeviceUtils.dpToPx(getActivity(), 16);
            layoutParams.rightMargin = DeviceUtils.dpToPx(getActivity(), 16);
        } else {
            layoutParams.leftMargin = DeviceUtils.dpToPx(getActivity(), 7);
            layoutParams.rightMargin = DeviceUtils.dpToPx(getActivity(), 7);
        }
        lineChart.setLayoutParams(layoutParams);
    }

    /**
     * Hides the detail block first, then shows it again after posting once any one of the detail
     * fields is cut off. If none is, it stays hidden. Because the check is posted,
     * values set by the other show methods in the same pass are counted.
     */
    private void updateWeatherDetailVisibility() {
        if (lnlDetailWeather != null) {
            lnlDetailWeather.setVisibility(View.GONE);
        }
        new Handler().post(() -> {
            // The views may be unbound by the time the post runs, so the block is skipped in that
            // case.
            if (lnlDetailWeather == null) return;
            // Eleven detail fields are checked. If none is cut off, the method returns and the
            // block stays hidden from the earlier GONE.
            if (!WeatherUtils.isTextEllipsized(tvHumidityHome) && !WeatherUtils.isTextEllipsized(tvChanceOfRainHome) &&
                    !WeatherUtils.isTextEllipsized(tvMoonPhasesHome) && !WeatherUtils.isTextEllipsized(tvPrecipitationHome) &&
                    !WeatherUtils.isTextEllipsized(tvWindchillHome) && !WeatherUtils.isTextEllipsized(tvSunriseHome) &&
                    !WeatherUtils.isTextEllipsized(tvDewPointHome) && !WeatherUtils.isTextEllipsized(tvCloudCoverHome) &&
                    !WeatherUtils.isTextEllipsized(tvUVIndexHome) && !WeatherUtils.isTextEllipsized(tvPressureHome) &&
                    !WeatherUtils.isTextEllipsized(tvSunsetHome)) {
                return;
            }
            lnlDetailWeather.setVisibility(View.VISIBLE);
        });

    }
}
