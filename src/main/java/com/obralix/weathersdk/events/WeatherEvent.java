/*
 * Names the kinds of event an EventPayload can carry; the constants hold no data or behaviour of
 * their own, so any number travels in the payload's long field.
 */
package com.obralix.weathersdk.events;

public enum WeatherEvent {
    DATA_CHANGED,
    WEATHER_DATA_CHANGED,
    WEATHER_HOURLY_BY_TIME_DATA_CHANGED,
    ADDRESS_LIST_CHANGED,
    CURRENT_LOCATION_DATA_CHANGED,
    CURRENT_LOCATION_ENABLE,
    WEATHER_NEWS_STATUS_CHANGED,
    DARK_BACKGROUND_ENABLE,
    OPEN_NAV_MENU,
    RECREATE_APP,
    DELETE_ADDRESS,
    HOME_SCREEN_READY,
    DISABLE_CURRENT_LOCATION,
    ACTIVE_CURRENT_LOCATION,
    FINISH_APP,
    CHECK_AUTO_START_MANAGER,
    HIDE_RATE,
    SHOW_ICON_WARNING,
    HIDE_ICON_WARNING
}
