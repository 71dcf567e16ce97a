/*
 * Draws the one-row transparent weather widget. drawWidget finds the address for this widget id
 * and builds a RemoteViews from a layout picked by screen size. It fills in place name, date,
 * clock, current condition and today's temperatures, then pushes the result with AppWidgetManager.
 * When the address has no weather it shows dashes and asks for a refresh, and old cached weather
 * asks for one too. The navigator, the temperatureUnit and clockFormat settings and helpers such
 * as formatDateLine and requestRefresh come from BaseWidgetProvider.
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

public class WidgetTransparentProvider_4x1 extends BaseWidgetProvider {
    /**
     * Returns this provider's own class, not BaseWidgetProvider's.
     */
    @Override
    public Class getWidgetClass() {
        return WidgetTransparentProvider_4x1.class;
    }

    /**
     * The checks run from the largest layout down, so the first one that holds wins; a context
     * that fails all three gets the plain 4x1 layout.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context))
            return R.layout.view_widget_transparent_4x1_note8;
        else if (isLargeLayout(context))
            return R.layout.view_widget_transparent_4x1_s8;
        else if (isMediumLayout(context))
            return R.layout.view_widget_transparent_4x1_hl;
        else
            return R.layout.view_widget_transparent_4x1;
    }

    /**
     * Fixed at 1 here; the 4x2 and 4x3 providers return 2 and 3.
     */
    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public void drawWidget(Context mContext, AppWidgetManager appWidgetManager, int widgetID) {
        // The stored address slot for this widget id, which the navigator turns into an Address;
        // null is handled below as the empty state.
        int addressPositionOnWidget = WidgetHelper.getAddressPosition(mContext, widgetID);
        Address address = navigator.selectAddressForWidget(mContext, addressPositionOnWidget, widgetID);
        WeatherEntity weatherEntity;

        RemoteViews views = new RemoteViews(mContext.getPackageName(), getLayoutId(mContext));
        // Date in the device time zone with no current conditions, set first so the line has text
        // before any weather is known; it is overwritten below when weather exists.
        views.setTextViewText(R.id.tv_widget_date, formatDateLine(mContext, TimeZone.getDefault().getID(), null));
        // Opacity is read with only the context, so the value does not depend on widgetID.
        setBackgroundAlpha(mContext, views, widgetID, WidgetPreferences.getTransparentWidgetOpacity(mContext));

        if (address == null) {
            // createEmptyViews returns a new views object, and that is what updateAppWidget sends,
            // so the date and alpha set above are not on it.
            views = createEmptyViews(mContext, widgetID);
        } else {
            weatherEntity = address.getWeatherEntity();
            views.setTextViewText(R.id.tv_address_name, address.getAddressName());
            boolean isRefreshing = false;
            if (weatherEntity != null) {
                // This offset feeds DateTimeUtils.formatNow for both clock fields below.
                int offset = getTimezoneOffset(address, weatherEntity);
                views.setTextViewText(R.id.tv_widget_date, formatDateLine(mContext, weatherEntity.getTimezone(), weatherEntity.getCurrently()));
                // getCurrently() must be non-null here, and the daily data needs at least one
                // entry for the index 0 reads below, since both are used directly.
                views.setTextViewText(R.id.tv_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(), mContext));
                views.setImageViewResource(R.id.iv_summary, getResourceId(weatherEntity.getCurrently().getSummary(), weatherEntity.getCurrently().getIcon()));

                // Only the exact string "C" takes the conversion branch; any other unit shows the
                // rounded raw value. The raw temperature is rounded before toCelsius and again
                // after it, so 71.6 reaches toCelsius as 72.
                if (temperatureUnit.equals("C")) {
                    views.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    // The outer round changes only the numeric type: 71.6 rounds to 72 and prints
                    // "72".
                    views.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(Math.round(weatherEntity.getCurrently().getTemperature()))));
                    views.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax()))));
                    views.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin()))));
                }

                // In 12h mode the hours and the AM/PM marker go to two separate views; 24h mode
                // writes an empty marker.
                if (clockFormat.equals("12h")) {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(offset, "hh:mm"));
                    views.setTextViewText(R.id.tv_time_type, DateTimeUtils.formatNow(offset, "a"));
                } else {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(offset, "HH:mm"));
                    views.setTextViewText(R.id.tv_time_type, "");
                }

                // Refresh only when this address was not refreshed in the last 2 minutes and the network is up;
                // 1800000 ms is 30 minutes, so data updated 29 minutes ago is kept.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && CommonUtils.isNetworkAvailable(mContext)) // refresh weather data older than 30 minutes
                    if (System.currentTimeMillis() - weatherEntity.getUpdated() >= 1800000L) {
                        requestRefresh(mContext, address);
                    }
            } else {
                // With no weather the age is not checked: a refresh is requested whenever it is
                // allowed and the network is up, and isRefreshing shows the spinner in this same
                // update.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && CommonUtils.isNetworkAvailable(mContext)) {
                    requestRefresh(mContext, address);
                    isRefreshing = true;
                }
                views.setTextViewText(R.id.tv_widget_date, formatDateLine(mContext, TimeZone.getDefault().getID(), null));
                views.setTextViewText(R.id.tv_summary, "--");
                views.setTextViewText(R.id.tv_temp, "--");
                views.setTextViewText(R.id.tv_temp_max, "--");
                views.setTextViewText(R.id.tv_temp_min, "--");
                views.setImageViewResource(R.id.iv_summary, R.drawable.ic_cloudy_max);

                if (clockFormat.equals("12h")) {
                    // Without weather there is no offset, so the clock uses CommonUtils.formatTime
                    // on the device's current time.
                    views.setTextViewText(R.id.tv_widget_hour, CommonUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                    views.setTextViewText(R.id.tv_time_type, CommonUtils.formatTime(System.currentTimeMillis(), "a"));
                } else {
                    views.setTextViewText(R.id.tv_widget_hour, CommonUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
                    views.setTextViewText(R.id.tv_time_type, "");
                }
            }
            // This call takes only the context and id, not these views, so the spinner state for
            // this update is set on views just after.
            updateRefreshVisibility(mContext, widgetID);
            // The views sent below replace the whole widget, so they carry the spinner too.
            if (isRefreshing || WidgetHelper.isRefreshPending(widgetID)) {
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }
            // Click intents are bound last, after all content, and only when an address exists.
            bindClickIntents(mContext, views, widgetID, address);
        }
        // One update per draw; for a null address it sends the empty views.
        appWidgetManager.updateAppWidget(widgetID, views);
    }

}
