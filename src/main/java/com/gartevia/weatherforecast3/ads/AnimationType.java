package com.gartevia.weatherforecast3.ads;

import com.google.android.gms.ads.AdView;

/**
 * Holds the main screen's bottom banner: the presenter loads it, the activity shows it.
 */
public class AnimationType {
    /**
     * Only one banner is held at a time; assigning a new one replaces the old reference.
     */
    public static AdView adView;

    /**
     * Dropping the static reference lets the banner and the Context it holds be collected.
     */
    public static void clear() {
        adView = null;
    }
}
