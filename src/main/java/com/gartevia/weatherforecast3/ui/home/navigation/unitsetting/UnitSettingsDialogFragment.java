/*
 * Shows the unit settings as a dialog, with toggles for temperature unit and 12-hour time and rows
 * that open pickers for date format, wind speed, pressure and precipitation. User input goes to
 * UnitSettingsPresenter, which keeps the pending choices and sends label text back through the
 * view setters. Views are bound in onCreateView and the toggle listeners are attached in
 * onViewCreated. The Done button asks the presenter to save and then closes the dialog.
 */
package com.gartevia.weatherforecast3.ui.home.navigation.unitsetting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.PresenterFragment;

public class UnitSettingsDialogFragment extends PresenterFragment<UnitSettingsContract.Presenter> implements UnitSettingsContract.UnitSettingsView {
    @BindView(R.id.tg_temperature) ToggleButton tgTemperature;
    @BindView(R.id.tg_time_format) ToggleButton tgTimeFormat;
    @BindView(R.id.tv_date_format) TextView tvDateFormat;
    @BindView(R.id.tv_pressure_format) TextView tvPressureFormat;
    @BindView(R.id.tv_precipitation_format) TextView tvPrecipitationFormat;
    @BindView(R.id.tv_distance_format) TextView tvWindSpeedFormat;
    @BindView(R.id.tv_precipitation) TextView tvPrecipitation;

    public static UnitSettingsDialogFragment newInstance() {
        return new UnitSettingsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the AppCompat light alert-dialog theme for this fragment's dialog window.
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return UnitSettingsPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both window calls are guarded because getDialog or its window can be null. The title
        // feature must be requested before content is added, so it comes before inflation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View rootView = inflater.inflate(R.layout.dialog_unit_settings, container, false);
        // Views are bound before super.onCreateView runs. That call's return value is ignored and
        // the inflated rootView is returned.
        ButterKnife.bind(this, rootView);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initToggles(){
        // Flipping a toggle only updates the presenter's pending value. The preference changes
        // only when Done saves it.
        tgTemperature.setOnCheckedChangeListener((button, isChecked) -> getPresenter().setTemperatureUnit(isChecked));
        tgTimeFormat.setOnCheckedChangeListener((button, isChecked) -> getPresenter().setTimeFormat(isChecked));
        // Reuses the weather-details precipitation string with every colon stripped. For example,
        // a label "Precipitation:" would show as "Precipitation".
        tvPrecipitation.setText(getString(R.string.details_weather_precipitation).replaceAll(":", ""));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToggles();
    }

    /**
     * Each row click does nothing while no presenter is attached.
     */
    @OnClick(R.id.rl_date_format)
    void onClickDateFormat() {
        if (getPresenter() != null) {
            getPresenter().showDateFormatPicker();
        }
    }

    @OnClick(R.id.rl_distance_format)
    void onClickWindSpeed() {
        if (getPresenter() != null) {
            getPresenter().showWindSpeedPicker();
        }
    }

    @OnClick(R.id.rl_pressure_format)
    void onClickPressure() {
        if (getPresenter() != null) {
            getPresenter().showPressurePicker();
        }
    }

    @OnClick(R.id.rl_precipitation_format)
    void onClickPrecipitation() {
        if (getPresenter() != null) {
            getPresenter().showPrecipitationPicker();
        }
    }

    /**
     * Save runs before dismiss so the pending values are written while the presenter is still
     * available. Without a presenter, the dialog stays open.
     */
    @OnClick(R.id.btn_done)
    void onClickDone() {
        if (getPresenter() != null) {
            getPresenter().saveSettings();
            dismiss();
        }
    }

    /**
     * These setters are called by the presenter, mainly from attach and from the picker callbacks.
     */
    @Override
    public void setTimeFormatChecked(boolean isChecked) {
        tgTimeFormat.setChecked(isChecked);
    }

    @Override
    public void setTemperatureChecked(boolean isChecked) {
        tgTemperature.setChecked(isChecked);
    }

    @Override
    public void setDateFormatText(String text) {
        tvDateFormat.setText(text);
    }

    @Override
    public void setWindSpeedText(String text) {
        tvWindSpeedFormat.setText(text);
    }

    @Override
    public void setPressureText(String text) {
        tvPressureFormat.setText(text);
    }

    @Override
    public void setPrecipitationText(String text) {
        tvPrecipitationFormat.setText(text);
    }
}
