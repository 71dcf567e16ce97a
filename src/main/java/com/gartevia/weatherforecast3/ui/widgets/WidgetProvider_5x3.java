/*
 * Draws the three-row weather widget. drawWidget finds the widget's address from WidgetHelper's
 * stored position through the inherited navigator, then fills in clock, date, place and current
 * and daily weather. It starts a background refresh when data is missing or at least 30 minutes
 * old, then pushes the RemoteViews to AppWidgetManager. The layout checks, the clockFormat,
 * temperatureUnit and addressCount settings and the click and refresh bindings come from
 * BaseWidgetProvider, and getRowCount tells it this variant has 3 rows.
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

public class WidgetProvider_5x3 extends BaseWidgetProvider {

    @Override
    public Class getWidgetClass() {
        return WidgetProvider_5x3.class;
    }

    /**
     * Checks run from largest to smallest, so a screen that passes several checks gets the largest
     * layout.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_5x3_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_5x3_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_5x3_hl;
        } else {
            return R.layout.view_widget_5x3;
        }
    }

    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Gives -1 when no entry exists; selectAddressForWidget clamps it and saves it again, so
        // every draw also rewrites this widget's stored entry.
        int addressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        Address address = navigator.selectAddressForWidget(context, addressPosition, appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        boolean needUpdate = false;

        // Null only when there are no addresses; the empty views replace everything and skip all
        // binding below.
        if (address == null) {
            views = createEmptyViews(context, appWidgetId);
        } else {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            // Device-clock time as a fallback, replaced with time at the address's own offset when
            // weather data exists; in 12h mode "hh:mm" and the "a" am/pm field go to separate
            // views.
            views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
            views.setTextViewText(R.id.tv_widget_hour_type, "");
            if (clockFormat.equals("12h")) {
                views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                views.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatTime(System.currentTimeMillis(), "a"));
            }
            // Dated with the device time zone until weather data supplies the address's zone.
            views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));
            views.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
            views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));

            if (weatherEntity != null) {
                // Sunrise, sunset and the clock are all shifted by this offset so they show the
                // address's local time rather than the device's.
                int gmtOffsetMs = getTimezoneOffset(address, weatherEntity);
                // Index 0 of the daily list is taken as today, so a loaded entity needs at least
                // one daily entry.
                DataDay today = weatherEntity.getDaily().getData().get(0);
                views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weatherEntity.getTimezone(), weatherEntity.getCurrently()));
                // Humidity is a fraction: 0.634 × 100 = 63.4, rounded to "63%".
                views.setTextViewText(R.id.tv_humidity, String.valueOf((Math.round(weatherEntity.getCurrently().getHumidity() * 100.0))) + "%");
                views.setTextViewText(R.id.tv_uv_index, WeatherUtils.formatUvIndex(context, weatherEntity.getCurrently().getUvIndex()));
                views.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
                views.setTextViewText(R.id.tv_widget_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(), context));
                views.setImageViewResource(R.id.iv_widget_summary, getResourceId(weatherEntity.getCurrently().getSummary(), weatherEntity.getCurrently().getIcon()));
                views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, weatherEntity.getCurrently().getIcon()));
                if (clockFormat.equals("12h")) {
                    // Sun times come in seconds; multiplying by 1000L turns them into milliseconds
                    // in long arithmetic.
                    views.setTextViewText(R.id.tv_sunrise, DateTimeUtils.formatWithOffset(today.getSunriseTime() * 1000L, gmtOffsetMs, "hh:mm a"));
                    views.setTextViewText(R.id.tv_sunset, DateTimeUtils.formatWithOffset(today.getSunsetTime() * 1000L, gmtOffsetMs, "hh:mm a"));
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(gmtOffsetMs, "hh:mm"));
                    views.setTextViewText(R.id.tv_widget_hour_type, DateTimeUtils.formatNow(gmtOffsetMs, "a"));
                } else {
                    views.setTextViewText(R.id.tv_sunrise, DateTimeUtils.formatWithOffset(today.getSunriseTime() * 1000L, gmtOffsetMs, "HH:mm"));
                    views.setTextViewText(R.id.tv_sunset, DateTimeUtils.formatWithOffset(today.getSunsetTime() * 1000L, gmtOffsetMs, "HH:mm"));
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(gmtOffsetMs, "HH:mm"));
                    views.setTextViewText(R.id.tv_widget_hour_type, "");
                }
                // Stored temperatures are converted only for "C", so they are kept in Fahrenheit;
                // each value is rounded before conversion and again after, e.g. 68.4 is converted
                // as 68.
                if (temperatureUnit.equals("C")) {
                    views.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    views.setTextViewText(R.id.tv_widget_temp_unit, "C");
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    // The Fahrenheit branch shows the stored values rounded, with no conversion.
                    views.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                    views.setTextViewText(R.id.tv_widget_temp_unit, "F");
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax()))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin()))));
                }
                // Clears any bitmap set on the background view by an earlier draw.
                views.setImageViewBitmap(R.id.iv_background_widget, null);
                StringBuilder rainText = new StringBuilder();
                // Builds the bracketed precipitation type that the percentage is appended to.
                rainText.append("(").append(WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType())).append(")");
                try {
                    // Truncates rather than rounds, e.g. 0.35 gives "35" but 0.3499 still gives
                    // "34"; the result reads like "(Rain) 35%".
                    rainText.append(" ").append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0));
                } catch (NumberFormatException e) {
                    rainText.append(" 0");
                }
                rainText.append("%");
                views.setTextViewText(R.id.tv_rain_probability, rainText.toString());
                views.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(context, weatherEntity.getCurrently().getWindSpeed()));
                // The data stays on screen while a refresh starts, if the two-minute limit allows
                // it, the network is up and the data is at least 1,800,000 ms (30 minutes) old;
                // needUpdate stays false, so the refresh icon keeps its normal state.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && AppUtils.isNetworkAvailable(context) && System.currentTimeMillis() - weatherEntity.getUpdated() >= 30 * 60 * 1000) {
                    requestRefresh(context, address);
                }

            } else {
                // No weather data yet: request it under the same limit and network checks, and set
                // needUpdate so the animation shows, while every field gets a "--" placeholder.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && AppUtils.isNetworkAvailable(context)) {
                    requestRefresh(context, address);
                    needUpdate = true;
                }
                views.setTextViewText(R.id.tv_widget_summary, "--");
                views.setTextViewText(R.id.tv_humidity, "--");
                views.setTextViewText(R.id.tv_uv_index, "--");
                views.setTextViewText(R.id.tv_wind, "--");
                views.setTextViewText(R.id.tv_rain_probability, "--");
                views.setTextViewText(R.id.tv_temp_max, "--");
                views.setTextViewText(R.id.tv_temp_min, "--");
                views.setTextViewText(R.id.tv_sunrise, "--");
                views.setTextViewText(R.id.tv_sunset, "--");
                views.setImageViewResource(R.id.iv_widget_summary, getResourceId("", ""));
                views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
                views.setTextViewText(R.id.tv_widget_temperature, "--");
                views.setTextViewText(R.id.tv_widget_temp_unit, "");
            }
            bindRemoteAdapters(context, views, appWidgetId);
            WeatherUtils.updateWidget(context, appWidgetId);

            // Arrows are hidden when there is at most one address, since stepping would land on
            // the same one.
            if (addressCount <= 1) {
                views.setViewVisibility(R.id.iv_next_widget, View.GONE);
                views.setViewVisibility(R.id.iv_previous_widget, View.GONE);
            } else {
                views.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                views.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
            }
            updateRefreshVisibility(context, appWidgetId);
            // Set only when a fetch for missing data was started: the static refresh icon is
            // hidden and its animated version shown.
            if (needUpdate) {
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            bindClickIntents(context, views, appWidgetId, address);
        }
        // Runs for both branches, so the empty views are pushed too when no address exists.
        appWidgetManager.updateAppWidget(appWidgetId, views); // trigger update for widgets
    }

    @Override
    public int getRowCount() {
        return 3;
    }
}
