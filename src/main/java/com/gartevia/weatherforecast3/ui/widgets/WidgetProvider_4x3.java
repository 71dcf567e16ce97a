/*
 * Draws the three-row widget for the address chosen for a widget id, along the same path as the
 * smaller widgets. It uses the lazily created navigator and fills layout-dependent views with
 * device-clock defaults, then with the current weather. It requests a refresh for stale or missing
 * data, binds click intents and pushes the views to AppWidgetManager. Unlike the two-row widget it
 * fills max and min on every layout. Before the push it also calls bindRemoteAdapters and
 * WeatherUtils.updateWidget for the same widget id.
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

public class WidgetProvider_4x3 extends BaseWidgetProvider {
    @Override
    public int getRowCount() {
        return 3;
    }

    @Override
    public Class getWidgetClass() {
        return WidgetProvider_4x3.class;
    }

    @Override
    public int getLayoutId(Context context) {
        // The largest layout is tested first and the plain layout last, so a screen passing
        // several checks gets the largest.
        if (isXLargeLayout(context))
            return R.layout.view_widget_4x3_note8;
        if (isLargeLayout(context))
            return R.layout.view_widget_4x3_s8;
        if (isMediumLayout(context))
            return R.layout.view_widget_4x3_hl;
        return R.layout.view_widget_4x3;
    }

    @Override
    public void drawWidget(final Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // Kept in the inherited field once created, so later draws reuse it.
        if (navigator == null) {
            navigator = new WidgetNavigator(weatherSdk.getDataManager());
        }

        int currentPos = WidgetHelper.getAddressPosition(context, widgetId);
        Address address = navigator.selectAddressForWidget(context, currentPos, widgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));

        // With no address, the empty-state views replace the inflated ones, and no adapters,
        // clicks or refresh state are set here.
        if (address == null) {
            views = createEmptyViews(context, widgetId);
        } else {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            // Default date information
            views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTimestamp(System.currentTimeMillis(), "HH:mm"));
            views.setTextViewText(R.id.tv_widget_hour_type, "");

            // In 12h mode the hour view gets hh:mm and the marker view the a pattern; otherwise
            // the hour is HH:mm and the marker is empty.
            if (clockFormat.equals("12h")) {
                views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTimestamp(System.currentTimeMillis(),
                        "hh:mm"));
                views.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatTimestamp(System.currentTimeMillis(),
                        "a"));
            }

            // The defaults come from the device zone and clock; they are kept when the address has
            // no weather and overwritten otherwise.
            views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));
            views.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
            views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
            // Should request refresh or not
            boolean requestRefreshWidget = false;
            // Is there any forecast data
            if (weatherEntity != null) {
                // The hour below uses this offset, and the date uses the forecast's own time zone.
                int timezoneOffset = getTimezoneOffset(address, weatherEntity);
                // Real date information
                views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weatherEntity.getTimezone(),
                        weatherEntity.getCurrently()));
                views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "HH:mm"));
                views.setTextViewText(R.id.tv_widget_hour_type, "");
                if (clockFormat.equals("12h")) {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "hh:mm"));
                    views.setTextViewText(R.id.tv_widget_hour_type, DateTimeUtils.formatNow(timezoneOffset,
                            "a"));
                }

                views.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
                views.setTextViewText(R.id.tv_widget_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(),
                        context));
                views.setImageViewResource(R.id.iv_widget_summary, getResourceId(weatherEntity.getCurrently().getSummary(),
                        weatherEntity.getCurrently().getIcon()));
                views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, weatherEntity.getCurrently().getIcon()));

                // Max and min are filled on every layout from the first daily entry, so the daily
                // list must hold at least one item or get(0) throws. Values other than "C" are
                // shown as F unconverted. For C each value is rounded, converted and rounded
                // again, so 71.6 becomes 72 before conversion.
                if (temperatureUnit.equals("C")) {
                    views.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(WeatherUtils.toCelsius
                            (Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    views.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(WeatherUtils.toCelsius
                            (Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                    views.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round
                            (WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    views.setTextViewText(R.id.tv_widget_temp_unit, "C");
                } else {
                    views.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round
                            (weatherEntity.getDaily().getData().get(0).getTemperatureMax())));
                    views.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round
                            (weatherEntity.getDaily().getData().get(0).getTemperatureMin())));
                    views.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round
                            (weatherEntity.getCurrently().getTemperature())));
                    views.setTextViewText(R.id.tv_widget_temp_unit, "F");
                }
                // Sets a null bitmap on the second background view; the resource background set
                // above stays.
                views.setImageViewBitmap(R.id.iv_background_widget, null);
                StringBuilder chanceofRain = new StringBuilder();
                // The text reads "<label> (<precip type>) NN%", and 0.297 is truncated to 29.
                chanceofRain.append(context.getString(R.string.lbl_rain_probability)).append(" ");
                chanceofRain.append("(").append(WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType())).
                        append(")");
                // Check that precipitation probability is number or not
                try {
                    chanceofRain.append(" ").append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0));
                } catch (NumberFormatException nfe) {
                    chanceofRain.append(" 0");
                }
                chanceofRain.append("%");
                views.setTextViewText(R.id.tv_widget_chance_of_rain, chanceofRain.toString());
                // Humidity is rounded instead, so 0.297 gives 30%.
                views.setTextViewText(R.id.tv_widget_humidity, context.getString(R.string.details_weather_humidity) + " " + Math.round
                        (weatherEntity.getCurrently().getHumidity() * 100.0) + "%");

                // Data 30 minutes old or more (1800000 ms; 31 minutes is 1860000 ms) is refreshed
                // in the background while it stays shown, without setting the spinner flag.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && AppUtils.isNetworkAvailable(context)
                        && System.currentTimeMillis() - weatherEntity.getUpdated() >= 1800000L) { // update
                    // if
                    // the
                    // old
                    // weather
                    // was
                    // fetched
                    // more
                    // than
                    // 30
                    // minutes
                    requestRefresh(context, address);
                }
            } else {
                // With missing data, a refresh is requested when it is allowed for this address
                // and the device is online; only here is the spinner flag set.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && AppUtils.isNetworkAvailable(context)) { // Request to
                    // refresh
                    // weather
                    // data
                    requestRefreshWidget = true;
                    requestRefresh(context, address);
                }
                // Placeholders go to each weather field, and the icon and background lookups get
                // empty strings.
                views.setTextViewText(R.id.tv_widget_summary, "--");
                views.setImageViewResource(R.id.iv_widget_summary, getResourceId("", ""));
                views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
                views.setTextViewText(R.id.tv_widget_temperature, "--");
                views.setTextViewText(R.id.tv_widget_temperature_max, "--");
                views.setTextViewText(R.id.tv_widget_temperature_min, "--");
                views.setTextViewText(R.id.tv_widget_temp_unit, "");
                views.setTextViewText(R.id.tv_widget_chance_of_rain, "--");
                views.setTextViewText(R.id.tv_widget_humidity, "--");
            }
            // The adapter binding and WeatherUtils.updateWidget run whether or not weather is
            // present, and both run before the views are pushed.
            bindRemoteAdapters(context, views, widgetId);
            // Refresh cache for daily dataItem widget views
            WeatherUtils.updateWidget(context, widgetId);
            // Visibility of Next and Previous buttons
            if (addressCount <= 1) {
                // With zero or one address, both paging arrows are hidden.
                views.setViewVisibility(R.id.iv_next_widget, View.GONE);
                views.setViewVisibility(R.id.iv_previous_widget, View.GONE);
            } else {
                views.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                views.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
            }

            updateRefreshVisibility(context, widgetId);

            // If request refresh UI
            // The views sent below replace the whole widget, so they carry the spinner too.
            if (requestRefreshWidget || WidgetHelper.isRefreshPending(widgetId)) {
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);

            }

            // Clicks are bound last, for the address chosen above.
            bindClickIntents(context, views, widgetId, address);
        }

        // Pushes the filled views or the empty-state views for this widget id.
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
