/*
 * Renders one single-row 5x1 weather widget into RemoteViews and hands it to AppWidgetManager.
 * drawWidget creates the shared navigator on first use, looks up the address saved for this widget
 * id, and fills the clock, date, location, current summary and temperature, and today's high and
 * low. Without a cached weather entity it falls back to device time and "--" placeholders. It uses
 * the inherited clockFormat, temperatureUnit and addressCount. A refresh is requested only when
 * WidgetHelper allows it for the address and the network is available. getLayoutId picks the
 * layout variant that drawWidget inflates.
 */
package com.gartevia.weatherforecast3.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.AppUtils;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.widgets.base.BaseWidgetProvider;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

public class WidgetProvider_5x1 extends BaseWidgetProvider {

    @Override
    public Class getWidgetClass() {
        return WidgetProvider_5x1.class;
    }

    /**
     * The size checks run extra-large, large, then medium, and the first one that passes decides
     * the layout; if none passes, the base 5x1 layout is used.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_5x1_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_5x1_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_5x1_hl;
        }
        return R.layout.view_widget_5x1;
    }

    /**
     * Whichever branch runs, the result is passed to updateAppWidget at the end, including the
     * empty views for a missing address.
     */
    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Built lazily from the SDK data manager on the first draw and kept in the field for later
        // calls.
        if (navigator == null) {
            navigator = new WidgetNavigator(weatherSdk.getDataManager());
        }
        int position = WidgetHelper.getAddressPosition(context, appWidgetId);
        // The navigator turns the saved position for this widget id into an address, or null,
        // which selects the empty-view path below.
        Address address = navigator.selectAddressForWidget(context, position, appWidgetId);

        // Inflated with the size-specific layout first, then replaced by createEmptyViews if the
        // address lookup fails.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
        if (address == null) {
            remoteViews = createEmptyViews(context, appWidgetId);
        } else {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            // These device-clock and default-timezone values are placeholders. When weather data
            // exists, the branch below rewrites the hour, date, name and background using the
            // location's offset and current icon.
            remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
            remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
            // 12h mode writes hh:mm plus a separate AM/PM marker; otherwise the marker view is
            // left as an empty string.
            if (clockFormat.equals("12h")) {
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatTime(System.currentTimeMillis(), "a"));
            }
            remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));
            remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
            remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
            // Only the no-data branch sets this, and only after calling requestRefresh, so the
            // animation shows just when a fetch was started from here.
            boolean isRefresh = false;
            if (weatherEntity != null) {
                // Every clock string in this branch is built from this offset, so the time shown
                // is local to the address.
                int timezoneOffset = getTimezoneOffset(address, weatherEntity);
                remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weatherEntity.getTimezone(), weatherEntity.getCurrently()));
                remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "HH:mm"));
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
                if (clockFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, DateTimeUtils.formatNow(timezoneOffset, "a"));
                }
                remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
                remoteViews.setTextViewText(R.id.tv_widget_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(), context));
                remoteViews.setImageViewResource(R.id.iv_widget_summary, getResourceId(weatherEntity.getCurrently().getSummary(), weatherEntity.getCurrently().getIcon()));
                remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, weatherEntity.getCurrently().getIcon()));
                // For C each reading is rounded to a whole number, converted with toCelsius and
                // rounded again; a current 71.6 goes in as 72. For F the values are printed
                // unconverted. Index 0 of the daily list stands for today, so the high and low
                // need that list to be non-empty.
                if (temperatureUnit.equals("C")) {
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "C");
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "F");
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax()))));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin()))));
                }
                remoteViews.setImageViewBitmap(R.id.iv_background_widget, null);
                StringBuilder rainStr = new StringBuilder();
                rainStr.append("(").append(WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType())).append(")");
                try {
                    rainStr.append(" ").append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100));
                } catch (NumberFormatException nfe) {
                    rainStr.append(" 0");
                }
                rainStr.append("%");
                // Refresh when the data is at least 30 minutes old
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    // Age is currentTimeMillis minus getUpdated, so an entity updated 45 minutes
                    // ago gives 2,700,000, meets the threshold and triggers a refresh when the
                    // network is up.
                    if (AppUtils.isNetworkAvailable(context) && (System.currentTimeMillis() - weatherEntity.getUpdated()) >= 1800000L) {
                        requestRefresh(context, address);
                    }
                }
            } else {
                // With no cached weather, the refresh skips the age check and depends only on
                // WidgetHelper's permission for this address and on network availability.
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        requestRefresh(context, address);
                        isRefresh = true;
                    }
                }
                // Summary, high, low and current temperature fall back to "--", the unit is
                // blanked, and the icon and background use their empty-string lookups.
                remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                remoteViews.setTextViewText(R.id.tv_temp_max, "--");
                remoteViews.setTextViewText(R.id.tv_temp_min, "--");
                remoteViews.setImageViewResource(R.id.iv_widget_summary, getResourceId("", ""));
                remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
                remoteViews.setTextViewText(R.id.tv_widget_temperature, "--");
                remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
            }
            // With addressCount at 0 or 1 both arrows are hidden; from 2 upward they are visible
            // so the user can step between addresses.
            if (addressCount <= 1) {
                remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
            }
            updateRefreshVisibility(context, appWidgetId);
            // Runs after updateRefreshVisibility so that, for this draw, a refresh started above
            // replaces the refresh icon with its animation.
            if (isRefresh) {
                remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            // Click intents are attached after all visibility changes, using the same address that
            // was drawn.
            bindClickIntents(context, remoteViews, appWidgetId, address);
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Row count this provider reports: 1 for the single-row layout.
     */
    @Override
    public int getRowCount() {
        return 1;
    }
}
