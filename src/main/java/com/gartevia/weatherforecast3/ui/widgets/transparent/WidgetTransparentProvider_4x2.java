/*
 * Draws the two-row transparent weather widget for one address. drawWidget finds the address for
 * this widget id and builds views from a layout picked by screen size. It fills in place, date,
 * clock, condition, temperatures, humidity, UV index, moon phase, precipitation and wind, then
 * sends the result with AppWidgetManager.updateAppWidget. Missing weather shows dashes and a
 * spinner while a refresh is requested, and cached weather 30 minutes or older triggers a refresh
 * when allowed and online. The unit and clock settings, the navigator and the drawing helpers are
 * inherited from BaseWidgetProvider.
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

public class WidgetTransparentProvider_4x2 extends BaseWidgetProvider {
    /**
     * Hands back this provider's own class.
     */
    @Override
    public Class getWidgetClass() {
        return WidgetTransparentProvider_4x2.class;
    }

    /**
     * The first check that holds picks the layout, from the largest size down, and the unqualified
     * 4x2 layout is the fallback.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context))
            return R.layout.view_widget_transparent_4x2_note8;
        else if (isLargeLayout(context))
            return R.layout.view_widget_transparent_4x2_s8;
        else if (isMediumLayout(context))
            return R.layout.view_widget_transparent_4x2_hl;
        else
            return R.layout.view_widget_transparent_4x2;
    }

    /**
     * Fixed at 2 for this provider.
     */
    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public void drawWidget(Context mContext, AppWidgetManager appWidgetManager, int widgetID) {
        WeatherEntity weatherEntity;
        // The stored slot for this widget id, which selectAddressForWidget maps to an Address or
        // null.
        int addressPositionOnWidget = WidgetHelper.getAddressPosition(mContext, widgetID);

        Address address = navigator.selectAddressForWidget(mContext, addressPositionOnWidget, widgetID);

        RemoteViews views = new RemoteViews(mContext.getPackageName(), getLayoutId(mContext));
        // Applied before the null check, so the empty-state path below replaces views and drops
        // this.
        setBackgroundAlpha(mContext, views, widgetID, WidgetPreferences.getTransparentWidgetOpacity(mContext));
        if (address == null) {
            // The empty-state views from createEmptyViews become the ones sent at the end.
            views = createEmptyViews(mContext, widgetID);
        } else {
            weatherEntity = address.getWeatherEntity();
            views.setTextViewText(R.id.tv_address_name, address.getAddressName());
            // Device-zone date as a first value. The weather branch overwrites it with
            // formatDateLine, and the no-weather branch writes its own pattern instead.
            views.setTextViewText(R.id.tv_widget_date, formatDateLine(mContext, TimeZone.getDefault().getID(), null));
            boolean isRefreshing = false;
            if (weatherEntity != null) {
                // The offset passed to formatNow for the hour and AM/PM fields.
                int offset = getTimezoneOffset(address, weatherEntity);
                views.setTextViewText(R.id.tv_widget_date, formatDateLine(mContext, weatherEntity.getTimezone(), weatherEntity.getCurrently()));
                views.setTextViewText(R.id.tv_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(), mContext));
                // Humidity is a fraction scaled to percent and rounded: 0.634 gives 63.4, which
                // rounds to 63 and shows as "63%".
                views.setTextViewText(R.id.tv_humidity, Math.round(weatherEntity.getCurrently().getHumidity() * 100) + "%");
                views.setTextViewText(R.id.tv_uv_index, WeatherUtils.formatUvIndex(mContext, weatherEntity.getCurrently().getUvIndex()));
                views.setImageViewResource(R.id.iv_summary, getResourceId(weatherEntity.getCurrently().getSummary(), weatherEntity.getCurrently().getIcon()));
                // The moon phase and the min/max temperatures read index 0 of the daily data, so
                // at least one daily entry is needed.
                views.setImageViewResource(R.id.iv_moon_phases, WeatherUtils.getMoonPhaseIcon(weatherEntity.getDaily().getData().get(0).getMoonPhase()));

                // Any unit other than "C" shows the raw value. In the "C" path the value is
                // rounded before and after toCelsius.
                if (temperatureUnit.equals("C")) {
                    views.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    // The double round leaves a whole number as it is: 68.4 becomes 68 and shows
                    // "68".
                    views.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(Math.round(weatherEntity.getCurrently().getTemperature()))));
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax()))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin()))));
                }

                // The 12h mode fills the marker view with the AM/PM text; the 24h mode empties it.
                if (clockFormat.equals("12h")) {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(offset, "hh:mm"));
                    views.setTextViewText(R.id.tv_time_type, DateTimeUtils.formatNow(offset, "a"));
                } else {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(offset, "HH:mm"));
                    views.setTextViewText(R.id.tv_time_type, "");
                }

                // Builds "(type) NN%": the precipitation type text in brackets, then the
                // probability as a whole percent.
                String rainProbability = "(" + WeatherUtils.getPrecipTypeText(mContext,
                        weatherEntity.getCurrently().getPrecipType()) + ")";
                try {
                    // The int cast truncates rather than rounds: 0.478 times 100 is 47.8, shown as
                    // 47.
                    rainProbability += " " + (int) (weatherEntity.getCurrently().getPrecipProbability() * 100);
                } catch (NumberFormatException e) {
                    // If a NumberFormatException is thrown here, " 0" is appended, so the text
                    // still ends up as "(type) 0%".
                    rainProbability += " 0";
                }
                rainProbability += "%";
                views.setTextViewText(R.id.tv_rain_probability, rainProbability);
                views.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(mContext, weatherEntity.getCurrently().getWindSpeed()));

                // Refresh needs an address not refreshed in the last 2 minutes and network; data at least 1800000 ms (30
                // minutes) old triggers it.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && CommonUtils.isNetworkAvailable(mContext)) // refresh weather data older than 30 minutes
                    if (System.currentTimeMillis() - weatherEntity.getUpdated() >= 1800000L) {
                        requestRefresh(mContext, address);
                    }
            } else {
                // A missing entity always asks for a refresh when allowed and online, whatever the
                // age, and flags the spinner for this draw.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && CommonUtils.isNetworkAvailable(mContext)) {
                    requestRefresh(mContext, address);
                    isRefreshing = true;
                }
                // Uses device time and a fixed pattern rather than formatDateLine: weekday name,
                // month name and two-digit day.
                views.setTextViewText(R.id.tv_widget_date, CommonUtils.formatTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
                views.setTextViewText(R.id.tv_summary, "--");
                views.setTextViewText(R.id.tv_temp, "--");
                views.setTextViewText(R.id.tv_temp_max, "--");
                views.setTextViewText(R.id.tv_temp_min, "--");
                views.setTextViewText(R.id.tv_wind, "--");
                views.setTextViewText(R.id.tv_rain_probability, "--");
                views.setTextViewText(R.id.tv_humidity, "--");
                views.setTextViewText(R.id.tv_uv_index, "--");
                // A fixed cloudy icon stands in for the condition while there is no weather.
                views.setImageViewResource(R.id.iv_summary, R.drawable.ic_cloudy_max);


                if (clockFormat.equals("12h")) {
                    // No offset exists without weather, so both clock fields use the device's
                    // current time.
                    views.setTextViewText(R.id.tv_widget_hour, CommonUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                    views.setTextViewText(R.id.tv_time_type, CommonUtils.formatTime(System.currentTimeMillis(), "a"));
                } else {
                    views.setTextViewText(R.id.tv_widget_hour, CommonUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
                    views.setTextViewText(R.id.tv_time_type, "");
                }
            }
            // Gets only the context and id; the spinner toggle on these views follows.
            updateRefreshVisibility(mContext, widgetID);
            // Only a refresh started in the no-weather branch sets isRefreshing; the stale-data
            // refresh above leaves the static refresh icon showing.
            if (isRefreshing) {
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            // Bound after all content and only for a real address.
            bindClickIntents(mContext, views, widgetID, address);
        }
        // The single push for this draw, with either the filled or the empty views.
        appWidgetManager.updateAppWidget(widgetID, views);
    }
}
