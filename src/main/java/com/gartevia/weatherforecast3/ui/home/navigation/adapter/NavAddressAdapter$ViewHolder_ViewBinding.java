/*
 * Binds the six views of one navigation address row into a NavAddressAdapter.ViewHolder and clears
 * them again. The constructor looks up each view by id in the row view and stores it in the
 * matching holder field. unbind sets those same fields back to null. It works once: a second call
 * finds the target already cleared and throws.
 */
package com.gartevia.weatherforecast3.ui.home.navigation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class NavAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavAddressAdapter.ViewHolder target;

  public NavAddressAdapter$ViewHolder_ViewBinding(NavAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has
    // another type. The quoted text names the field in that error.
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.iv_current_location, "field 'ivCurrentLocation'", ImageView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    target.ivIconWeather = Utils.findRequiredViewAsType(source, R.id.iv_icon_weather, "field 'ivIconWeather'", ImageView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature_nav, "field 'tvTemperature'", TextView.class);
    target.ivDarkBackground = Utils.findRequiredViewAsType(source, R.id.iv_dark_background, "field 'ivDarkBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavAddressAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any later unbind call throws the
    // IllegalStateException above instead of clearing twice.
    this.target = null;

    target.ivCurrentLocation = null;
    target.ivBackground = null;
    target.tvAddressName = null;
    target.ivIconWeather = null;
    target.tvTemperature = null;
    target.ivDarkBackground = null;
  }
}
