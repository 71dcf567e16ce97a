/*
 * Settings screen with five toggles and a wind-speed format label. Changes go to the
 * SettingsPresenter, which pushes display state back through the SettingsView setters. initViews
 * sends members straight to MainActivity, carrying over the ADDRESS_ID and OPEN_WIDGET_SETTINGS
 * extras. For other users it has the presenter check the lock permission and initialises settings
 * through WeatherUtils, then tells the presenter the view is ready. Switching the lock toggle on
 * without permission starts a permission request, and returning from request 1112 still without
 * permission turns the toggle back off. Done starts MainActivity and closes this screen.
 */
package com.gartevia.weatherforecast3.ui.settings;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.BaseMvpFragment;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.PresenterActivity;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.util.LockScreenHelper;
import com.gartevia.weatherforecast3.util.WeatherUtils;

public class SettingsActivity extends PresenterActivity<SettingsContract.SettingsPresenter> implements CompoundButton.OnCheckedChangeListener, SettingsContract.SettingsView {
    @BindView(R.id.tgTemperature_setting) ToggleButton tgTemperature;
    @BindView(R.id.tg_format_time_setting) ToggleButton tgTimeFormat;
    @BindView(R.id.tgLock_settings) ToggleButton tgLockScreen;
    @BindView(R.id.tgNotifi_settings) ToggleButton tgNotification;
    @BindView(R.id.tg_notifi_on_going_settings) ToggleButton tgOnGoingNotification;
    @BindView(R.id.tv_wind_speed_format) TextView tvWindSpeedFormat;

    @Override
    public void initViews() {
        // For members, openMainIfMember opens MainActivity and finishes the screen, but onViewReady
        // still runs afterwards.
        openMainIfMember();
        if (getPresenter() != null) {
            getPresenter().onViewReady();
        }
    }

    @Override
    public void initData() {
        // The stored switches show before the listener is attached, so setting them restarts nothing.
        AppPreferences preferences = AppPreferences.getInstance();
        // Temperature and time format are not restored here. The presenter sets them through
        // setTemperatureChecked and setTimeFormatChecked.
        tgLockScreen.setChecked(preferences.isLockScreenEnabled());
        tgNotification.setChecked(preferences.isDailyNotification());
        tgOnGoingNotification.setChecked(preferences.isOnGoingNotification());
        // All five toggles share this activity as their listener, and onCheckedChanged tells them
        // apart by view id.
        tgTemperature.setOnCheckedChangeListener(this);
        tgLockScreen.setOnCheckedChangeListener(this);
        tgNotification.setOnCheckedChangeListener(this);
        tgOnGoingNotification.setOnCheckedChangeListener(this);
        tgTimeFormat.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.rl_wind_speed_format)
    void onClickWindFormat() {
        if (getPresenter() != null) {
            getPresenter().onWindFormatClicked();
        }
    }

    @OnClick(R.id.tv_done)
    void onClickDone() {
        if (getPresenter() != null) {
            getPresenter().onDoneClicked();
        }
        // MainActivity is started and this screen finished even when no presenter is attached.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (getPresenter() != null) {
            getPresenter().onToggleChanged(compoundButton, b);
        }
        // The presenter hears every change first. Only the lock toggle moving to on, without the
        // permission, triggers a request; turning it off requests nothing.
        if (compoundButton.getId() == R.id.tgLock_settings && b && !LockScreenHelper.getInstance().hasPermission(this)) {
            LockScreenHelper.getInstance().requestPermission(this);
        }
    }

    @Override
    protected Class<? extends BaseMvpFragment> getPresenterClass() {
        return SettingsPresenterImpl.class;
    }

    @Override
    public void showWindSpeedFormat(String windFormat) {
        tvWindSpeedFormat.setText(windFormat);
    }

    @Override
    public void setNotificationsEnabled(boolean areNotificationsEnabled) {
        // Both notification toggles always follow the same flag.
        tgNotification.setEnabled(areNotificationsEnabled);
        tgOnGoingNotification.setEnabled(areNotificationsEnabled);
    }

    @Override
    public void setTemperatureChecked(boolean isFahrenheit) {
        // Once the listener is attached, a value that differs from the current state fires
        // onCheckedChanged, which passes it on to the presenter's onToggleChanged.
        tgTemperature.setChecked(isFahrenheit);
    }

    @Override
    public void setTimeFormatChecked(boolean is12Hour) {
        tgTimeFormat.setChecked(is12Hour);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes leave the toggle alone. Unchecking the toggle here fires
        // onCheckedChanged with false, so the presenter hears the change and no new request
        // starts.
        if (requestCode == 1112 && !LockScreenHelper.getInstance().hasPermission(this)) {
            tgLockScreen.setChecked(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openMainIfMember() {
        if (AppPreferences.getInstance().isMember()) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP together with NEW_TASK reuses any MainActivity already in the task and
            // drops whatever sits above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Each extra is copied only when its key is present. The 0L default is therefore never
            // used for a missing ADDRESS_ID.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("ADDRESS_ID")) {
                    intent.putExtra("ADDRESS_ID", getIntent().getLongExtra("ADDRESS_ID", 0L));
                }
                if (getIntent().getExtras().containsKey("OPEN_WIDGET_SETTINGS")) {
                    intent.putExtra("OPEN_WIDGET_SETTINGS", getIntent().getExtras().getString("OPEN_WIDGET_SETTINGS"));
                }
            }

            // The no-animation flag and the zero transitions make the jump to MainActivity show no
            // transition effect.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);

            finish();
        } else {
            // The non-member path stays on this screen, checks the lock permission and initialises
            // settings before onViewReady runs.
            if (getPresenter() != null) {
                getPresenter().onCheckLockPermission(this);
            }
            WeatherUtils.initSettings(getViewContext());
        }

    }
}
