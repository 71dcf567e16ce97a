/*
 * Refreshes stored weather in a background job under job id 10 and, when an update is due and
 * location permission is held, resolves the device location again before a second refresh. On
 * versions before Android O, each refresh also queues OnGoingNotificationService to update the
 * ongoing notification. The location request is posted to a handler created in the constructor,
 * which Android runs on the main thread, while onHandleWork spins on the volatile isUpdating flag
 * until a callback or an exception clears it.
 */
package com.gartevia.weatherforecast3.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.location.LocationCallback;
import com.obralix.weathersdk.location.LocationFetcher;
import com.utils.Logger;
import com.utils.PermissionUtils;

public class UpdateDataService extends JobIntentService {
  private Context appContext;
  private volatile boolean isUpdating = false;
  private Handler handler;

  public UpdateDataService() {
    handler = new Handler();
  }

  public static void startUpdate(Context context, Intent intent) {
    enqueueWork(context, UpdateDataService.class, 10, intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before any work runs, since onHandleWork and the callbacks all use it.
    appContext = this;
  }

  @Override
  protected void onHandleWork(Intent intent) {
    WeatherUtils.refreshData(appContext);
    AppPreferences preferences = new AppPreferences(appContext);
    if (preferences.isOnGoingNotification()) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) OnGoingNotificationService.startOngoingNotification(appContext, new Intent());
    }
    if (PermissionUtils.hasLocationPermission(appContext)) {
      if (WeatherUtils.shouldUpdateData(appContext)) {
        // Set before posting, so the wait below cannot finish before the request has started.
        isUpdating = true;
        handler.post(() -> fetchWeatherData());
      }
    }

    // Block until the location request has finished
    while (isUpdating) ;
  }

  private void fetchWeatherData() {
    try {
      new LocationFetcher(appContext.getApplicationContext(), new LocationCallback() {
        @Override
        public void onAddressId(long id) {
          Logger.d("");
          WeatherUtils.refreshData(appContext);
          AppPreferences preferences = new AppPreferences(appContext);
          if (preferences.isOnGoingNotification()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) OnGoingNotificationService.startOngoingNotification(appContext, new Intent());
          }
          isUpdating = false;
        }

        @Override
        public void onError(Exception e) {
          Logger.e(e);
          isUpdating = false;
        }
      }).requestLocation(appContext.getApplicationContext());
    } catch (Exception e) {
      Logger.e(e);
      isUpdating = false;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.d("");
  }
}
