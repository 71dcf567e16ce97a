/*
 * Binds UnitSettingsDialogFragment's seven view fields and five click handlers to views in its
 * layout, and undoes both. The constructor looks up each view by id and assigns the fields. It
 * attaches debouncing click listeners to the date, wind speed, pressure and precipitation rows and
 * the Done button, each calling the matching fragment method. It keeps those five views so unbind
 * can detach their listeners. unbind works once; a second call throws.
 */
package com.gartevia.weatherforecast3.ui.home.navigation.unitsetting;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class UnitSettingsDialogFragment_ViewBinding implements Unbinder {
  private UnitSettingsDialogFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewDateFormat;

  private View viewPressureFormat;

  private View viewDistanceFormat;

  private View viewPrecipitationFormat;

  private View viewDone;

  public UnitSettingsDialogFragment_ViewBinding(final UnitSettingsDialogFragment target,
      View source) {
    this.target = target;

    // One local is reused for each clickable view in turn, before being copied into its own field.
    View view;
    target.tgTemperature = Utils.findRequiredViewAsType(source, R.id.tg_temperature, "field 'tgTemperature'", ToggleButton.class);
    target.tgTimeFormat = Utils.findRequiredViewAsType(source, R.id.tg_time_format, "field 'tgTimeFormat'", ToggleButton.class);
    target.tvDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_date_format, "field 'tvDateFormat'", TextView.class);
    target.tvPressureFormat = Utils.findRequiredViewAsType(source, R.id.tv_pressure_format, "field 'tvPressureFormat'", TextView.class);
    target.tvPrecipitationFormat = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_format, "field 'tvPrecipitationFormat'", TextView.class);
    // The view with id tv_distance_format is stored in the tvWindSpeedFormat field.
    target.tvWindSpeedFormat = Utils.findRequiredViewAsType(source, R.id.tv_distance_format, "field 'tvWindSpeedFormat'", TextView.class);
    target.tvPrecipitation = Utils.findRequiredViewAsType(source, R.id.tv_precipitation, "field 'tvPrecipitation'", TextView.class);
    // findRequiredView throws if the id is missing. The quoted text names the handler method in
    // that error.
    view = Utils.findRequiredView(source, R.id.rl_date_format, "method 'onClickDateFormat'");
    viewDateFormat = view;
    // DebouncingOnClickListener ignores a click that follows right after another, so a fast double
    // tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener keeps a reference to the final target parameter, which is why
        // unbind detaches it.
        target.onClickDateFormat();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_distance_format, "method 'onClickWindSpeed'");
    viewDistanceFormat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWindSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pressure_format, "method 'onClickPressure'");
    viewPressureFormat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPressure();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_precipitation_format, "method 'onClickPrecipitation'");
    viewPrecipitationFormat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrecipitation();
      }
    });
    // The Done button calls onClickDone, which saves and dismisses the dialog.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onClickDone'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
  }

  @Override
  public void unbind() {
    UnitSettingsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind throw instead of clearing twice.
    this.target = null;

    target.tgTemperature = null;
    target.tgTimeFormat = null;
    target.tvDateFormat = null;
    target.tvPressureFormat = null;
    target.tvPrecipitationFormat = null;
    target.tvWindSpeedFormat = null;
    target.tvPrecipitation = null;

    // Removing each listener drops the views' references to the fragment held by the anonymous
    // listeners.
    viewDateFormat.setOnClickListener(null);
    viewDateFormat = null;
    viewDistanceFormat.setOnClickListener(null);
    viewDistanceFormat = null;
    viewPressureFormat.setOnClickListener(null);
    viewPressureFormat = null;
    viewPrecipitationFormat.setOnClickListener(null);
    viewPrecipitationFormat = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
