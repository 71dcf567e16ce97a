/*
 * Shows each DialogUtils dialog on a bare AppCompatActivity and checks through assertTexts that
 * the newest dialog is showing with its expected title, content and button strings. Two methods
 * return a dialog that the test shows itself; the others are called without show(). Null is passed
 * wherever a callback or extra argument plays no part in the check, and each dialog is dismissed
 * once checked.
 */
package com.gartevia.weatherforecast3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meteo.weather.forecast.radar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {
    /**
     * A fresh activity is built for each test instance and hosts every dialog shown in it.
     */
    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    /**
     * A resource id of 0 skips that field, for dialogs that lack that text or button.
     */
    private void assertTexts(int title, int content, int positive, int negative) {
        // getLatestDialog returns the dialog shown most recently, so assertTexts must follow right
        // after the call that showed it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (title != 0) assertEquals(activity.getString(title), dialog.getTitleView().getText().toString());
        if (content != 0) assertEquals(activity.getString(content), dialog.getContentView().getText().toString());
        if (positive != 0) assertEquals(activity.getString(positive), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        if (negative != 0) assertEquals(activity.getString(negative), dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Closes each dialog before the next call shows another.
        dialog.dismiss();
    }

    @Test
    public void eachDialogShowsItsTexts() {
        // The network and GPS methods return a dialog and need show(); the methods after them are
        // called without it.
        DialogUtils.createNetworkErrorDialog(activity, null, null).show();
        assertTexts(R.string.network_not_found, R.string.msg_network_setttings, R.string.settings, R.string.button_cancel);
        DialogUtils.createGpsSettingsDialog(activity, null, null).show();
        assertTexts(R.string.title_gps_settings, R.string.msg_gps_settings, R.string.settings, R.string.button_cancel);
        DialogUtils.showLowAccuracyGpsDialog(activity, null, null);
        assertTexts(0, R.string.lbl_alert_gps_low_accuracy_mode, R.string.settings, R.string.button_cancel);
        DialogUtils.showDeleteAddressDialog(activity, null);
        assertTexts(R.string.dialog_delete_address, R.string.dialog_msg_delete_address, R.string.dialog_button_delete, R.string.dialog_button_cancel);
        DialogUtils.showDeleteLastLocationDialog(activity, null);
        // Only the content and a negative OK button are checked for this dialog.
        assertTexts(0, R.string.title_warning_delete_last_location, 0, R.string.button_ok);
        DialogUtils.showTurnOffLockScreenDialog(activity, null, null);
        assertTexts(0, R.string.txt_off_lock_screen, R.string.txt_turn_off, R.string.txt_keep);
        DialogUtils.showTurnOffWeatherNewsDialog(activity, null);
        // Here Keep is positive and Turn off negative, the reverse of the lock-screen dialog just
        // above.
        assertTexts(R.string.lbl_daily_weather_news, R.string.lbl_confirm_turn_off_weather_news, R.string.txt_keep, R.string.txt_turn_off);
        DialogUtils.showTodayWeatherNewsDialog(activity, true);
        assertTexts(R.string.lbl_today_weather_news, R.string.lbl_description_today_weather_news_permission, R.string.lbl_grant, R.string.button_cancel);
        // List callbacks just return true. The language picker checks a Done button, while the
        // unit and date pickers check only Cancel.
        DialogUtils.showLanguageDialog(activity, Arrays.asList("English", "Français"), 0, (d, v, which, text) -> true);
        assertTexts(R.string.lbl_select_language, 0, R.string.Done, 0);
        DialogUtils.showWindSpeedDialog(activity, null, (d, v, which, text) -> true);
        assertTexts(R.string.lbl_choose_wind_speed_unit, 0, 0, R.string.button_cancel);
        DialogUtils.showPressureDialog(activity, null, (d, v, which, text) -> true);
        assertTexts(R.string.lbl_choose_pressure_unit, 0, 0, R.string.button_cancel);
        DialogUtils.showPrecipitationDialog(activity, null, (d, v, which, text) -> true);
        assertTexts(R.string.lbl_choose_precipitation_unit, 0, 0, R.string.button_cancel);
        // The current format string is passed in as the second argument.
        DialogUtils.showDateFormatDialog(activity, "dd/MM/yyyy", (d, v, which, text) -> true);
        assertTexts(R.string.lbl_choose_date_format, 0, 0, R.string.button_cancel);
    }
}
