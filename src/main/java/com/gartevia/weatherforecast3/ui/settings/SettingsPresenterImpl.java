/*
 * Presenter of the settings screen, using the context field kept by onCheckLockPermission in every
 * other method, so that call must come first. onViewReady fills the view from AppPreferences and
 * the system notification setting. The toggle handler picks the preference by view id, stores it,
 * and starts or stops the matching service, job or notification. The wind-speed dialog stores the
 * chosen unit by its enum index. onDoneClicked applies the settings to the ongoing notification
 * and the widgets.
 */
package com.gartevia.weatherforecast3.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.models.WindSpeed;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.BaseMvpFragment;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.gartevia.weatherforecast3.util.LockScreenHelper;
import com.gartevia.weatherforecast3.util.NotificationUtils;
import com.gartevia.weatherforecast3.util.UnitHelper;
import com.gartevia.weatherforecast3.util.WeatherUtils;

/**
 * Settings screen presenter. Each toggle and the wind-speed unit are stored as soon as they change,
 * starting or stopping what they name; Done redraws the widgets and the ongoing notification in
 * the new settings.
 */
public class SettingsPresenterImpl extends BaseMvpFragment<SettingsContract.SettingsView> implements SettingsContract.SettingsPresenter {

    /**
     * Runs from the activity's initViews, before attach, so it also keeps the context for
     * onViewReady. A lock screen whose overlay permission was withdrawn is switched off.
     */
    @Override
    public void onCheckLockPermission(Context context) {
        this.context = context;
        // The overlay permission can be withdrawn in system settings; only the stored flag is
        // cleared here.
        if (!LockScreenHelper.getInstance().hasPermission(context)) {
            AppPreferences.getInstance().setLockScreenEnabled(false);
        }
    }

    @Override
    public void onViewReady() {
        // The temperature and time switches come from stored preferences; the notification state
        // comes from the system setting.
        getMvpView().setTemperatureChecked(AppPreferences.getInstance().isFahrenheitTemperature());
        getMvpView().setTimeFormatChecked(AppPreferences.getInstance().isFormatTime12h());
        getMvpView().setNotificationsEnabled(UnitHelper.isNotificationEnabled(context));
        // valueOf needs the stored text to be an exact WindSpeed constant name; any other text
        // throws.
        showWindSpeed(WindSpeed.valueOf(AppPreferences.getInstance().getWindSpeedUnit()));
    }

    @Override
    public void onToggleChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences preferences = AppPreferences.getInstance();
        // Views with any other id fall through every case and store nothing.
        switch (buttonView.getId()) {
            case R.id.tgTemperature_setting:
                preferences.setFahrenheitTemperature(isChecked);
                break;
            case R.id.tg_format_time_setting:
                preferences.setFormatTime12h(isChecked);
                break;
            case R.id.tgLock_settings:
                preferences.setLockScreenEnabled(isChecked);
                Intent service = new Intent(context, RegisterLockScreenService.class);
                // The same explicit intent starts or stops the lock-screen service, matching the
                // new flag.
                if (isChecked) context.startService(service);
                else context.stopService(service);
                break;
            case R.id.tgNotifi_settings:
                preferences.setDailyNotification(isChecked);
                // The daily jobs are scheduled or cancelled together with the stored flag.
                if (isChecked) NotificationUtils.scheduleDailyNotificationJobs();
                else NotificationUtils.cancelDailyNotificationJobs();
                break;
            case R.id.tg_notifi_on_going_settings:
                preferences.setOnGoingNotification(isChecked);
                // Turning it off removes the notification at once; turning it on only stores the
                // flag, and onDoneClicked starts the service.
                if (!isChecked) NotificationUtils.cancelOnGoingNotification(context);
                break;
        }
    }

    @Override
    public void onWindFormatClicked() {
        DialogUtils.showWindSpeedDialog(context, AppPreferences.getInstance().getWindSpeedUnit(), (dialog, itemView, which, text) -> {
            // which is the chosen row, used as a WindSpeed ordinal, so the dialog rows must follow
            // the enum order; row 1 stores WindSpeed.values()[1].
            AppPreferences.getInstance().setWindSpeedUnit(WindSpeed.values()[which].toString());
            showWindSpeed(WindSpeed.values()[which]);
            // Returning true lets the selection stand.
            return true;
        });
    }

    @Override
    public void onDoneClicked() {
        // The ongoing notification service is started only while its preference is on.
        if (AppPreferences.getInstance().isOnGoingNotification()) {
            NotificationUtils.startOnGoingNotificationService(context);
        }
        // The widgets are redrawn whether or not the notification is on.
        WeatherUtils.refreshWidgets(context);
    }

    private void showWindSpeed(WindSpeed unit) {
        // The view may be absent; the label is then skipped, though the unit has already been
        // stored.
        if (getMvpView() != null) {
            getMvpView().showWindSpeedFormat(WeatherUtils.getWindSpeedLabel(context, unit));
        }
    }
}
