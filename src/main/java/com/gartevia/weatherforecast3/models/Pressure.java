/*
 * Lists the pressure units mmHg, inHg, hPa and mbar, each holding a text value equal to its
 * constant name, and builds a display label for each unit through WeatherUtils.
 */
package com.gartevia.weatherforecast3.models;

import android.content.Context;

import com.gartevia.weatherforecast3.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public enum Pressure {
    mmHg("mmHg"), inHg("inHg"), hPa("hPa"),
    mbar("mbar") ;

    protected String value;

    public String getValue() {
        return this.value;
    }

    Pressure(String value) {
       this.value = value;
    }

    public static List<String> getList(Context c) {
        // Labels follow declaration order, so each list index matches the ordinal in values().
        List<String> list = new ArrayList<>();
        for (Pressure type : Pressure.values()) {
            list.add(WeatherUtils.getPressureLabel(c, type));
        }
        return list;
    }
}
