/*
 * Draws the one-row home-screen widget for the address chosen for a widget id. drawWidget picks
 * the address through the shared navigator and fills a RemoteViews inflated from the layout that
 * getLayoutId selects. It fills the views first with device-clock defaults, then with the
 * address's current weather when there is any. It asks for a data refresh when the data is stale
 * or missing, binds click intents and pushes the views to AppWidgetManager. The settings
 * clockFormat, temperatureUnit and addressCount, the refresh requests and the click binding come
 * from BaseWidgetProvider.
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

public class WidgetProvider_4x1 extends BaseWidgetProvider {
    @Override
    public Class getWidgetClass() {
        return WidgetProvider_4x1.class;
    }

    /**
     * Checks run from the largest layout down, so a screen that passes several checks gets the
     * largest one; the plain layout is the fallback.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context))
            return R.layout.view_widget_4x1_note8;
        if (isLargeLayout(context))
            return R.layout.view_widget_4x1_s8;
        if (isMediumLayout(context))
            return R.layout.view_widget_4x1_hl;
        return R.layout.view_widget_4x1;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public void drawWidget(final Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // The navigator is created on the first draw and kept in the inherited field for later
        // calls.
        if (navigator == null) {
            navigator = new WidgetNavigator(weatherSdk.getDataManager());
        }

        int currentPos = WidgetHelper.getAddressPosition(context, widgetId);
        Address address = navigator.selectAddressForWidget(context, currentPos, widgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));

        // With no address the inflated views are discarded for the empty-state views, and no click
        // intents are bound here.
        if (address == null) {
            views = createEmptyViews(context, widgetId);
        } else {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            // Default date information
            views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTimestamp(System.currentTimeMillis(), "HH:mm"));
            views.setTextViewText(R.id.tv_widget_hour_type, "");

            // In 12h mode the hour view gets hh:mm and the separate marker view gets the a
            // pattern; any other clockFormat keeps 24-hour HH:mm with an empty marker, so 14:05
            // shows as 02:05 plus the marker.
            if (clockFormat.equals("12h")) {
                views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatTimestamp(System.currentTimeMillis(),
                        "hh:mm"));
                views.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatTimestamp(System.currentTimeMillis(),
                        "a"));
            }

            // These defaults use the device time zone and clock, so the fields are still filled
            // when the address has no weather yet; the branch below overwrites them.
            views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));
            views.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
            views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));
            // Should request refresh or not
            boolean requestRefreshWidget = false;
            // Is there any forecast data
            if (weatherEntity != null) {
                // From here on the hour is formatted with the offset from getTimezoneOffset
                // instead of the device clock, and the date uses the forecast's own time zone.
                int timezoneOffset = getTimezoneOffset(address, weatherEntity);
                // Real date information
                views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weatherEntity.getTimezone(),
                        weatherEntity.getCurrently()));
                views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "HH:mm"));
                views.setTextViewText(R.id.tv_widget_hour_type, "");

                if (clockFormat.equals("12h")) {
                    views.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "hh:mm"));
                    views.setTextViewText(R.id.tv_widget_hour_type,
                            DateTimeUtils.formatNow(timezoneOffset, "a"));
                }

                views.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
                views.setTextViewText(R.id.tv_widget_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(),
                        context));
                views.setImageViewResource(R.id.iv_widget_summary, getResourceId(weatherEntity.getCurrently().getSummary(),
                        weatherEntity.getCurrently().getIcon()));
                views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context,
                        weatherEntity.getCurrently().getIcon()));

                // Any temperatureUnit other than "C" shows the raw reading as F. For C the reading
                // is rounded to whole degrees before toCelsius and rounded again after, so 71.6
                // becomes 72 before conversion.
                if (temperatureUnit.equals("C")) {
                    views.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round
                            (WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    views.setTextViewText(R.id.tv_widget_temp_unit, "C");
                } else {
                    views.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round
                            (weatherEntity.getCurrently().getTemperature())));
                    views.setTextViewText(R.id.tv_widget_temp_unit, "F");
                }

                views.setImageViewBitmap(R.id.iv_background_widget, null);
                StringBuilder chanceofRain = new StringBuilder();
                chanceofRain.append("(");
                chanceofRain.append(WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType()));
                chanceofRain.append(")");

                // Check that precipitation probability is number or not
                try {
                    chanceofRain.append(" ");
                    chanceofRain.append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0));
                } catch (NumberFormatException nfe) {
                    chanceofRain.append(" 0");
                }

                chanceofRain.append("%");

                // Stale data is refreshed in the background while the old values stay shown.
                // 1800000 ms is 30 × 60 × 1000, so data updated 31 minutes ago (1860000 ms)
                // triggers a request. The spinner flag stays false on this path.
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
                // With no weather at all, a refresh is requested only when it is allowed for this
                // address and the network is up; only this path sets the spinner flag.
                if (WidgetHelper.isRefreshAllowed(address.getId()) && AppUtils.isNetworkAvailable(context)) { // Request to
                    // refresh
                    // weather
                    // data
                    requestRefreshWidget = true;
                    requestRefresh(context, address);
                }

                // These are placeholders for each field the weather branch fills, and
                // getResourceId and getBackgroundRes get empty strings, as with the defaults
                // above.
                views.setTextViewText(R.id.tv_widget_summary, "--");
                views.setImageViewResource(R.id.iv_widget_summary, getResourceId("", ""));
                views.setImageViewResource(R.id.iv_default_background_widget, getBackgroundRes(context, ""));

                views.setTextViewText(R.id.tv_widget_temperature, "--");
                views.setTextViewText(R.id.tv_widget_temp_unit, "");
            }

            // Visibility of Next and Previous buttons
            if (addressCount <= 1) {
                // With zero or one address there is nothing to page to, so both arrows are hidden.
                views.setViewVisibility(R.id.iv_next_widget, View.GONE);
                views.setViewVisibility(R.id.iv_previous_widget, View.GONE);
            } else {
                views.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                views.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
            }

            updateRefreshVisibility(context, widgetId);

            // If request refresh UI
            if (requestRefreshWidget) {
                // Swaps the refresh icon for its animation in these views, only when this draw has
                // just requested missing data.
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }

            // Bound after the views are complete, for the address chosen above.
            bindClickIntents(context, views, widgetId, address);
        }

        // Sends either the filled views or the empty-state views for this widget id.
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
