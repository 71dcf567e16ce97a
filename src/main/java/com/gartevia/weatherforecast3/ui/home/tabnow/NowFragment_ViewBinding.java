/*
 * Connects NowFragment to the views of its layout when constructed and disconnects them in unbind.
 * The constructor assigns each field from a required lookup and, for nine views, also installs a
 * debounced listener that runs a no-argument fragment method; four of those views also fill a
 * field. All nine are kept in clickViews. unbind nulls the target, every field and then each
 * listener, and throws if called a second time.
 */
package com.gartevia.weatherforecast3.ui.home.tabnow;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.meteo.weather.forecast.radar.R;

/**
 * Binds the 46 views and the 8 click handlers of NowFragment (layout fragment_now). The gift and
 * rate handlers are annotated with the numeric ids 2131296457 and 2131296478; they are bound here
 * by name (iv_gift_home, iv_rate_home).
 */
public class NowFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between construction and unbind; null marks the bindings as cleared.
     */
    private NowFragment target;
    /**
     * Every view that got a click listener, five of them reachable only through this array, so
     * that unbind can find them all.
     */
    private View[] clickViews;

    public NowFragment_ViewBinding(final NowFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is absent from the layout,
        // and it checks the view's class. A layout change that swaps a view's type therefore fails
        // here at bind time rather than later.
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart_hourly, "field 'lineChart'", LineChart.class);
        // Field names and ids differ here (rvHourly from rvHour, rvDaily from rvDay); renaming an
        // id in the layout means updating these references, not the fields.
        target.rvHourly = Utils.findRequiredViewAsType(source, R.id.rvHour, "field 'rvHourly'", RecyclerView.class);
        target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rvDay, "field 'rvDaily'", RecyclerView.class);
        target.rvChartDaily = Utils.findRequiredViewAsType(source, R.id.rvChartDaily, "field 'rvChartDaily'", RecyclerView.class);
        target.rllHourly = Utils.findRequiredViewAsType(source, R.id.rll_hour, "field 'rllHourly'", RelativeLayout.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvTemperature'", TextView.class);
        target.tvTypeTemperature = Utils.findRequiredViewAsType(source, R.id.tvTypeTemperature, "field 'tvTypeTemperature'", TextView.class);
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHour, "field 'tvHour'", TextView.class);
        target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tvHourType, "field 'tvHourType'", TextView.class);
        target.tvSunriseHome = Utils.findRequiredViewAsType(source, R.id.tvSunrise, "field 'tvSunriseHome'", TextView.class);
        target.tvSunsetHome = Utils.findRequiredViewAsType(source, R.id.tvSunset, "field 'tvSunsetHome'", TextView.class);
        target.lnlCurrently = Utils.findRequiredViewAsType(source, R.id.lnl_currently, "field 'lnlCurrently'", LinearLayout.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
        target.ivWeatherHome = Utils.findRequiredViewAsType(source, R.id.ivWeatherHome, "field 'ivWeatherHome'", ImageView.class);
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.tvWind, "field 'tvWind'", TextView.class);
        // The id tvWillHome fills tvWindchillHome; when tracing this view, match by id, not by
        // field name.
        target.tvWindchillHome = Utils.findRequiredViewAsType(source, R.id.tvWillHome, "field 'tvWindchillHome'", TextView.class);
        target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tvMinTemperature, "field 'tvMinTemperature'", TextView.class);
        target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tvMaxTemperature, "field 'tvMaxTemperature'", TextView.class);
        target.flRadar = Utils.findRequiredViewAsType(source, R.id.fr_group_radar, "field 'flRadar'", FrameLayout.class);
        target.tvPressureHome = Utils.findRequiredViewAsType(source, R.id.tvPressure, "field 'tvPressureHome'", TextView.class);
        target.tvDewPointHome = Utils.findRequiredViewAsType(source, R.id.tvDewPoint, "field 'tvDewPointHome'", TextView.class);
        target.tvChanceOfRainHome = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRainHome'", TextView.class);
        target.tvHumidityHome = Utils.findRequiredViewAsType(source, R.id.tvHumidity, "field 'tvHumidityHome'", TextView.class);
        target.tvUVIndexHome = Utils.findRequiredViewAsType(source, R.id.tv_uv_index, "field 'tvUVIndexHome'", TextView.class);
        target.tvMoonPhasesHome = Utils.findRequiredViewAsType(source, R.id.tv_moon_phases, "field 'tvMoonPhasesHome'", TextView.class);
        target.tvPrecipitationHome = Utils.findRequiredViewAsType(source, R.id.tvPrecipitation, "field 'tvPrecipitationHome'", TextView.class);
        target.tvWindSpeed = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed, "field 'tvWindSpeed'", TextView.class);
        target.rllShare = Utils.findRequiredViewAsType(source, R.id.rll_share, "field 'rllShare'", RelativeLayout.class);
        target.lnlWeatherDetails = Utils.findRequiredViewAsType(source, R.id.lnl_details, "field 'lnlWeatherDetails'", LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollWeather, "field 'nestedScrollView'", NestedScrollView.class);
        target.tvCloudCoverHome = Utils.findRequiredViewAsType(source, R.id.tvCloudCover, "field 'tvCloudCoverHome'", TextView.class);
        target.ivPrecipType = Utils.findRequiredViewAsType(source, R.id.ivPrecipType, "field 'ivPrecipType'", ImageView.class);
        target.hsvDaily = Utils.findRequiredViewAsType(source, R.id.hsv_daily, "field 'hsvDaily'", HorizontalScrollView.class);
        target.hsvHourly = Utils.findRequiredViewAsType(source, R.id.hoz_scroll_hourly, "field 'hsvHourly'", HorizontalScrollView.class);
        // These three ids are the ones the Now tab's contract names for the radar preview:
        // iv_fake_radar_map is its placeholder image and progress_bar_radar its progress bar.
        target.wvRadarMap = Utils.findRequiredViewAsType(source, R.id.web_radar_address, "field 'wvRadarMap'", WebView.class);
        target.ivFakeRadarMap = Utils.findRequiredViewAsType(source, R.id.iv_fake_radar_map, "field 'ivFakeRadarMap'", ImageView.class);
        target.progressBarLoadRadarMap = Utils.findRequiredViewAsType(source, R.id.progress_bar_radar, "field 'progressBarLoadRadarMap'", ProgressBar.class);
        // The view is wired first and cast afterwards, so the lookup's description names both the
        // field and the method, and a missing view reports both.
        View viewIvLockHome = click(source, R.id.iv_lock_home, "field 'ivLockScreen' and method 'onClickLockScreen'", target::onClickLockScreen);
        target.ivLockScreen = Utils.castView(viewIvLockHome, R.id.iv_lock_home, "field 'ivLockScreen'", ImageView.class);
        target.lnlDetailCurrently = Utils.findRequiredViewAsType(source, R.id.ll_detail_currently, "field 'lnlDetailCurrently'", LinearLayout.class);
        target.lnlDetailWeather = Utils.findRequiredViewAsType(source, R.id.ll_detail_weather_detail, "field 'lnlDetailWeather'", LinearLayout.class);
        // Gift and rate follow the lock icon's pattern: one lookup feeds both the listener and the
        // field.
        View viewIvGiftHome = click(source, R.id.iv_gift_home, "field 'ivGiftHome' and method 'onClickGift'", target::onClickGift);
        target.ivGiftHome = Utils.castView(viewIvGiftHome, R.id.iv_gift_home, "field 'ivGiftHome'", ImageView.class);
        View viewIvRateHome = click(source, R.id.iv_rate_home, "field 'ivRate' and method 'onClickRate'", target::onClickRate);
        target.ivRate = Utils.castView(viewIvRateHome, R.id.iv_rate_home, "field 'ivRate'", ImageView.class);
        target.ivMoonPhasesHome = Utils.findRequiredViewAsType(source, R.id.iv_moon_phases, "field 'ivMoonPhasesHome'", ImageView.class);
        // Typed as AppCompatImageView, narrower than the other icons' ImageView, so the view found
        // here must be that class or a subclass, or the cast throws.
        View viewIvWarningAutoStartManager = click(source, R.id.iv_warning_auto_start_manager, "field 'ivWarningAutoStartManager' and method 'showDialogAutoStartManager'", target::showDialogAutoStartManager);
        target.ivWarningAutoStartManager = Utils.castView(viewIvWarningAutoStartManager, R.id.iv_warning_auto_start_manager, "field 'ivWarningAutoStartManager'", AppCompatImageView.class);
        // Nine listeners: the four stored views come first, then five views found only for their
        // clicks. tv_see_radar and rl_radar both run showRadarScreen.
        clickViews = new View[]{viewIvLockHome, viewIvGiftHome, viewIvRateHome, viewIvWarningAutoStartManager,
                click(source, R.id.tv_see_radar, "method 'showRadarScreen'", target::showRadarScreen),
                click(source, R.id.rl_radar, "method 'showRadarScreen'", target::showRadarScreen),
                click(source, R.id.ivShareHome, "method 'onClickShare'", target::onClickShare),
                click(source, R.id.bt_detail_currently, "method 'onClickWeatherDetailCurrent'", target::onClickWeatherDetailCurrent),
                click(source, R.id.bt_detail_weather, "method 'onClickWeatherDetail'", target::onClickWeatherDetail)};
    }

    /** Finds a required view and wires it to a debounced click handler. */
    private static View click(View source, int id, String desc, final Runnable handler) {
        View view = Utils.findRequiredView(source, id, desc);
        // DebouncingOnClickListener shares one enabled flag across every instance, so a click here
        // also blocks clicks on the drawer's bound views until the flag is reset on the main
        // thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                handler.run();
            }
        });
        return view;
    }

    @Override
    public void unbind() {
        NowFragment target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is cleared here. A field added to the
        // constructor needs a matching line here, or the fragment keeps that view after unbind.
        target.lineChart = null;
        target.rvHourly = null;
        target.rvDaily = null;
        target.rvChartDaily = null;
        target.rllHourly = null;
        target.tvTemperature = null;
        target.tvTypeTemperature = null;
        target.tvHour = null;
        target.tvHourType = null;
        target.tvSunriseHome = null;
        target.tvSunsetHome = null;
        target.lnlCurrently = null;
        target.tvDate = null;
        target.tvSummary = null;
        target.ivWeatherHome = null;
        target.tvWind = null;
        target.tvWindchillHome = null;
        target.tvMinTemperature = null;
        target.tvMaxTemperature = null;
        target.flRadar = null;
        target.tvPressureHome = null;
        target.tvDewPointHome = null;
        target.tvChanceOfRainHome = null;
        target.tvHumidityHome = null;
        target.tvUVIndexHome = null;
        target.tvMoonPhasesHome = null;
        target.tvPrecipitationHome = null;
        target.tvWindSpeed = null;
        target.rllShare = null;
        target.lnlWeatherDetails = null;
        target.swipeRefreshLayout = null;
        target.nestedScrollView = null;
        target.tvCloudCoverHome = null;
        target.ivPrecipType = null;
        target.hsvDaily = null;
        target.hsvHourly = null;
        target.wvRadarMap = null;
        target.ivFakeRadarMap = null;
        target.progressBarLoadRadarMap = null;
        target.ivLockScreen = null;
        target.lnlDetailCurrently = null;
        target.lnlDetailWeather = null;
        target.ivGiftHome = null;
        target.ivRate = null;
        target.ivMoonPhasesHome = null;
        target.ivWarningAutoStartManager = null;

        // Removing the listeners drops the method references, which hold the fragment, from views
        // that may outlive it.
        for (View view : clickViews) view.setOnClickListener(null);
        clickViews = null;
    }
}
