/*
 * Renders the 5x1 transparent widget through a trimmed version of the same flow. It resolves the
 * address for the widget id and fills the place name, date, clock, summary icon and text, and the
 * current, high and low temperatures, or "--" placeholders when no weather is cached. It reads the
 * inherited temperatureUnit and clockFormat settings and the navigator, may request a data
 * refresh, and binds click intents before the one updateAppWidget call. Humidity, UV, wind, rain
 * chance and moon phase are not set by this provider.
 */
package com.gartevia.weatherforecast3.ui.widgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.AppUtils;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.ui.widgets.WidgetPreferences;
import com.gartevia.weatherforecast3.ui.widgets.base.BaseWidgetProvider;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

public class WidgetTransparentProvider_5x1 extends BaseWidgetProvider {
    @Override
    public Class getWidgetClass() {
        return WidgetTransparentProvider_5x1.class;
    }

    @Override
    public int getLayoutId(Context context) {
        // Checks run in the order XLarge, Large, Medium, and the first that passes chooses the
        // layout; the plain 5x1 layout is the fallback when none pass.
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_transparent_5x1_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_transparent_5x1_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_transparent_5x1_hl;
        }
        return R.layout.view_widget_transparent_5x1;
    }

    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Set only when no weather is cached and a refresh was requested in this draw; together
        // with a pending refresh, it turns on the animated refresh icon.
        boolean needFetching = false;
        int currentAddressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        Address currentAddress = navigator.selectAddressForWidget(context, currentAddressPosition, appWidgetId);

        // A new RemoteViews is built on each draw, so every shown view must be set again here.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

        // Set background opacity for transparent widget
        setBackgroundAlpha(context, remoteViews, appWidgetId, WidgetPreferences.getTransparentWidgetOpacity(context));

        if (currentAddress == null) {
            // Discards the views built above, alpha included, for this widget id's empty-state
            // views; no refresh or click binding happens on this path.
            remoteViews = createTransparentEmptyViews(context, appWidgetId);
        } else {
            WeatherEntity weather = currentAddress.getWeatherEntity();
            remoteViews.setTextViewText(R.id.tv_address_name, currentAddress.getAddressName());
            remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));

            if (weather != null) {
                // The address's time-zone offset, so the clock below shows the address's local
                // time rather than the device's.
                int addressTimeZoneOffset = getTimezoneOffset(currentAddress, weather);

                // Overwrites the device-zone date line with one formatted in the weather's own
                // time zone.
                remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weather.getTimezone(), weather.getCurrently()));
                remoteViews.setTextViewText(R.id.tv_summary, getLocalizedText(weather.getCurrently().getSummary(), context));
                remoteViews.setImageViewResource(R.id.iv_summary, getResourceId(weather.getCurrently().getSummary(), weather.getCurrently().getIcon()));

                // The high and low read the first daily entry, so the daily list needs at least
                // one item. In "C" mode the stored value is rounded, converted by
                // WeatherUtils.toCelsius and rounded again, e.g. 71.6 becomes 72 before
                // conversion; other units show the stored value rounded.
                if (temperatureUnit.equals("C")) {
                    remoteViews.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weather.getCurrently().getTemperature())))));
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weather.getDaily().getData().get(0).getTemperatureMax())))));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weather.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    remoteViews.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(Math.round(weather.getCurrently().getTemperature()))));
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weather.getDaily().getData().get(0).getTemperatureMax()))));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weather.getDaily().getData().get(0).getTemperatureMin()))));
                }

                // "12h" shows e.g. "03:45" with the AM/PM marker in its own view; otherwise
                // "15:45" and that view is emptied.
                if (clockFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(addressTimeZoneOffset, "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, DateTimeUtils.formatNow(addressTimeZoneOffset, "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(addressTimeZoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, "");
                }

                // Refreshes only for an address not refreshed in the last 2 minutes, with network, once the data is at
                // least 30 minutes old. Unlike the 4x4, no list adapters or widget state are
                // updated here.
                if (WidgetHelper.isRefreshAllowed(currentAddress.getId()) && AppUtils.isNetworkAvailable(context)) {
                    // Example: data updated 25 minutes ago gives 1,500,000 ms, below the 1,800,000
                    // ms threshold, so nothing is requested; at 45 minutes, 2,700,000 ms triggers
                    // a refresh.
                    if (System.currentTimeMillis() - weather.getUpdated() >= 30 * 60 * 1000) {
                        requestRefresh(context, currentAddress);
                    }
                }

            } else {
                // With no cached weather the age check is skipped, so an allowed refresh with
                // network is requested immediately.
                if (WidgetHelper.isRefreshAllowed(currentAddress.getId()) && AppUtils.isNetworkAvailable(context)) {
                    requestRefresh(context, currentAddress);
                    needFetching = true;
                }

                // The placeholders use the device clock and zone via AppUtils.formatDate, since no
                // weather time zone is available.
                remoteViews.setTextViewText(R.id.tv_widget_date, AppUtils.formatDate(System.currentTimeMillis(), "EEEE, MMMM dd"));
                remoteViews.setTextViewText(R.id.tv_summary, "--");
                remoteViews.setTextViewText(R.id.tv_temp, "--");
                remoteViews.setTextViewText(R.id.tv_temp_max, "--");
                remoteViews.setTextViewText(R.id.tv_temp_min, "--");
                remoteViews.setImageViewResource(R.id.iv_summary, R.drawable.ic_cloudy_max);

                if (clockFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, AppUtils.formatDate(System.currentTimeMillis(), "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, "");
                }
            }

            // Runs before the spinner override, so the icon visibility set on remoteViews below is
            // what the final update carries.
            updateRefreshVisibility(context, appWidgetId);

            // The views sent below replace the whole widget, so they carry the spinner too.
            if (needFetching || WidgetHelper.isRefreshPending(appWidgetId)) {
                remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }

            // Bound only here, because the click intents take the resolved address.
            bindClickIntents(context, remoteViews, appWidgetId, currentAddress);
        }

        // The single push for this widget id, sending either the filled layout or the empty-state
        // views.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
