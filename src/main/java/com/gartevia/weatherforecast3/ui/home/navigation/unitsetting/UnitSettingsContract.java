/*
 * Defines both sides of the unit settings screen. Presenter holds the calls the fragment makes on
 * user input. UnitSettingsView holds the setters the presenter uses to show the current toggle
 * states and unit labels.
 */
package com.gartevia.weatherforecast3.ui.home.navigation.unitsetting;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentPresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.FragmentView;

interface UnitSettingsContract {
    interface Presenter extends FragmentPresenter {
        /**
         * The toggle calls only record the new state. Nothing is kept until saveSettings is
         * called.
         */
        void setTemperatureUnit(boolean isChecked);

        void saveSettings();

        void showDateFormatPicker();

        void showWindSpeedPicker();

        void showPressurePicker();

        void showPrecipitationPicker();

        void setTimeFormat(boolean isChecked);
    }

    /**
     * Each text setter receives a ready-to-show label, so the view does no formatting.
     */
    interface UnitSettingsView extends FragmentView {
        void setTimeFormatChecked(boolean isChecked);

        void setTemperatureChecked(boolean isChecked);

        void setWindSpeedText(String windSpeedString);

        void setDateFormatText(String dateFormat);

        void setPressureText(String pressureString);

        void setPrecipitationText(String precipitationString);
    }
}
