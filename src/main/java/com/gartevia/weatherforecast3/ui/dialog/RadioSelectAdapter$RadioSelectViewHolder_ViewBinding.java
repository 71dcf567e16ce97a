/*
 * Binds a radio row holder's text view and radio button at construction, and nulls both on unbind,
 * which may run only once per binding.
 */
package com.gartevia.weatherforecast3.ui.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class RadioSelectAdapter$RadioSelectViewHolder_ViewBinding implements Unbinder {
  private RadioSelectAdapter.RadioSelectViewHolder target;

  public RadioSelectAdapter$RadioSelectViewHolder_ViewBinding(RadioSelectAdapter.RadioSelectViewHolder target,
      View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'cbSelect'", RadioButton.class);
  }

  @Override
  public void unbind() {
    RadioSelectAdapter.RadioSelectViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.cbSelect = null;
  }
}
