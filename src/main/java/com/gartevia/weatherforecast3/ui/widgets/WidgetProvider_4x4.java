/*
 * Renders one 4x4 home-screen weather widget into RemoteViews and pushes it to AppWidgetManager.
 * drawWidget creates the shared navigator on first use and asks it for the address stored for this
 * widget id. It then fills the clock, date, location, current conditions, today's high and low,
 * rain chance and humidity, or device time and "--" placeholders when no weather entity is cached.
 * Display choices come from inherited state (clockFormat, temperatureUnit, addressCount). A
 * refresh is requested only when WidgetHelper allows it for the address and the network is
 * available. getLayoutId supplies the size-specific layout that drawWidget inflates.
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

public class WidgetProvider_4x4 extends BaseWidgetProvider {
    @Override
    public Class getWidgetClass() {
        return WidgetProvider_4x4.class;
    }

    /**
     * Size classes are tested from largest to smallest and the first match wins, so a context
     * passing both the extra-large and large checks gets the note8 layout. A context matching none
     * of them gets the plain 4x4 layout.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_4x4_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_4x4_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_4x4_hl;
        }
        return R.layout.view_widget_4x4;
    }

    /**
     * Both branches end at updateAppWidget, so the widget is pushed even when only the empty views
     * were built.
     */
    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The navigator is a field built once from the SDK data manager and then reused by every
        // later draw on this provider instance.
        if (navigator == null) {
            navigator = new WidgetNavigator(weatherSdk.getDataManager());
        }
        // The stored position for this widget id goes to the navigator, which returns the address
        // to show, or null when there is none.
        int position = WidgetHelper.getAddressPosition(context, appWidgetId);
        Address address = navigator.selectAddressForWidget(context, position, appWidgetId);

        // Inflated up front with the size-specific layout, then discarded in favour of
        // createEmptyViews when no address is found.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
        if (address == null) {
            remoteViews = createEmptyViews(context, appWidgetId);
        } else {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            // Clock, date and background are first filled from the device clock and default
            // timezone, so they show something without cached weather. The branch below overwrites
            // them with location-local values when an entity exists.
            remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
            remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
            // In 12h mode the hour view switches to hh:mm and the AM/PM marker goes to its own
            // view. In 24h mode that view stays an empty string.
            if (clockFormat.equals("12h")) {
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatTime(System.currentTimeMillis(), "a"));
            }
            remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));
            remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
            remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
            // Becomes true only in the no-data branch, after a refresh has actually been
            // requested, and later swaps the refresh icon for its animation.
            boolean isRefresh = false;
            if (weatherEntity != null) {
                // Every clock string in this branch uses this offset, so the widget shows the time
                // at the address rather than on the device.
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
                // Under F the entity values are shown as they are. Under C each value is first
                // rounded to a whole degree, then passed to toCelsius and rounded again; for
                // example, a high of 71.6 becomes 72 before conversion. Daily index 0 is read as
                // today, so the high and low require at least one day in the list.
                if (temperatureUnit.equals("C")) {
                    remoteViews.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    remoteViews.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "C");
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())));
                    remoteViews.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())));
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "F");
                }
                remoteViews.setImageViewBitmap(R.id.iv_background_widget, null);

                StringBuilder rainStr = new StringBuilder();
                // The label is built as the rain-probability string, then the precipitation type
                // in parentheses, then the percentage.
                rainStr.append(context.getString(R.string.lbl_rain_probability)).append(" ").append("(").append(WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType())).append(")");
                try {
                    // The probability is scaled by 100 and cast to int, which truncates, so 0.456
                    // shows as 45. Humidity below uses Math.round instead, so 0.456 there shows as
                    // 46%.
                    rainStr.append(" ").append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100));
                } catch (NumberFormatException nfe) {
                    rainStr.append(" 0");
                }
                rainStr.append("%");
                remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, rainStr.toString());
                remoteViews.setTextViewText(R.id.tv_widget_humidity, context.getString(R.string.details_weather_humidity) + " " + Math.round(weatherEntity.getCurrently().getHumidity() * 100) + "%");

                // Refresh when the data is at least 30 minutes old
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    // getUpdated is subtracted from currentTimeMillis, so both are milliseconds.
                    // Data updated 20 minutes ago gives 1,200,000, which is under the threshold,
                    // so no refresh is sent.
                    if (AppUtils.isNetworkAvailable(context) && (System.currentTimeMillis() - weatherEntity.getUpdated()) >= 1800000L) {
                        requestRefresh(context, address);
                    }
                }
            } else {
                // With no cached weather there is no age check: a refresh is requested whenever
                // WidgetHelper allows it and the network is up, and isRefresh records that it was
                // sent.
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        requestRefresh(context, address);
                        isRefresh = true;
                    }
                }
                // Every weather text gets a "--" placeholder and the unit label is blanked. The
                // icon and background are looked up with empty strings, the same keys used for the
                // defaults above.
                remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                remoteViews.setImageViewResource(R.id.iv_widget_summary, getResourceId("", ""));
                remoteViews.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
                remoteViews.setTextViewText(R.id.tv_widget_temperature, "--");
                remoteViews.setTextViewText(R.id.tv_widget_temperature_max, "--");
                remoteViews.setTextViewText(R.id.tv_widget_temperature_min, "--");
                remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
                remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, "--");
                remoteViews.setTextViewText(R.id.tv_widget_humidity, "--");
            }
            // Runs after both weather branches, so the remote adapters for this widget id are
            // bound whether or not data is cached.
            bindRemoteAdapters(context, remoteViews, appWidgetId);

            WeatherUtils.updateWidget(context, appWidgetId);
            // The next and previous arrows show only when addressCount is above 1; with zero or
            // one address there is nothing to switch to.
            if (addressCount <= 1) {
                remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
            }
            updateRefreshVisibility(context, appWidgetId);
            // Applied after updateRefreshVisibility, so on this RemoteViews a refresh that was
            // just requested shows the animation instead of the static icon.
            if (isRefresh) {
                remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            // Click intents are bound last, with the selected address passed in.
            bindClickIntents(context, remoteViews, appWidgetId, address);
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Row count this provider reports: 4 for the 4x4 widget.
     */
    @Override
    public int getRowCount() {
        return 4;
    }
}
