/*
 * Binds an address row holder's tvText to the row view's tv_text at construction, and nulls it on
 * unbind, which may run only once per binding.
 */
package com.gartevia.weatherforecast3.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class ItemAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItemAddressAdapter.ViewHolder target;

  public ItemAddressAdapter$ViewHolder_ViewBinding(ItemAddressAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemAddressAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so a binding cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
