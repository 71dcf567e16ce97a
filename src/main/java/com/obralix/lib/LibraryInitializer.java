package com.obralix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches, which the rate prompt of AppState waits for.
 */
public class LibraryInitializer {
    /**
     * Call once per launch; apply() writes in the background, but later reads see the new count at
     * once.
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    static SharedPreferences prefs(Context context) {
        // A file of its own, apart from the app's preferences.
        return context.getSharedPreferences("com.obralix.lib", Context.MODE_PRIVATE);
    }
}
