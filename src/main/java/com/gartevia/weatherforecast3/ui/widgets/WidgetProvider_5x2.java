/*
 * Renders one two-row 5x2 weather widget into RemoteViews and pushes it to AppWidgetManager.
 * drawWidget creates the shared navigator on first use, asks it for the address saved for this
 * widget id, and fills the clock and date. It also fills the location, current summary and
 * temperature, humidity, UV index, wind, rain chance, and today's high, low, sunrise and sunset.
 * All times use the location's offset and the inherited clockFormat, and temperatures follow
 * temperatureUnit. Without cached weather every field gets "--", and a refresh is requested when
 * WidgetHelper allows it and the network is up. getLayoutId supplies the size-specific layout.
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
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

public class WidgetProvider_5x2 extends BaseWidgetProvider {
    @Override
    public Class getWidgetClass() {
        return WidgetProvider_5x2.class;
    }

    /**
     * The size predicates are tried in order extra-large, large, medium; the first true one
     * decides the layout, and the plain 5x2 layout is the fallback.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_5x2_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_5x2_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_5x2_hl;
        }
        return R.layout.view_widget_5x2;
    }

    /**
     * The single updateAppWidget call at the end pushes whichever RemoteViews the branches
     * produced, including the empty views for a missing address.
     */
    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Created once from the SDK data manager and kept in the field, so later draws reuse the
        // same navigator.
        if (navigator == null) {
            navigator = new WidgetNavigator(weatherSdk.getDataManager());
        }
        int position = WidgetHelper.getAddressPosition(context, appWidgetId);
        // Null here means there is no address for this widget id, and the empty-view path is
        // taken.
        Address address = navigator.selectAddressForWidget(context, position, appWidgetId);

        // The inflated layout is replaced wholesale by createEmptyViews when no address is found.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
        if (address == null) {
            remoteViews = createEmptyViews(context, appWidgetId);
        } else {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            // These device-time, default-timezone values only stand until the data branch
            // overwrites them with location-local values; they remain when no entity is cached.
            remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
            remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
            if (clockFormat.equals("12h")) {
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatTime(System.currentTimeMillis(), "a"));
            }
            remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));
            remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
            remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
            // Only the no-data branch sets this, right after requestRefresh, so the refresh
            // animation is shown only for a fetch started by this draw.
            boolean isRefresh = false;
            if (weatherEntity != null) {
                int timezoneOffset = getTimezoneOffset(address, weatherEntity);
                // Daily index 0 is treated as today and supplies sunrise and sunset, so the daily
                // list must hold at least one day.
                DataDay forecast = weatherEntity.getDaily().getData().get(0);
                remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weatherEntity.getTimezone(), weatherEntity.getCurrently()));
                // Humidity is scaled by 100 and rounded, so 0.456 becomes "46%".
                remoteViews.setTextViewText(R.id.tv_humidity, String.valueOf(Math.round(weatherEntity.getCurrently().getHumidity() * 100)) + "%");
                remoteViews.setTextViewText(R.id.tv_uv_index, WeatherUtils.formatUvIndex(context, weatherEntity.getCurrently().getUvIndex()));
                remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
                remoteViews.setTextViewText(R.id.tv_widget_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(), context));
                remoteViews.setImageViewResource(R.id.iv_widget_summary, getResourceId(weatherEntity.getCurrently().getSummary(), weatherEntity.getCurrently().getIcon()));
                remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, weatherEntity.getCurrently().getIcon()));
                // This one clockFormat check sets both the sun times and the clock. In 12h mode
                // sunrise reads like "06:42 AM", with the marker inside the string, while the
                // clock puts its AM/PM marker in the separate hour-type view. In 24h mode sunrise
                // reads "06:42" and the hour-type view is emptied.
                if (clockFormat.equals("12h")) {
                    // The sun time is multiplied by 1000L to get milliseconds for
                    // formatWithOffset, and the long literal keeps the product in long arithmetic.
                    remoteViews.setTextViewText(R.id.tv_sunrise, DateTimeUtils.formatWithOffset(forecast.getSunriseTime() * 1000L, timezoneOffset, "hh:mm a"));
                    remoteViews.setTextViewText(R.id.tv_sunset, DateTimeUtils.formatWithOffset(forecast.getSunsetTime() * 1000L, timezoneOffset, "hh:mm a"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, DateTimeUtils.formatNow(timezoneOffset, "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_sunrise, DateTimeUtils.formatWithOffset(forecast.getSunriseTime() * 1000L, timezoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_sunset, DateTimeUtils.formatWithOffset(forecast.getSunsetTime() * 1000L, timezoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
                }
                // C rounds each reading to a whole number before toCelsius and rounds the result,
                // so 71.6 enters the conversion as 72. F prints the stored values directly with
                // the F label.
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
                    // Casting after scaling by 100 truncates, so a probability of 0.456 is shown
                    // as "45%", unlike humidity, which rounds.
                    rainStr.append(" ").append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100));
                } catch (NumberFormatException nfe) {
                    rainStr.append(" 0");
                }
                // The finished label has the form "(type) N%", with the type text taken from
                // WeatherUtils.
                remoteViews.setTextViewText(R.id.tv_rain_probability, rainStr.append("%").toString());
                remoteViews.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(context, weatherEntity.getCurrently().getWindSpeed()));
                // Refresh when the data is at least 30 minutes old
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    // Elapsed time is currentTimeMillis minus getUpdated. For data 20 minutes old
                    // that is 1,200,000, below the threshold, so nothing is requested.
                    if (AppUtils.isNetworkAvailable(context) && (System.currentTimeMillis() - weatherEntity.getUpdated()) >= 1800000L) {
                        requestRefresh(context, address);
                    }
                }
            } else {
                // The no-data refresh has no age condition; it needs only WidgetHelper's
                // permission for this address and an available network.
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        requestRefresh(context, address);
                        isRefresh = true;
                    }
                }
                // Every text field the data branch writes, apart from the clock, date and name, is
                // reset to "--". The unit is blanked and the icon and background use empty-string
                // lookups.
                remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                remoteViews.setTextViewText(R.id.tv_humidity, "--");
                remoteViews.setTextViewText(R.id.tv_uv_index, "--");
                remoteViews.setTextViewText(R.id.tv_wind, "--");
                remoteViews.setTextViewText(R.id.tv_rain_probability, "--");
                remoteViews.setTextViewText(R.id.tv_temp_max, "--");
                remoteViews.setTextViewText(R.id.tv_temp_min, "--");
                remoteViews.setTextViewText(R.id.tv_sunrise, "--");
                remoteViews.setTextViewText(R.id.tv_sunset, "--");
                remoteViews.setImageViewResource(R.id.iv_widget_summary, getResourceId("", ""));
                remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
                remoteViews.setTextViewText(R.id.tv_widget_temperature, "--");
                remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
            }
            // Arrows for switching addresses appear only when addressCount exceeds 1.
            if (addressCount <= 1) {
                remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
            }
            updateRefreshVisibility(context, appWidgetId);
            // Comes after updateRefreshVisibility so that, in this RemoteViews, a refresh just
            // requested shows the animation rather than the static icon.
            if (isRefresh) {
                remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            // The click intents are bound after all visibility changes and receive the address
            // that was drawn.
            bindClickIntents(context, remoteViews, appWidgetId, address);
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Row count this provider reports: 2 for the two-row layout.
     */
    @Override
    public int getRowCount() {
        return 2;
    }
}
