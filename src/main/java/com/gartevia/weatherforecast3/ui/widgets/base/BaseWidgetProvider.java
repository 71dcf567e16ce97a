/*
 * Serves as the base for home-screen weather widgets. Subclasses supply the row count, layout,
 * widget class and drawWidget, and this class handles lifecycle broadcasts, size tracking, shared
 * formatting and click wiring. onUpdate creates a weather SDK, counts the stored addresses, loads
 * the unit and clock preferences, draws each widget id, then releases the SDK. Every button intent
 * from createActionIntent broadcasts back to the same provider class with an action extra.
 * onReceive dispatches on that extra to navigation, refresh, list paging or calendar/alarm
 * handling, wrapping the work in its own SDK create/release. onAppWidgetOptionsChanged stores the
 * widget's maximum height per row count, and the isMediumLayout, isLargeLayout and isXLargeLayout
 * checks read it back when subclasses pick a layout.
 */
package com.gartevia.weatherforecast3.ui.widgets.base;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.AppUtils;
import com.utils.Logger;
import com.utils.Prefs;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.WidgetService;
import com.gartevia.weatherforecast3.ui.settings.SettingsActivity;
import com.gartevia.weatherforecast3.ui.customviews.RoundedDrawable;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.ui.widgets.WidgetNavigator;
import com.gartevia.weatherforecast3.ui.widgets.WidgetPreferences;
import com.gartevia.weatherforecast3.ui.widgets.items.WidgetDailyService;
import com.gartevia.weatherforecast3.ui.widgets.items.WidgetHourlyService;
import com.gartevia.weatherforecast3.util.AutoStartUtils;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.util.WidgetBackgrounds;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Text key "C" or "F"
     */
    protected String temperatureUnit = "C";

    /**
     * Text key "12h" or "24h"
     */
    protected String clockFormat = "12h";

    /**
     * Built lazily from the SDK's data manager and cleared to null whenever the SDK is released,
     * so it never outlives the SDK it reads from.
     */
    protected WidgetNavigator navigator;
    /**
     * Size of the address list from getAddressesByPriority, recomputed in onUpdate before any
     * drawWidget call; it stays 0 until the first onUpdate.
     */
    protected int addressCount = 0;
    /**
     * Non-null only while onUpdate or an action branch of onReceive is running; both create it on
     * demand and release it at the end.
     */
    protected WeatherSdk weatherSdk;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Request the auto start manager check
        if (AutoStartUtils.isAutoStartRequired(context)) {
            // Posted on the default EventBus, so only subscribers registered at that moment
            // receive it. onEnabled runs when the first instance of this widget is placed.
            EventBus.getDefault().post(new EventPayload(WeatherEvent.CHECK_AUTO_START_MANAGER));
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Request the auto start manager check
        if (AutoStartUtils.isAutoStartRequired(context)) {
            // Same request as in onEnabled, sent here when the last instance of this widget is
            // removed.
            EventBus.getDefault().post(new EventPayload(WeatherEvent.CHECK_AUTO_START_MANAGER));
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // The height preference and the later refresh both use the wrapped context, not the raw
        // one.
        Context appContext = ContextUtils.wrapContext(context);

        // Reads the host-reported maximum height in dp; the cast unboxes the bundle value.
        int maxHeight = (int) newOptions.get("appWidgetMaxHeight");
        // Each row count stores its height under its own key and sets the large-resolution flag
        // with the same cut-offs as isLargeLayout. Example: a two-row widget reported at 230
        // stores 230 and sets the flag to true, since 230 ≥ 224. A row count outside 1 to 4 stores
        // nothing and leaves the flag as it was.
        if (getRowCount() == 1) {
            Prefs.putValue(appContext, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);
            if (maxHeight >= 100) {
                WidgetHelper.setLargeResolution(appContext, true);
            } else {
                WidgetHelper.setLargeResolution(appContext, false);
            }
        } else if (getRowCount() == 2) {
            Prefs.putValue(appContext, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);
            if (maxHeight >= 224) {
                WidgetHelper.setLargeResolution(appContext, true);
            } else {
                WidgetHelper.setLargeResolution(appContext, false);
            }
        } else if (getRowCount() == 3) {
            Prefs.putValue(appContext, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
            if (maxHeight >= 345) {
                WidgetHelper.setLargeResolution(appContext, true);
            } else {
                WidgetHelper.setLargeResolution(appContext, false);
            }
        } else if (getRowCount() == 4) {
            Prefs.putValue(appContext, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);
            if (maxHeight >= 468) {
                WidgetHelper.setLargeResolution(appContext, true);
            } else {
                WidgetHelper.setLargeResolution(appContext, false);
            }
        }

        // Runs after the height and flag are saved, so the redraw already sees the new size.
        WeatherUtils.refreshWidgets(appContext);

        Logger.debug("\n" +
                "---------------\n" +
                "Row: " + getRowCount() + "\n" +
                "maxHeight: " + maxHeight + "\n" +
                "---------------");
    }

    public abstract int getRowCount();

    /**
     * One- and two-row widgets also count as medium on devices whose model string starts with the
     * listed prefix, whatever their height. Example: a one-row widget stored at 95 is medium (95 ≥
     * 89) but not large (95 < 100).
     */
    protected boolean isMediumLayout(Context context) {
        String phoneModel = Build.MODEL;

        if (getRowCount() == 1) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1);
            return maxHeight >= 89 || phoneModel.startsWith("SM-G950F");
        } else if (getRowCount() == 2) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1);
            return maxHeight >= 198 || phoneModel.startsWith("SM-G950F");
        } else if (getRowCount() == 3) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1);
            return maxHeight >= 308;
        } else if (getRowCount() == 4) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1);
            return maxHeight >= 417;
        }
        return false;
    }

    /**
     * Same stored heights as isMediumLayout with higher cut-offs: 100, 224, 345 and 468. A
     * missing value (default 1) always gives false.
     */
    protected boolean isLargeLayout(Context context) {
        if (getRowCount() == 1) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1);
            return maxHeight >= 100;
        } else if (getRowCount() == 2) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1);
            return maxHeight >= 224;
        } else if (getRowCount() == 3) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1);
            return maxHeight >= 345;
        } else if (getRowCount() == 4) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1);
            return maxHeight >= 468;
        }
        return false;
    }

    /**
     * Cut-offs are 125, 270, 415 and 560. The three size checks overlap: a three-row height of 420
     * passes medium, large and xlarge alike, so a caller that wants a single tier has to test the
     * highest one first.
     */
    protected boolean isXLargeLayout(Context context) {
        if (getRowCount() == 1) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1);
            return maxHeight >= 125;
        } else if (getRowCount() == 2) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1);
            return maxHeight >= 270;
        } else if (getRowCount() == 3) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1);
            return maxHeight >= 415;
        } else if (getRowCount() == 4) {
            int maxHeight = Prefs.getValue(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1);
            return maxHeight >= 560;
        }
        return false;
    }

    /**
     * currently.getTime() is in seconds and is scaled to milliseconds; with a null Currently the
     * present time is used. The day name is prepended only when the zone-formatted date does not
     * already begin with it. Example: day "Tue" and date "12 Mar" give "Tue, 12 Mar", while a date
     * of "Tue 12 Mar" is left unchanged.
     */
    protected String formatDateLine(Context context, String timezone, Currently currently) {
        StringBuilder builder = new StringBuilder();

        long timestamp;
        if (currently != null) {
            timestamp = currently.getTime() * 1000L;
        } else {
            timestamp = System.currentTimeMillis();
        }

        String dayName = AppUtils.formatDate(timestamp, timezone, "EEE");
        String date = DateTimeUtils.formatDateInZone(context, timestamp, timezone);

        if (!date.startsWith(dayName)) {
            builder.append(dayName).append(", ");
        }
        builder.append(date);

        return builder.toString().trim();
    }

    /**
     * Delegates to WeatherUtils without passing the context or the temperatureUnit field.
     */
    protected String formatTemperature(Context context, double temperature) {
        return WeatherUtils.formatTemperature(temperature);
    }

    public abstract int getLayoutId(Context context);

    /**
     * WeatherUtils takes the icon first and the summary second, the reverse of this method's
     * parameter order.
     */
    protected int getResourceId(String summary, String icon) {
        return WeatherUtils.getWeatherIcon(icon, summary);
    }

    protected String getLocalizedText(String text, Context context) {
        return WeatherUtils.translateSummary(text, context);
    }

    /**
     * The condition-based background is always looked up, but the dark-background preference
     * overrides it. createEmptyViews passes an empty condition.
     */
    protected int getBackgroundRes(Context context, String condition) {
        int resId = WidgetBackgrounds.getWidgetBackground(condition);

        AppPreferences appPreferences = new AppPreferences(context);
        if (appPreferences.isDarkBackgroundEnabled()) {
            return R.drawable.dark_widget_bg;
        }

        return resId;
    }

    /**
     * The SDK is created for this call only and released at the end, because the provider instance
     * may not live between broadcasts. addressCount and the preferences must be loaded before
     * drawWidget reads them.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Context appContext = ContextUtils.wrapContext(context);

        // Initialised with the application's package-name string on the wrapped context. An SDK
        // left over from an earlier call is reused.
        if (weatherSdk == null) {
            weatherSdk = new WeatherSdk();
            weatherSdk.init(appContext, "com.meteo.weather.forecast.radar");
        }
        // Must happen before drawWidget, because subclasses read addressCount and the loaded
        // preferences while drawing.
        addressCount = weatherSdk.getDataManager().getAddressesByPriority().size();
        loadPreferences(appContext);

        if (navigator == null) {
            navigator = new WidgetNavigator(weatherSdk.getDataManager());
        }

        // Each id is drawn separately. An exception from one widget is printed and the loop moves
        // on, so one failing widget does not block the others.
        for (int appWidgetId : appWidgetIds) {
            Logger.log("appWidgetId: " + appWidgetId);
            try {
                drawWidget(appContext, appWidgetManager, appWidgetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onUpdate(appContext, appWidgetManager, appWidgetIds);

        // Once released, any later work that needs the SDK must create a new one, as onReceive
        // does.
        if (weatherSdk != null) {
            weatherSdk.release(appContext);
            weatherSdk = null;
            navigator = null; // it reads through the released SDK
        }
    }

    /**
     * Requires a non-null currentAddress, because its id is put into the settings intent.
     */
    protected void bindClickIntents(Context context, RemoteViews views, int appWidgetId, Address currentAddress) {
        // Bind navigation
        PendingIntent nextIntent = createActionIntent(context, appWidgetId, "WIDGET_NEXT");
        PendingIntent previousIntent = createActionIntent(context, appWidgetId, "WIDGET_PREVIOUS");
        PendingIntent refreshIntent = createActionIntent(context, appWidgetId, "WIDGET_REFRESH");
        // The refresh-animation view gets action "fake" with a fixed id 11. onReceive matches no
        // branch for "fake", so a tap while the animation shows only creates and releases the SDK.
        PendingIntent fakeIntent = createActionIntent(context, 11, "fake");
        views.setOnClickPendingIntent(R.id.iv_next_widget, nextIntent);
        views.setOnClickPendingIntent(R.id.iv_previous_widget, previousIntent);
        views.setOnClickPendingIntent(R.id.iv_refresh_widget, refreshIntent);
        views.setOnClickPendingIntent(R.id.iv_refresh_widget_animation, fakeIntent);

        PendingIntent hourlyIntent = createActionIntent(context, appWidgetId, "WIDGET_HOURLY_NEXT");
        PendingIntent dailyIntent = createActionIntent(context, appWidgetId, "WIDGET_DAILY_NEXT");
        // Items in the two collection lists fill in these templates, so tapping a list item
        // broadcasts WIDGET_HOURLY_NEXT or WIDGET_DAILY_NEXT, which onReceive turns into a page
        // request.
        views.setPendingIntentTemplate(R.id.widget_hourly_list, hourlyIntent);
        views.setPendingIntentTemplate(R.id.widget_daily_list, dailyIntent);

        // Shared with both empty layouts, so date and hour taps work even when no location is
        // shown.
        bindDateClicks(context, views, appWidgetId);

        // Open the settings screen for this address
        Intent intent = new Intent(context, SettingsActivity.class);
        // Both activity PendingIntents use the same request code with FLAG_UPDATE_CURRENT, and
        // Intent.filterEquals ignores extras. Setting the action to the widget id keeps each
        // widget's intent, and its ADDRESS_ID, separate.
        intent.setAction(String.valueOf(appWidgetId));
        intent.putExtra("ADDRESS_ID", currentAddress.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        views.setOnClickPendingIntent(R.id.rl_widget, PendingIntent.getActivity(context, 134217728, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // This intent has no per-widget action, so every widget shares one PendingIntent for it;
        // that works because its only extra is the same constant each time.
        Intent widgetSettingsIntent = new Intent(context, SettingsActivity.class);
        widgetSettingsIntent.putExtra("OPEN_WIDGET_SETTINGS", "OPEN_WIDGET_SETTINGS");
        widgetSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        views.setOnClickPendingIntent(R.id.iv_widget_setting, PendingIntent.getActivity(context, 134217728, widgetSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Visibility is set on every bind, so changing the preference takes effect on the next
        // redraw.
        if (WidgetPreferences.isShowSettingOnWidget(context)) {
            views.setViewVisibility(R.id.iv_widget_setting, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.iv_widget_setting, View.GONE);
        }
    }

    /**
     * Routes date and hour taps through onReceive, which picks between calendar/alarm and the
     * settings screen from preferences at tap time.
     */
    private void bindDateClicks(Context context, RemoteViews views, int appWidgetId) {
        // Date and Hour section
        PendingIntent openCalendarPendingIntent = createActionIntent(context, appWidgetId, "WIDGET_OPEN_CALENDAR");
        PendingIntent openClockPendingIntent = createActionIntent(context, appWidgetId, "WIDGET_OPEN_ALARM");
        views.setOnClickPendingIntent(R.id.tv_widget_date, openCalendarPendingIntent);
        views.setOnClickPendingIntent(R.id.tv_widget_hour, openClockPendingIntent);
    }

    /**
     * Get the timezone offset in milliseconds for a selected location
     *
     * @return the weather offset, or the zone's raw offset plus DST savings when they differ during daylight time
     */
    protected int getTimezoneOffset(Address address, WeatherEntity weatherEntity) {
        try {
            // The weather offset is in hours; for example 5.5 becomes 19,800,000 ms. Outside
            // daylight time the weather offset is returned as is. During daylight time it is
            // compared with raw offset plus DST savings, and the zone value wins when they differ.
            // Example: raw 3,600,000 plus DST 3,600,000 gives 7,200,000; a weather offset of 1.0
            // (3,600,000) differs, so 7,200,000 is returned.
            int offsetInMillis = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
            if (address.getIsCurrentAddress()) {
                // The device location uses the device's default zone instead of the weather
                // entity's zone id.
                int rawOff = TimeZone.getDefault().getRawOffset();
                if (!TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())) {
                    return offsetInMillis;
                }
                rawOff += TimeZone.getDefault().getDSTSavings();
                if (offsetInMillis == rawOff) {
                    return offsetInMillis;
                } else {
                    return rawOff;
                }
            } else {
                // TimeZone.getTimeZone returns GMT for an unknown id, which is never in daylight
                // time, so such an id yields the weather offset unchanged.
                TimeZone timeZone = TimeZone.getTimeZone(weatherEntity.getTimezone());
                int rawOff = timeZone.getRawOffset();
                if (!timeZone.inDaylightTime(Calendar.getInstance().getTime())) {
                    return offsetInMillis;
                }
                rawOff += timeZone.getDSTSavings();
                if (offsetInMillis == rawOff) {
                    return offsetInMillis;
                } else {
                    return rawOff;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null weatherEntity, is logged and gives an offset of 0.
            Logger.error(e);
        }
        return 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first, so standard widget broadcasts still reach onUpdate, onEnabled and the
        // other callbacks. Only intents carrying the action extra from createActionIntent are
        // handled below.
        super.onReceive(context, intent);

        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            String action = "";
            // Stays -1 when the intent has no widget id extra.
            int appWidgetId = -1;
            if (bundle.containsKey("com.meteo.weather.forecast.radarWIDGET_ACTION")) {
                action = String.valueOf(bundle.getString("com.meteo.weather.forecast.radarWIDGET_ACTION", ""));
            }

            if (bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }

            if (!action.isEmpty()) {
                Logger.debug("[" + appWidgetId + "]: " + action);

                // Unlike onUpdate, the SDK here is initialised with the raw context rather than a
                // wrapped one.
                if (weatherSdk == null) {
                    weatherSdk = new WeatherSdk();
                    weatherSdk.init(context, "com.meteo.weather.forecast.radar");
                }

                if (navigator == null) {
                    navigator = new WidgetNavigator(weatherSdk.getDataManager());
                }

                // The action checks are separate ifs, but one action string matches at most one of
                // them.
                if (action.equals("WIDGET_NEXT")) {
                    navigator.showNextAddress(context, appWidgetId, getWidgetClass());
                }

                if (action.equals("WIDGET_PREVIOUS")) {
                    navigator.showPreviousAddress(context, appWidgetId, getWidgetClass());
                }

                if (action.equals("WIDGET_REFRESH")) {
                    // The address's stored update time is cleared first. The widget is re-linked,
                    // refreshed and switched to the animation only if the address still exists in
                    // the data manager; otherwise the tap has no further effect.
                    long addressId = WidgetHelper.getAddressId(context, appWidgetId);

                    WidgetHelper.clearUpdateTime(addressId);
                    Address currentAddress = weatherSdk.getDataManager().getAddressById(addressId);

                    Logger.debug("address_id: " + addressId);

                    if (currentAddress != null) {
                        WidgetHelper.setWidgetAddress(appWidgetId, String.valueOf(addressId));
                        requestRefresh(context, currentAddress);
                        updateRefreshVisibility(context, appWidgetId);
                    }
                }

                if (action.equals("WIDGET_HOURLY_NEXT")) {
                    // The widget id is recorded as a string in WidgetHelper's shared request
                    // collection before the redraw, so that redraw can see the page request.
                    WidgetHelper.hourlyPageRequests.add(String.valueOf(appWidgetId));
                    WeatherUtils.updateWidget(context, appWidgetId);
                }

                if (action.equals("WIDGET_DAILY_NEXT")) {
                    WidgetHelper.dailyPageRequests.add(String.valueOf(appWidgetId));
                    WeatherUtils.updateWidget(context, appWidgetId);
                }

                // Open calendar or Settings screen
                if (action.equals("WIDGET_OPEN_CALENDAR")) {
                    // The calendar-or-settings choice is made when the tap arrives, not when the
                    // widget was drawn.
                    if (WidgetPreferences.isOpenCalendarWhenClickDate(context)) {
                        WeatherUtils.openCalendar(context);
                    } else {
                        openSettingsFallback(context, appWidgetId);
                    }
                }

                // Open alarm or Settings screen
                if (action.equals("WIDGET_OPEN_ALARM")) {
                    if (WidgetPreferences.isOpenAlarmWhenClickTime(context)) {
                        WeatherUtils.openAlarm(context);
                    } else {
                        openSettingsFallback(context, appWidgetId);
                    }
                }

                // Released inside the action branch, so broadcasts without an action never create
                // an SDK at all.
                if (weatherSdk != null) {
                    weatherSdk.release(context);
                    weatherSdk = null;
                    navigator = null;
                }
            }
        }
    }

    /**
     * Opens settings for the address linked to this widget. NEW_TASK is required because the start
     * comes from a receiver context rather than an activity. Any exception is printed and not
     * rethrown, so the broadcast still completes.
     */
    private void openSettingsFallback(Context context, int appWidgetId) {
        try {
            long addressId = WidgetHelper.getAddressId(context, appWidgetId);

            Intent intent = new Intent(context, SettingsActivity.class);
            intent.setAction(String.valueOf(appWidgetId));
            intent.putExtra("ADDRESS_ID", addressId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract Class getWidgetClass();

    public abstract void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * Used when no location is available: the date uses the device zone and the current time, and
     * the background uses an empty condition. A tap opens settings with the widget id in the
     * "appWidgetId" extra instead of an address id, and no navigation or refresh buttons are
     * wired.
     */
    public RemoteViews createEmptyViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_widget_empty);

        views.setTextViewText(R.id.tv_location_not_found, context.getString(R.string.lbl_location_not_found));
        views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));
        views.setImageViewResource(R.id.iv_background_widget_empty, getBackgroundRes(context, ""));

        if (clockFormat.equals("12h")) {
            views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm a"));
        } else {
            views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
        }

        bindDateClicks(context, views, appWidgetId);

        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setAction(String.valueOf(appWidgetId));
        intent.putExtra("appWidgetId", appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        views.setOnClickPendingIntent(R.id.rl_widget, PendingIntent.getActivity(context, 134217728, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        return views;
    }

    /**
     * Same content and tap handling as createEmptyViews, but with no background resource; the
     * background comes from a translucent bitmap built with the stored opacity.
     */
    public RemoteViews createTransparentEmptyViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_widget_transparent_empty);

        views.setTextViewText(R.id.tv_location_not_found, context.getString(R.string.lbl_location_not_found));
        views.setTextViewText(R.id.tv_widget_date, formatDateLine(context, TimeZone.getDefault().getID(), null));

        if (clockFormat.equals("12h")) {
            views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm a"));
        } else {
            views.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
        }

        bindDateClicks(context, views, appWidgetId);
        setBackgroundAlpha(context, views, appWidgetId, WidgetPreferences.getTransparentWidgetOpacity(context));

        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setAction(String.valueOf(appWidgetId));
        intent.putExtra("appWidgetId", appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        views.setOnClickPendingIntent(R.id.rl_widget, PendingIntent.getActivity(context, 134217728, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        return views;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void bindRemoteAdapters(Context context, RemoteViews views, int appWidgetID) {
        // Bind daily forecast list
        final Intent intent = new Intent(context, WidgetDailyService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
        // Putting the intent's own URI in its data makes each widget's intent differ under
        // filterEquals. Extras alone would let the system reuse one remote adapter across widgets.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_daily_list, intent);
        views.setEmptyView(R.id.widget_daily_list, R.id.tv_widget_list_empty);

        // Bind hourly forecast list
        final Intent hourlyIntent = new Intent(context, WidgetHourlyService.class);
        hourlyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
        hourlyIntent.setData(Uri.parse(hourlyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_hourly_list, hourlyIntent);
        // Both lists share one empty view, which shows while a list's adapter has no items.
        views.setEmptyView(R.id.widget_hourly_list, R.id.tv_widget_list_empty);
    }

    protected void setBackgroundAlpha(android.content.Context context, RemoteViews updateViews, int appWidgetId,
                                      float alphaPreference) {
        try {
            GradientDrawable gd = createGradient(
                    context,
                    ContextCompat.getColor(context, R.color.dark),
                    ContextCompat.getColor(context, R.color.dark)
            );
            // The preference is expected in 0 to 1 and is scaled to 0 to 255; for example 0.6
            // rounds to 153.
            gd.setAlpha(Math.round(alphaPreference * 255));
            // The two equal colours make the gradient a solid colour. The rounded drawable, with a
            // 50-pixel corner radius, is drawn back onto the same bitmap it wraps before that
            // bitmap is set on the background view. Only a missing resource is caught.
            Bitmap bitmap = RoundedDrawable.toBitmap(gd);
            Canvas canvas = new Canvas(bitmap);
            RoundedDrawable roundedDrawable = new RoundedDrawable(bitmap);
            roundedDrawable.setCornerRadius(50f);
            roundedDrawable.draw(canvas);
            updateViews.setImageViewBitmap(R.id.iv_background_widget, bitmap);

        } catch (Resources.NotFoundException ex) {
            Logger.error(ex);
        }
    }

    private GradientDrawable createGradient(Context context, int... argb) {
        // The colours run left to right in the order given; the context argument is not used.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, argb);
    }

    /**
     * The 12h time format setting decides the clock format: on gives 12h, off gives 24h.
     */
    protected void loadPreferences(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        if (appPreferences.isFormatTime12h()) {
            this.clockFormat = "12h";
        } else {
            this.clockFormat = "24h";
        }

        // The Fahrenheit setting gives "F"; otherwise the unit is "C".
        if (appPreferences.isFahrenheitTemperature()) {
            this.temperatureUnit = "F";
        } else {
            this.temperatureUnit = "C";
        }
    }

    protected PendingIntent createActionIntent(Context context, int appWidgetId, String actionValue) {
        // The explicit component is the runtime subclass, so the concrete widget provider receives
        // the broadcast.
        Intent intent = new Intent(context, this.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("com.meteo.weather.forecast.radarWIDGET_ACTION", actionValue);
        // All these PendingIntents share request code 0, so the action carries the identity.
        // Example: "WIDGET_NEXT" for widget 42 becomes "WIDGET_NEXT42", distinct from other
        // buttons and widgets under filterEquals. onReceive reads the action extra, not this
        // combined action.
        intent.setAction(actionValue + String.valueOf(appWidgetId));

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected void requestRefresh(Context context, Address currentAddress) {
        try {
            Intent i = new Intent(context, WidgetService.class);
            i.putExtra("WIDGET_REFRESH", "WIDGET_REFRESH");
            i.putExtra("ADDRESS_ID", currentAddress.getId());
            // A failure to build or start the refresh is logged and not rethrown, so the receiver
            // carries on to updateRefreshVisibility.
            WidgetService.startRefresh(context, i);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    protected void updateRefreshVisibility(Context context, int appWidgetId) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

        // The pending flag decides whether the static refresh icon or its animation view is shown;
        // exactly one of the two is made visible.
        boolean refreshPending = WidgetHelper.isRefreshPending(appWidgetId);

        if (refreshPending) {
            updateViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
            updateViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
            updateViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A partial update changes only these two visibilities and keeps the rest of the widget.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, updateViews);
    }
}
