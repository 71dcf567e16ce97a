/*
 * Lists the wind speed units Mph, Kmh, Ms, Knot and Fts, each holding a text value equal to its
 * constant name, and builds a display label for each unit through WeatherUtils.
 */
package com.gartevia.weatherforecast3.models;

import android.content.Context;

import com.gartevia.weatherforecast3.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public enum WindSpeed {
    Mph("Mph"), Kmh("Kmh"), Ms("Ms"),
    Knot("Knot"), Fts("Fts");

    protected String value;

    public String getValue() {
        return this.value;
    }

    WindSpeed(String value) {
        this.value = value;
    }

    public static List<String> getList(Context c) {
        // Labels follow declaration order, so list index 1 is Kmh, the same order as values().
        List<String> list = new ArrayList<>();
        for (WindSpeed type : WindSpeed.values()) {
            list.add(WeatherUtils.getWindSpeedLabel(c, type));
        }
        return list;
    }
}
