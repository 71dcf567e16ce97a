/*
 * Holds the pending unit choices for the unit settings dialog and writes them to AppPreferences
 * only in saveSettings. attach copies the six stored values into fields and pushes toggle states
 * and labels to the view. After that, the toggles and picker dialogs change only these fields and
 * refresh the labels. saveSettings compares each field with the stored value and stores only what
 * differs, posting one EventBus settings message per change. It restarts the ongoing notification
 * service on a temperature or time format change, then refreshes widgets.
 */
package com.gartevia.weatherforecast3.ui.home.navigation.unitsetting;

import android.content.Context;
import android.text.TextUtils;

import com.utils.AppUtils;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.gartevia.weatherforecast3.util.NotificationUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.ads.DateFormatPatterns;
import com.gartevia.weatherforecast3.models.Precipitation;
import com.gartevia.weatherforecast3.models.Pressure;
import com.gartevia.weatherforecast3.models.WindSpeed;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;

import org.greenrobot.eventbus.EventBus;

public class UnitSettingsPresenter extends BasePresenter<UnitSettingsContract.UnitSettingsView> implements UnitSettingsContract.Presenter {
    /**
     * Pending values start as the stored preferences in attach. The user's choices overwrite them
     * until saveSettings writes them back.
     */
    private boolean fahrenheitTemperature;
    private boolean formatTime12h;
    private String dateFormat;
    /**
     * The unit strings are read with the enums' valueOf in attach and set from toString in the
     * pickers, so both must give the same text for each constant.
     */
    private String windSpeedUnit;
    private String pressureUnit;
    private String precipitationUnit;

    @Override
    public void attach(Context appContext) {
        super.attach(appContext);

        // Values are loaded before the view check, so the fields hold the stored settings even
        // when no view is attached.
        formatTime12h = AppPreferences.getInstance().isFormatTime12h();
        fahrenheitTemperature = AppPreferences.getInstance().isFahrenheitTemperature();
        dateFormat = AppPreferences.getInstance().getDateFormat();
        windSpeedUnit = AppPreferences.getInstance().getWindSpeedUnit();
        pressureUnit = AppPreferences.getInstance().getPressureUnit();
        precipitationUnit = AppPreferences.getInstance().getPrecipitationUnit();

        if (getView() != null) {
            getView().setTimeFormatChecked(formatTime12h);
            getView().setTemperatureChecked(fahrenheitTemperature);

            // An empty pattern or the SYSTEM_DATE_FORMAT marker shows the lbl_system label. Any
            // other pattern shows the current time formatted with it, as a preview of that format.
            String dateFormatTxt = !TextUtils.isEmpty(dateFormat) && !"SYSTEM_DATE_FORMAT".equals(dateFormat) ? AppUtils.formatDate(System.currentTimeMillis(), dateFormat) : context.getString(R.string.lbl_system);
            getView().setDateFormatText(dateFormatTxt);
            // Enum valueOf throws IllegalArgumentException when the stored string names no
            // constant, and NullPointerException when it is null.
            getView().setWindSpeedText(WeatherUtils.getWindSpeedLabel(context, WindSpeed.valueOf(windSpeedUnit)));
            getView().setPressureText(WeatherUtils.getPressureLabel(context, Pressure.valueOf(pressureUnit)));
            getView().setPrecipitationText(WeatherUtils.getPrecipitationLabel(context, Precipitation.valueOf(precipitationUnit)));
        }
    }

    @Override
    public void saveSettings() {
        // Each block compares the pending value with the stored one, so a setting left unchanged
        // is neither written nor announced.
        if (fahrenheitTemperature != AppPreferences.getInstance().isFahrenheitTemperature()) {
            AppPreferences.getInstance().setFahrenheitTemperature(fahrenheitTemperature);
            // The ongoing notification service is restarted only when that notification is
            // enabled, and only for temperature or time format changes.
            if (AppPreferences.getInstance().isOnGoingNotification()) {
                NotificationUtils.startOnGoingNotificationService(context);
            }
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.TEMPERATURE_UNIT_CHANGED));
        }
        if (formatTime12h != AppPreferences.getInstance().isFormatTime12h()) {
            AppPreferences.getInstance().setFormatTime12h(formatTime12h);
            if (AppPreferences.getInstance().isOnGoingNotification()) {
                NotificationUtils.startOnGoingNotificationService(context);
            }
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.TIME_FORMAT_CHANGED));
        }
        // TextUtils.equals treats two nulls as equal, so a null pending value matching a null
        // stored value counts as unchanged.
        if (!TextUtils.equals(dateFormat, AppPreferences.getInstance().getDateFormat())) {
            AppPreferences.getInstance().setDateFormat(dateFormat);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.DATE_FORMAT_CHANGED));
        }
        if (!TextUtils.equals(windSpeedUnit, AppPreferences.getInstance().getWindSpeedUnit())) {
            AppPreferences.getInstance().setWindSpeedUnit(windSpeedUnit);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.WIND_SPEED_UNIT_CHANGED));
        }
        if (!TextUtils.equals(pressureUnit, AppPreferences.getInstance().getPressureUnit())) {
            AppPreferences.getInstance().setPressureUnit(pressureUnit);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.PRESSURE_FORMAT_CHANGED));
        }
        if (!TextUtils.equals(precipitationUnit, AppPreferences.getInstance().getPrecipitationUnit())) {
            AppPreferences.getInstance().setPrecipitationUnit(precipitationUnit);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.PRECIPITATION_FORMAT_CHANGED));
        }

        // Widgets are refreshed on every save, even when no setting changed.
        WeatherUtils.refreshWidgets(context);
    }

    @Override
    public void showDateFormatPicker() {
        // The dialog opens with the pending pattern. Index 0 selects the system marker and index n
        // selects patterns[n - 1]. For example, choosing index 2 stores patterns[1] and shows
        // today's date in that pattern.
        DialogUtils.showDateFormatDialog(context, dateFormat, (dialog, v, which, text) -> {
            String dateFormatTxt;
            if (which == 0) {
                dateFormat = "SYSTEM_DATE_FORMAT";
                dateFormatTxt = context.getString(R.string.lbl_system);
            } else {
                dateFormat = DateFormatPatterns.patterns[which - 1];
                dateFormatTxt = AppUtils.formatDate(System.currentTimeMillis(), dateFormat);
            }
            if (getView() != null) {
                getView().setDateFormatText(dateFormatTxt);
            }
            return true;
        });
    }

    @Override
    public void showWindSpeedPicker() {
        // Indexes 0 to 4 map to Mph, Kmh, Ms, Knot and Fts. Any other index leaves the unit as it
        // was and the label null, so the view is not updated.
        DialogUtils.showWindSpeedDialog(context, windSpeedUnit, (dialog, v, which, text) -> {
            String windSpeedTxt = null;
            if (which == 0) {
                windSpeedUnit = WindSpeed.Mph.toString();
                windSpeedTxt = WeatherUtils.getWindSpeedLabel(context, WindSpeed.Mph);
            } else if (which == 1) {
                windSpeedUnit = WindSpeed.Kmh.toString();
                windSpeedTxt = WeatherUtils.getWindSpeedLabel(context, WindSpeed.Kmh);
            } else if (which == 2) {
                windSpeedUnit = WindSpeed.Ms.toString();
                windSpeedTxt = WeatherUtils.getWindSpeedLabel(context, WindSpeed.Ms);
            } else if (which == 3) {
                windSpeedUnit = WindSpeed.Knot.toString();
                windSpeedTxt = WeatherUtils.getWindSpeedLabel(context, WindSpeed.Knot);
            } else if (which == 4) {
                windSpeedUnit = WindSpeed.Fts.toString();
                windSpeedTxt = WeatherUtils.getWindSpeedLabel(context, WindSpeed.Fts);
            }
            if (getView() != null && !TextUtils.isEmpty(windSpeedTxt)) {
                getView().setWindSpeedText(windSpeedTxt);
            }
            return true;
        });
    }

    @Override
    public void showPressurePicker() {
        // Indexes 0 to 3 map to mmHg, inHg, hPa and mbar. Other indexes change nothing and skip
        // the label update.
        DialogUtils.showPressureDialog(context, pressureUnit, (dialog, v, which, text) -> {
            String pressureTxt = null;
            if (which == 0) {
                pressureUnit = Pressure.mmHg.toString();
                pressureTxt = WeatherUtils.getPressureLabel(context, Pressure.mmHg);
            } else if (which == 1) {
                pressureUnit = Pressure.inHg.toString();
                pressureTxt = WeatherUtils.getPressureLabel(context, Pressure.inHg);
            } else if (which == 2) {
                pressureUnit = Pressure.hPa.toString();
                pressureTxt = WeatherUtils.getPressureLabel(context, Pressure.hPa);
            } else if (which == 3) {
                pressureUnit = Pressure.mbar.toString();
                pressureTxt = WeatherUtils.getPressureLabel(context, Pressure.mbar);
            }
            if (getView() != null && !TextUtils.isEmpty(pressureTxt)) {
                getView().setPressureText(pressureTxt);
            }
            return true;
        });
    }

    @Override
    public void showPrecipitationPicker() {
        // Index 0 selects mm and index 1 selects in. Any other index leaves the unit and label
        // unchanged.
        DialogUtils.showPrecipitationDialog(context, precipitationUnit, (dialog, v, which, text) -> {
            String precipitationTxt = null;
            if (which == 0) {
                precipitationUnit = Precipitation.mm.toString();
                precipitationTxt = WeatherUtils.getPrecipitationLabel(context, Precipitation.mm);
            } else if (which == 1) {
                precipitationUnit = Precipitation.in.toString();
                precipitationTxt = WeatherUtils.getPrecipitationLabel(context, Precipitation.in);
            }
            if (getView() != null && !TextUtils.isEmpty(precipitationTxt)) {
                getView().setPrecipitationText(precipitationTxt);
            }
            return true;
        });
    }

    /**
     * A checked temperature toggle means Fahrenheit. Only the pending flag changes here.
     */
    @Override
    public void setTemperatureUnit(boolean isFahrenheit) {
        fahrenheitTemperature = isFahrenheit;
    }

    @Override
    public void setTimeFormat(boolean is12h) {
        formatTime12h = is12h;
    }
}
