/*
 * Builds and shows the app's Material Dialogs: confirmations, GPS and network prompts, the exit
 * dialog with an ad, unit and date-format pickers, and the weather news overlay permission prompt.
 * Every dialog passes through applyTextSizes before it is returned or shown, so text sizes match
 * across the app. The pickers share one pattern: build labels, find the current row, hand both to
 * a RadioSelectAdapter with the caller's callback, build the dialog around the adapter, then give
 * the adapter the dialog. The two weather news dialogs share the static currentDialog, so only one
 * of them is up at a time.
 */
package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.models.Precipitation;
import com.gartevia.weatherforecast3.models.Pressure;
import com.gartevia.weatherforecast3.models.WindSpeed;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.dialog.RadioSelectAdapter;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.gartevia.weatherforecast3.ads.AdHelper;
import com.gartevia.weatherforecast3.ads.DateFormatPatterns;
import com.utils.AppUtils;
import com.utils.PermissionUtils;
import com.utils.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * Returned unshown; cancelable(false) and canceledOnTouchOutside(false) leave the two buttons
     * as the only way to close it.
     */
    public static MaterialDialog createNetworkErrorDialog(Context context, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        return applyTextSizes(new MaterialDialog.Builder(context).title(R.string.network_not_found)
                .content(R.string.msg_network_setttings).positiveText(R.string.settings).onPositive(onPositive)
                .negativeText(R.string.button_cancel).onNegative(onNegative).cancelable(false).canceledOnTouchOutside(false).build());
    }

    /**
     * Title at 18dp, content and both action buttons at 16dp. The content view is checked for null
     * because not every dialog here sets content, while the title view is used unchecked. Returns
     * the same dialog so calls can be chained.
     */
    public static MaterialDialog applyTextSizes(MaterialDialog dialog) {

        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        if (dialog.getContentView() != null)
            dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);// apply message font size
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        return dialog;
    }

    /**
     * Only the delete button has a callback; cancel has none.
     */
    public static void showDeleteAddressDialog(Context context, MaterialDialog.SingleButtonCallback onPositive) {
        applyTextSizes(new MaterialDialog.Builder(context).title(R.string.dialog_delete_address)
                .content(R.string.dialog_msg_delete_address)
                .positiveText(R.string.dialog_button_delete).negativeText(R.string.dialog_button_cancel).onPositive(onPositive).build()).show();
    }

    /**
     * Its only button, labelled OK, sits in the negative slot; onDismissListener runs however the
     * dialog closes.
     */
    public static void showDeleteLastLocationDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        applyTextSizes(new MaterialDialog.Builder(context).content(R.string.title_warning_delete_last_location)
                .negativeText(R.string.button_ok).dismissListener(onDismissListener).build()).show();
    }

    public static MaterialDialog createGpsSettingsDialog(Context context, MaterialDialog.SingleButtonCallback onNegative, MaterialDialog.SingleButtonCallback onPositive) {
        return applyTextSizes(new MaterialDialog.Builder(context).title(R.string.title_gps_settings)
                .content(R.string.msg_gps_settings).positiveText(R.string.settings).onPositive(onPositive)
                .negativeText(R.string.button_cancel).onNegative(onNegative).cancelable(false).canceledOnTouchOutside(false).build());
    }

    /**
     * Has only an OK button and no title or content, closes on an outside touch, and is returned
     * unshown.
     */
    public static MaterialDialog createOkDialog(Context context) {
        return applyTextSizes(new MaterialDialog.Builder(context).canceledOnTouchOutside(true)
                .positiveText(context.getString(R.string.lbl_ok)).build());
    }

    /**
     * Shown at once and closable only through its two buttons.
     */
    public static void showLowAccuracyGpsDialog(Context context, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        applyTextSizes(new MaterialDialog.Builder(context).content(R.string.lbl_alert_gps_low_accuracy_mode).positiveText(R.string.settings)
                .onPositive(onPositive).negativeText(R.string.button_cancel).onNegative(onNegative).canceledOnTouchOutside(false).cancelable(false).build()).show();
    }

    /**
     * The positive button turns the lock screen off and the negative keeps it; neither a back
     * press nor an outside touch closes the dialog.
     */
    public static void showTurnOffLockScreenDialog(Context context, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        applyTextSizes(new MaterialDialog.Builder(context).content(R.string.txt_off_lock_screen).positiveText(R.string.txt_turn_off)
                .onPositive(onPositive).negativeText(R.string.txt_keep).onNegative(onNegative).canceledOnTouchOutside(false).cancelable(false).build()).show();
    }

    public static void showExitAppDialog(Context context, com.google.android.gms.ads.AdView adView, MaterialDialog.SingleButtonCallback onPositive) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_app, null);
        FrameLayout frAds = view.findViewById(R.id.fr_container_ads_exit);
        CheckBox cbNeverShowAgain = view.findViewById(R.id.cb_never_show_again);

        // The shared adView goes into the layout's ad container through AdHelper before the dialog
        // is built.
        AdHelper.attachAdView(frAds, adView);
        // Each toggle writes the checkbox state straight to the preference read by
        // isShowDialogExitAppAgain, so a checked box stores true; this needs AppPreferences to
        // have a context.
        cbNeverShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPreferences.getInstance().setShowDialogExitAppAgain(isChecked);
        });
        applyTextSizes(new MaterialDialog.Builder(context).title(R.string.msg_exit_app)
                .customView(view, false)
                .positiveText(R.string.btn_yes).onPositive(onPositive).negativeText(R.string.btn_no).build()).show();

    }

    /**
     * Row 0 is the device's current date format; rows 1..n follow DateFormatPatterns.patterns in
     * order, so the index passed to callback is the pattern index plus one, and 0 means "system".
     */
    public static void showDateFormatDialog(Context context, String currentValue, MaterialDialog.ListCallbackSingleChoice callback) {
        if (context == null || callback == null) return;
        List<String> listLabels = new ArrayList<>();
        // The system row is built the same way as in DateTimeUtils.formatDateInZone: the device's
        // date format setting, or the medium date format when that setting is empty.
        String STRING_DATE_FORMAT = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        java.text.DateFormat df;
        String currentDateSystem;
        if (TextUtils.isEmpty(STRING_DATE_FORMAT)) {
            df = DateFormat.getMediumDateFormat(context.getApplicationContext());
        } else {
            df = new SimpleDateFormat(STRING_DATE_FORMAT);
        }
        currentDateSystem = df.format(System.currentTimeMillis()).trim();
        listLabels.add(currentDateSystem + " (" + context.getString(R.string.lbl_system) + ")");

        // Each pattern row shows the current time formatted with that pattern, followed by the
        // pattern itself in parentheses.
        for (int i = 0; i < DateFormatPatterns.patterns.length; i++) {
            listLabels.add(AppUtils.formatTime(System.currentTimeMillis(), DateFormatPatterns.patterns[i]) + " (" + DateFormatPatterns.patterns[i] + ")");
        }

        // the first entry is the system format, so pattern indexes are shifted by one
        int currentSelected = 0;
        // A currentValue that matches no pattern, including null or the SYSTEM_DATE_FORMAT marker,
        // keeps row 0; a match on patterns[2] selects row 3.
        for (int i = 0; i < DateFormatPatterns.patterns.length; i++) {
            if (DateFormatPatterns.patterns[i].equals(currentValue))
                currentSelected = i + 1;
        }

        RadioSelectAdapter adapter = new RadioSelectAdapter(context, listLabels, currentSelected, callback);
        MaterialDialog dialog = applyTextSizes(new MaterialDialog.Builder(context).title(R.string.lbl_choose_date_format)
                .negativeText(R.string.button_cancel).adapter(adapter, new LinearLayoutManager(context)).build());
        // Set after build because the dialog is built around the adapter, so the dialog can't be
        // passed to the adapter's constructor.
        adapter.setDialog(dialog);
        dialog.show();
    }

    /**
     * Rows come from WindSpeed.getList and are matched by index to WindSpeed.values(), so both
     * must list the units in the same order. A null or unknown currentValue selects row 0.
     */
    public static void showWindSpeedDialog(Context context, String currentValue, MaterialDialog.ListCallbackSingleChoice callback) {
        if (context == null || callback == null) return;
        List<String> listLabels = WindSpeed.getList(context);

        int currentSelected = 0;
        for (int i = 0; i < WindSpeed.values().length; i++) {
            if (TextUtils.equals(currentValue, WindSpeed.values()[i].toString()))
                currentSelected = i;
        }

        RadioSelectAdapter adapter = new RadioSelectAdapter(context, listLabels, currentSelected, callback);
        MaterialDialog dialog = applyTextSizes(new MaterialDialog.Builder(context).title(R.string.lbl_choose_wind_speed_unit)
                .adapter(adapter, new LinearLayoutManager(context))
                .negativeText(R.string.button_cancel).build());

        adapter.setDialog(dialog);
        dialog.show();
    }

    /**
     * Same as showWindSpeedDialog, using Precipitation's list and values.
     */
    public static void showPrecipitationDialog(Context context, String currentValue, MaterialDialog.ListCallbackSingleChoice callback) {
        if (context == null || callback == null) return;
        List<String> listLabels = Precipitation.getList(context);

        int currentSelected = 0;
        for (int i = 0; i < Precipitation.values().length; i++) {
            if (TextUtils.equals(currentValue, Precipitation.values()[i].toString()))
                currentSelected = i;
        }

        RadioSelectAdapter adapter = new RadioSelectAdapter(context, listLabels, currentSelected, callback);
        MaterialDialog dialog = applyTextSizes(new MaterialDialog.Builder(context).title(R.string.lbl_choose_precipitation_unit)
                .adapter(adapter, new LinearLayoutManager(context))
                .negativeText(R.string.button_cancel).build());
        adapter.setDialog(dialog);
        dialog.show();
    }

    /**
     * Same as showWindSpeedDialog, using Pressure's list and values.
     */
    public static void showPressureDialog(Context context, String currentValue, MaterialDialog.ListCallbackSingleChoice callback) {
        if (context == null || callback == null) return;
        List<String> listLabels = Pressure.getList(context);

        int currentSelected = 0;
        for (int i = 0; i < Pressure.values().length; i++) {
            if (TextUtils.equals(currentValue, Pressure.values()[i].toString()))
                currentSelected = i;
        }

        RadioSelectAdapter adapter = new RadioSelectAdapter(context, listLabels, currentSelected, callback);
        MaterialDialog dialog = applyTextSizes(new MaterialDialog.Builder(context).title(R.string.lbl_choose_pressure_unit)
                .adapter(adapter, new LinearLayoutManager(context))
                .negativeText(R.string.button_cancel).build());
        adapter.setDialog(dialog);
        dialog.show();
    }

    /**
     * The selection lives in the adapter; pressing the positive button reports
     * adapter.getSelectedPosition() through callback with null view and text.
     */
    public static void showLanguageDialog(Context context, List<String> listLabels, int currentSelected, MaterialDialog.ListCallbackSingleChoice callback) {
        RadioSelectAdapter adapter = new RadioSelectAdapter(context, listLabels, currentSelected, callback);
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.lbl_select_language)
                .items(listLabels).positiveText(R.string.Done).onPositive((dialog1, itemView) ->
                        callback.onSelection(dialog1, null, adapter.getSelectedPosition(), null)).build();
        // listLabels are also given as items, and the dialog's RecyclerView then gets the radio
        // adapter and a layout manager in place of the default list.
        dialog.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        dialog.getRecyclerView().setAdapter(adapter);
        applyTextSizes(dialog).show();
    }

    /**
     * Only the cancel button of the weather news prompt increments this count, stored in Prefs
     * under COUNT_CANCEL_OVERLAY_PERMISSION.
     */
    private static void incrementCancelOverlayCount(Context context) {
        int cnt = Prefs.get(context, "COUNT_CANCEL_OVERLAY_PERMISSION", 0);
        Prefs.put(context, "COUNT_CANCEL_OVERLAY_PERMISSION", ++cnt);
    }

    /**
     * True from the second cancel on: counts 0 and 1 give false, 2 or more give true.
     */
    private static boolean hasCancelledOverlayPermissionTooOften(Context context) {
        int cnt = Prefs.get(context, "COUNT_CANCEL_OVERLAY_PERMISSION", 0);
        return cnt >= 2;
    }

    /**
     * Shared by the two weather news dialogs; neither builds a new dialog while the one held here
     * is still showing.
     */
    private static MaterialDialog currentDialog = null;

    public static void showTodayWeatherNewsDialog(Context context, boolean cancelableOnFailPermission) {
        if (currentDialog != null && currentDialog.isShowing()) return;

        // Nothing is shown when weather news is off or the overlay permission is already granted.
        if (!WeatherNewsHelper.isWeatherNewsEnabled(context) || PermissionUtils.canDrawOverlays(context))
            return;

        // After two cancels, and only when cancelableOnFailPermission is true, the feature is
        // switched off instead of asking again; with false the prompt keeps appearing.
        if (hasCancelledOverlayPermissionTooOften(context) && cancelableOnFailPermission) {
            WeatherNewsHelper.setWeatherNewsEnabled(context, false);
            return;
        }

        // Grant calls PermissionUtils.requestOverlayPermission. Closing by back press or outside
        // touch runs neither callback, so it does not count as a cancel.
        currentDialog = applyTextSizes(new MaterialDialog.Builder(context).title(R.string.lbl_today_weather_news)
                .content(R.string.lbl_description_today_weather_news_permission)
                .negativeText(R.string.button_cancel)
                .onNegative((dialog, which) -> incrementCancelOverlayCount(context))
                .positiveText(R.string.lbl_grant)
                .onPositive((dialog, which) -> PermissionUtils.requestOverlayPermission(context)).build());
        currentDialog.show();
    }

    public static void showTurnOffWeatherNewsDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (currentDialog != null && currentDialog.isShowing()) return;
        // Turn off sits in the negative slot and disables weather news; keep, the positive button,
        // has no callback. onDismissListener runs either way.
        currentDialog = applyTextSizes(new MaterialDialog.Builder(context).title(R.string.lbl_daily_weather_news)
                .content(R.string.lbl_confirm_turn_off_weather_news)
                .negativeText(R.string.txt_turn_off)
                .onNegative((dialog, which) -> WeatherNewsHelper.setWeatherNewsEnabled(context, false))
                .positiveText(R.string.txt_keep)
                .dismissListener(onDismissListener).build());
        currentDialog.show();
    }
}
