/*
 * Exercises LockScreenService, which shows the lock screen as an overlay window alongside a
 * touch-blocking window. setUp enables the lock screen and overlays, initialises the SDK and saves
 * a New York address. Tests start the service through a controller kept in a field, so that
 * tearDown can destroy it, reset the stub server's clock, release the SDK and clear the JobManager
 * singleton. Weather reaches the database through the SDK and the stub server, whose clock
 * serverTime fixes. The windows are read back from Robolectric's window manager, laid out at 720 x
 * 1280 and driven with clicks and synthetic drags.
 */
package com.gartevia.weatherforecast3.services;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.ui.lockscreen.AdapterWeatherDay;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.Daily;
import com.obralix.weathersdk.models.weather.Hourly;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenServiceTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences preferences = new AppPreferences(app);
    private WeatherDataManager data;
    private final Address address = new Address();
    /**
     * Set by start. tearDown destroys it so a running service leaves no window or receiver behind
     * for the next test.
     */
    private ServiceController<LockScreenService> controller;

    @Before
    public void setUp() {
        AppPreferences.getInstance().setContext(app);
        preferences.setLockScreenEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        data = WeatherSdk.getInstance().getDataManager();
        address.setAddressName("New York");
        address.setLatitude(40.7128);
        address.setLongitude(-74.006);
        data.saveAddress(address);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        stub.server.useClock(Clock.systemUTC());
        WeatherSdk.getInstance().release(app);
        // Nulling the singleton lets a later JobManager.create build a manager for that test's
        // application instead of reusing this one.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
    }

    private LockScreenService start() {
        // Only onCreate is driven, with no start command, so tests expect the service to show its
        // windows or stop itself from onCreate alone.
        controller = Robolectric.buildService(LockScreenService.class).create();
        return controller.get();
    }

    /** Weather for the address, loaded through the SDK before the lock screen shows. */
    private WeatherEntity storeWeather() {
        StubServerRule.loadWeather(app, address);
        // The entity is read back through the stored address, so the caller gets the same stored
        // weather the service will find.
        return data.getAddressById(address.getId()).getWeatherEntity();
    }

    /** The stand-in server's "now": today at the given hour in New York. */
    private static void serverTime(int hour) {
        // Takes today's date in New York, sets the hour and drops minutes and smaller units, then
        // fixes the clock at that instant. For example, serverTime(6) pins the server to 06:00:00
        // New York time.
        stub.server.useClock(Clock.fixed(ZonedDateTime.now(ZoneId.of("America/New_York"))
                .withHour(hour).truncatedTo(ChronoUnit.HOURS).toInstant(), ZoneOffset.UTC));
    }

    private List<View> windows() {
        // Views in the order they were added. In these tests the touch blocker comes first and the
        // lock screen last.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The lock screen window, laid out on a 720 x 1280 px screen. */
    private View screen() {
        // Measuring and laying out on every call gives children real sizes and positions, which
        // touch hit-testing, getLocationInWindow and RecyclerView rows all need.
        View root = windows().get(windows().size() - 1);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int items(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Sends a down, ten evenly spaced moves 10 ms apart, and an up at 110 ms. Going from 50 to
     * 650, each move advances 60 px, so the gesture reads as a steady horizontal swipe.
     */
    private static void drag(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void overlayShowsFirstAddressRefreshedThroughSdk() {
        start();

        // Two windows are expected, and the second, the lock screen, must use the application
        // overlay type.
        assertEquals(2, windows().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(1).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The address view is polled for because the window's content may only be filled in after
        // the first layout.
        await(() -> screen().findViewById(R.id.tv_address_lock) != null);
        assertEquals("New York", text(screen(), R.id.tv_address_lock));
        // The preparing-data panel must be hidden once weather is shown.
        assertEquals(View.GONE, screen().findViewById(R.id.ll_preparing_data).getVisibility());
    }

    @Test
    public void pagesShowStoredWeatherAndFollowItsChanges() {
        // Pinning the server to 06:00 keeps the stored weather, and so every expected text below,
        // the same on each run.
        serverTime(6);
        WeatherEntity weather = storeWeather();
        start();
        View screen = screen();

        assertTrue(text(screen, R.id.tv_time_hour_lock).matches("\\d\\d:\\d\\d"));
        assertFalse(text(screen, R.id.tv_time_day_lock).isEmpty());
        assertEquals("-2", text(screen, R.id.tv_temperature_lock));
        assertEquals("3", text(screen, R.id.tv_temperature_max_lock));
        assertEquals("-3", text(screen, R.id.tv_temperature_min_lock));
        assertEquals("13.3 km/h", text(screen, R.id.tv_wind_speed));
        assertEquals("Clear", text(screen, R.id.tv_summary_lock));
        // The hourly list holds 49 rows and the daily list 7, and the details page repeats the
        // same hourly count.
        assertEquals(49, items(screen, R.id.rv_hour_weather));
        assertEquals("New York", text(screen, R.id.tv_name_lock));
        assertEquals("61 %", text(screen, R.id.tvHumidity));
        assertEquals(7, items(screen, R.id.rv_day_lock_details));
        assertEquals(49, items(screen, R.id.rv_hour_lock_details));

        // Zeroing the update time and saving it makes the stored weather look stale. The next load
        // therefore goes back to the server, now answering at 15:00, and the screen must follow
        // with the new temperature.
        weather.setUpdated(0);
        weather.update();
        serverTime(15);
        storeWeather();
        assertEquals("03", text(screen(), R.id.tv_temperature_lock));
    }

    @Test
    public void stopsWhenNoWeatherArrivesIn15Seconds() throws Exception {
        String gateway = System.getProperty("weather.gateway.url");
        // A bound local socket that never answers makes the weather request hang instead of
        // failing, so only the 15-second limit can stop the service.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("weather.gateway.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            LockScreenService service = start();
            // After 14 s of looper time the service is still running, and one more second reaches
            // the limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
            assertFalse(shadowOf(service).isStoppedBySelf());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            System.setProperty("weather.gateway.url", gateway);
        }
    }

    @Test
    public void swipeUnlocks() {
        storeWeather();
        LockScreenService service = start();
        View screen = screen();

        // A horizontal drag across most of the 720 px width must stop the service and remove both
        // windows.
        drag(screen, 50, 650, 300);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(windows().contains(screen));
        // The touch blocker window leaves with it.
        assertTrue(windows().isEmpty());
    }

    @Test
    public void unlockBarUnlocks() {
        storeWeather();
        LockScreenService service = start();
        View screen = screen();
        View bar = screen.findViewById(R.id.iv_unlock);
        int[] at = new int[2];
        // The bar's position in the window is read after layout, so the drag starts 10 px into the
        // bar and ends at its right edge along its vertical middle.
        bar.getLocationInWindow(at);

        drag(screen, at[0] + 10, at[0] + bar.getWidth(), at[1] + bar.getHeight() / 2f);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(windows().contains(screen));
    }

    @Test
    public void appIconOpensTheApp() {
        storeWeather();
        LockScreenService service = start();

        // Clicking iv_camera_lock must both open MainActivity and stop the service.
        screen().findViewById(R.id.iv_camera_lock).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void shareOffersTheSharingApps() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.ShareActivity";
        // Registers one app that answers a plain-text ACTION_SEND, so the chooser built on share
        // has a target. The chooser's inner intent must be aimed at that package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        storeWeather();
        start();

        screen().findViewById(R.id.iv_share_details_lock).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.twitter.android", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void rateOpensTheStorePage() {
        storeWeather();
        start();

        screen().findViewById(R.id.iv_rate_details_lock).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The rate button must start an intent whose data is this market link.
        assertEquals("market://details?id=com.meteo.weather.forecast.radar", intent.getDataString());
    }

    @Test
    public void settingsDoneAppliesLockAndDailyNotificationSwitches() {
        // A JobManager for this application must exist before Done schedules the daily
        // notification job.
        JobManager.create(app);
        storeWeather();
        LockScreenService service = start();

        // Both toggles are flipped in the settings dialog before Done is pressed. Afterwards the
        // lock screen is off, daily notifications are on with exactly one job request under the
        // tag, RegisterLockScreenService has been stopped and this service has stopped itself.
        screen().findViewById(R.id.iv_setting_lock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tg_lock_screen_menu).performClick();
        dialog.findViewById(R.id.tg_notifi_screen_menu).performClick();
        dialog.findViewById(R.id.tvDoneLock).performClick();

        assertFalse(preferences.isLockScreenEnabled());
        assertTrue(preferences.isDailyNotification());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_1").size());
        assertEquals(RegisterLockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void switchedOffLockScreenStopsAtOnce() {
        // With the lock screen switched off before start, the service must stop without adding any
        // window.
        preferences.setLockScreenEnabled(false);

        LockScreenService service = start();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void callInProgressClosesTheScreen() {
        LockScreenService service = start();
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);

        audio.setMode(AudioManager.MODE_IN_CALL);
        // Puts audio into call mode, then replays a transient focus loss to the listener the
        // service registered. The service may stop asynchronously, hence the polling.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);

        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void missingOverlayPermissionIsAskedOnce() {
        ShadowSettings.setCanDrawOverlays(false);

        // Without overlay permission, the first start opens the overlay settings screen and stops.
        // The second start stops without asking again, and the lock screen ends up disabled with
        // no window left.
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        controller.destroy();
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(preferences.isLockScreenEnabled());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void weatherWithoutDaysShowsUntilLoadedWeatherFillsThePages() {
        WeatherEntity weather = new WeatherEntity();
        weather.currently = new Currently();
        weather.currently.setIcon("clear-day");
        weather.setTimezone("America/New_York");
        weather.hourly = new Hourly();
        weather.hourly.data = new ArrayList<>();
        weather.daily = new Daily();
        weather.daily.data = new ArrayList<>();
        // Weather with empty hourly and daily lists is stored directly, without the stub server.
        data.updateWeather(address.getId(), weather);
        start();

        // The screen must still come up with that weather. The test polls until the day list has
        // an adapter, then expects seven days, which only weather loaded later by the service can
        // supply.
        await(() -> ((RecyclerView) screen().findViewById(R.id.rv_day_lock_details)).getAdapter() != null);
        assertEquals(7, items(screen(), R.id.rv_day_lock_details));
    }

    @Test
    public void dayRowsGiveTapsToTheListenerGiven() {
        WeatherEntity weather = storeWeather();
        List<Integer> taps = new ArrayList<>();
        // The adapter is built outside the service, with the service used only as context, to test
        // its row-click wiring alone. A click on the second laid-out row must report position 1
        // exactly once.
        RecyclerView list = new RecyclerView(start());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new AdapterWeatherDay(list.getContext(), weather.getDaily().getData(), weather.getTimezone(),
                false, (view, position) -> taps.add(position)));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        list.getChildAt(1).performClick();

        assertEquals(Collections.singletonList(1), taps);
    }
}
