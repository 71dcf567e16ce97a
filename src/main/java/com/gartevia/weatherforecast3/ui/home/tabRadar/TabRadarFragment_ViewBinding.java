/*
 * Binds the radar fragment's views from an inflated layout, wires its two click handlers, and
 * undoes all of it in unbind. The constructor looks up each required id, casts it to the field's
 * type and stores it on the fragment. The two clickable views are also kept here so their
 * listeners can be removed later. After unbind the fragment's fields are null, which the
 * fragment's null checks account for.
 */
package com.gartevia.weatherforecast3.ui.home.tabRadar;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class TabRadarFragment_ViewBinding implements Unbinder {
  private TabRadarFragment target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View dropMenuView;
  private View reloadView;

  public TabRadarFragment_ViewBinding(final TabRadarFragment target, View source) {
    this.target = target;

    View view;
    target.tvTypeRadar = Utils.findRequiredViewAsType(source, R.id.tv_type_radar, "field 'tvTypeRadar'", TextView.class);
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_drop_menu, "field 'ivDropMenu' and method 'onShowMenuRadarOverlayType'");
    target.ivDropMenu = Utils.castView(view, R.id.iv_drop_menu, "field 'ivDropMenu'", ImageView.class);
    dropMenuView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not toggle
    // the menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowMenuRadarOverlayType();
      }
    });
    target.webViewRadar = Utils.findRequiredViewAsType(source, R.id.web_view_radar, "field 'webViewRadar'", WebView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.frDropMenuRadar = Utils.findRequiredViewAsType(source, R.id.fr_drop_menu_radar, "field 'frDropMenuRadar'", FrameLayout.class);
    target.rllContentRadar = Utils.findRequiredViewAsType(source, R.id.rl_content_radar, "field 'rllContentRadar'", RelativeLayout.class);
    target.lnlActionRadar = Utils.findRequiredViewAsType(source, R.id.lnl_action_radar, "field 'lnlActionRadar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_radar_reload, "field 'ivRadarReload' and method 'onReload'");
    target.ivRadarReload = Utils.castView(view, R.id.iv_radar_reload, "field 'ivRadarReload'", ImageView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReload();
      }
    });
  }

  @Override
  public void unbind() {
    TabRadarFragment target = this.target;
    // A second unbind throws; target is cleared first to mark the bindings as gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypeRadar = null;
    target.ivDropMenu = null;
    target.webViewRadar = null;
    target.tvProgress = null;
    target.rlProgress = null;
    target.frDropMenuRadar = null;
    target.rllContentRadar = null;
    target.lnlActionRadar = null;
    target.ivRadarReload = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    dropMenuView.setOnClickListener(null);
    dropMenuView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
