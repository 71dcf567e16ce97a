/*
 * Connects an AdapterWeatherDay.ViewHolder to its day row. The constructor finds the day name
 * TextView, the minimum and maximum temperature TextViews and the icon ImageView by id in the
 * source view and stores them in the holder, and unbind nulls all four fields and drops the
 * holder.
 */
package com.gartevia.weatherforecast3.ui.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class AdapterWeatherDay$ViewHolder_ViewBinding implements Unbinder {
  private AdapterWeatherDay.ViewHolder target;

  public AdapterWeatherDay$ViewHolder_ViewBinding(AdapterWeatherDay.ViewHolder target, View source) {
    this.target = target;

    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDayItem, "field 'tvDay'", TextView.class);
    target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tvMinTemperature, "field 'tvMinTemperature'", TextView.class);
    target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tvMaxTemperature, "field 'tvMaxTemperature'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIconDay, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterWeatherDay.ViewHolder target = this.target;
    // Once target is cleared, a repeated unbind throws instead of touching a detached holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDay = null;
    target.tvMinTemperature = null;
    target.tvMaxTemperature = null;
    target.ivIcon = null;
  }
}
