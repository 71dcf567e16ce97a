// Stand-in for Google Mobile Ads' InterstitialAd: loadAd marks it loaded and reports onAdLoaded;
// show() reports onAdOpened then onAdClosed. Callbacks are posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false; // an interstitial is shown once, then must be loaded again
        handler.post(() -> {
            if (adListener != null) adListener.onAdOpened();
        });
        // Closes at once; the real ad stays open until dismissed.
        handler.post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
