/*
 * Holds app-wide mutable static state: the shared interstitial and banner ad objects, an ad-loaded
 * flag, a counter, and the tags of the day and hour weather list fragments.
 */
package com.gartevia.weatherforecast3.util;

import com.google.android.gms.ads.InterstitialAd;

public class Constants {
    public static InterstitialAd interstitialAd;
    public static boolean isAdLoaded;
    public static com.google.android.gms.ads.AdView adView;
    public static int counter;
    public static String dayFragmentTag = "WeatherListDayFragment";
    public static String hourFragmentTag = "WeatherListHourFragment";

    // support email
    public static String supportEmail = "support@weatherapp.example";
}
