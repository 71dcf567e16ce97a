/*
 * Draws the three-row transparent weather widget. drawWidget picks the address for this widget id
 * and fills a layout chosen by screen size. It shows place, date, clock, current condition,
 * today's temperatures, humidity, UV index, moon phase, precipitation and wind. When weather
 * exists it also binds remote adapters for the list rows and asks WeatherUtils to reload them.
 * Without weather it shows dashes, requests a refresh and shows the spinner, and weather 30
 * minutes or older is refreshed when allowed and online. Everything goes out in one
 * updateAppWidget call at the end.
 */
package com.gartevia.weatherforecast3.ui.widgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.CommonUtils;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.ui.widgets.base.BaseWidgetProvider;
import com.gartevia.weatherforecast3.ui.widgets.WidgetPreferences;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

public class WidgetTransparentProvider_4x3 extends BaseWidgetProvider {

    /**
     * Returns the 4x3 provider class itself.
     */
    @Override
    public Class getWidgetClass() {
        return WidgetTransparentProvider_4x3.class;
    }

    /**
     * Sizes are tested from the largest down and the first match wins; with no match the base 4x3
     * layout is used.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context))
            return R.layout.view_widget_transparent_4x3_note8;
        else if (isLargeLayout(context))
            return R.layout.view_widget_transparent_4x3_s8;
        else if (isMediumLayout(context))
            return R.layout.view_widget_transparent_4x3_hl;
        else
            return R.layout.view_widget_transparent_4x3;
    }

    /**
     * Fixed at 3 for this provider.
     */
    @Override
    public int getRowCount() {
        return 3;
    }

    @Override
    public void drawWidget(Context mContext, AppWidgetManager appWidgetManager, int widgetID) {
        // Slot index stored for this widget, resolved just below to an Address that may be null.
        int addressPositionOnWidget = WidgetHelper.getAddressPosition(mContext, widgetID);
        Address address = navigator.selectAddressForWidget(mContext, addressPositionOnWidget, widgetID);
        WeatherEntity weatherEntity;

        RemoteViews views = new RemoteViews(mContext.getPackageName(), getLayoutId(mContext));
        // Starting date in the device zone, replaced in either branch below once the address is
        // known.
        views.setTextViewText(R.id.tv_widget_date, formatDateLine(mContext, TimeZone.getDefault().getID(), null));

        // Opacity comes from a preference read with only the context, and is lost if the
        // empty-state views replace these.
        setBackgroundAlpha(mContext, views, widgetID, WidgetPreferences.getTransparentWidgetOpacity(mContext));
        if (address == null) {
            // The empty-state views replace everything set above and are what gets sent.
            views = createEmptyViews(mContext, widgetID);
        } else {
            weatherEntity = address.getWeatherEntity();
            views.setTextViewText(R.id.tv_address_name, address.getAddressName());
            boolean isRefreshing = false;
            if (weatherEntity != null) {
                // Used by formatNow so both clock fields follow this offset.
                int offset = getTimezoneOffset(address, weatherEntity);
                views.setTextViewText(R.id.tv_widget_date, formatDateLine(mContext, weatherEntity.getTimezone(), weatherEntity.getCurrently()));
                views.setTextViewText(R.id.tv_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(), mContext));
                // Fraction to whole percent: 0.5 gives 50.0, which rounds to 50 and shows "50%".
                views.setTextViewText(R.id.tv_humidity, Math.round(weatherEntity.getCurrently().getHumidity() * 100) + "%");
                views.setTextViewText(R.id.tv_uv_index, WeatherUtils.formatUvIndex(mContext, weatherEntity.getCurrently().getUvIndex()));
                views.setImageViewResource(R.id.iv_summary, getResourceId(weatherEntity.getCurrently().getSummary(), weatherEntity.getCurrently().getIcon()));
                // Index 0 of the daily data feeds the moon phase and min/max values, so the daily
                // list must hold at least one entry.
                views.setImageViewResource(R.id.iv_moon_phases, WeatherUtils.getMoonPhaseIcon(weatherEntity.getDaily().getData().get(0).getMoonPhase()));

                // The "C" branch rounds the raw value, converts it with toCelsius, then rounds
                // again; any other unit string skips the conversion.
                if (temperatureUnit.equals("C")) {
                    views.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    // The inner round gives the whole number and the outer one keeps it: 59.5
                    // shows as "60".
                    views.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(Math.round(weatherEntity.getCurrently().getTemperature()))));
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax()))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin()))));
                }

                // 12h mode writes hours and the AM/PM marker separately; 24h mode leaves the
                // marker empty.
                if (clockFormat.equals("12h")) {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(offset, "hh:mm"));
                    views.setTextViewText(R.id.tv_time_type, DateTimeUtils.formatNow(offset, "a"));
                } else {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(offset, "HH:mm"));
                    views.setTextViewText(R.id.tv_time_type, "");
                }
                // Precipitation text takes the form "(type) NN%", with the type from
                // getPrecipTypeText.
                String rainProbability = "(" + WeatherUtils.getPrecipTypeText(mContext,
                        weatherEntity.getCurrently().getPrecipType()) + ")";
                try {
                    // Truncation, not rounding: 0.999 times 100 is 99.9 and shows as 99.
                    rainProbability += " " + (int) (weatherEntity.getCurrently().getPrecipProbability() * 100);
                } catch (NumberFormatException e) {
                    // A NumberFormatException falls back to " 0", giving "(type) 0%".
                    rainProbability += " 0";
                }
                rainProbability += "%";
                views.setTextViewText(R.id.tv_rain_probability, rainProbability);
                views.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(mContext, weatherEntity.getCurrently().getWindSpeed()));

                // 1800000 ms is 30 minutes; fresher data, an address refreshed in the last 2 minutes, or no network
                // skips the refresh.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && CommonUtils.isNetworkAvailable(mContext)) // refresh weather data older than 30 minutes
                    if (System.currentTimeMillis() - weatherEntity.getUpdated() >= 1800000L) {
                        requestRefresh(mContext, address);
                    }
                // Adapters for the list views are bound only when weather exists, onto the same
                // views sent at the end.
                bindRemoteAdapters(mContext, views, widgetID);
                // Makes the daily and hourly lists reload their rows.
                WeatherUtils.updateWidget(mContext, widgetID);
            } else {
                // With no entity a refresh is requested whenever allowed and online, whatever the
                // age, and isRefreshing is set for the spinner.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && CommonUtils.isNetworkAvailable(mContext)) {
                    requestRefresh(mContext, address);
                    isRefreshing = true;
                }
                // Device time with a fixed weekday, month and two-digit day pattern, since there
                // is no weather time zone to use.
                views.setTextViewText(R.id.tv_widget_date, CommonUtils.formatTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
                views.setTextViewText(R.id.tv_summary, "--");
                views.setTextViewText(R.id.tv_temp, "--");
                views.setTextViewText(R.id.tv_temp_max, "--");
                views.setTextViewText(R.id.tv_temp_min, "--");
                views.setTextViewText(R.id.tv_wind, "--");
                views.setTextViewText(R.id.tv_rain_probability, "--");
                views.setTextViewText(R.id.tv_humidity, "--");
                views.setTextViewText(R.id.tv_uv_index, "--");
                // A fixed cloudy icon is shown while there is no weather.
                views.setImageViewResource(R.id.iv_summary, R.drawable.ic_cloudy_max);

                if (clockFormat.equals("12h")) {
                    // Clock falls back to the device's current time because no offset is known.
                    views.setTextViewText(R.id.tv_widget_hour, CommonUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                    views.setTextViewText(R.id.tv_time_type, CommonUtils.formatTime(System.currentTimeMillis(), "a"));
                } else {
                    views.setTextViewText(R.id.tv_widget_hour, CommonUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
                    views.setTextViewText(R.id.tv_time_type, "");
                }
            }
            // Refresh visibility is handled from the context and id; the spinner for a refresh
            // just started is then set on these views.
            updateRefreshVisibility(mContext, widgetID);
            // Only a refresh started in the no-weather branch swaps in the spinner here.
            if (isRefreshing) {
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            // Click handling is attached last and only for a real address.
            bindClickIntents(mContext, views, widgetID, address);
        }
        // Sends either the filled views or the empty-state views, once per draw.
        appWidgetManager.updateAppWidget(widgetID, views);
    }
}
