package com.gartevia.weatherforecast3.util;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.AlarmClock;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevia.weatherforecast3.models.Precipitation;
import com.gartevia.weatherforecast3.models.Pressure;
import com.gartevia.weatherforecast3.models.WindSpeed;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.LockScreenService;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.gartevia.weatherforecast3.ui.widgets.*;
import com.gartevia.weatherforecast3.ui.widgets.transparent.*;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Weather formatting and app helpers. Forecast values arrive in Dark Sky "us" units (°F, mph,
 * hPa, in/h); the format methods convert them to the units chosen in AppPreferences.
 */
public class WeatherUtils {
    /**
     * Every widget provider must be listed, since refreshWidgets and isBackgroundFeatureEnabled
     * see only these classes.
     */
    public static final Class<?>[] WIDGETS = {WidgetProvider_4x1.class, WidgetProvider_4x2.class,
            WidgetProvider_4x3.class, WidgetProvider_4x4.class, WidgetProvider_5x1.class,
            WidgetProvider_5x2.class, WidgetProvider_5x3.class, WidgetProvider_5x4.class,
            WidgetTransparentProvider_4x1.class, WidgetTransparentProvider_4x2.class,
            WidgetTransparentProvider_4x3.class, WidgetTransparentProvider_4x4.class,
            WidgetTransparentProvider_5x1.class, WidgetTransparentProvider_5x2.class,
            WidgetTransparentProvider_5x3.class, WidgetTransparentProvider_5x4.class};
    /**
     * Indexed by moonIndex, so the order must match R.array.moon_phases, from new through waning
     * crescent.
     */
    private static final int[] MOON_ICONS = {R.drawable.ic_moon_new, R.drawable.ic_moon_waxing_crescent,
            R.drawable.ic_moon_first_quarter, R.drawable.ic_moon_waxing_gibbous, R.drawable.ic_moon_full,
            R.drawable.ic_moon_waning_gibbous, R.drawable.ic_moon_last_quarter, R.drawable.ic_moon_waning_crescent};
    /**
     * At most one loading dialog at a time; showLoading replaces it and hideLoading clears it.
     */
    private static MaterialDialog loading;

    // ---- Units and formatting ----

    public static double toCelsius(double fahrenheit) {
        // E.g. 71.6 °F gives (71.6 - 32) * 5 / 9 = 22.
        return (fahrenheit - 32) * 5 / 9;
    }

    /** Rounded number in the chosen unit, without a unit sign, e.g. "22". */
    public static String formatTemperature(double fahrenheit) {
        boolean f = AppPreferences.getInstance().isFahrenheitTemperature();
        // Math.round rounds halves up: 21.5 gives "22" and -0.5 gives "0".
        return String.valueOf(Math.round(f ? fahrenheit : toCelsius(fahrenheit)));
    }

    /** "F" or "C". */
    public static String getTemperatureUnit() {
        return AppPreferences.getInstance().isFahrenheitTemperature() ? "F" : "C";
    }

    /** Dew point with unit, e.g. "12°C". */
    public static String formatDewPoint(double fahrenheit) {
        return formatTemperature(fahrenheit) + "\u00B0" + getTemperatureUnit();
    }

    /** "Feels like" temperature with unit, e.g. "20°C". */
    public static String formatApparentTemperature(double fahrenheit) {
        return formatTemperature(fahrenheit) + "\u00B0" + getTemperatureUnit();
    }

    public static String formatWindSpeed(Context context, double mph) {
        WindSpeed unit = unit(WindSpeed.values(), AppPreferences.getInstance().getWindSpeedUnit(), WindSpeed.Kmh);
        // One factor per WindSpeed constant, in declaration order; reordering the enum changes the
        // conversion. E.g. 10 mph × 1.609344 = 16.09, printed as "16.1".
        double[] factor = {1, 1.609344, 0.44704, 0.868976, 1.466667}; // WindSpeed order
        return new DecimalFormat("#0.#").format(mph * factor[unit.ordinal()]) + " " + getWindSpeedLabel(context, unit);
    }

    public static String formatPressure(Context context, double hPa) {
        Pressure unit = unit(Pressure.values(), AppPreferences.getInstance().getPressureUnit(), Pressure.mbar);
        // Indexed by Pressure ordinal as well; the last two factors leave hPa unchanged. E.g.
        // 1013.25 × 0.02953 prints "29.92".
        double[] factor = {0.750062, 0.0295300, 1, 1}; // Pressure order
        return new DecimalFormat("#0.##").format(hPa * factor[unit.ordinal()]) + " " + getPressureLabel(context, unit);
    }

    public static String formatPrecipIntensity(Context context, double inchesPerHour, DecimalFormat format) {
        Precipitation unit = unit(Precipitation.values(), AppPreferences.getInstance().getPrecipitationUnit(), Precipitation.mm);
        // Only mm converts; any other unit prints the inch value as it is. E.g. 0.1 in/h gives
        // 2.54.
        double value = unit == Precipitation.mm ? inchesPerHour * 25.4 : inchesPerHour;
        return format.format(value) + " " + getPrecipitationLabel(context, unit);
    }

    /** A 0..1 probability as a rounded percent, e.g. 0.456 gives "46%". */
    public static String formatPrecipProbability(double probability) {
        return Math.round(probability * 100) + "%";
    }

    public static String getWindSpeedLabel(Context context, WindSpeed unit) {
        // The three label arrays are indexed by ordinal, so each must list its units in enum
        // declaration order.
        return context.getResources().getStringArray(R.array.wind_speed_units)[unit.ordinal()];
    }

    public static String getPressureLabel(Context context, Pressure unit) {
        return context.getResources().getStringArray(R.array.pressure_units)[unit.ordinal()];
    }

    public static String getPrecipitationLabel(Context context, Precipitation unit) {
        return context.getResources().getStringArray(R.array.precipitation_units)[unit.ordinal()];
    }

    /** Stored unit names are matched case-insensitively; unknown values give the fallback. */
    private static <E extends Enum<E>> E unit(E[] values, String stored, E fallback) {
        for (E e : values) {
            // Compares with toString(), so a stored value must equal what initSettings wrote,
            // apart from case.
            if (e.toString().equalsIgnoreCase(stored)) return e;
        }
        return fallback;
    }

    // ---- Texts and icons ----

    /** Dark Sky omits the type when nothing falls; that case reads as rain. */
    public static String getPrecipTypeText(Context context, String precipType) {
        // Any type other than "snow" or "sleet", null included, gives the rain text.
        return context.getString("snow".equals(precipType) ? R.string.precip_snow
                : "sleet".equals(precipType) ? R.string.precip_sleet : R.string.precip_rain);
    }

    /**
     * Summaries arrive in English. A string named "summary_" plus the lower-cased summary with
     * non-alphanumerics as "_" (e.g. summary_partly_cloudy) translates it; otherwise it is kept.
     */
    public static String translateSummary(String summary, Context context) {
        if (TextUtils.isEmpty(summary)) return "";
        // E.g. "Partly Cloudy." becomes "partly_cloudy_", then "partly_cloudy" once the edge
        // underscores are removed.
        String key = "summary_" + summary.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string exists, so untranslated summaries show in
        // English.
        return id == 0 ? summary : context.getString(id);
    }

    /** WHO level of a UV index: low, moderate, high, very high, extreme. */
    public static String formatUvIndex(Context context, double uvIndex) {
        // Thresholds are 3, 6, 8 and 11, so 7.9 gives level 2 (high); R.array.uv_levels needs five
        // entries.
        int level = uvIndex < 3 ? 0 : uvIndex < 6 ? 1 : uvIndex < 8 ? 2 : uvIndex < 11 ? 3 : 4;
        return context.getResources().getStringArray(R.array.uv_levels)[level];
    }

    /** Compass point (N, NNE, ... NNW) of the direction the wind comes from. */
    public static String formatWindBearing(double bearing, Context context) {
        // Negative or large bearings are first brought into 0..360: -10 gives 350, 350 / 22.5
        // rounds to 16, and % 16 turns that into 0, "N". The array needs 16 entries starting at N.
        int index = (int) Math.round((bearing % 360 + 360) % 360 / 22.5) % 16;
        return context.getResources().getStringArray(R.array.wind_directions)[index];
    }

    public static String formatMoonPhase(double moonPhase, Context context) {
        return context.getResources().getStringArray(R.array.moon_phases)[moonIndex(moonPhase)];
    }

    public static int getMoonPhaseIcon(double moonPhase) {
        return MOON_ICONS[moonIndex(moonPhase)];
    }

    /** Dark Sky phase 0 = new, 0.25 first quarter, 0.5 full, 0.75 last quarter -> 0..7. */
    private static int moonIndex(double moonPhase) {
        // Rounds to the nearest eighth: 0.97 gives 7.76, rounded to 8, wrapped to 0 (new moon);
        // 0.25 gives 2.
        return (int) Math.round(moonPhase * 8) % 8;
    }

    /** Icon for a Dark Sky icon name; the icon alone decides, the summary is not needed. */
    public static int getWeatherIcon(String icon, String summary) {
        // Null and unknown names, "cloudy" included, get the cloudy icon.
        if (icon == null) return R.drawable.ic_cloudy_max;
        switch (icon) {
            case "clear-day": return R.drawable.ic_clear_day_max;
            case "clear-night": return R.drawable.ic_clear_night_max;
            case "rain": return R.drawable.ic_rain_max;
            case "snow": return R.drawable.ic_snow_max;
            case "sleet": return R.drawable.ic_sleet_max;
            case "wind": return R.drawable.ic_wind_max;
            case "fog": return R.drawable.ic_fog_max;
            case "partly-cloudy-day": return R.drawable.ic_partly_cloudy_day_max;
            case "partly-cloudy-night": return R.drawable.ic_partly_cloudy_night_max;
            default: return R.drawable.ic_cloudy_max;
        }
    }

    /** Icon of the precipitation type (rain, snow or sleet; rain when absent). */
    public static int getPrecipIcon(String precipType) {
        // Reuses the weather icon names, so a type other than rain, snow or sleet gets the cloudy
        // icon.
        return getWeatherIcon(precipType == null ? "rain" : precipType, null);
    }

    /** Full-screen background for a weather icon; bg1 when there is no known condition. */
    public static int getBackgroundResource(String icon) {
        int res = WidgetBackgrounds.getWidgetBackground(icon);
        // The widget default becomes bg1 here; every other result is used as it is.
        return res == R.drawable.default_bg_widget ? R.drawable.bg1 : res;
    }

    // ---- Time ----

    /** The zone id, or the device zone when none is known. */
    public static String resolveTimezone(String timezone) {
        // TimeZone.getTimeZone turns unknown ids into GMT, but an empty or null id uses the device
        // zone here.
        return TextUtils.isEmpty(timezone) ? TimeZone.getDefault().getID() : timezone;
    }

    /** Current UTC offset of the zone in milliseconds. */
    public static int getTimezoneOffset(String timezone) {
        // The offset at this moment, so a daylight-saving change between now and a forecast time
        // is not reflected.
        return TimeZone.getTimeZone(resolveTimezone(timezone)).getOffset(System.currentTimeMillis());
    }

    /** Short day name ("Mon") of a time in seconds, in the given zone and the app language. */
    public static String formatDayName(long timeSeconds, String timezone, Context context) {
        // Forecast times come in epoch seconds, while Joda prints milliseconds.
        return DateTimeFormat.forPattern("EEE").withLocale(ContextUtils.getLocale(context.getResources()))
                .withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone(resolveTimezone(timezone))))
                .print(timeSeconds * 1000L);
    }

    // ---- Views ----

    /** True when the TextView's last laid-out line is cut with an ellipsis. */
    public static boolean isTextEllipsized(TextView textView) {
        Layout layout = textView == null ? null : textView.getLayout();
        // Before the first layout pass getLayout() is null, which counts as not ellipsized.
        if (layout == null || layout.getLineCount() == 0) return false;
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    public static void loadBackground(Context context, int resId, ImageView imageView) {
        if (imageView != null) imageView.setImageResource(resId);
    }

    /**
     * Gives the dialog content widthPercent of the screen width when width is MATCH_PARENT,
     * otherwise the given width in pixels.
     */
    public static void setDialogPosition(Context context, View content, int widthPercent, int width) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params == null) return;
        // Multiplying before dividing keeps integer precision: 1080 * 90 / 100 = 972 pixels.
        params.width = width == ViewGroup.LayoutParams.MATCH_PARENT
                ? DisplayUtil.getScreenWidth(context) * widthPercent / 100 : width;
        content.setLayoutParams(params);
    }

    public static void showLoading(Context context, String message) {
        // Dismisses a dialog left open, since a non-cancelable dialog cannot be closed by the
        // user.
        hideLoading();
        loading = new MaterialDialog.Builder(context).content(message).progress(true, 0).cancelable(false).show();
    }

    public static void hideLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
        loading = null;
    }

    public static String capitalize(String text) {
        // toUpperCase() follows the default Locale, which wrapContext sets to the app language.
        return TextUtils.isEmpty(text) ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    // ---- System ----

    public static boolean isLocationServiceOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so network-only location is on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        return com.utils.AppUtils.isServiceRunning(context, serviceClass);
    }

    /** Whether a process of the given package is alive. */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Matches the process name exactly, so a package's named secondary processes
            // ("pkg:remote") do not count.
            if (packageName.equals(info.processName)) return true;
        }
        return false;
    }

    public static void stopLockScreenService(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }

    public static void openCalendar(Context context) {
        startNewTask(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR));
    }

    public static void openAlarm(Context context) {
        startNewTask(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    private static void startNewTask(Context context, Intent intent) {
        try {
            // NEW_TASK lets a non-Activity context, such as a widget or a service, start the
            // screen.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // No app on the device handles it, or the handler needs a permission the app lacks.
        }
    }

    /** Picks the supported language ("ll" or "ll-CC") spoken in a country; "en" if none. */
    public static String normalizeLanguage(Context context, String countryCode) {
        String[] supported = context.getResources().getStringArray(R.array.key_language_support);
        // An empty country code goes straight to "en".
        if (TextUtils.isEmpty(countryCode)) return "en";
        for (String code : supported) {
            // The first pass prefers a regional entry, e.g. "pt-BR" for "br".
            if (code.toUpperCase(Locale.US).endsWith("-" + countryCode.toUpperCase(Locale.US))) return code;
        }
        // The second pass takes any device locale of that country whose plain language is
        // supported; the first such locale in getAvailableLocales order wins.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(countryCode) && Arrays.asList(supported).contains(locale.getLanguage())) {
                return locale.getLanguage();
            }
        }
        return "en";
    }

    /** Stores each unit setting not chosen yet: imperial in the US, Liberia and Myanmar, metric elsewhere. */
    public static void initSettings(Context context) {
        SharedPreferences stored = context.getSharedPreferences("com.gartevia.weatherforecast3", Context.MODE_PRIVATE);
        // Once wrapContext has run, the default Locale is the app's choice; a language-only pick
        // such as "vi" has country "" and gets metric.
        boolean imperial = Arrays.asList("US", "LR", "MM").contains(Locale.getDefault().getCountry());
        AppPreferences preferences = AppPreferences.getInstance();
        // Only missing keys are filled, so existing choices survive; the names checked here must
        // match the keys AppPreferences stores.
        if (!stored.contains("KEY_FAHRENHEIT_TEMPERATURE")) preferences.setFahrenheitTemperature(imperial);
        if (!stored.contains("KEY_FORMAT_TIME_12H")) preferences.setFormatTime12h(imperial);
        if (!stored.contains("KEY_WIND_SPEED_UNIT"))
            preferences.setWindSpeedUnit((imperial ? WindSpeed.Mph : WindSpeed.Kmh).toString());
        if (!stored.contains("KEY_PRESSURE_UNIT"))
            preferences.setPressureUnit((imperial ? Pressure.inHg : Pressure.mbar).toString());
        if (!stored.contains("KEY_PRECIPITATION_UNIT"))
            preferences.setPrecipitationUnit((imperial ? Precipitation.in : Precipitation.mm).toString());
    }

    /** Daily weather news or a placed widget keeps the app working in the background. */
    public static boolean isBackgroundFeatureEnabled(Context context) {
        // One placed instance of any provider is enough.
        if (WeatherNewsHelper.isWeatherNewsEnabled(context)) return true;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> widget : WIDGETS) {
            if (manager.getAppWidgetIds(new ComponentName(context, widget)).length > 0) return true;
        }
        return false;
    }

    // ---- Data and widgets ----

    /** Reloads the weather of every saved address and redraws the widgets after each load. */
    public static void refreshData(Context context) {
        for (Address address : WeatherSdk.getInstance().getDataManager().getAddressesByPriority()) {
            // One presenter per address, so the widgets redraw after each successful load;
            // failures stay silent and the other loads go on.
            new CurrentWeatherPresenter(context, new TimeCallback() {
                @Override
                public void onSuccess(String json, long addressId) {
                    refreshWidgets(context);
                }

                @Override
                public void onError(String error, long addressId) {
                }
            }).loadWeatherById(address.getLatitude(), address.getLongitude(), address.getId());
        }
    }

    /** Due when the current-location address was last located more than 30 minutes ago. */
    public static boolean shouldUpdateData(Context context) {
        Address current = WeatherSdk.getInstance().getDataManager().getCurrentAddress();
        // getUpdated() is compared with currentTimeMillis, so it must be in milliseconds; with no
        // current address there is no update.
        return current != null && System.currentTimeMillis() - current.getUpdated() > 30 * 60 * 1000L;
    }

    /** Redraws every placed widget of the app. */
    public static void refreshWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> widget : WIDGETS) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, widget));
            // Providers with no placed widgets get no broadcast.
            if (ids.length > 0) {
                // An explicit Intent carrying the ids reaches only that provider's onUpdate.
                context.sendBroadcast(new Intent(context, widget).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            }
        }
    }

    /** Makes the widget's daily and hourly lists reload their rows (paging included). */
    public static void updateWidget(Context context, int appWidgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Both lists are notified so that the daily and hourly row factories reload their data.
        manager.notifyAppWidgetViewDataChanged(new int[]{appWidgetId}, R.id.widget_daily_list);
        manager.notifyAppWidgetViewDataChanged(new int[]{appWidgetId}, R.id.widget_hourly_list);
    }
}
