package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The in-app language: "auto" (follow the device) or a code "ll" / "ll-CC" picked by the user,
 * applied to every Activity and Service through wrapContext.
 */
public class ContextUtils {
    private static final String AUTO = "auto";

    /**
     * The same file name that WeatherUtils.initSettings reads, so both see the same keys.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.gartevia.weatherforecast3", Context.MODE_PRIVATE);
    }

    /** The stored choice: "auto" or a language code. */
    public static String getLanguage(Context context) {
        return preferences(context).getString("KEY_LANGUAGE", AUTO);
    }

    /** Written at once, since the app restarts right after a change. */
    public static void setLanguage(Context context, String language) {
        preferences(context).edit().putString("KEY_LANGUAGE", language).commit();
    }

    /** The language in effect: the chosen code, or the device language ("en", "vi"...) under "auto". */
    public static String getLanguageCode(Context context) {
        String language = getLanguage(context);
        // Resources.getSystem() keeps the device locale, which wrapContext leaves untouched, so
        // "auto" reports the device language.
        return AUTO.equals(language) ? getLocale(Resources.getSystem()).getLanguage() : language;
    }

    public static Locale getLocale(Resources resources) {
        return com.obralix.lib.LocaleHelper.getLocale(resources);
    }

    /**
     * Applies the chosen locale to the context's resources and the default Locale, and returns a
     * context built with it.
     */
    public static Context wrapContext(Context context) {
        String language = getLanguage(context);
        // "pt-BR" gives language "pt" and country "BR"; "vi" gives country "", a language-only
        // Locale.
        String[] parts = language.split("-");
        Locale locale = AUTO.equals(language) ? getLocale(Resources.getSystem())
                : new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        // Set before the early return, so the default Locale follows the choice even when the
        // resources already match.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        if (locale.equals(getLocale(resources))) return context; // already in that language
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        // Updating the shared resources covers older APIs; from JELLY_BEAN_MR1 the returned
        // context carries the configuration as well.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? context.createConfigurationContext(configuration) : context;
    }
}
