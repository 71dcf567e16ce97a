/*
 * Connects SettingsActivity to its layout. It fills the six view fields by id and wires the
 * wind-speed row and the done label to onClickWindFormat and onClickDone through debouncing
 * listeners. unbind nulls the fields, detaches both click listeners and throws if called a second
 * time.
 */
package com.gartevia.weatherforecast3.ui.settings;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    /**
     * These click targets are kept only so unbind can remove their listeners.
     */
    private View windSpeedFormatView;
    private View doneView;

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the id is missing from
        // the layout or the view has another type.
        target.tgTemperature = Utils.findRequiredViewAsType(source, R.id.tgTemperature_setting, "field 'tgTemperature'", ToggleButton.class);
        target.tgTimeFormat = Utils.findRequiredViewAsType(source, R.id.tg_format_time_setting, "field 'tgTimeFormat'", ToggleButton.class);
        target.tgLockScreen = Utils.findRequiredViewAsType(source, R.id.tgLock_settings, "field 'tgLockScreen'", ToggleButton.class);
        target.tgNotification = Utils.findRequiredViewAsType(source, R.id.tgNotifi_settings, "field 'tgNotification'", ToggleButton.class);
        target.tgOnGoingNotification = Utils.findRequiredViewAsType(source, R.id.tg_notifi_on_going_settings, "field 'tgOnGoingNotification'", ToggleButton.class);
        target.tvWindSpeedFormat = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed_format, "field 'tvWindSpeedFormat'", TextView.class);
        // The one local is reused for both click targets, and each view is saved to its field
        // before the local is reassigned.
        View view;
        view = Utils.findRequiredView(source, R.id.rl_wind_speed_format, "method 'onClickWindFormat'");
        windSpeedFormatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWindFormat();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_done, "method 'onClickDone'");
        doneView = view;
        // Debouncing drops quick repeat taps, so onClickDone does not start MainActivity twice
        // from one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDone();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tgTemperature = null;
        target.tgTimeFormat = null;
        target.tgLockScreen = null;
        target.tgNotification = null;
        target.tgOnGoingNotification = null;
        target.tvWindSpeedFormat = null;

        // Removing the listeners stops the views from calling back into the released activity.
        windSpeedFormatView.setOnClickListener(null);
        windSpeedFormatView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
