/*
 * Connects each view field of an hourly item holder to the view with the matching resource id in
 * the item's root view, and clears those fields again when unbound. All lookups happen in the
 * constructor, so an item layout that lacks any listed id, or holds a view of another class under
 * one, fails when the holder is created rather than when it is bound. Each instance can be unbound
 * once. A second unbind throws.
 */
package com.gartevia.weatherforecast3.ui.home.tabhourly.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

/**
 * Butterknife Unbinder for one HourlyItemViewHolder. The constructor fills the holder's fields,
 * and unbind undoes that.
 */
public class HourlyAdapter$HourlyItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the same holder. A null value marks the bindings as already
   * cleared.
   */
  private HourlyAdapter.HourlyItemViewHolder holder;

  public HourlyAdapter$HourlyItemViewHolder_ViewBinding(HourlyAdapter.HourlyItemViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error. Lookup goes by id, so ids that differ from field
    // names, such as tvDateHourly for tvDateHour or tvWidSpeed for tvWindSpeed, must match the
    // layout as written.
    holder.tvTypeTemperature = Utils.findRequiredViewAsType(source, R.id.tvTypeTemperature, "field 'tvTypeTemperature'", TextView.class);
    holder.tvTimeHour = Utils.findRequiredViewAsType(source, R.id.tvTimeHour, "field 'tvTimeHour'", TextView.class);
    holder.tvDateHour = Utils.findRequiredViewAsType(source, R.id.tvDateHourly, "field 'tvDateHour'", TextView.class);
    holder.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tvHumidity, "field 'tvHumidity'", TextView.class);
    holder.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
    holder.tvPrecipitation = Utils.findRequiredViewAsType(source, R.id.tvPrecipitation, "field 'tvPrecipitation'", TextView.class);
    holder.tvWindSpeed = Utils.findRequiredViewAsType(source, R.id.tvWidSpeed, "field 'tvWindSpeed'", TextView.class);
    holder.tvWindChill = Utils.findRequiredViewAsType(source, R.id.tvWillChill, "field 'tvWindChill'", TextView.class);
    holder.tvDewPoint = Utils.findRequiredViewAsType(source, R.id.tvDewPoint, "field 'tvDewPoint'", TextView.class);
    holder.tvCloudCover = Utils.findRequiredViewAsType(source, R.id.tvCloudCover, "field 'tvCloudCover'", TextView.class);
    holder.tvOzone = Utils.findRequiredViewAsType(source, R.id.tv_ozone, "field 'tvOzone'", TextView.class);
    holder.tvPressure = Utils.findRequiredViewAsType(source, R.id.tvPressure, "field 'tvPressure'", TextView.class);
    holder.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvTemperature'", TextView.class);
    holder.tvWindDirection = Utils.findRequiredViewAsType(source, R.id.tvWindDrect, "field 'tvWindDirection'", TextView.class);
    holder.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    holder.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary_item, "field 'tvSummary'", TextView.class);
    holder.tvMoonPhases = Utils.findRequiredViewAsType(source, R.id.tv_moon_phases, "field 'tvMoonPhases'", TextView.class);
    holder.tvUVIndex = Utils.findRequiredViewAsType(source, R.id.tv_uv_index, "field 'tvUVIndex'", TextView.class);
    // The last three lookups pass ImageView and LinearLayout as the expected class, so those ids
    // must refer to views of exactly those kinds.
    holder.ivWeather = Utils.findRequiredViewAsType(source, R.id.ivWeather, "field 'ivWeather'", ImageView.class);
    holder.llTemperature = Utils.findRequiredViewAsType(source, R.id.llTemperature, "field 'llTemperature'", LinearLayout.class);
    holder.llDetailButton = Utils.findRequiredViewAsType(source, R.id.ll_detail_weather_item, "field 'llDetailButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The holder is read into a local and the field is nulled before the fields are cleared.
    // Because of this, any later unbind call sees null and throws instead of clearing twice.
    HourlyAdapter.HourlyItemViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Sets every bound field back to null, so the holder stops referencing the item's views. The
    // holder must not be bound to data after this.
    holder.tvTypeTemperature = null;
    holder.tvTimeHour = null;
    holder.tvDateHour = null;
    holder.tvHumidity = null;
    holder.tvChanceOfRain = null;
    holder.tvPrecipitation = null;
    holder.tvWindSpeed = null;
    holder.tvWindChill = null;
    holder.tvDewPoint = null;
    holder.tvCloudCover = null;
    holder.tvOzone = null;
    holder.tvPressure = null;
    holder.tvTemperature = null;
    holder.tvWindDirection = null;
    holder.tvDay = null;
    holder.tvSummary = null;
    holder.tvMoonPhases = null;
    holder.tvUVIndex = null;
    holder.ivWeather = null;
    holder.llTemperature = null;
    holder.llDetailButton = null;
  }
}
