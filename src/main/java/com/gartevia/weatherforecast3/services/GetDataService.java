/*
 * Shows a weather news dialog from a background job for the highest-priority saved address, and
 * keeps the job alive until the dialog is dismissed. Cached weather is shown at once, and weather
 * is reloaded when it is missing or older than 15 minutes. Dialog and load work is posted to a
 * Handler while the worker thread spins on the loading flag. A successful load refreshes the
 * dialog, a banner may be attached once loaded, and onDismiss clears the state and stops the
 * service.
 */
package com.gartevia.weatherforecast3.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.JobIntentService;
import android.view.View;

import com.utils.Logger;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.ads.AdHelper;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsDialog;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public class GetDataService extends JobIntentService implements DialogInterface.OnDismissListener {
    private WeatherSdk weatherSdk;
    private Address address;
    private WeatherEntity weatherEntity;
    /**
     * Built when the service object is constructed, which happens on the main thread, so dialog
     * work and the weather presenter run there, not on the job's worker thread.
     */
    private Handler handler = new Handler();
    private com.google.android.gms.ads.AdView adView;
    private WeatherNewsDialog newsDialog;
    /**
     * Set while a dialog is shown or weather is loading, and cleared only by onDismiss or when the
     * SDK has no data manager. It is volatile because the worker spins on it while the main thread
     * changes it.
     */
    private volatile boolean loading = false;

    public static void start(Context context, Intent intent) {
        // Work for this class is queued under job id 17; every enqueue for this class must use
        // that same id.
        JobIntentService.enqueueWork(context, GetDataService.class, 17, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextUtils.wrapContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A changed orientation rebuilds the dialog: the old one is dismissed and a new one is
        // shown with the current address and weather.
        if (newConfig.orientation != this.getResources().getConfiguration().orientation) {
            if (newsDialog != null) {
                newsDialog.dismiss();
                newsDialog = null;
                showNewsDialog();
            }
        }
        ContextUtils.wrapContext(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        boolean canShowWeatherNews = WeatherNewsHelper.shouldShowWeatherNews(this);
        if (!canShowWeatherNews) return;

        weatherSdk = new WeatherSdk();
        weatherSdk.init(this, "com.meteo.weather.forecast.radar");

        if (weatherSdk.getDataManager() == null) {
            loading = false;
            return;
        }
        List<Address> addresses = weatherSdk.getDataManager().getAddressesByPriority();
        if (addresses != null && !addresses.isEmpty()) {
            try { //null point address
                address = addresses.get(0);
                weatherEntity = address.getWeatherEntity();

                if (weatherEntity != null) {
                    loading = true;

                    /* Show news dialog */
                    showNewsDialog();

                }

                // Stale check: 900000 ms is 15 minutes, so an entity updated 20 minutes ago is
                // shown and then reloaded, while one updated 5 minutes ago is only shown.
                if (weatherEntity == null || (System.currentTimeMillis() - weatherEntity.getUpdated() >
                        900000L)) { //15 minutes
                    loading = true;
                    /* Start loading weather info */
                    handler.post(() -> new CurrentWeatherPresenter(this, new TimeCallback() {
                        @Override
                        public void onSuccess(String tag, long addressId) {
                            // Results that arrive after onDismiss cleared loading are ignored, so
                            // a closed dialog is not reopened.
                            if (loading) {
                                address = weatherSdk.getDataManager().getAddressById(addressId);
                                weatherEntity = address.getWeatherEntity();
                                showNewsDialog();
                            }
                        }

                        @Override
                        public void onError(String tag, long addressId) {
                            // A load error only ends the job when nothing was shown; with cached
                            // weather the dialog stays up with the old data.
                            if (weatherEntity == null) {
                                onDismiss(null);
                            }
                        }
                    }).loadWeatherById(address.getLatitude(), address.getLongitude(), address.getId()));

                }
            } catch (Exception e) {
                Logger.logError(e);
                stopSelf();
                return;
            }

            handler.post(() -> loadAd());

            // Keeps onHandleWork from returning, which would let the job finish, until onDismiss
            // or the no-data-manager path clears loading.
            while (loading) {//waiting loading weather info done
            }
        } else {
            stopSelf();
        }
    }

    private void showNewsDialog() {
        handler.post(() -> {
            loading = true;
            // The first call creates and shows the dialog with the current adView, which may still
            // be null; later calls only pass newer weather to the open dialog.
            if (newsDialog == null) {
                newsDialog = new WeatherNewsDialog();
                newsDialog.show(GetDataService.this, address, weatherEntity, GetDataService.this);
                newsDialog.showAds(adView);
            } else {
                newsDialog.updateWeatherNews(weatherEntity);
            }
        });

    }

    private void loadAd() {
        // The banner is only built when this build flag is set; otherwise no ad is requested and
        // adView stays null.
        if (BuildFlags.CRASH_REPORTING_ENABLED) {
            adView = AdHelper.createWeatherNewsBanner(this, new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {//Load success
                    super.onAdLoaded();
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        if (newsDialog != null) {
                            newsDialog.showAds(adView);
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) { //Load error
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
    }

    /* Called when closed news dialog */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (newsDialog != null) {
            newsDialog.unbindViews();
            newsDialog = null;
        }
        loading = false;
        weatherEntity = null;
        Logger.logDebug("");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherSdk != null) {
            weatherSdk.release(this);
        }
        Logger.logDebug("Destroy service weather news");
    }
}
