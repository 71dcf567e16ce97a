package com.gartevia.weatherforecast3.util;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the gift interstitial of the Now tab for the life of the process.
 */
public class AdHolder {
    /**
     * Null until some screen assigns it; being static, it outlives Activity recreation but not the
     * process.
     */
    public static InterstitialAd interstitialAd;
}
