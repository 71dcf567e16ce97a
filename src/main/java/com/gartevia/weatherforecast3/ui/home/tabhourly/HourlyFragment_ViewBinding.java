/*
 * Binds HourlyFragment's RecyclerView field from the inflated layout and clears it on unbind;
 * findRequiredViewAsType throws if the id is missing or the view has another type.
 */
package com.gartevia.weatherforecast3.ui.home.tabhourly;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class HourlyFragment_ViewBinding implements Unbinder {
	private HourlyFragment target;

	public HourlyFragment_ViewBinding(HourlyFragment target, View source) {
		this.target = target;

		target.rvHour = Utils.findRequiredViewAsType(source, R.id.rvHour, "field 'rvHour'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		HourlyFragment target = this.target;
		// A second unbind throws, because the first one already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvHour = null;
	}
}
