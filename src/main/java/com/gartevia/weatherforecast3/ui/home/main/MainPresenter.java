/*
 * Runs the home screen's startup, location and ad flow. attach shows a loading state, loads ads,
 * registers receivers for connectivity, clock ticks and location-provider changes, subscribes to
 * EventBus and starts a weather refresh loop that repeats every 15 minutes; detach undoes the
 * registrations and stops the loop. A countdown timer ends the loading phase: it either shows the
 * open-app interstitial and continues in that ad's onAdClosed, or goes straight to
 * refreshLocationState. Location requests pass permission, location-service and accuracy checks
 * before reaching one shared LocationFetcher, with an IP-based fetch as the fallback. The paused
 * flag and the pendingAd flags carry state between the lifecycle methods and the ad callbacks.
 */
package com.gartevia.weatherforecast3.ui.home.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.meteo.weather.forecast.radar.R;
import com.utils.AppUtils;
import com.utils.Logger;
import com.utils.PermissionUtils;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.ads.AdHelper;
import com.gartevia.weatherforecast3.ads.AnimationType;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.gartevia.weatherforecast3.util.NotificationUtils;
import com.gartevia.weatherforecast3.util.ResourceUtil;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.BaseMvpFragment;
import com.obralix.lib.LibraryInitializer;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.location.LocationCallback;
import com.obralix.weathersdk.location.LocationFetcher;
import com.obralix.weathersdk.d.callback.ResultCallback;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.d.presenter.WeatherPresenter;
import com.obralix.weathersdk.models.Address;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view comes from getMvpView(); callbacks and delayed tasks check it for null before use,
 * because they can run when no view is attached.
 */
public class MainPresenter extends BaseMvpFragment<MainContract.MainView> implements MainContract.MainPresenter {
    /**
     * Delay in milliseconds, passed to postDelayed in attach.
     */
    private static final int ADS_DELAY = 2000;
    /**
     * Static, so one value is shared by every instance and readable from other classes; attach
     * resets it to false and hideRatePrompt sets it to true.
     */
    public static boolean rateDismissed;
    private CountDownTimer timeoutTimer;
    /**
     * paused is true after onPause, onActivityStop or a widget-settings intent, and false after
     * onResume; it keeps the interstitial from showing during the loading phase.
     * userRequestedRefresh is set by onLocationClicked, passed to loadDrawerAddresses and then
     * cleared. interstitialShown makes onExitRequested skip the ad once onFragmentPopped has shown
     * it.
     */
    private boolean paused, openAppSettings, userRequestedRefresh, interstitialShown;
    /**
     * Counts fragment pops; an ad is attempted when the count is 0, 3, 6, and so on. The first,
     * fourth and seventh pops qualify: counts 0, 3 and 6 before the increment.
     */
    private int adShowCounter;
    /**
     * Set before interstitialAd.show() and read in that ad's listener. pendingAdDisplay tells
     * onAdClosed to resume the startup flow; pendingAdFinish tells onAdOpened to show the exit
     * dialog.
     */
    private volatile boolean pendingAdDisplay = false, pendingAdFinish = false;
    /**
     * Null when ads are off, when there is no network at attach, or after a load failure; each
     * check treats null as "no ad to show".
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Stored by handleIntent and read later by handleOpenSettingsFlag.
     */
    private Intent launchIntent;
    /**
     * Created on the first requestCurrentLocation call and reused afterwards, so its callbacks are
     * registered once.
     */
    private LocationFetcher currentLocationTracker;
    /**
     * Bound to the thread that constructs the presenter, so the refresh runnable runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            // Reloads every saved address, then posts itself again, which keeps the loop alive
            // until detach or restartPeriodicRefresh removes it.
            updateAddressWeather(WeatherSdk.getInstance().getDataManager().getAddressesByPriority());
            // 15 * 60 * 1000 = 900000 ms between refreshes.
            int delay = 15 * 60 * 1000; // 15m
            handler.postDelayed(periodicRefresh, delay);
        }
    };
    /**
     * Both dialogs are built on first use and reused, so isShowing checks refer to a single
     * instance.
     */
    private MaterialDialog noNetworkDialog, locationDialog;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive without a context or intent, and acts only on
            // connectivity changes while a view is attached.
            if (MainPresenter.this.context != null && intent != null) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && MainPresenter.this.getMvpView() != null) {
                    if (AppUtils.isNetworkAvailable(MainPresenter.this.context)) {
                        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
                            noNetworkDialog.dismiss();
                        }
                        boolean currentLoc = AppPreferences.getInstance().isSettingCurrentLocation();
                        Address address = WeatherSdk.getInstance().getDataManager().getCurrentAddress();
                        // A current address that is missing or has no name, while the
                        // current-location setting is on, means location was never resolved, so a
                        // fetch is started; otherwise only the drawer list is reloaded.
                        if ((address == null || TextUtils.isEmpty(address.getAddressName())) && currentLoc) {
                            if (address != null) {
                                // An address row that exists but has no name is announced as
                                // ADDRESS_LIST_CHANGED with its id, so subscribers reload it.
                                EventPayload eventPayload = new EventPayload(WeatherEvent.ADDRESS_LIST_CHANGED);
                                eventPayload.value = address.getId();
                                EventBus.getDefault().post(eventPayload);
                            }
                            // && binds before ||, so the message shows when there is no address,
                            // or when its coordinates are exactly 0,0, which is treated as "not
                            // located yet".
                            if (address == null || address.getLatitude() == 0 && address.getLongitude() == 0) {
                                getMvpView().showLoadingMessage(MainPresenter.this.context.getString(R.string.alert_detecting_data));
                            }
                            fetchCurrentWeather();
                        } else {
                            notifyAddressLoaded();
                        }
                        // Removes the pending refresh and runs one right away, so weather reloads
                        // as soon as the network returns instead of waiting up to 15 minutes.
                        restartPeriodicRefresh();
                    } else {
                        // When the network is gone, the spinner is hidden so it does not spin
                        // forever, and a toast explains why.
                        getMvpView().hideLoading();
                        Toast.makeText(MainPresenter.this.context, ResourceUtil.getString(MainPresenter.this.context, R.string.network_not_found), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Runs on every provider change, on or off. The GPS dialog is closed only when the service is
     * now on, while a location request is attempted whenever the current-location setting is on;
     * requestCurrentLocation itself returns early when offline.
     */
    private BroadcastReceiver locationProvidersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // check again location service
            if (WeatherUtils.isLocationServiceOn(MainPresenter.this.context)) {
                // Close GPS invite dialog if it's showing
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                }
            }
            if (AppPreferences.getInstance().isSettingCurrentLocation()) {
                requestCurrentLocation();
            }
        }
    };

    /**
     * ACTION_TIME_TICK arrives once a minute; it is forwarded as a TIME_CLOCK settings event so
     * subscribers can redraw times without registering their own receiver.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // dispatch event
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.TIME_CLOCK));
        }
    };

    /**
     * super.attach runs first, because every later step reads this.context. The loading timer
     * starts before the ads load so that its ticks can poll the interstitial.
     */
    @Override
    public void attach(Context context) {
        super.attach(context);
        rateDismissed = false;
        AppUtils.init(this.context);
        // Posting rather than calling directly runs the first refresh on a later message-loop
        // pass.
        handler.post(periodicRefresh);

        WeatherSdk.getInstance().loadFamousCities(this.context);

        startLoadingTimer();
        if (BuildFlags.CRASH_REPORTING_ENABLED && AppUtils.isNetworkAvailable(this.context)) {
            // The interstitial assigned here is the one the loading timer polls; if it stays null,
            // loading ends on the first tick.
            new Thread(() -> loadInterstitialAd()).run();
            new Thread(() -> loadBannerAd()).run();
            // The library setup and main banner are delayed by ADS_DELAY (2 s) after attach, and
            // skipped if the presenter was detached by then.
            new Handler().postDelayed(() -> {
                if (this.context != null) {
                    initLibrary();
                    loadAdView();
                }
            }, ADS_DELAY);
        }

        // Shows the no-network dialog when offline, or starts an IP-based fetch when current
        // location is enabled but no current address is stored.
        checkConnectionState();

        // Schedule sending daily notification
        if (AppPreferences.getInstance().isDailyNotification()) {
            NotificationUtils.scheduleDailyNotificationJobs();
        }

        // Start on-going notification if allowed
        if (AppPreferences.getInstance().isOnGoingNotification() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationUtils.startOnGoingNotificationService(this.context);
        }

        // Register receiver for network state change
        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Register broadcast each 1 minute
        this.context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Register broadcast when location providers are changed
        this.context.registerReceiver(locationProvidersReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

        // Registering lets onMessageEvent receive EventPayload posts; it is paired with the
        // unregister call in detach.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so detach
     * must follow exactly one attach. Removing the refresh callback ends the 15-minute loop.
     */
    @Override
    public void detach() {
        context.unregisterReceiver(connectivityReceiver);
        context.unregisterReceiver(timeTickReceiver);
        context.unregisterReceiver(locationProvidersReceiver);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(periodicRefresh);
        super.detach();
    }

    /**
     * Delivered on the main thread. Only ACTIVE_CURRENT_LOCATION is acted on; other event types
     * and null payloads are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventPayload eventPayload) {
        if (eventPayload == null) {
            return;
        }

        if (eventPayload.type == WeatherEvent.ACTIVE_CURRENT_LOCATION) {
            if (!AppPreferences.getInstance().isSettingCurrentLocation() || !AppUtils.isNetworkAvailable(context)) {
                return;
            }

            // The tracker is shared with requestCurrentLocation, which creates it with the
            // callback that hides the progress and refreshes the country.
            requestCurrentLocation();
        }
    }

    /**
     * When offline, the rate prompt is also hidden, through hideRatePrompt, and no location work
     * starts.
     */
    private void checkConnectionState() {
        // Check network connection
        if (!AppUtils.isNetworkAvailable(context)) {
            showNoNetworkDialog();
            hideRatePrompt();
            return;
        }

        if (AppPreferences.getInstance().isSettingCurrentLocation() &&
                WeatherSdk.getInstance().getDataManager().getCurrentAddress() == null) {
            fetchCurrentWeather();
        }
    }

    /**
     * Errors from the library setup are logged and swallowed, so the delayed task in attach still
     * goes on to loadAdView.
     */
    private void initLibrary() {
        try {
            LibraryInitializer.init(context);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * The banner is kept in the static AnimationType.adView; the listener hides it on failure and
     * shows it on load. showBanner is called at once, before the load result is known.
     */
    private void loadAdView() {
        AnimationType.adView = AdHelper.createDefaultBanner(context, new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AnimationType.adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnimationType.adView.setVisibility(View.VISIBLE);
            }
        });
        if (getMvpView() != null) getMvpView().showBanner();
    }

    /**
     * Shows the spinner, then counts down 2000 ms when LOGGING_ENABLED is set, or 7000 ms
     * otherwise, ticking every 100 ms.
     */
    private void startLoadingTimer() {
        if (getMvpView() != null) getMvpView().showLoading();
        final long timeout = BuildFlags.LOGGING_ENABLED
                ? (2 * 1000) // 2s
                : (2 * 1000) + (5 * 1000); // 7s
        timeoutTimer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(long l) {
                // Ends early when there is no interstitial. It also ends early when the ad is
                // loaded (isLoaded()) and the screen is not paused. && binds before ||, so !paused only
                // qualifies the ad check.
                if (interstitialAd == null || interstitialAd.isLoaded() && !paused) {
                    // Cancelling stops the timer before onFinish, so finishLoading runs once on
                    // either path.
                    timeoutTimer.cancel();
                    finishLoading();
                } else {
                    // timeout - l is the elapsed time. With 7000 ms, a tick at l = 5000 means 2000
                    // ms have passed, so the spinner is hidden while the timer keeps waiting for
                    // the ad.
                    if (timeout - l >= 2000 && getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Reached when the ad never became ready, or the screen stayed paused, for the
                // whole timeout; finishLoading then takes the no-ad branch unless the ad became
                // ready on the last tick.
                finishLoading();
            }
        };
        timeoutTimer.start();
    }

    /**
     * Either continues to refreshLocationState now, or shows the interstitial and leaves that step
     * to onAdClosed through pendingAdDisplay. The final hideLoading runs in both branches.
     */
    private void finishLoading() {
        if (getMvpView() == null) {
            return;
        }
        // Show the interstitial ad if it's ready
        if (paused || interstitialAd == null || !interstitialAd.isLoaded()) {
            refreshLocationState();
            getMvpView().hideLoading();
        } else {
            pendingAdDisplay = true;
            interstitialAd.show();
        }
        getMvpView().hideLoading();
    }

    /**
     * Builds the open-app interstitial only when ads are enabled and the network is up; otherwise
     * the field stays null and the timer ends loading at once.
     */
    private void loadInterstitialAd() {
        if (BuildFlags.CRASH_REPORTING_ENABLED && AppUtils.isNetworkAvailable(context)) {
            interstitialAd = AdHelper.createOpenAppInterstitial(context, new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Clearing the field makes the timer, onFragmentPopped and onExitRequested
                    // treat the ad as absent.
                    interstitialAd = null;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Show exit dialog if it was requested
                    if (pendingAdFinish) {
                        pendingAdFinish = false;
                        DialogUtils.showExitAppDialog(context, bannerAd, (dialog, which) -> {
                            if (getMvpView() != null) {
                                getMvpView().finish();
                            }
                        });
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests a new ad after each close, so a later fragment pop or exit can show
                    // one.
                    interstitialAd.loadAd(AdHelper.buildAdRequest(context));
                    // True only when finishLoading opened this ad; other shows of the same ad skip
                    // the startup steps.
                    if (pendingAdDisplay) {
                        pendingAdDisplay = false;
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                        refreshLocationState();
                    }
                }
            });
        }
    }

    /**
     * The exit banner is passed to the exit dialog; its visibility follows the load result, and
     * the null checks guard callbacks that arrive before assignment.
     */
    private void loadBannerAd() {
        if (BuildFlags.CRASH_REPORTING_ENABLED) {
            bannerAd = AdHelper.createExitBanner(context, new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Runs once the loading phase ends. Offline, the location steps are skipped, but the
     * lock-screen toggle, the settings flag and the news dialog still run. With the location
     * service off, the GPS dialog is shown only while isFirstSetting is true; later calls fall
     * through to checkAccuracyAndRequestLocation.
     */
    private void refreshLocationState() {
        if (AppUtils.isNetworkAvailable(context)) {
            // Check location permission allowed or not
            if (PermissionUtils.hasLocationPermission(context)) {
                // Check location service provider is ON or not
                if (!WeatherUtils.isLocationServiceOn(context) && AppPreferences.getInstance().isFirstSetting()) {
                    AppPreferences.getInstance().setFirstSetting(false);
                    // show dialog to turning on GPS
                    showLocationDialog();
                } else {
                    checkAccuracyAndRequestLocation();
                }
            } else {
                PermissionUtils.requestLocationPermission(context);
            }
        }
        toggleLockScreenService();
        handleOpenSettingsFlag();

        DialogUtils.showTodayWeatherNewsDialog(context, true);
    }

    /**
     * The positive button requests location and the negative opens system location settings; the
     * dialog is built once and shown again on later calls.
     */
    private void showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = DialogUtils.createGpsSettingsDialog(context, (dialog, which) -> requestCurrentLocation(),
                    (dialog, which) -> getMvpView().openLocationSettings());
        }

        locationDialog.show();
    }

    /**
     * Only the presence of the OPEN_APP_SETTINGS key matters; its value is not read. The flag is
     * never cleared here, so a later setOpenAppSettings(false) is needed to stop the drawer from
     * opening.
     */
    private void handleOpenSettingsFlag() {
        if (launchIntent != null) {
            final Bundle extras = launchIntent.getExtras();
            if (extras != null) {
                if (extras.containsKey("OPEN_APP_SETTINGS")) {
                    openAppSettings = true;
                }
            }
        }

        // After a 1000 ms delay, opens the drawer if the intent or setOpenAppSettings set
        // openAppSettings.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (openAppSettings && getMvpView() != null) {
                getMvpView().openNavDrawer();
            }
        }, 1000);
    }

    /**
     * Starts or stops the lock-screen service to match the preference; stopping a service that is
     * not running has no effect.
     */
    private void toggleLockScreenService() {
        if (AppPreferences.getInstance().isLockScreenEnabled()) {
            // Register lock screen service
            Intent lockScreenServiceIntent = new Intent(context, RegisterLockScreenService.class);
            context.startService(lockScreenServiceIntent);
        } else {
            Intent lockScreenServiceIntent = new Intent(context, RegisterLockScreenService.class);
            context.stopService(lockScreenServiceIntent);
        }
    }

    /**
     * Returns early when the current-location setting is off or there is no network; otherwise it
     * reuses the single tracker, whose callbacks read the presenter's fields at call time.
     */
    private void requestCurrentLocation() {
        if (!AppPreferences.getInstance().isSettingCurrentLocation() ||
                !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        if (currentLocationTracker == null) {
            currentLocationTracker = new LocationFetcher(context, new LocationCallback() {
                @Override
                public void onAddressId(long id) {
                    if (getMvpView() != null) {
                        // Passes the click flag once and then clears it, so only the first address
                        // load after a tap counts as user-requested.
                        getMvpView().loadDrawerAddresses(userRequestedRefresh);
                        userRequestedRefresh = false;
                        getMvpView().hideLoading();
                        WeatherSdk.getInstance().refreshCurrentCountry(context);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                    // A location error ends the spinner and hides the rate prompt.
                    hideRatePrompt();
                }
            });
        }

        currentLocationTracker.requestLocation(context);
    }

    /**
     * The low-accuracy dialog appears only when the service is on but not in high-accuracy mode;
     * its buttons open settings or continue with the current accuracy.
     */
    private void checkAccuracyAndRequestLocation() {
        // Check high accuracy location is set or not
        if (!isHighAccuracyMode() && WeatherUtils.isLocationServiceOn(context)) {
            DialogUtils.showLowAccuracyGpsDialog(context, (dialog, which) -> getMvpView().openLocationSettings(),
                    (dialog, which) -> {
                        requestCurrentLocation();
                        if (userRequestedRefresh && getMvpView() != null) {
                            userRequestedRefresh = false;
                            getMvpView().hideLoading();
                        }
                    });
        } else {
            requestCurrentLocation();
        }
    }

    /**
     * On API 19 and later, a missing setting leaves LOCATION_MODE_OFF, and the result is true only
     * for LOCATION_MODE_HIGH_ACCURACY. Below API 19, any non-empty allowed-providers string counts
     * as high accuracy.
     */
    private boolean isHighAccuracyMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = android.provider.Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Logger.log(e);
            }
            return locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF
                    && locationMode == android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Nothing runs without a context, with a null or empty list, or while offline.
     */
    private void updateAddressWeather(List<Address> addresses) {
        if (context == null || WeatherUtils.isEmpty(addresses) || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        // Starts one independent load per non-null address. Each failure separately triggers
        // hideRatePrompt.
        for (Address address : addresses) {
            if (address != null) {
                CurrentWeatherPresenter weatherLoader = new CurrentWeatherPresenter(context, new TimeCallback() {
                    @Override
                    public void onSuccess(String address, long id) {
                        Logger.log(id);
                    }

                    @Override
                    public void onError(String cityId, long id) {
                        Logger.logError(cityId);
                        hideRatePrompt();
                    }
                });

                // Loads by coordinates and id; success only logs the id.
                weatherLoader.loadWeatherById(address.getLatitude(), address.getLongitude(), address.getId());
            }
        }
    }

    /**
     * ADDRESS_ID falls back to 0 only when the extra is absent, and that case never reaches
     * getLongExtra; an id with no stored address is ignored. OPEN_WIDGET_SETTINGS sets paused,
     * which keeps the loading timer from showing the interstitial.
     */
    @Override
    public void handleIntent(Intent intent) {
        launchIntent = intent;
        if (launchIntent != null) {
            // Displays the forecast of the address passed in the intent
            if (launchIntent.hasExtra("ADDRESS_ID")) {
                long addressId = launchIntent.getLongExtra("ADDRESS_ID", 0);
                Address address = WeatherSdk.getInstance().getDataManager().getAddressById(addressId);
                if (address != null && getMvpView() != null) {
                    getMvpView().onAddressSelected(address, false);
                }
            }
            // Opens widget settings when requested by the intent
            if (launchIntent.hasExtra("OPEN_WIDGET_SETTINGS")) {
                paused = true;
                if (getMvpView() != null) {
                    getMvpView().openWidgetSettings();
                }
            }
        }
    }

    /**
     * Runs after returning from Wi-Fi settings. If still offline, the dialog is shown again and
     * nothing else happens.
     */
    @Override
    public void onWifiSettingsResult() {
        if (!AppUtils.isNetworkAvailable(context)) {
            showNoNetworkDialog();
            return;
        }

        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            noNetworkDialog.dismiss();
        }

        if (AppPreferences.getInstance().isSettingCurrentLocation()) {
            // Turn on Gps provider if it's OFF
            if (PermissionUtils.hasLocationPermission(context) &&
                    !WeatherUtils.isLocationServiceOn(context)) {
                showLocationDialog();
            }

            // Without a current address, GPS is used when the service is on and permission is
            // granted, and the IP-based fetch is used otherwise; with an address, the weather is
            // simply refreshed.
            if (WeatherSdk.getInstance().getDataManager().getCurrentAddress() == null) {
                // Detect current location in case it's not set yet
                if (WeatherUtils.isLocationServiceOn(context) &&
                        PermissionUtils.hasLocationPermission(context)) {
                    checkAccuracyAndRequestLocation();
                } else {
                    fetchCurrentWeather();
                }
            } else {
                restartPeriodicRefresh();
            }
        }
    }

    /**
     * Removing first leaves only one chain of refresh posts running, not one more per call.
     */
    private void restartPeriodicRefresh() {
        handler.removeCallbacks(periodicRefresh);
        handler.post(periodicRefresh);
        if (getMvpView() != null) {
            getMvpView().onRefreshPages();
        }
    }

    /**
     * After the location-settings screen, a GPS request is made if the service is now on;
     * otherwise the IP-based fetch is the fallback.
     */
    @Override
    public void onLocationSettingsResult() {
        // Make sure current location is loaded if possible
        if (WeatherUtils.isLocationServiceOn(context)) {
            getMvpView().showLoadingMessage(context.getString(R.string.alert_detecting_data));
            checkAccuracyAndRequestLocation();
        } else {
            fetchCurrentWeather();
        }
    }

    @Override
    public void onLocationClicked() {
        // Set before any check, so it stays true through the offline and permission branches until
        // the next address load clears it.
        userRequestedRefresh = true;
        // Check connectivity
        if (AppUtils.isNetworkAvailable(context)) {
            // Check location permission allowed or not
            if (PermissionUtils.hasLocationPermission(context)) {
                // Check location service provider is ON or not
                if (!WeatherUtils.isLocationServiceOn(context)) {
                    showLocationDialog();
                } else {
                    getMvpView().showLoadingMessage(context.getString(R.string.alert_detecting_data));
                    checkAccuracyAndRequestLocation();
                }
            } else {
                PermissionUtils.requestLocationPermission(context);
            }
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public boolean isOpenAppSettings() {
        return openAppSettings;
    }

    @Override
    public void setOpenAppSettings(boolean enabled) {
        openAppSettings = enabled;
    }

    /**
     * The counter advances on every pop while ads are enabled, whether or not an ad was ready.
     */
    @Override
    public void onFragmentPopped() {
        if (BuildFlags.CRASH_REPORTING_ENABLED) {
            // Show (once every 3 times) ad if it's ready
            if ((adShowCounter == 0 || adShowCounter % 3 == 0) && interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialShown = true;
            }
            adShowCounter++;
        }
    }

    @Override
    public void onPause() {
        // Set before super.onPause, so anything triggered during the pause already sees the paused
        // state.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Marks the screen paused when the activity stops; only onResume clears it.
     */
    @Override
    public void onActivityStop() {
        paused = true;
    }

    /**
     * With no ready ad, or after a pop already showed one, the exit dialog finishes the view 150
     * ms after confirmation. Otherwise the ad is shown, and onAdOpened shows the exit dialog
     * because pendingAdFinish is set.
     */
    @Override
    public void onExitRequested() {
        if (interstitialAd == null || !interstitialAd.isLoaded() || interstitialShown) {
            DialogUtils.showExitAppDialog(context, bannerAd,
                    (dialog, which) -> new Handler().postDelayed(() -> getMvpView().finish(), 150));
        } else {
            pendingAdFinish = true;
            interstitialAd.show();
        }
    }

    @Override
    public void onPermissionsResult(int[] grantResults) {
        // Only the first result is checked; an empty array counts as denied and falls back to the
        // IP-based fetch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!WeatherUtils.isLocationServiceOn(context)) {
                showLocationDialog();
            } else {
                checkAccuracyAndRequestLocation();
            }
        } else {
            fetchCurrentWeather();
        }
    }

    /**
     * Returns when the current-location setting is off. Otherwise it locates by IP: onLoaded
     * reloads the drawer and hides the spinner, and onSuccess receives an error string that is
     * logged before the rate prompt is hidden.
     */
    private void fetchCurrentWeather() {
        if (!AppPreferences.getInstance().isSettingCurrentLocation()) {
            return;
        }
        WeatherPresenter weatherPresenter = new WeatherPresenter(context, new ResultCallback() {
            @Override
            public void onLoaded(String address, long id) {
                notifyAddressLoaded();
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                }
            }

            @Override
            public void onSuccess(String error) {
                Logger.logError(error);
                hideRatePrompt();
            }
        });
        weatherPresenter.loadIpLocation();
    }

    /**
     * Sets the static flag and posts HIDE_RATE, so subscribers hide the rate prompt after any
     * location or weather failure.
     */
    private void hideRatePrompt() {
        // hide the rate prompt
        rateDismissed = true;
        EventBus.getDefault().post(new EventPayload(WeatherEvent.HIDE_RATE));
    }

    private void notifyAddressLoaded() {
        if (getMvpView() != null) {
            getMvpView().loadDrawerAddresses(userRequestedRefresh);
        }
    }

    /**
     * The dialog is built once; its button opens Wi-Fi settings. It is shown only when it is not
     * already visible, so repeated connectivity events do not reopen it.
     */
    private void showNoNetworkDialog() {
        if (noNetworkDialog == null) {
            noNetworkDialog = DialogUtils.createNetworkErrorDialog(context, (dialog, which) -> {
                if (getMvpView() != null) {
                    getMvpView().openWifiSettings();
                }
            }, null);
        }
        if (!noNetworkDialog.isShowing()) {
            noNetworkDialog.show();
        }
    }
}
