/*
 * Renders the 5x2 transparent widget with the same fields as the 4x4 one: place, date, clock,
 * summary, temperatures, humidity, UV, moon phase, rain chance and wind, or "--" placeholders when
 * no weather is cached. It resolves the address for the widget id through the navigator, reads the
 * inherited temperatureUnit and clockFormat settings, and may request a data refresh. It binds
 * click intents before one updateAppWidget call. Unlike the 4x4, it binds no remote adapters and
 * does not call WeatherUtils.updateWidget.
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

public class WidgetTransparentProvider_5x2 extends BaseWidgetProvider {
    @Override
    public Class getWidgetClass() {
        return WidgetTransparentProvider_5x2.class;
    }

    @Override
    public int getLayoutId(Context context) {
        // The first passing check among XLarge, Large and Medium picks the layout, in that order;
        // otherwise the plain 5x2 layout is returned.
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_transparent_5x2_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_transparent_5x2_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_transparent_5x2_hl;
        }
        return R.layout.view_widget_transparent_5x2;
    }

    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // True only when no weather is cached and a refresh was requested in this draw; it alone
        // decides whether the animated refresh icon is shown.
        boolean needFetching = false;
        int currentAddressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        Address currentAddress = navigator.selectAddressForWidget(context, currentAddressPosition, appWidgetId);

        // A new RemoteViews is built on each draw, so every view shown must be set here again.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

        // Set background opacity for transparent widget
        setBackgroundAlpha(context, remoteViews, appWidgetId, WidgetPreferences.getTransparentWidgetOpacity(context));

        if (currentAddress == null) {
            // Swaps in the empty-state views for this widget id, dropping the alpha set above;
            // nothing else is filled or bound on this path.
            remoteViews = createTransparentEmptyViews(context, appWidgetId);
        } else {
            WeatherEntity weather = currentAddress.getWeatherEntity();
            remoteViews.setTextViewText(R.id.tv_address_name, currentAddress.getAddressName());
            remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));

            if (weather != null) {
                // The address's time-zone offset, used so the clock shows the address's local
                // time.
                int addressTimeZoneOffset = getTimezoneOffset(currentAddress, weather);

                // Overwrites the device-zone date line with one formatted in the weather's time
                // zone.
                remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weather.getTimezone(), weather.getCurrently()));
                remoteViews.setTextViewText(R.id.tv_summary, getLocalizedText(weather.getCurrently().getSummary(), context));
                // The humidity fraction is rounded to a whole percent, e.g. 0.634 gives 63 and
                // shows "63%".
                remoteViews.setTextViewText(R.id.tv_humidity, String.valueOf(Math.round(weather.getCurrently().getHumidity() * 100.0)) + "%");
                remoteViews.setTextViewText(R.id.tv_uv_index, WeatherUtils.formatUvIndex(context, weather.getCurrently().getUvIndex()));
                remoteViews.setImageViewResource(R.id.iv_summary, getResourceId(weather.getCurrently().getSummary(), weather.getCurrently().getIcon()));

                // The moon phase, high and low all read the first daily entry, so the daily list
                // must not be empty or get(0) throws.
                remoteViews.setImageViewResource(R.id.iv_moon_phases, WeatherUtils.getMoonPhaseIcon(weather.getDaily().getData().get(0).getMoonPhase()));

                // In "C" mode the stored temperature is rounded, converted with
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

                // "12h" gives e.g. "03:45" plus the AM/PM marker in the time-type view; otherwise
                // "15:45" and that view is cleared.
                if (clockFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(addressTimeZoneOffset, "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, DateTimeUtils.formatNow(addressTimeZoneOffset, "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(addressTimeZoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, "");
                }

                StringBuilder rainProbabilityBuilder = new StringBuilder();
                rainProbabilityBuilder.append("(")
                        .append(WeatherUtils.getPrecipTypeText(context, weather.getCurrently().getPrecipType()))
                        .append(")");
                try {
                    // The percentage is truncated, not rounded, e.g. a probability of 0.375 gives
                    // 37.5, cast to 37, so the line shows the bracketed type, then "37%".
                    rainProbabilityBuilder.append(" ").append((int) (weather.getCurrently().getPrecipProbability() * 100.0));
                } catch (NumberFormatException e) {
                    rainProbabilityBuilder.append(" 0");
                }
                rainProbabilityBuilder.append("%");
                remoteViews.setTextViewText(R.id.tv_rain_probability, rainProbabilityBuilder.toString());

                remoteViews.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(context, weather.getCurrently().getWindSpeed()));

                // Stale-data refresh: only for an address not refreshed in the last 2 minutes, with network, and only at 30
                // minutes or more since the last update.
                if (WidgetHelper.isRefreshAllowed(currentAddress.getId()) && AppUtils.isNetworkAvailable(context)) {
                    // 30 * 60 * 1000 is 1,800,000 ms; for example, data updated 20 minutes ago
                    // (1,200,000 ms) is shown as is, while data updated 40 minutes ago triggers a
                    // refresh.
                    if (System.currentTimeMillis() - weather.getUpdated() >= 30 * 60 * 1000) {
                        requestRefresh(context, currentAddress);
                    }
                }

            } else {
                // With nothing cached there is no age check, so an allowed refresh with network is
                // requested at once.
                if (WidgetHelper.isRefreshAllowed(currentAddress.getId()) && AppUtils.isNetworkAvailable(context)) {
                    requestRefresh(context, currentAddress);
                    needFetching = true;
                }

                // The placeholders use the device clock and zone through AppUtils.formatDate,
                // since no weather time zone is known.
                remoteViews.setTextViewText(R.id.tv_widget_date, AppUtils.formatDate(System.currentTimeMillis(), "EEEE, MMMM dd"));
                remoteViews.setTextViewText(R.id.tv_summary, "--");
                remoteViews.setTextViewText(R.id.tv_temp, "--");
                remoteViews.setTextViewText(R.id.tv_temp_max, "--");
                remoteViews.setTextViewText(R.id.tv_temp_min, "--");
                remoteViews.setTextViewText(R.id.tv_wind, "--");
                remoteViews.setTextViewText(R.id.tv_rain_probability, "--");
                remoteViews.setTextViewText(R.id.tv_humidity, "--");
                remoteViews.setTextViewText(R.id.tv_uv_index, "--");
                remoteViews.setImageViewResource(R.id.iv_summary, R.drawable.ic_cloudy_max);

                if (clockFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, AppUtils.formatDate(System.currentTimeMillis(), "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, "");
                }
            }

            // Called before the spinner override, so the icon visibility set on remoteViews below
            // wins in the final update.
            updateRefreshVisibility(context, appWidgetId);

            // As in the 4x4, only a fetch started in this draw shows the spinner; a refresh
            // already pending for this widget does not.
            if (needFetching) {
                remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }

            // Bound only here, since the click intents take the resolved address.
            bindClickIntents(context, remoteViews, appWidgetId, currentAddress);
        }

        // The single push for this widget id, sending the filled layout or the empty-state views.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}
