/*
 * Copies each widget option from WidgetPreferences into its control, then registers the activity
 * as its listener. A checkbox change is stored and the widgets are redrawn at once. Opacity is
 * stored on every slider step but redrawn only when the touch ends.
 */
package com.gartevia.weatherforecast3.ui.widget_guide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.gartevia.weatherforecast3.ui.widgets.WidgetPreferences;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.meteo.weather.forecast.radar.R;

/**
 * Widget settings: background opacity of the transparent widgets, the settings button, and what
 * tapping the date and the time opens. Every change redraws the placed widgets.
 */
public class AppWidgetSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);
        SeekBar opacity = findViewById(R.id.sb_widget_opacity);
        // The stored fraction becomes a whole percent; 0.35 gives progress 35.
        opacity.setProgress(Math.round(WidgetPreferences.getTransparentWidgetOpacity(this) * 100));
        opacity.setOnSeekBarChangeListener(this);
        // bindCheckBox sets the checked state before attaching the listener, so loading a value
        // does not store it again.
        bindCheckBox(R.id.cb_widget_show_setting, WidgetPreferences.isShowSettingOnWidget(this));
        bindCheckBox(R.id.cb_widget_open_calendar, WidgetPreferences.isOpenCalendarWhenClickDate(this));
        bindCheckBox(R.id.cb_widget_open_alarm, WidgetPreferences.isOpenAlarmWhenClickTime(this));
    }

    private void bindCheckBox(int id, boolean checked) {
        CompoundButton checkBox = findViewById(id);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        // Boxes are told apart by id; any box other than the first two is taken as the open-alarm
        // option.
        if (checkBox.getId() == R.id.cb_widget_show_setting) {
            WidgetPreferences.setShowSettingOnWidget(this, checked);
        } else if (checkBox.getId() == R.id.cb_widget_open_calendar) {
            WidgetPreferences.setOpenCalendarWhenClickDate(this, checked);
        } else {
            WidgetPreferences.setOpenAlarmWhenClickTime(this, checked);
        }
        // Runs after every checkbox change, so placed widgets show the new option at once.
        WeatherUtils.refreshWidgets(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress goes back to a fraction, 35 giving 0.35; fromUser is not checked.
        WidgetPreferences.setTransparentWidgetOpacity(this, progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One redraw when the finger lifts, instead of one per slider step.
        WeatherUtils.refreshWidgets(this);
    }
}
