/*
 * Decides whether to show the rate prompt, using a private preferences file whose "launches" count
 * LibraryInitializer.init raises by one per call. The dialog's buttons write back to that same
 * file, and the static ready flag is raised by the dialog's dismiss listener.
 */
package com.obralix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.meteo.weather.forecast.radar.R;

/**
 * The rate prompt offered on exit: shown once the app was launched minLaunches times since the
 * last "later", until the user rates. Ready turns true when the prompt closes, so the caller can
 * finish then.
 */
public class AppState {
    public static String language;
    /**
     * volatile so a value written by the dismiss callback is seen by any thread that reads
     * isReady.
     */
    private static volatile boolean ready;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    public static boolean showRateDialogIfNeeded(Activity activity, int minLaunches, String supportEmail, String appName) {
        SharedPreferences prefs = LibraryInitializer.prefs(activity);
        // A missing count reads as 0. For example, with minLaunches 5, a stored count of 4 returns
        // false and a count of 5 shows the prompt.
        if (prefs.getBoolean("rated", false) || prefs.getInt("launches", 0) < minLaunches) return false;
        // "Later" resets the count to 0, so the prompt waits for minLaunches more launches.
        new AlertDialog.Builder(activity).setTitle(appName).setMessage(R.string.msg_rate_app)
                .setPositiveButton(R.string.lbl_rate_app, (d, w) -> {
                    // "rated" is saved before the store opens, so a failed open still ends future
                    // prompts.
                    prefs.edit().putBoolean("rated", true).apply();
                    open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNeutralButton(R.string.lbl_report_problem, (d, w) -> open(activity,
                        new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail)).putExtra(Intent.EXTRA_SUBJECT, appName)))
                .setNegativeButton(R.string.lbl_later, (d, w) -> prefs.edit().putInt("launches", 0).apply())
                .setOnDismissListener(d -> ready = true).show();
        // Returns as soon as the dialog is shown, before any button is chosen.
        return true;
    }

    private static void open(Activity activity, Intent intent) {
        try {
            // Any failure to start is caught and printed, for example when no app handles the
            // market or mailto URI, so the dialog flow carries on.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
