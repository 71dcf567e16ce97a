package com.gartevia.weatherforecast3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.utils.PermissionUtils;

/** Overlay ("draw over other apps") permission that the lock screen needs. */
public class LockScreenHelper {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final LockScreenHelper INSTANCE = new LockScreenHelper();

    public static LockScreenHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasOverlayPermission(Context context) {
        return PermissionUtils.canDrawOverlays(context);
    }

    public boolean hasPermission(Context context) {
        return hasOverlayPermission(context);
    }

    /** Opens the system screen that grants the permission. */
    public void requestOverlayPermission(Context context) {
        PermissionUtils.requestOverlayPermission(context);
    }

    /** As requestOverlayPermission, answering in the activity's onActivityResult with code 1112. */
    public void requestPermission(Activity activity) {
        // Before M the overlay permission is granted at install, so nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The caller's onActivityResult must check request code 1112 to see the answer.
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 1112);
        }
    }
}
