/*
 * Wraps one private SharedPreferences file, named after the app package, with typed getters and
 * setters for settings such as units, notification toggles, date format and the first-run flag.
 * The shared instance comes from getInstance, which builds it with the no-argument constructor, so
 * its preferences field stays null until setContext gets a non-null Context. Any getter or setter
 * called before that throws NullPointerException. Every setter writes through apply, so reads see
 * the new value at once while the disk write happens in the background.
 */
package com.gartevia.weatherforecast3.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartevia.weatherforecast3.models.Precipitation;
import com.gartevia.weatherforecast3.models.Pressure;
import com.gartevia.weatherforecast3.models.WindSpeed;
import com.gartevia.weatherforecast3.radar.overlay.OverlayLayers;

public class AppPreferences {
    /**
     * Null until a non-null Context arrives through the constructor or setContext; a null Context
     * leaves the previous value in place.
     */
    private SharedPreferences preferences;

    private static AppPreferences instance;

    /**
     * Lazily creates the shared instance without a Context, so callers must call setContext on it
     * before reading or writing. Objects made with either public constructor are separate from
     * this shared one, though they read the same file.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public AppPreferences() {

    }

    public AppPreferences(Context appContext) {
        if (appContext != null) {
            preferences = appContext.getSharedPreferences("com.gartevia.weatherforecast3", Context.MODE_PRIVATE);
        }
    }

    /**
     * Can be called more than once; each call with a non-null Context reopens the same named file,
     * so the stored values do not change.
     */
    public void setContext(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("com.gartevia.weatherforecast3", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns null when the key was never written, unlike getString, which lets the caller choose
     * the fallback.
     */
    private String getStringOrNull(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * apply commits to memory at once and to disk asynchronously, so no write failure reaches the
     * caller.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private boolean getBooleanOrFalse(String key) {
        return preferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setCountryCodeByIp(String value) {
        this.putString("KEY_COUNTRY_CODE_BY_IP", value);
    }

    public String getCountryCodeByIp() {
        return this.getStringOrNull("KEY_COUNTRY_CODE_BY_IP");
    }

    public void setFirstSetting(boolean isFirst) {
        this.putBoolean("KEY_FIRST_SETTING", isFirst);
    }

    /**
     * Defaults to true, so a fresh install reports a first setting until setFirstSetting(false) is
     * stored.
     */
    public boolean isFirstSetting() {
        return this.getBoolean("KEY_FIRST_SETTING", true);
    }

    public void setFormatTime12h(boolean isFormatTime12h) {
        this.putBoolean("KEY_FORMAT_TIME_12H", isFormatTime12h);
    }

    public boolean isFormatTime12h() {
        return this.getBooleanOrFalse("KEY_FORMAT_TIME_12H");
    }

    public void setFahrenheitTemperature(boolean isFahrenheitTemperature) {
        this.putBoolean("KEY_FAHRENHEIT_TEMPERATURE", isFahrenheitTemperature);
    }

    public boolean isFahrenheitTemperature() {
        return this.getBoolean("KEY_FAHRENHEIT_TEMPERATURE", false);
    }

    /**
     * Falls back to the marker string SYSTEM_DATE_FORMAT, which DateTimeUtils treats like an empty
     * pattern and replaces with the device's date format.
     */
    public String getDateFormat() {
        return getString("KEY_DATE_FORMAT", "SYSTEM_DATE_FORMAT");
    }

    public String getDateFormat(String defaultValue) {
        return getString("KEY_DATE_FORMAT", defaultValue);
    }

    public void setDateFormat(String dateFormat) {
        this.putString("KEY_DATE_FORMAT", dateFormat);
    }

    public void setWindSpeedUnit(String windSpeedValue) {
        this.putString("KEY_WIND_SPEED_UNIT", windSpeedValue);
    }

    /**
     * Defaults to the text of WindSpeed.Kmh; units are stored as enum toString results, which
     * DialogUtils compares against to mark the current row.
     */
    public String getWindSpeedUnit() {
        return this.getString("KEY_WIND_SPEED_UNIT", WindSpeed.Kmh.toString());
    }

    public String getWindSpeedUnit(String defaultValue) {
        return this.getString("KEY_WIND_SPEED_UNIT", defaultValue);
    }

    /**
     * Defaults to OverlayLayers.defaultLayer when no radar type was saved.
     */
    public String getRadarType() {
        return getString("KEY_RADAR_TYPE", OverlayLayers.defaultLayer);
    }

    public void setRadarType(String radarType) {
        this.putString("KEY_RADAR_TYPE", radarType);
    }

    /**
     * Same scheme as wind speed, defaulting to the text of Pressure.mbar; precipitation below
     * defaults to Precipitation.mm.
     */
    public String getPressureUnit() {
        return getString("KEY_PRESSURE_UNIT", Pressure.mbar.toString());
    }

    public String getPressureUnit(String defaultValue) {
        return getString("KEY_PRESSURE_UNIT", defaultValue);
    }

    public void setPressureUnit(String unit) {
        this.putString("KEY_PRESSURE_UNIT", unit);
    }

    public String getPrecipitationUnit() {
        return getString("KEY_PRECIPITATION_UNIT", Precipitation.mm.toString());
    }

    public String getPrecipitationUnit(String defaultValue) {
        return getString("KEY_PRECIPITATION_UNIT", defaultValue);
    }

    public void setPrecipitationUnit(String unit) {
        this.putString("KEY_PRECIPITATION_UNIT", unit);
    }

    public boolean isSettingCurrentLocation() {
        return getBooleanOrFalse("KEY_IS_SETTING_CURRENT_LOCATION");
    }

    public void setSettingCurrentLocation(boolean value) {
        this.putBoolean("KEY_IS_SETTING_CURRENT_LOCATION", value);
    }

    public boolean isLockScreenEnabled() {
        return getBooleanOrFalse("KEY_LOCK_SCREEN_ENABLE");
    }

    public void setLockScreenEnabled(boolean value) {
        this.putBoolean("KEY_LOCK_SCREEN_ENABLE", value);
    }

    public void setOnGoingNotification(boolean value) {
        this.putBoolean("KEY_ON_GOING_NOTIFICATION", value);
    }

    public boolean isOnGoingNotification() {
        return this.getBooleanOrFalse("KEY_ON_GOING_NOTIFICATION");
    }

    public void setDailyNotification(boolean value) {
        this.putBoolean("KEY_DAILY_NOTIFICATION", value);
    }

    public boolean isDailyNotification() {
        return getBooleanOrFalse("KEY_DAILY_NOTIFICATION");
    }

    public void setMember(boolean value) {
        this.putBoolean("KEY_IS_MEMBER", value);
    }

    public boolean isMember() {
        return getBooleanOrFalse("KEY_IS_MEMBER");
    }

    public boolean isDarkBackgroundEnabled() {
        return getBooleanOrFalse("KEY_DARK_BACKGROUND_ENABLE");
    }

    public void setDarkBackgroundEnabled(boolean value) {
        this.putBoolean("KEY_DARK_BACKGROUND_ENABLE", value);
    }

    public void setShowDialogExitAppAgain(boolean value) {
        this.putBoolean("KEY_SHOW_DIALOG_EXIT_APP_AGAIN", value);
    }

    /**
     * Holds whatever the exit dialog's checkbox last reported, false if it was never toggled.
     */
    public boolean isShowDialogExitAppAgain() {
        return getBooleanOrFalse("KEY_SHOW_DIALOG_EXIT_APP_AGAIN");
    }

    /**
     * Returns 0 when nothing was stored.
     */
    public int getGrantOverlayPermission() {
        return getInt("KEY_GRANT_OVERLAY_PERMISSION", 0);
    }

    public void setGrantOverlayPermission(int value) {
        this.putInt("KEY_GRANT_OVERLAY_PERMISSION", value);
    }
}
