/*
 * Posts at most one weather notification per scheduled hour, for the highest-priority saved
 * address. Each intent carries the HOUR_OF_DAY it was scheduled for, and work goes ahead only in
 * the first five minutes of that hour, once per date and hour. onHandleIntent starts the check,
 * and the weather load reports back through a callback. The shared waiting flag keeps the worker
 * thread spinning until that callback or an early exit clears it. The notification shows the
 * temperature in Celsius or Fahrenheit with a translated summary, and a tap opens MainActivity.
 */
package com.gartevia.weatherforecast3.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.utils.AppUtils;
import com.utils.Prefs;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public class DailyNotificationService extends IntentService {

    private WeatherSdk weatherSdk;
    private Address address;
    private WeatherEntity weatherEntity;
    /**
     * Cleared by every exit path of checkAndNotify and by both load callbacks; it is volatile so
     * the spin in onHandleIntent sees a write made on another thread.
     */
    private volatile boolean waiting = true;

    public DailyNotificationService() {
        super("com.meteo.weather.forecast.radar.services.DailyNotificationService");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextUtils.wrapContext(newBase));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without the HOUR_OF_DAY extra does no work; clearing waiting lets the loop
        // below end at once.
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("HOUR_OF_DAY")) {
            waiting = false;
        } else {
            // Set again for each intent, as an earlier intent on this instance cleared it.
            waiting = true;
            weatherSdk = new WeatherSdk();
            weatherSdk.init(this, "com.meteo.weather.forecast.radar");
            int hourSchedule = intent.getExtras().getInt("HOUR_OF_DAY");
            int currentHour = Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(), "HH"));
            int currentMinute = Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(), "mm"));
            // The key is the date in dd/MM/yyyy form, a space and the scheduled hour, so two
            // schedules on one day get different keys while a repeat start for the same hour
            // matches.
            String dateKey = AppUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy") + " " + hourSchedule;
            checkAndNotify(hourSchedule, currentHour, currentMinute, dateKey);
        }
        // Blocks the worker thread until waiting is cleared, so onHandleIntent doesn't return and
        // onDestroy doesn't release the SDK while the load is running.
        while (waiting) {
        }
    }

    @Override
    public void onDestroy() {
        if (weatherSdk != null) {
            weatherSdk.release(this);
        }
        super.onDestroy();
    }

    private void checkAndNotify(int hourSchedule, int currentHour, int currentMinute, String dateKey) {
        // Window check: with hourSchedule 8, a start at 08:03 passes, while 08:06 or 09:00 only
        // clears waiting.
        if (hourSchedule == currentHour && currentMinute <= 5) {
            String prefDateNotification = Prefs.get(this, "com.meteo.weather.forecast.radar.DAILY_NOTIFICATION_FLAG", "");
            // The flag is saved before loading, so another start in the same window is skipped
            // even if this load fails. Without a saved address nothing is loaded and the flag
            // stays unset.
            List<Address> addresses = weatherSdk.getDataManager().getAddressesByPriority();
            if (!prefDateNotification.equals(dateKey) && !addresses.isEmpty()) {
                Prefs.put(this, "com.meteo.weather.forecast.radar.DAILY_NOTIFICATION_FLAG", dateKey);

                address = addresses.get(0);
                new CurrentWeatherPresenter(this, new TimeCallback() {
                    @Override
                    public void onSuccess(String tag, long addressId) {
                        // Re-reads the first address by priority after the load and takes its
                        // weather entity for the notification.
                        address = weatherSdk.getDataManager().getAddressesByPriority().get(0);
                        weatherEntity = address.getWeatherEntity();
                        showNotification();
                        waiting = false;
                    }

                    @Override
                    public void onError(String tag, long addressId) {
                        waiting = false;
                    }
                }).loadWeatherById(address.getLatitude(), address.getLongitude(), address.getId());

            } else {
                waiting = false;
            }
        } else {
            waiting = false;
        }
    }

    private void showNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (weatherEntity != null) {
            Currently current = weatherEntity.getCurrently();
            // The text starts as Celsius through WeatherUtils.toCelsius and is replaced by the
            // unconverted value when the Fahrenheit preference is set.
            String tickerText = Math.round(WeatherUtils.toCelsius(current.getTemperature())) + "°C ("
                    + WeatherUtils.translateSummary(current.getSummary(), this) + ")";
            if (new AppPreferences(this).isFahrenheitTemperature()) {
                tickerText = Math.round(current.getTemperature()) + "°F ("
                        + WeatherUtils.translateSummary(current.getSummary(), this) + ")";
            }

            int icon = WeatherUtils.getWeatherIcon(current.getIcon(), current.getSummary());

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager == null) return;

            Notification.Builder mBuilder = new Notification.Builder(this)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                    .setContentTitle(address.getAddressName()).setContentText(tickerText)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(icon)
                    .setShowWhen(true);

            // From Android O a notification needs a channel; creating the same channel id on later
            // runs keeps the existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID_DAILY"
                        , this.getString(R.string.txt_notification), NotificationManager.IMPORTANCE_HIGH);

                mBuilder.setChannelId("CHANNEL_ID_DAILY");
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Notification notification = mBuilder.build();
            // Assigning flags replaces the builder's flags with auto-cancel alone, so a tap
            // dismisses it; the fixed id 1100 makes each new notification replace the last.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(1100, notification);
        }
    }
}
