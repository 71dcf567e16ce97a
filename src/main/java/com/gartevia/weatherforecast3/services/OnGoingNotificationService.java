/*
 * Posts an ongoing status-bar notification, id 2221, with the current temperature, summary,
 * address and local time for the first address by priority. Work is queued under job id 226;
 * onHandleWork sets up the SDK and preferences, then loadWeatherData posts any cached weather at
 * once and requests fresh weather when online. The request callback, or the offline path, clears
 * isLoading, and scheduleNotificationRefresh posts the updated notification 1.5 s later on the
 * handler, or cancels it when no weather is left. onHandleWork spins on isLoading so the job does
 * not end before the callback runs.
 */
package com.gartevia.weatherforecast3.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.ResourceUtil;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.receivers.ClockReceiver;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.WeatherEntity;
import com.utils.AppUtils;
import com.utils.Logger;

import java.util.List;

public class OnGoingNotificationService extends JobIntentService {
  private Address currentAddress = new Address();
  /**
   * volatile so the worker thread's spin loop sees the write made by the weather callback.
   */
  private volatile boolean isLoading = false;
  private AppPreferences preferences;
  private WeatherSdk weatherSdk;
  private WeatherEntity currentWeather;
  private String addressName;
  /**
   * Created when the service object is constructed, which Android does on the main thread, so
   * delayed posts run there.
   */
  private Handler handler = new Handler();

  public static void startOngoingNotification(Context context, Intent intent) {
    // Every request shares job id 226, so calls queue into the same job.
    enqueueWork(context, OnGoingNotificationService.class, 226, intent);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(ContextUtils.wrapContext(base));
  }

  @Override
  protected void onHandleWork(Intent intent) {
    // A new SDK instance is set up on each run; with no data manager nothing is loaded.
    weatherSdk = new WeatherSdk();
    weatherSdk.init(this, "com.meteo.weather.forecast.radar");
    preferences = new AppPreferences(this);
    if (weatherSdk.getDataManager() == null)
      return;
    loadWeatherData();
    // Keeps the job alive until isLoading is cleared; if loadWeatherData returned before setting
    // it, the loop exits at once.
    while (isLoading) {
    }
  }

  @Override
  public void onDestroy() {
    if (weatherSdk != null) {
      weatherSdk.release(this);
    }
    super.onDestroy();
  }

  public void loadWeatherData() {
    // Reset to null so that an empty or missing list is caught by the check below.
    currentAddress = null;
    List<Address> lst = weatherSdk.getDataManager().getAddressesByPriority();
    if (lst != null && !lst.isEmpty()) {
      currentAddress = lst.get(0);
    }
    if (currentAddress == null) {
      NotificationManagerCompat.from(this).cancel(2221);
      return;
    }
    // Set before the cached notification is posted, so that notification shows the loading
    // animation instead of the refresh button.
    isLoading = true;
    addressName = currentAddress.getAddressName();
    double lat = currentAddress.getLatitude();
    double lon = currentAddress.getLongitude();
    currentWeather = currentAddress.getWeatherEntity();
    if (currentWeather != null) {
      showOngoingNotification();
    } else {
      // With no cached weather and no network there is nothing to show, so any earlier
      // notification is removed.
      if (!AppUtils.isNetworkAvailable(this)) {
        NotificationManagerCompat.from(this).cancel(2221);
      }
    }

    if (AppUtils.isNetworkAvailable(this)) {
      // Load weather data
      new CurrentWeatherPresenter(this, new TimeCallback() {
        @Override
        public void onSuccess(String tag, long addressId) {
          isLoading = false;
          currentAddress = WeatherSdk.getInstance().getDataManager().getAddressById(addressId);
          // An address no longer found, e.g. deleted during the load, has no weather left to
          // show, so the notification is cancelled instead of posted.
          if (currentAddress != null) {
            currentWeather = currentAddress.getWeatherEntity();
          } else {
            currentWeather = null;
          }

          scheduleNotificationRefresh();
        }

        @Override
        public void onError(String message, long addressId) {
          Logger.d(message);
          isLoading = false;
          // On error currentWeather keeps the cached entity, so the notification is posted again
          // with it, now with the refresh button.
          scheduleNotificationRefresh();
        }
      }).loadWeatherById(lat, lon, currentAddress.getId());
    } else {
      isLoading = false;
      scheduleNotificationRefresh();
    }
  }

  /**
   * Runs after isLoading is cleared, so the delayed post shows the refresh button; with no weather
   * the notification is removed instead.
   */
  private void scheduleNotificationRefresh() {

    if (currentWeather != null) {
      handler.postDelayed(() -> showOngoingNotification(), 1500);
    } else {
      NotificationManagerCompat.from(this).cancel(2221);
    }
  }

  private void showOngoingNotification() {
    // Turning the preference off removes the notification whenever this runs.
    if (!preferences.isOnGoingNotification()) {
      NotificationManagerCompat.from(this).cancel(2221);
      return;
    }

    if (currentWeather == null || currentWeather.getCurrently() == null)
      return;
    Currently currently = currentWeather.getCurrently();
    boolean isFahrenheit = preferences.isFahrenheitTemperature();
    int temperature;
    String temperatureString;

    // The SDK value is taken as Fahrenheit, since only the Celsius branch converts it with
    // toCelsius; for example 68.4 rounds to 68 in the Fahrenheit text.
    if (isFahrenheit) {// Fahrenheit
      temperature = (int) Math.round(currently.getTemperature());
      temperatureString = temperature + ResourceUtil.getString(this, R.string.unit_temperature) + "F (" +
              WeatherUtils.translateSummary(currently.getSummary(), this) + ")";
    } else {
      temperature = (int) Math.round(WeatherUtils.toCelsius(currently.getTemperature()));
      temperatureString = temperature + ResourceUtil.getString(this, R.string.unit_temperature) + "C (" +
              WeatherUtils.translateSummary(currently.getSummary(), this) + ")";
    }

    Notification.Builder mBuilder = new Notification.Builder(this);
    RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.custom_layout_notification);
    Intent notificationIntent = new Intent(this, MainActivity.class);
    notificationIntent.putExtra("ADDRESS_ID", currentAddress.getId());
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // Tapping opens MainActivity for this address in a cleared task.
    PendingIntent intent = PendingIntent.getActivity(this, PendingIntent.FLAG_UPDATE_CURRENT, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(intent);

    // click action
    Intent refreshIntent = new Intent(this, ClockReceiver.class);
    // The refresh button broadcasts this action to ClockReceiver.
    refreshIntent.setAction("REFRESH_ONGOING_NOTIFICATION_WT3");
    PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(this,
            PendingIntent.FLAG_UPDATE_CURRENT, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    expandedView.setOnClickPendingIntent(R.id.iv_refresh_notification, refreshPendingIntent);

    // The small icon is found by name: Fahrenheit 72 gives f72 and -5 gives ft5; Celsius 21 gives
    // t21 and -5 gives t_5. Outside the negative ranges checked below, the plain prefix is used
    // with the absolute value.
    String prefix = isFahrenheit ? "f" : "t";

    if (isFahrenheit) {
      if (-130 <= temperature && temperature <= -1) {
        prefix = "ft";
      }
    } else {
      if (-60 <= temperature && temperature <= -1) {
        prefix = "t_";
      }
    }

    String drawableName = prefix + StrictMath.abs(temperature);

    int smallIconResource = this.getResources().getIdentifier(drawableName, "drawable",
            "com.meteo.weather.forecast.radar");
    // getIdentifier returns 0 when no drawable has that name, and then nothing is posted.
    if (smallIconResource == 0)
      return;

    mBuilder.setSmallIcon(smallIconResource);
    mBuilder.setAutoCancel(true);
    mBuilder.setContent(expandedView);
    mBuilder.setOngoing(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      mBuilder.setGroup("com.meteo.weather.forecast.radar.OngoingNotification");

    // The time shown is now in the address's timezone, in 12-hour or 24-hour form as set in
    // preferences.
    int offset = WeatherUtils.getTimezoneOffset(currentWeather.getTimezone());
    String date;
    if (preferences.isFormatTime12h())
      date = DateTimeUtils.formatNow(offset, "hh:mm a");
    else
      date = DateTimeUtils.formatNow(offset, "HH:mm");

    int weatherId = WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary());
    expandedView.setTextViewText(R.id.tv_temperature_second, temperatureString);
    expandedView.setTextViewText(R.id.tv_address_second, addressName);
    expandedView.setImageViewResource(R.id.iv_large_weather, weatherId);
    expandedView.setImageViewResource(R.id.iv_small_weather, weatherId);
    expandedView.setTextViewText(R.id.tv_time_system, date);
    // While loading, the animated icon replaces the refresh button.
    if (isLoading) {
      expandedView.setViewVisibility(R.id.iv_refresh_notification, View.INVISIBLE);
      expandedView.setViewVisibility(R.id.iv_refresh_notification_animation, View.VISIBLE);
    } else {
      expandedView.setViewVisibility(R.id.iv_refresh_notification, View.VISIBLE);
      expandedView.setViewVisibility(R.id.iv_refresh_notification_animation, View.INVISIBLE);
    }
    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null)
      return;

    // Android O and later require a channel; creating it again with the same id does not add a
    // second one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String CHANNEL_ID = "CHANNEL_ID_ONGOING";
      CharSequence name = getString(R.string.txt_status_bar);
      int importance = NotificationManager.IMPORTANCE_HIGH;

      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
      mBuilder.setChannelId(CHANNEL_ID);
      notificationManager.createNotificationChannel(channel);
    }

    // Build after the channel id is set so the notification carries it
    Notification notification = mBuilder.build();
    // This assignment replaces the builder's flags with FLAG_NO_CLEAR and the ongoing flag.
    notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
    notificationManager.notify(2221, notification);
  }
}
