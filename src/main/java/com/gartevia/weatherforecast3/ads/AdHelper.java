/*
 * Builds and loads AdMob banner and interstitial ads, and places banners into layout containers.
 * Each create method picks an ad unit id from string resources. When BuildFlags.TEST_MODE is set
 * it swaps in the test id, then hands off to createBanner, createMediumBanner or
 * createInterstitial. Those methods configure the ad and start a load with a request from
 * buildAdRequest. New banners start GONE, so showing one is left to the caller. In test mode every
 * request also registers the current device through getDeviceIdHash.
 */
package com.gartevia.weatherforecast3.ads;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BuildFlags;
import com.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdHelper {
    /**
     * A fresh builder is made on each call, and the test-device entry is added only in test mode,
     * so production requests carry no device id.
     */
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Check if the app is running in test mode?
        if (BuildFlags.TEST_MODE) {
            // Register this device by its hashed id
            builder.addTestDevice(getDeviceIdHash(context));
        }
        return builder.build();
    }

    /**
     * Moves adView into adContainer so one ad view can be reused across screens. If the view is
     * already in this container, nothing changes. If it is in another one, that old parent is
     * emptied first, since a view can have only one parent and addView would otherwise throw. When
     * the flag is off or adView is null, the container is hidden instead. Any exception is logged,
     * not thrown.
     */
    public static void attachAdView(ViewGroup adContainer, AdView adView) {
        try {
            if (BuildFlags.CRASH_REPORTING_ENABLED && adView != null) {
                if (adView.getParent() != null) {
                    if (adView.getParent() == adContainer)
                        return;

                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
                adContainer.setVisibility(View.VISIBLE);
                // Clearing first leaves the container holding exactly one child, the ad.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static AdView createExitBanner(Context context, AdListener listener) {
        String adUnitId = context.getString(R.string.banner_medium_exit_dialog);
        if (BuildFlags.TEST_MODE)
            adUnitId = context.getString(R.string.banner_test_id);
        // Passes the application context, so the banner keeps no reference to the calling
        // activity; createBanner gives it the MEDIUM_RECTANGLE size.
        return createBanner(context.getApplicationContext(), adUnitId, listener);
    }

    public static AdView createWeatherNewsBanner(Context context, AdListener listener) {
        String adUnitId = context.getString(R.string.banner_medium_weather_news);
        if (BuildFlags.TEST_MODE)
            adUnitId = context.getString(R.string.banner_test_id);
        // Unlike the exit banner, this one is built on the given context and gets the LARGE_BANNER
        // size.
        return createMediumBanner(context, adUnitId, listener);
    }

    /**
     * Standard BANNER size built on the application context, with the production or test unit id
     * chosen inline rather than through createBanner; the listener is passed through without a
     * null check.
     */
    public static AdView createDefaultBanner(Context context, AdListener listener) {
        AdView adView = new AdView(context.getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        if (BuildFlags.TEST_MODE) {
            adView.setAdUnitId(context.getResources().getString(R.string.banner_test_id));
        } else {
            adView.setAdUnitId(context.getResources().getString(R.string.banner_ads));
        }
        adView.setAdListener(listener);
        adView.setVisibility(View.GONE);

        AdRequest adRequest = buildAdRequest(context);
        // Loading starts at once, while the view stays GONE until something shows it.
        adView.loadAd(adRequest);

        return adView;
    }

    public static AdView createBanner(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adUnitId);
        if (listener != null)
            adView.setAdListener(listener);
        adView.setVisibility(View.GONE);

        // Request an Ad
        AdRequest adRequest = buildAdRequest(context);
        // Load ads into Banner Ads
        adView.loadAd(adRequest);

        return adView;
    }

    public static AdView createMediumBanner(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(adUnitId);
        if (listener != null)
            adView.setAdListener(listener);
        adView.setVisibility(View.GONE);

        // Request an Ad
        AdRequest adRequest = buildAdRequest(context);
        // Load ads into Banner Ads
        adView.loadAd(adRequest);

        return adView;
    }

    public static InterstitialAd createOpenAppInterstitial(Context context, AdListener listener) {
        String adUnitId = context.getString(R.string.interstitial_open_app);
        if (BuildFlags.TEST_MODE) {
            adUnitId = context.getString(R.string.interstitial_test_id);
        }
        return createInterstitial(context, adUnitId, listener);
    }

    public static InterstitialAd createGiftInterstitialAd(Context context) {
        String adUnitId = context.getString(R.string.interstitial_gift_id);
        if (BuildFlags.TEST_MODE) {
            adUnitId = context.getString(R.string.interstitial_test_id);
        }
        // With no listener attached, the caller learns the load state only by asking the returned
        // object.
        return createInterstitial(context, adUnitId, null);
    }

    /**
     * Shared by both interstitial factories; the listener is attached before loadAd, so no load
     * callback can arrive before it is set.
     */
    public static InterstitialAd createInterstitial(Context context, String adUnitId, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(adUnitId);
        // Set the AdListener
        if (listener != null)
            interstitialAd.setAdListener(listener);
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(buildAdRequest(context));
        return interstitialAd;
    }

    /**
     * Returns the MD5 hash of the device's Android id as upper-case hex
     */
    public static String getDeviceIdHash(Context context) {
        try {
            // The device's Android ID from secure settings is the only input to the hash.
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            byte[] bytes = android_id.getBytes();
            md.update(bytes, 0, bytes.length);
            bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps a negative byte into 0..255, e.g. byte -1 becomes 255,
                // giving "ff"; byte 10 gives "a", which the loop pads to "0a".
                String hex = Integer.toHexString(0xFF & bytes[i]);
                while (hex.length() < 2)
                    hex = "0" + hex;
                sb.append(hex);
            }
            // The sixteen digest bytes yield 32 hex digits, upper-cased, so "0a" becomes "0A".
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the stack trace is printed and an empty string
        // returned.
        return "";
    }
}
