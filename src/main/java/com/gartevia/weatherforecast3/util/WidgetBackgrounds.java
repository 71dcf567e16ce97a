/*
 * Maps a weather icon name to the drawable used as a widget background, falling back to a default
 * drawable.
 */
package com.gartevia.weatherforecast3.util;

import com.meteo.weather.forecast.radar.R;

public class WidgetBackgrounds {
    /**
     * Null and every unlisted name both return default_bg_widget. Matching is exact and
     * case-sensitive, so "Rain" gets the default.
     */
    public static int getWidgetBackground(String icon) {
        int _id = R.drawable.default_bg_widget;
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (icon == null) return _id;

        switch (icon) {
            case "clear-day":
                _id = R.drawable.clear_day_widget_bg;
                break;
            case "clear-night":
                _id = R.drawable.clear_night_widget_bg;
                break;
            case "rain":
                _id = R.drawable.rain_widget_bg;
                break;
            case "snow":
                _id = R.drawable.snow_bg;
                break;
            case "sleet":
                _id = R.drawable.sleet_widget_bg;
                break;
            case "wind":
                _id = R.drawable.wind_widget_bg;
                break;
            case "fog":
                _id = R.drawable.fog_widget_bg;
                break;
            case "cloudy":
                _id = R.drawable.cloudy_widget_bg;
                break;
            case "partly-cloudy-day":
                _id = R.drawable.partly_cloudy_day_widget_bg;
                break;
            case "partly-cloudy-night":
                _id = R.drawable.partly_cloudy_night_widget_bg;
                break;
            // "night" is a key separate from "clear-night", and each has its own drawable.
            case "night":
                _id = R.drawable.night_widget_bg;
                break;
            default:
                _id = R.drawable.default_bg_widget;
                break;
        }
        return _id;
    }
}
