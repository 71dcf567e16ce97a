/*
 * Lists the precipitation units mm and in, each holding a text value equal to its constant name,
 * and builds a display label for each unit through WeatherUtils.
 */
package com.gartevia.weatherforecast3.models;

import android.content.Context;

import com.gartevia.weatherforecast3.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public enum Precipitation {
    mm("mm"), in("in");

    protected String value;

    public String getValue() {
        return this.value;
    }

    Precipitation(String value) {
        this.value = value;
    }

    public static List<String> getList(Context c) {
        // Labels are added in declaration order, so list index 0 is mm and index 1 is in, matching
        // values().
        List<String> list = new ArrayList<>();
        for (Precipitation type : Precipitation.values()) {
            list.add(WeatherUtils.getPrecipitationLabel(c, type));
        }
        return list;
    }
}
