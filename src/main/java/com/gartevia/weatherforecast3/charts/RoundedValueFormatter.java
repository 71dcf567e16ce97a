/*
 * Formats chart value labels as the reading rounded to a whole number, adding a degree-like mark
 * on newer Android versions.
 */
package com.gartevia.weatherforecast3.charts;

import android.os.Build;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        StringBuilder s = new StringBuilder();
        // Rounds half up: 21.5 gives 22 and -0.5 gives 0.
        s.append(Math.round(value));
        // superscript small "o" used as a degree mark on API 21+
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) s.append("\u1D52");

        return s.toString().trim();
    }
}
