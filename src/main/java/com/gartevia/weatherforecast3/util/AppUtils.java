package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meteo.weather.forecast.radar.R;
import com.utils.Prefs;

/**
 * The app's auto-start helpers. On phones whose maker keeps apps from starting in the background,
 * the user is asked once to allow it; the prompt sits in the drawer, or as a warning icon on the
 * Now tab while battery optimisation is still on for the app.
 */
public class AppUtils {
    private static final String KEY_AUTO_START_ASKED = "KEY_AUTO_START_ASKED";

    /**
     * Offered only on the listed makers, and only until OK in showAutoStartManagerDialog stores
     * the flag; closing the dialog another way keeps it offered.
     */
    public static boolean shouldShowEnableAutoStart(Context context) {
        return AutoStartUtils.isAutoStartRequired(context) && !Prefs.getBoolean(context, KEY_AUTO_START_ASKED, false);
    }

    /**
     * Battery optimisation exists from Android M, so older devices and a missing PowerManager
     * never show the icon.
     */
    public static boolean shouldShowWarningIcon(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Explains the setting; OK remembers that the user was asked, opens the app's system settings
     * page and then runs onDone.
     */
    public static void showAutoStartManagerDialog(Context context, MaterialDialog.SingleButtonCallback onDone) {
        DialogUtils.applyTextSizes(new MaterialDialog.Builder(context).content(R.string.lbl_enable_auto_start_content)
                .positiveText(R.string.lbl_ok_got_it).onPositive((dialog, which) -> {
                    // Stored before the settings page opens, so if startActivity throws, the user
                    // still counts as asked, yet onDone is skipped.
                    Prefs.putBoolean(context, KEY_AUTO_START_ASKED, true);
                    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName())));
                    onDone.onClick(dialog, which);
                }).build()).show();
    }
}
