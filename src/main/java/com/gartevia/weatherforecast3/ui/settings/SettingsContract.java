/*
 * Pairs the settings presenter and view. The view reports readiness, toggle changes, wind-format
 * and done taps, and asks for a lock-permission check. The presenter answers through four view
 * setters for the wind label, the temperature and time-format switches, and notification
 * enablement.
 */
package com.gartevia.weatherforecast3.ui.settings;

import android.content.Context;
import android.widget.CompoundButton;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.ActivityPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.ActivityView;

public interface SettingsContract {
    interface SettingsPresenter extends ActivityPresenter {
        void onViewReady();

        /**
         * The button itself is passed so the presenter can tell the toggles apart by id.
         */
        void onToggleChanged(CompoundButton buttonView, boolean isChecked);

        void onCheckLockPermission(Context context);

        void onWindFormatClicked();

        void onDoneClicked();
    }

    interface SettingsView extends ActivityView {
        void showWindSpeedFormat(String windFormat);

        void setTemperatureChecked(boolean isFahrenheit);

        void setTimeFormatChecked(boolean is12Hour);

        void setNotificationsEnabled(boolean areNotificationsEnabled);
    }
}
