/*
 * Renders the 4x4 transparent home-screen widget for one widget id. It picks a layout by
 * screen-size checks, resolves the address assigned to that id through the navigator, and fills
 * the views from the address's cached weather, or with "--" placeholders when no weather is
 * cached. drawWidget reads the temperatureUnit and clockFormat settings inherited from
 * BaseWidgetProvider. It may request a data refresh and binds remote adapters and click intents.
 * It ends with one updateAppWidget call that pushes the finished RemoteViews; with no address at
 * all, empty-state views replace the layout entirely.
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

public class WidgetTransparentProvider_4x4 extends BaseWidgetProvider {
    @Override
    public Class getWidgetClass() {
        return WidgetTransparentProvider_4x4.class;
    }

    @Override
    public int getLayoutId(Context context) {
        // Checks run in the order XLarge, Large, Medium, and the first one that passes picks the
        // layout, so the order decides which layout a device matching several checks gets; if none
        // pass, the plain 4x4 layout is used.
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_transparent_4x4_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_transparent_4x4_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_transparent_4x4_hl;
        }
        return R.layout.view_widget_transparent_4x4;
    }

    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Becomes true only when no weather is cached and a refresh was actually requested in this
        // draw; it later swaps the static refresh icon for the animated one.
        boolean needFetching = false;
        int currentAddressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        Address currentAddress = navigator.selectAddressForWidget(context, currentAddressPosition, appWidgetId);

        // A new RemoteViews is built on every draw, so every view this widget shows must be set
        // again here.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

        // Set background opacity for transparent widget
        setBackgroundAlpha(context, remoteViews, appWidgetId, WidgetPreferences.getTransparentWidgetOpacity(context));

        if (currentAddress == null) {
            // Replaces the views built above, including the alpha just applied, with the
            // empty-state views for this widget id; no weather fields, refresh requests or click
            // intents are handled on this path.
            remoteViews = createTransparentEmptyViews(context, appWidgetId);
        } else {
            WeatherEntity weather = currentAddress.getWeatherEntity();
            remoteViews.setTextViewText(R.id.tv_address_name, currentAddress.getAddressName());
            remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));

            if (weather != null) {
                // The address's time-zone offset, used below so the clock shows the address's
                // local time instead of the device's.
                int addressTimeZoneOffset = getTimezoneOffset(currentAddress, weather);

                // Overwrites the device-zone date line set above with one formatted in the
                // weather's own time zone, using the current conditions.
                remoteViews.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weather.getTimezone(), weather.getCurrently()));
                remoteViews.setTextViewText(R.id.tv_summary, getLocalizedText(weather.getCurrently().getSummary(), context));
                // Humidity is stored as a fraction and rounded to a whole percent, e.g. 0.634
                // gives Math.round(63.4) = 63 and shows "63%".
                remoteViews.setTextViewText(R.id.tv_humidity, String.valueOf(Math.round(weather.getCurrently().getHumidity() * 100.0)) + "%");
                remoteViews.setTextViewText(R.id.tv_uv_index, WeatherUtils.formatUvIndex(context, weather.getCurrently().getUvIndex()));
                remoteViews.setImageViewResource(R.id.iv_summary, getResourceId(weather.getCurrently().getSummary(), weather.getCurrently().getIcon()));

                // Today's moon phase and the high and low below all come from the first daily
                // entry, so the daily list must hold at least one item or get(0) throws.
                remoteViews.setImageViewResource(R.id.iv_moon_phases, WeatherUtils.getMoonPhaseIcon(weather.getDaily().getData().get(0).getMoonPhase()));

                if (temperatureUnit.equals("C")) {
                    // The stored temperature is rounded before WeatherUtils.toCelsius and the
                    // converted value is rounded again, e.g. 71.6 becomes 72 before conversion;
                    // any unit other than "C" shows the stored value rounded, unconverted.
                    remoteViews.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weather.getCurrently().getTemperature())))));
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weather.getDaily().getData().get(0).getTemperatureMax())))));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weather.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    remoteViews.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(Math.round(weather.getCurrently().getTemperature()))));
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weather.getDaily().getData().get(0).getTemperatureMax()))));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weather.getDaily().getData().get(0).getTemperatureMin()))));
                }

                // The clock uses the address offset: "12h" gives e.g. "03:45" plus the AM/PM
                // marker in the separate time-type view, otherwise "15:45" with the time-type view
                // cleared.
                if (clockFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(addressTimeZoneOffset, "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, DateTimeUtils.formatNow(addressTimeZoneOffset, "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(addressTimeZoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, "");
                }

                StringBuilder rainProbabilityBuilder = new StringBuilder();
                // The localized precipitation type goes in parentheses ahead of the percentage.
                rainProbabilityBuilder.append("(")
                        .append(WeatherUtils.getPrecipTypeText(context, weather.getCurrently().getPrecipType()))
                        .append(")");
                try {
                    // The probability fraction becomes a percent by truncation, not rounding, e.g.
                    // 0.375 gives 37.5, cast to 37, so the view reads the type, a space and "37%".
                    rainProbabilityBuilder.append(" ").append((int) (weather.getCurrently().getPrecipProbability() * 100.0));
                } catch (NumberFormatException e) {
                    rainProbabilityBuilder.append(" 0");
                }
                rainProbabilityBuilder.append("%");
                remoteViews.setTextViewText(R.id.tv_rain_probability, rainProbabilityBuilder.toString());

                remoteViews.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(context, weather.getCurrently().getWindSpeed()));

                // Asks for fresh data only when the address was not refreshed in the last 2 minutes, the network is
                // up, and the data is at least 30 minutes old (1,800,000 ms). Otherwise the cached
                // values are shown as is.
                if (WidgetHelper.isRefreshAllowed(currentAddress.getId()) && AppUtils.isNetworkAvailable(context)) {
                    if (System.currentTimeMillis() - weather.getUpdated() >= 30 * 60 * 1000) {
                        requestRefresh(context, currentAddress);
                    }
                }

                // Runs only when weather is present: binds the widget's remote adapters and then
                // calls WeatherUtils.updateWidget for this id; the no-weather branch does neither.
                bindRemoteAdapters(context, remoteViews, appWidgetId);
                WeatherUtils.updateWidget(context, appWidgetId);

            } else {
                // With no cached weather there is no age check, so an allowed refresh with network
                // is requested at once and the spinner flag is set.
                if (WidgetHelper.isRefreshAllowed(currentAddress.getId()) && AppUtils.isNetworkAvailable(context)) {
                    requestRefresh(context, currentAddress);
                    needFetching = true;
                }

                // The placeholders use the device clock and zone through AppUtils.formatDate,
                // since no weather time zone is known; the pattern gives the full weekday, the
                // month name and a two-digit day.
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

            // Called before the spinner override below, so when a fetch was just started, the icon
            // visibility set on remoteViews is what the final update carries.
            updateRefreshVisibility(context, appWidgetId);

            // Unlike the 5x1, only a fetch started in this draw shows the spinner; a refresh
            // already pending for this widget does not.
            if (needFetching) {
                remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            // Click intents need the resolved address, so they are bound only on this path, where
            // an address exists.
            bindClickIntents(context, remoteViews, appWidgetId, currentAddress);
        }

        // The single push for this widget id; it sends either the filled layout or the empty-state
        // views.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public int getRowCount() {
        // Four rows, matching the 4x4 layout.
        return 4;
    }
}
