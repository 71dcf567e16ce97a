/*
 * Renders one home-screen weather widget five cells wide and three rows tall, on a see-through
 * background whose opacity comes from WidgetPreferences. drawWidget finds the address bound to the
 * widget id and inflates the layout that getLayoutId picks for the device. It then fills the
 * RemoteViews from the address's WeatherEntity, or with "--" placeholders when there is none, and
 * posts the result through AppWidgetManager. Temperature unit and clock style come from the
 * inherited temperatureUnit and clockFormat fields. Adapters, click intents and refresh visibility
 * are handled by inherited helpers. A refresh is requested when data is missing or at least 30
 * minutes old, but only if the address allows refreshing and a network is available.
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

public class WidgetTransparentProvider_5x3 extends BaseWidgetProvider {

    /**
     * Layout variants are tested from the extra-large check downward and the first match wins; if
     * none match, the plain 5x3 layout is used.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isXLargeLayout(context)) {
            return R.layout.view_widget_transparent_5x3_note8;
        } else if (isLargeLayout(context)) {
            return R.layout.view_widget_transparent_5x3_s8;
        } else if (isMediumLayout(context)) {
            return R.layout.view_widget_transparent_5x3_hl;
        }

        return R.layout.view_widget_transparent_5x3;
    }

    @Override
    public int getRowCount() {
        return 3;
    }

    @Override
    public Class getWidgetClass() {
        return WidgetTransparentProvider_5x3.class;
    }

    /**
     * Builds and posts the whole view tree for one widget id; the same id is passed to every
     * inherited helper, so each widget instance is drawn on its own.
     */
    @Override
    public void drawWidget(Context context, AppWidgetManager appWidgetManager,
                           int widgetId) {
        // The stored position selects which saved address this widget shows; a null address sends
        // the draw to the empty layout below.
        int addressPosition = WidgetHelper.getAddressPosition(context, widgetId);
        Address address = navigator.selectAddressForWidget(context, addressPosition, widgetId);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), getLayoutId(context));

        setBackgroundAlpha(context, remoteView, widgetId, WidgetPreferences.getTransparentWidgetOpacity(context));

        // Set only when there is no weather data and a refresh was actually requested; it later
        // swaps the static refresh icon for the animated one.
        boolean shouldUpdate = false;

        if (address == null) {
            // The whole RemoteViews object is replaced, so only the empty-state views reach
            // updateAppWidget at the end.
            remoteView = createTransparentEmptyViews(context, widgetId);
        } else {
            WeatherEntity weatherEntity = address.getWeatherEntity();

            remoteView.setTextViewText(R.id.tv_address_name, address.getAddressName());
            remoteView.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));

            if (weatherEntity != null) {
                // Offset for the address's time zone, used to format the clock in both the 12-hour
                // and 24-hour branches below.
                int timezoneOffset = getTimezoneOffset(address, weatherEntity);
                remoteView.setTextViewText(R.id.tv_widget_date, formatDateLine(context, weatherEntity.getTimezone(), weatherEntity.getCurrently()));
                remoteView.setTextViewText(R.id.tv_summary, getLocalizedText(weatherEntity.getCurrently().getSummary(), context));
                // Humidity is scaled by 100 and rounded, so 0.64 shows as "64%".
                remoteView.setTextViewText(R.id.tv_humidity, String.valueOf(Math.round(weatherEntity.getCurrently().getHumidity() * 100.0)) + "%");
                remoteView.setTextViewText(R.id.tv_uv_index, WeatherUtils.formatUvIndex(context, weatherEntity.getCurrently().getUvIndex()));
                remoteView.setImageViewResource(R.id.iv_summary, getResourceId(weatherEntity.getCurrently().getSummary(), weatherEntity.getCurrently().getIcon()));
                // Today's values come from the first entry of the daily list, so this line and the
                // max and min lines need at least one daily entry.
                remoteView.setImageViewResource(R.id.iv_moon_phases, WeatherUtils.getMoonPhaseIcon(weatherEntity.getDaily().getData().get(0).getMoonPhase()));

                // For "C" the reading is rounded, passed through WeatherUtils.toCelsius and
                // rounded again; any other unit shows the rounded reading as stored.
                if (temperatureUnit.equals("C")) {
                    remoteView.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    remoteView.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    remoteView.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.toCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    remoteView.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(Math.round(weatherEntity.getCurrently().getTemperature()))));
                    remoteView.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax()))));
                    remoteView.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin()))));
                }

                // In 12-hour mode the AM/PM marker goes in its own view; in 24-hour mode that view
                // gets an empty string, so no marker shows.
                if (clockFormat.equals("12h")) {
                    remoteView.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "hh:mm"));
                    remoteView.setTextViewText(R.id.tv_time_type, DateTimeUtils.formatNow(timezoneOffset, "a"));
                } else {
                    remoteView.setTextViewText(R.id.tv_widget_hour, DateTimeUtils.formatNow(timezoneOffset, "HH:mm"));
                    remoteView.setTextViewText(R.id.tv_time_type, "");
                }

                // Builds text of the form "(type) NN%"; the probability is multiplied by 100 and
                // cast to int, which truncates, so 0.375 becomes 37.
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("(");
                strBuilder.append(WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType()));
                strBuilder.append(")");

                try {
                    strBuilder.append(" ").append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0));
                } catch (NumberFormatException ex) {
                    strBuilder.append(" 0");
                }
                strBuilder.append("%");

                remoteView.setTextViewText(R.id.tv_rain_probability, strBuilder.toString());

                remoteView.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(context, weatherEntity.getCurrently().getWindSpeed()));

                // Refresh when the data is at least 30 minutes old
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        // Compares the data's age in milliseconds with the 30-minute limit: data
                        // written 40 minutes ago gives 2,400,000, which passes, while 20 minutes
                        // gives 1,200,000 and waits for a later draw.
                        if (System.currentTimeMillis() - weatherEntity.getUpdated() >= 1800000L) {
                            requestRefresh(context, address);
                        }
                    }
                }

                // Adapters are bound only when weather data exists; the no-data branch leaves them
                // unbound.
                bindRemoteAdapters(context, remoteView, widgetId);

                // Mark widget updated
                WeatherUtils.updateWidget(context, widgetId);
            } else {

                // With no weather data, a permitted refresh is requested at once whatever the
                // data's age, and shouldUpdate records that it was sent.
                if (WidgetHelper.isRefreshAllowed(address.getId())) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        requestRefresh(context, address);
                        shouldUpdate = true;
                    }
                }

                // Without an entity there is no location offset, so the date and clock below
                // format the current device time; "EEEE, MMMM dd" gives the weekday, month name
                // and two-digit day.
                remoteView.setTextViewText(R.id.tv_widget_date, AppUtils.formatDateTime(System.currentTimeMillis(), "EEEE, MMMM dd"));

                remoteView.setTextViewText(R.id.tv_summary, "--");
                remoteView.setTextViewText(R.id.tv_temp, "--");
                remoteView.setTextViewText(R.id.tv_temp_max, "--");
                remoteView.setTextViewText(R.id.tv_temp_min, "--");
                remoteView.setTextViewText(R.id.tv_wind, "--");
                remoteView.setTextViewText(R.id.tv_rain_probability, "--");
                remoteView.setTextViewText(R.id.tv_humidity, "--");
                remoteView.setTextViewText(R.id.tv_uv_index, "--");
                // Each data field gets a dash and the summary gets a fixed cloudy icon until a
                // refresh brings data.
                remoteView.setImageViewResource(R.id.iv_summary, R.drawable.ic_cloudy_max);

                if (clockFormat.equals("12h")) {
                    remoteView.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTime(System.currentTimeMillis(), "hh:mm"));
                    remoteView.setTextViewText(R.id.tv_time_type, AppUtils.formatDateTime(System.currentTimeMillis(), "a"));
                } else {
                    remoteView.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTime(System.currentTimeMillis(), "HH:mm"));
                    remoteView.setTextViewText(R.id.tv_time_type, "");
                }
            }

            updateRefreshVisibility(context, widgetId);

            // Shows the animated refresh view in place of the static icon, only for the refresh
            // requested in the no-data branch.
            if (shouldUpdate) {
                remoteView.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteView.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }

            // Click intents receive the selected address as well as the widget id.
            bindClickIntents(context, remoteView, widgetId, address);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetId, remoteView);
    }
}
