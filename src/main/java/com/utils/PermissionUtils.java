package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/** Runtime permission checks and requests for location and drawing overlays. */
public final class PermissionUtils {
    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location is enough.
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean granted(Context c, String permission) {
        // Checks this process's own pid and uid, so any Context works, not only an Activity.
        return c.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canDrawOverlays(Context context) {
        // Below Android 6.0 the overlay permission is granted at install, so this is always true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** The permissions the weather news screen needs: drawing over other apps. */
    public static boolean hasRequiredPermissions(Context context) { return canDrawOverlays(context); }

    /** Asks for location permission (request code 1004) when the context is an Activity. */
    public static void requestLocationPermission(Context context) {
        // Does nothing before Android 6.0 or for a non-Activity context. The answer arrives in
        // that Activity's onRequestPermissionsResult with request code 1004.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
        }
    }

    /** Opens the system screen that grants this app the overlay permission. */
    public static void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // The package: URI opens this app's own entry rather than the full list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from outside an Activity context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
