/*
 * Shows weather as a full-screen overlay window and removes it on unlock, on a ringing or active
 * call, or when weather cannot be loaded. onCreate checks the network, the lock-screen preference
 * and overlay permission, and canShowLockScreen adds the windows as a side effect. It then takes
 * the first address by priority, shows its cached weather, and refreshes it, resolving the device
 * location first when needed. Fresh data reaches showWeather from the refresh callback or from
 * EventBus events on the main thread. The unlock swipe and most action buttons call stopSelf and
 * then onDestroy, which removes both windows and releases the SDK.
 */
package com.gartevia.weatherforecast3.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BaseApplication;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.customviews.CirclePageIndicatorLockScreen;
import com.gartevia.weatherforecast3.ui.customviews.kenburnsview.KenBurnsView;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.ui.lockscreen.LockScreenListener;
import com.gartevia.weatherforecast3.ui.lockscreen.LockScreenPagerAdapter;
import com.gartevia.weatherforecast3.ui.lockscreen.OnLockActionListener;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.LockScreenHelper;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.ads.AppShareHelper;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.location.LocationCallback;
import com.obralix.weathersdk.location.LocationFetcher;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;
import com.utils.AppUtils;
import com.utils.Logger;
import com.utils.PermissionUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenService extends Service implements OnLockActionListener, LockScreenListener {
  private AppPreferences preferences;
  /**
   * lockScreenView is the inflated layout and the root of the full-screen window; touchBlockerView
   * is a zero-size window that addViewsToWindow adds first and onDestroy removes first.
   */
  private View lockScreenView, touchBlockerView;
  private WindowManager windowManager;
  private SwipeRefreshLayout refreshLayout;
  private SwipeLayout swipeLayout;
  private ImageView darkBackgroundView;
  private ViewPager viewPager;
  private LinearLayout preparingDataLayout;
  private CirclePageIndicatorLockScreen pageIndicator;
  private KenBurnsView backgroundImage;
  private LockScreenPagerAdapter pagerAdapter;
  /**
   * Starts as an empty Address and is replaced by the first priority address, or by the address a
   * callback or event names by id; a lookup by id can leave it null.
   */
  private Address currentAddress = new Address();
  /**
   * Set only by a successful refresh callback, so the 15-second timer in onCreate stops the
   * service while it is false even when cached weather is on screen.
   */
  private boolean weatherLoaded = false;
  /**
   * Created in onCreate only after canShowLockScreen returns true, so it stays null when the
   * service stops earlier.
   */
  private WeatherSdk weatherSdk;
  private AudioManager audioManager;

  public LockScreenService() {
  }

  @Override
  protected void attachBaseContext(Context base) {
    // The service's base context is whatever ContextUtils.wrapContext returns, so getString and
    // resource lookups here resolve through it.
    super.attachBaseContext(ContextUtils.wrapContext(base));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Without a network the overlay is never shown, not even with cached weather.
    if (!AppUtils.isNetworkAvailable(this)) {
      stopSelf();
      return;
    }
    // Preferences are read later by canShowLockScreen, updateDarkBackground and onAction, so they
    // must exist before those run.
    preferences = new AppPreferences(this);
    if (!preferences.isLockScreenEnabled()) {
      stopSelf();
      return;
    }
    // Lets onMessageEvent receive data-change events for the rest of the service's life; onDestroy
    // unregisters.
    EventBus.getDefault().register(this);

    touchBlockerView = new View(this);
    audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      // Inflated with no parent because it becomes the root of its own window in addViewsToWindow.
      lockScreenView = inflater.inflate(R.layout.view_lock_screen, null);
    }

    // When this returns true the windows have already been added, so initViews can bind the views
    // that are now on screen.
    if (canShowLockScreen()) {
      if (weatherSdk == null) {
        weatherSdk = new WeatherSdk();
        weatherSdk.init(this, "com.meteo.weather.forecast.radar");
      }
      // Holding voice-call audio focus means a later transient loss, such as an incoming call,
      // reaches the listener that can close the overlay.
      requestAudioFocus();
      initViews();
      // Only the first address of the priority list is used; a null or empty list leaves nothing
      // to show.
      List<Address> lst = weatherSdk.getDataManager().getAddressesByPriority();
      if (lst == null || lst.isEmpty()) {
        stopSelf();
        return;
      } else {
        currentAddress = lst.get(0);
        if (currentAddress != null) {
          if (currentAddress.getWeatherEntity() != null) {
            // Cached weather is shown at once so the screen has data before any network result.
            showWeather(currentAddress.getWeatherEntity());
          }
          // A current-location address at 0,0 has no coordinates yet, so the location is resolved
          // first; returning here also skips the 15-second timer below, leaving the location
          // callback to refresh or stop.
          if (currentAddress.getIsCurrentAddress()
                  && currentAddress.getLatitude() == 0 && currentAddress.getLongitude() == 0) {
            fetchCurrentLocation();
            return;
          }
        }

        // Refreshes without the pull spinner.
        refreshWeather(false);
      }

    } else {
      stopSelf();
    }
    // Auto stop Lock screen in case cannot load weather data
    new Handler().postDelayed(() -> {
      if (!weatherLoaded)
        stopSelf();
    }, 15000);
  }

  /**
   * The callback gives the id of the stored address for the device location; that address replaces
   * currentAddress and a normal refresh follows. On failure a toast is shown and the service
   * stops.
   */
  private void fetchCurrentLocation() {
    new LocationFetcher(this, new LocationCallback() {
      @Override
      public void onAddressId(long id) {
        currentAddress = weatherSdk.getDataManager().getAddressById(id);
        refreshWeather(false);
      }

      @Override
      public void onError(Exception e) {
        AppUtils.showToast(LockScreenService.this, R.string.lbl_location_not_found);
        stopSelf();
      }
    }).requestLocation(this);
  }

  /**
   * The listener acts only on transient losses; a transient loss that allows ducking is just
   * logged.
   */
  public void requestAudioFocus() {
    AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
      // On AUDIOFOCUS_LOSS_TRANSIENT, the 100 ms delay gives the audio mode time to change
      // before it is checked, so a ringing or active call closes the overlay.
      if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
        Runnable r = () -> {
          Logger.d("onAudioFocusChange defer mode = " + audioManager.getMode());
          // Only ringing or in-call modes close the overlay; any other mode leaves it up.
          switch (audioManager.getMode()) {
            case AudioManager.MODE_RINGTONE:
            case AudioManager.MODE_IN_CALL:
              stopSelf();
              break;
            default:
              break;
          }
        };
        // Each transient loss creates a new single-thread executor for the one delayed check. It is
        // shut down at once; the scheduled check still runs, and then its thread ends.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(r, 100, TimeUnit.MILLISECONDS);
        executor.shutdown();
      } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
        Logger.d("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
      }
    };
    // Request audio focus
    audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_VOICE_CALL,
            AudioManager.AUDIOFOCUS_GAIN);
  }

  /**
   * Binds the views of the inflated layout, starts in left-swipe mode and hides the system bars.
   * The preparing-data layout stays visible until showWeather receives a non-null entity.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {
    swipeLayout = lockScreenView.findViewById(R.id.view_main_lock_screen);
    refreshLayout = lockScreenView.findViewById(R.id.swipe_refresh_lock_screen);
    viewPager = lockScreenView.findViewById(R.id.viewpager_lock_screen);
    backgroundImage = lockScreenView.findViewById(R.id.iv_bg_lock_screen);
    pageIndicator = lockScreenView.findViewById(R.id.indicator_lock);
    darkBackgroundView = lockScreenView.findViewById(R.id.iv_dark_background);
    preparingDataLayout = lockScreenView.findViewById(R.id.ll_preparing_data);
    preparingDataLayout.setVisibility(View.VISIBLE);
    final float density = getResources().getDisplayMetrics().density;
    // Radius is 5 dp in pixels, for example 10 px at density 2.0.
    pageIndicator.setRadius(5 * density);
    // Pull-to-refresh starts disabled, so the listener below only runs if the layout is enabled
    // again; it then refreshes with the spinner shown.
    refreshLayout.setEnabled(false);
    refreshLayout.setOnRefreshListener(() -> refreshWeather(true));
    // Page 0 is selected at first, and left swipe is the mode updateSwipeMode uses for page 0.
    enableLeftSwipe();
    // Any touch on the pager re-enables swiping, undoing onUnlockBarTouched. The event still goes
    // to the pager.
    viewPager.setOnTouchListener((v, event) -> {
      swipeLayout.setSwipeEnabled(true);
      return viewPager.onTouchEvent(event);
    });
    updateDarkBackground();
    lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // Set the content to appear under the system bars so that the
            // content doesn't resize when the system bars hide and show.
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Hide navigation bar
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventPayload event) {
    Logger.d("Event: " + event.type);
    if (event.type == WeatherEvent.CURRENT_LOCATION_DATA_CHANGED) {
      if (currentAddress != null) {
        if (currentAddress.getIsCurrentAddress()) {
          currentAddress = weatherSdk.getDataManager().getCurrentAddress();
          showWeather(currentAddress.getWeatherEntity());
        }
      }
    } else if (event.type == WeatherEvent.WEATHER_DATA_CHANGED) {
      if (currentAddress != null) {
        if (currentAddress.getId() == event.value) {
          currentAddress = weatherSdk.getDataManager().getAddressById(event.value);
          showWeather(currentAddress.getWeatherEntity());
        }
      }
    }
  }

  /**
   * Called once from initViews, so a later change to the preference needs another call to take
   * effect.
   */
  public void updateDarkBackground() {
    if (!preferences.isDarkBackgroundEnabled()) {
      darkBackgroundView.setVisibility(View.GONE);
    } else {
      darkBackgroundView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The unlock gesture pulls from the left edge with img_background as the drag view; every other
   * edge is disabled. enableRightSwipe mirrors this for the right edge.
   */
  private void enableLeftSwipe() {
    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
    swipeLayout.setDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.img_background));
    swipeLayout.setLeftSwipeEnabled(true);
    swipeLayout.setRightSwipeEnabled(false);
    swipeLayout.setBottomSwipeEnabled(false);
    swipeLayout.setTopSwipeEnabled(false);
  }

  private void enableRightSwipe() {
    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
    swipeLayout.setDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.img_background));
    swipeLayout.setLeftSwipeEnabled(false);
    swipeLayout.setRightSwipeEnabled(true);
    swipeLayout.setTopSwipeEnabled(false);
    swipeLayout.setBottomSwipeEnabled(false);
  }

  /**
   * Stops the unlock swipe while the unlock bar is touched, so touches stay with the unlock
   * bar.
   */
  @Override
  public void onUnlockBarTouched() {
    if (swipeLayout != null) {
      swipeLayout.requestDisallowInterceptTouchEvent(true);
      swipeLayout.setSwipeEnabled(false);
    }
  }

  /**
   * Page 0 unlocks by a left swipe and page 1 by a right swipe; any other page keeps the last
   * mode.
   */
  private void updateSwipeMode() {
    if (viewPager.getCurrentItem() == 0) {
      enableLeftSwipe();
    } else if (viewPager.getCurrentItem() == 1) {
      enableRightSwipe();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * isDragRefresh only decides whether the spinner shows while the request runs.
   */
  private void refreshWeather(boolean isDragRefresh) {
    if (currentAddress == null)
      return;
    // Offline, no request is made: the first priority address replaces currentAddress, and the
    // service stops unless that address has cached weather, in which case the spinner stops and a
    // network toast is shown.
    if (!AppUtils.isNetworkAvailable(this)) {
      List<Address> lst = weatherSdk.getDataManager().getAddressesByPriority();
      if (lst == null || lst.isEmpty()) {
        stopSelf();
      } else {
        currentAddress = lst.get(0);
        if (currentAddress == null || currentAddress.getWeatherEntity() == null) {
          stopSelf();
        } else {
          refreshLayout.setRefreshing(false);
          Toast.makeText(this, getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
        }
      }
      return;
    }
    double lat = currentAddress.getLatitude();
    double lon = currentAddress.getLongitude();
    refreshLayout.setRefreshing(isDragRefresh);
    // The presenter reports an address id, and the stored address is reloaded by that id so
    // showWeather gets the saved data.
    new CurrentWeatherPresenter(this, new TimeCallback() {
      @Override
      public void onSuccess(String tag, long addressId) {
        try {
          // Set before the lookup, so the 15-second timer counts this as success even if the
          // address is not found.
          weatherLoaded = true;
          if (weatherSdk != null) {
            currentAddress = weatherSdk.getDataManager().getAddressById(addressId);
            if (currentAddress != null && currentAddress.getWeatherEntity() != null) {
              showWeather(currentAddress.getWeatherEntity());
            }
          }
          if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
          }
        } catch (Exception e) {
          Logger.e(e);
        }
      }

      @Override
      public void onError(String message, long id) {
        try {
          // On failure the overlay stays while the address still has cached weather; without it
          // the service stops.
          weatherLoaded = false;
          if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
          }
          if (currentAddress.getWeatherEntity() == null) {
            stopSelf();
          }
        } catch (Exception e) {
          Logger.e(e);
        }
      }
    }).loadWeatherById(lat, lon, currentAddress.getId());
  }

  /**
   * If the app's package is not running it is started through its launch intent; if it is running
   * but not in the foreground, MainActivity starts in a fresh task; if it is already in the
   * foreground nothing is started.
   */
  public void openWeatherApp() {
    if (!WeatherUtils.isAppRunning(this, "com.meteo.weather.forecast.radar")) {
      Intent intent = getPackageManager().getLaunchIntentForPackage(
              "com.meteo.weather.forecast.radar");
      if (intent != null) {
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      }
    } else if (!BaseApplication.isInForeground()) {
      Intent intentLauncher = new Intent(LockScreenService.this, MainActivity.class);
      intentLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intentLauncher);
    }
  }

  @Override
  public void onAction(View view, boolean lockState) {
    switch (view.getId()) {
      case R.id.iv_camera_lock:
        openWeatherApp();
        stopSelf();
        onDestroy();
        break;

      case R.id.iv_share_details_lock:
        // The overlay is removed before the share or store screen is opened.
        stopSelf();
        onDestroy();
        AppShareHelper.shareApp(this);
        break;

      case R.id.iv_rate_details_lock:
        stopSelf();
        onDestroy();
        AppShareHelper.openFreeStore(this);
        break;

      case R.id.iv_unlock:
        stopSelf();
        onDestroy();
        break;
      case R.id.tvDoneLock: {
        // Done unlocks only when the lock-screen preference is already off, and then broadcasts
        // the unlock action for any registered receiver.
        if (!preferences.isLockScreenEnabled()) {
          stopSelf();
          onDestroy();
          sendBroadcast(new Intent("com.meteo.weather.forecast.radar.weather.unlock"));
        }
        break;
      }
    }
  }



  @Override
  public void onDestroy() {
    Logger.d("LockScreenService Destroy");
    EventBus.getDefault().unregister(this);
    if (weatherSdk != null) {
      // Releases the SDK set up in onCreate; it is null when onCreate stopped before creating it.
      weatherSdk.release(this);
    }
    try {
      if (lockScreenView != null && windowManager != null) {
        // The blocker goes first: it is added first, so it is there whenever the lock view is.
        windowManager.removeView(touchBlockerView);
        windowManager.removeView(lockScreenView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      pagerAdapter.unregister();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  /**
   * On Android M and later without overlay permission: if it was requested before (count 1 or
   * more), the lock-screen preference is turned off when still not granted,
   * RegisterLockScreenService is stopped and false is returned; on the first time, this package's
   * overlay settings screen opens, the request is recorded and false is returned. With permission,
   * or below M, the windows are added and true is returned.
   */
  private boolean canShowLockScreen() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean allowDrawOverlay = PermissionUtils.canDrawOverlays(this);
      if (!allowDrawOverlay) {
        if (preferences.getGrantOverlayPermission() >= 1) {
          if (!LockScreenHelper.getInstance().hasOverlayPermission(this)) {
            preferences.setLockScreenEnabled(false);
          }
          if (WeatherUtils.isServiceRunning(this, RegisterLockScreenService.class)) {
            stopService(new Intent(this, RegisterLockScreenService.class));
          }
          return false;
        }
        // Open config overlay permission
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        preferences.setGrantOverlayPermission(1);
        return false;
      } else {
        addViewsToWindow();
        return true;
      }
    } else {
      addViewsToWindow();
      return true;
    }
  }

  /**
   * Adds two windows: a zero-size, non-focusable, not-touch-modal blocker, then the full-screen
   * lock view. The lock view has no flags, so it takes focus and touches. On Android O and later,
   * apps must use TYPE_APPLICATION_OVERLAY for both; earlier versions use system overlay types.
   */
  public void addViewsToWindow() {
    WindowManager.LayoutParams blockerParams;
    WindowManager.LayoutParams localLayoutParams;

    try {
      int blockerFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

      int blockerType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

      blockerParams = new WindowManager.LayoutParams(0,
              0, blockerType,
              blockerFlags, PixelFormat.TRANSLUCENT);

      windowManager.addView(touchBlockerView, blockerParams);

      int lockScreenType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        lockScreenType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      }
      localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.MATCH_PARENT,
              lockScreenType,
              0,
              PixelFormat.TRANSLUCENT);
      // Show LockScreen Layout
      windowManager.addView(lockScreenView, localLayoutParams);

    } catch (Exception ex) {
      // If either addView fails the service stops; canShowLockScreen still returns true, so
      // onCreate goes on until the stop takes effect.
      Logger.e(ex);
      stopSelf();
    }
  }

  // set values from WeatherEntity
  private void showWeather(WeatherEntity weatherEntity) {

    // The adapter is created once, with the first entity and address name; later calls only set
    // the name and refresh. A null entity still builds an empty adapter and leaves the
    // preparing-data layout visible.
    if (weatherEntity != null) {
      preparingDataLayout.setVisibility(View.GONE);
      // The background picture is chosen from the current-conditions icon.
      backgroundImage.setImageResource(WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon()));
      String addressName = currentAddress.getAddressName();

      if (pagerAdapter == null) {
        pagerAdapter = new LockScreenPagerAdapter(this, weatherEntity, addressName, this, this, viewPager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
      }

      if (currentAddress != null) {
        pagerAdapter.setName(currentAddress.getAddressName());
      }
    } else {
      if (pagerAdapter == null) {
        pagerAdapter = new LockScreenPagerAdapter(this, null, null, this, this, viewPager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
      }
      pagerAdapter.setName(null);
    }

    // The adapter receives every entity, null included.
    pagerAdapter.refresh(weatherEntity);

    // Page changes switch the unlock edge to match the page.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        updateSwipeMode();
      }
    });

    // A completed swipe opens the layout and unlocks; the pager fades while it is dragged.
    swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
      @Override
      public void onOpen(SwipeLayout layout) {
        onUnlock();
      }

      @Override
      public void onClose(SwipeLayout layout) {
        // A swipe that falls back closed restores full opacity.
        viewPager.setAlpha(1);
      }

      @Override
      public void onStartOpen(SwipeLayout layout) {
      }

      @Override
      public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
      }

      @Override
      public void onStartClose(SwipeLayout layout) {
      }

      @Override
      public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        // Alpha falls linearly with drag distance: offset 0 gives 1, 150 gives 0.5 and 300 gives
        // 0.
        viewPager.setAlpha((300 - Math.abs(leftOffset)) / 300f);
      }
    });


  }

  /**
   * Tells the pager's parents, including the SwipeLayout, not to intercept the current gesture, so
   * it stays with the pager.
   */
  @Override
  public void onTouchLock() {
    if (viewPager != null) {
      viewPager.requestDisallowInterceptTouchEvent(true);
    }
  }

  @Override
  public void onUnlock() {
    stopSelf();
    onDestroy();
  }
}
