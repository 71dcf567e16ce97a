/*
 * Binds the hourly screen's toolbar, address and time labels, progress bar and dark overlay from
 * the fragment's root view at construction. unbind nulls all five fields and may run only once,
 * which is why the fragment null-checks these views in late callbacks.
 */
package com.gartevia.weatherforecast3.ui.home.hourly;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class HourlyByTimeFragment_ViewBinding implements Unbinder {
  private HourlyByTimeFragment target;

  public HourlyByTimeFragment_ViewBinding(HourlyByTimeFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has another type, so the layout must hold all
    // five views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_hourly, "field 'toolbar'", Toolbar.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_hourly_time, "field 'tvTime'", TextView.class);
    target.materialProgressBar = Utils.findRequiredViewAsType(source, R.id.material_progress_bar, "field 'materialProgressBar'", MaterialProgressBar.class);
    target.ivDarkBackground = Utils.findRequiredViewAsType(source, R.id.iv_dark_background, "field 'ivDarkBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    HourlyByTimeFragment target = this.target;
    // A second unbind finds target already null and fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvAddressName = null;
    target.tvTime = null;
    target.materialProgressBar = null;
    target.ivDarkBackground = null;
  }
}
