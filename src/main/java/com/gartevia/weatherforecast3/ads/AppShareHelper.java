/*
 * Sends users to app store pages, to a support email composer and to a share chooser. Store
 * navigation in openProStore, openFreeStore and openStoreLink first tries the market: scheme. If
 * no activity handles it, the same intent is retried with a web address. openMoreApps caches the
 * path from MoreAppsLoader in the static storeUrl, and once that is non-empty later calls skip the
 * loader and its loading dialog. shareApp builds one targeted send intent per app keyword through
 * createShareIntent and wraps them all in a single chooser.
 */
package com.gartevia.weatherforecast3.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.tasks.MoreAppsLoader;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.utils.Logger;
import com.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles sending email, sharing app to other apps & open store for other apps
 */
public class AppShareHelper {
    /**
     * A failure of the web fallback is logged rather than thrown.
     */
    public static void openProStore(Context context) {
        Intent intent;// Go to Page App on Play Store
        intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start from a non-activity context, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://details?id=com.meteo.weather.forecast.radar.pro"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.meteo.weather.forecast.radar.pro"));
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Stores storeLink in preferences under MORE_APPS_INFO, separate from the in-memory storeUrl
     * that openMoreApps reads.
     */
    public static void saveMoreAppsInfo(Context context, String storeLink) {
        Prefs.putString(context, "MORE_APPS_INFO", storeLink);
    }

    /**
     * Process-wide cache of the store path suffix, filled by the MoreAppsLoader callback; empty
     * means nothing has been fetched yet, and the value is lost when the process ends.
     */
    public static String storeUrl = "";

    public static void openMoreApps(final Context context) {
        if (!TextUtils.isEmpty(storeUrl)) {
            openStoreLink(context);
        } else {
            WeatherUtils.showLoading(context, context.getString(R.string.lbl_please_wait));
            // The callback fills the cache, opens the store, then hides the dialog shown above. If
            // the loader yields an empty url, openStoreLink uses the developer path and the next
            // call fetches again.
            new MoreAppsLoader(context, url -> {
                storeUrl = url;
                openStoreLink(context);
                WeatherUtils.hideLoading();
            }).loadMoreApps();
        }
    }

    /**
     * storeUrl holds only the part after the scheme, such as a details or developer query. That
     * suffix is appended both to the market: prefix and to the web prefix.
     */
    private static void openStoreLink(Context context) {
        String storeLink = storeUrl;
        if (TextUtils.isEmpty(storeLink))
            storeLink = "developer?id=Example+Apps";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            intent.setData(Uri.parse("market://" + storeLink));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/" + storeLink));
                context.startActivity(intent);
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }
    }

    /**
     * Same market-then-web flow as openProStore, pointed at the free app's package.
     */
    public static void openFreeStore(Context context) {
        Intent intent;// Go to Page App on Play Store
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://details?id=com.meteo.weather.forecast.radar"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.meteo.weather.forecast.radar"));
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * The method for sending email to contact support
     */
    public static void sendFeedback(Context context) {
        // The subject is the report-problem label followed by the app name. Unlike the store
        // methods no NEW_TASK flag is set, so the context has to be an activity.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
                {"support@apps.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context
                .getString(R.string.lbl_report_problem) + " " +
                context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
    }

    public static void shareApp(Context context) {
        List<Intent> targetShareIntents = new ArrayList<>();

        // Each of the six keywords is matched as a substring of installed share targets; their
        // order decides which match becomes the chooser's main intent.
        String[] keywords = new String[]{"facebook", "twitter", "plus", "line", "zalo", "gmail"};

        for (String keyword : keywords) {
            Intent shareIntent = createShareIntent(context, keyword);
            if (shareIntent != null) targetShareIntents.add(shareIntent);
        }

        // If no keyword matched an installed app, nothing is shown.
        if (!targetShareIntents.isEmpty()) {
            // The first targeted intent is removed to become the chooser's base intent, so it is
            // not listed twice; the rest go in as EXTRA_INITIAL_INTENTS, e.g. three matches give
            // one base and two extras.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share app");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new
                    Parcelable[targetShareIntents.size()]));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        }
    }

    /**
     * Returns a send intent pinned to the first activity whose lower-cased package or class name
     * contains type, with the app name as subject and the store link as text. Returns null when
     * nothing matches or no activity accepts the intent at all.
     */
    private static Intent createShareIntent(Context context, String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }

        if (type.equals("gmail")) {
            // The mail keyword queries with a wildcard MIME type and the rest with text/plain,
            // which changes the activities queryIntentActivities returns.
            shareIntent.setType("*/*");
        } else {
            shareIntent.setType("text/plain");
        }

        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);

        boolean resolved = false;
        if (!resolvedInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                // The first match wins; the break means later matching activities are ignored.
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(type)
                        || resolveInfo.activityInfo.name.toLowerCase().contains(type)) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "http://play.google.com/store/apps/details?id=com.meteo.weather.forecast.radar");
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    resolved = true;
                    break;
                }
            }
            return resolved ? shareIntent : null;
        }
        return null;
    }
}
