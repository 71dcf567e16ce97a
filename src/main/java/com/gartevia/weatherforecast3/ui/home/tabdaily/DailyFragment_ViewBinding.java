/*
 * Binds the fragment's rv_day RecyclerView to its rvDaily field and clears that field again on
 * unbind.
 */
package com.gartevia.weatherforecast3.ui.home.tabdaily;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class DailyFragment_ViewBinding implements Unbinder {
    private DailyFragment target;

    public DailyFragment_ViewBinding(DailyFragment target, View source) {
        this.target = target;

        target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_day, "field 'rvDaily'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DailyFragment target = this.target;
        // Clearing target first makes the binding single-use, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling rvDaily drops the fragment's reference to the view.
        target.rvDaily = null;
    }
}
