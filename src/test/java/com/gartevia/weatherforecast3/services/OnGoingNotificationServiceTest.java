/*
 * Covers OnGoingNotificationService, which posts notification 2221 showing the stored address's
 * weather. setUp clears process-wide state left by other test classes, turns the
 * ongoing-notification setting on, initialises the SDK and stores a London address. runJob
 * reproduces one JobIntentService run and returns what was posted. Tests check the notification's
 * views, small icon, channel and refresh wiring, the icon name for several temperatures and units,
 * and that deleting the place during a reload leaves no notification.
 */
package com.gartevia.weatherforecast3.services;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v4.app.JobIntentService;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.receivers.ClockReceiver;
import com.gartevia.weatherforecast3.util.NotificationUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.Daily;
import com.obralix.weathersdk.models.weather.Hourly;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnGoingNotificationServiceTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private WeatherDataManager data;
    private Address london;

    @Before
    public void setUp() {
        // Activities other test classes left alive stay subscribed to the process-wide EventBus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // JobIntentService keeps, per service, the JobScheduler of the first app of the process.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        AppPreferences.getInstance().setContext(app);
        AppPreferences.getInstance().setOnGoingNotification(true);
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        data = WeatherSdk.getInstance().getDataManager();
        Address address = new Address();
        address.setAddressName("London");
        address.setLatitude(51.5074);
        address.setLongitude(-0.1278);
        data.saveAddress(address);
        // The address is read back so it carries the id the database gave it, which the weather
        // lookups and updates use.
        london = data.getAddressByName("London");
    }

    @After
    public void tearDown() {
        WeatherSdk.getInstance().release(app);
    }

    /** Runs the job as JobIntentService does: onHandleWork on a worker thread, answers on the main thread. */
    private Notification runJob() {
        OnGoingNotificationService service = Robolectric.setupService(OnGoingNotificationService.class);
        Thread worker = new Thread(() -> service.onHandleWork(new Intent()));
        worker.start();
        // Waits for onHandleWork to return, then runs the main looper for 1.5 s so work posted
        // there completes before the notification is read.
        await(() -> !worker.isAlive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(manager).getNotification(2221);
    }

    private String iconName(Notification notification) {
        return app.getResources().getResourceEntryName(notification.getSmallIcon().getResId());
    }

    @Test
    public void showsWeatherOfFirstAddressRefreshesThroughClockReceiverAndIsCancelled() throws Exception {
        Notification notification = runJob();

        Currently now = data.getWeatherByAddressId(london.getId()).getCurrently();
        // The RemoteViews are inflated into real views against a FrameLayout parent so their texts
        // can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("London", ((TextView) view.findViewById(R.id.tv_address_second)).getText().toString());
        // The expected text converts the stored temperature to Celsius, rounds it, and appends the
        // summary in brackets.
        assertEquals(Math.round(WeatherUtils.toCelsius(now.getTemperature())) + "°C (" + now.getSummary() + ")",
                ((TextView) view.findViewById(R.id.tv_temperature_second)).getText().toString());
        // The small icon's resource name must be t, an optional underscore, then digits.
        assertTrue(iconName(notification).matches("t_?\\d+"));
        assertEquals(app.getString(R.string.txt_status_bar), manager.getNotificationChannel(notification.getChannelId()).getName());

        // The refresh button sends its broadcast to ClockReceiver, which enqueues this job again.
        assertTrue(view.findViewById(R.id.iv_refresh_notification).hasOnClickListeners());
        // With FLAG_NO_CREATE, getBroadcast returns only an existing PendingIntent with the same
        // request code and intent, so this finds the one the notification registered. If none
        // exists, it returns null and send fails the test.
        PendingIntent.getBroadcast(app, PendingIntent.FLAG_UPDATE_CURRENT, new Intent(app, ClockReceiver.class)
                .setAction("REFRESH_ONGOING_NOTIFICATION_WT3"), PendingIntent.FLAG_NO_CREATE).send();
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's handling must leave job 226 pending with the scheduler.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(226));

        NotificationUtils.cancelOnGoingNotification(app);
        assertNull(shadowOf(manager).getNotification(2221));
    }

    @Test
    public void smallIconIsNamedFromTemperatureAndUnit() {
        // Each row holds the Fahrenheit setting, the stored temperature and the expected icon
        // name. In the Celsius rows the value is converted first, so 23.0 gives -5 and t_5, and
        // 70.0 gives about 21 and t21. In the Fahrenheit rows the names are ft5 for -5.0 and f72
        // for 72.0.
        Object[][] cases = {{false, 23.0, "t_5"}, {false, 70.0, "t21"}, {true, -5.0, "ft5"}, {true, 72.0, "f72"}};
        for (Object[] c : cases) {
            AppPreferences.getInstance().setFahrenheitTemperature((Boolean) c[0]);
            WeatherEntity weather = new WeatherEntity();
            weather.currently = new Currently();
            weather.currently.setTemperature((Double) c[1]);
            weather.hourly = new Hourly();
            weather.hourly.data = new ArrayList<>();
            weather.daily = new Daily();
            weather.daily.data = new ArrayList<>();
            weather.setLatitude(london.getLatitude());
            weather.setLongitude(london.getLongitude());
            // Each case replaces the stored weather with a minimal entity at the address's
            // coordinates before running the job.
            data.updateWeather(london.getId(), weather);
            assertEquals(c[2], iconName(runJob()));
        }
    }

    @Test
    public void placeDeletedWhileItsWeatherLoadsCancelsTheNotification() {
        StubServerRule.loadWeather(app, london);
        WeatherEntity cached = data.getWeatherByAddressId(london.getId());
        // Zeroing and saving the update time makes the cached weather stale, so the job's run
        // fetches it again.
        cached.setUpdated(0);
        cached.update();
        // The stored answer reaches its callback only when this scheduler is run.
        TestScheduler mainThread = new TestScheduler();
        // Every request for the Android main-thread scheduler now gets this test scheduler.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> mainThread);
        try {
            OnGoingNotificationService service = Robolectric.setupService(OnGoingNotificationService.class);
            Thread worker = new Thread(() -> service.onHandleWork(new Intent()));
            worker.start();
            // A nonzero update time shows that the fresh answer has been stored. The address is
            // deleted only then, while its callback is still held back.
            await(() -> data.getWeatherByAddressId(london.getId()) != null
                    && data.getWeatherByAddressId(london.getId()).getUpdated() != 0);
            data.deleteAddress(london);
            // The answer may reach the scheduler only after it is stored, so the scheduler runs until the job ends.
            await(() -> {
                mainThread.triggerActions();
                return !worker.isAlive();
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // Because the place is gone by the time the callback runs, no notification may remain.
            assertNull(shadowOf(manager).getNotification(2221));
        } finally {
            // Restoring the Rx plugins, even when an assertion fails, keeps later tests on the
            // real main-thread scheduler.
            RxAndroidPlugins.reset();
        }
    }
}
