/*
 * Drives the app's main screen end to end under Robolectric, with the weather answers supplied by
 * the class-level StubServerRule. Most tests go through start(), which builds MainActivity, checks
 * that the splash shows, and then advances the main looper until a temperature appears. Helpers
 * find pages, lists and texts in the running view tree, and the location helpers grant permission
 * and feed a GPS fix through the shadow LocationManager. The tests share static state: the default
 * time zone, which is restored after each test, and singletons reached through AppPreferences,
 * WeatherSdk and EventBus.
 */
package com.gartevia.weatherforecast3.ui.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartevia.weatherforecast3.models.BarChartItem;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.ui.home.tabdaily.DailyFragment;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyDetailDialog;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyFragment;
import com.gartevia.weatherforecast3.ui.home.tabhourly.adapter.HourlyAdapter;
import com.gartevia.weatherforecast3.ui.home.tabnow.NowFragment;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * One stub server serves every test in the class; a ClassRule runs once around the whole class
     * rather than around each test.
     */
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /**
     * Captured once when the class loads, before any test switches the zone to UTC, so closeScreen
     * can put the device's zone back.
     */
    private static final TimeZone deviceZone = TimeZone.getDefault();
    /**
     * Set by start() and by the leaving-the-screen test. That test destroys the activity itself
     * and sets this to null, so closeScreen must not destroy it a second time.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeScreen() {
        // Runs the lifecycle down to destroy so that handlers and listeners the activity
        // registered do not carry over into the next test.
        if (controller != null) controller.pause().stop().destroy();
        TimeZone.setDefault(deviceZone);
    }

    /** Starts the main screen, as the launcher or a notification does, and waits for weather on it. */
    private MainActivity start(Intent intent) {
        // EventBus's main-thread poster outlives the looper queue that each test clears.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Checked straight after setup(), before the looper is advanced, because the splash is
        // only expected while the first weather is still loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_splash).getVisibility());
        // Polls until the current temperature has text. Each pass advances the main looper 100 ms,
        // so delayed posts and the results of background loading get delivered.
        StubServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((TextView) activity.findViewById(R.id.tvTemperature)).getText().length() > 0;
        });
        return activity;
    }

    private static void clickNavigationIcon(ViewGroup toolbar) {
        // Clicks every ImageButton child of the toolbar. The toolbar's navigation icon is such a
        // child, so this opens the drawer or goes back.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Runs the drawer's slide: the test host draws no frames by itself, so each step draws the screen. */
    private static void drawFrames(MainActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out with a real size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten frames, each followed by 50 ms of looper time, cover 500 ms of the drawer's slide
        // animation.
        for (int frame = 0; frame < 10; frame++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Looks only at the activity's top-level fragments and returns the first one of the given
        // class. It returns null when none matches, and list() would then fail on getView().
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static RecyclerView list(MainActivity activity, Class<? extends Fragment> page, int id) {
        return page(activity, page).getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTheCurrentPlaceAndItsWeatherInTheTabs() {
        // With UTC as the device zone, the device's date can differ from Hanoi's, which is seven
        // hours ahead.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Turns on the current-location setting, so the current address is the one shown and
        // loaded.
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        MainActivity activity = start(null);
        // By the time the temperature has text, the splash has gone.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());

        assertEquals("Hanoi, Vietnam", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager holds four pages, and page index 1 is the Now tab.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Now", pager.getAdapter().getPageTitle(1).toString());
        // More than 24 hourly rows, so the list reaches beyond a single day.
        assertTrue(((RecyclerView) activity.findViewById(R.id.rvHour)).getAdapter().getItemCount() > 24);
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.rv_day)).getAdapter().getItemCount());
        // The first day is the place's today, though the device's zone is still on the day before.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh")).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)),
                text(list(activity, DailyFragment.class, R.id.rv_day).getChildAt(0), R.id.tvDateHourly));

        clickNavigationIcon(activity.findViewById(R.id.toolbar));
        drawFrames(activity);
        // The drawer only counts as open once drawFrames has let the slide finish.
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        // A day on the Now tab opens that day's hours, loaded from the stand-in.
        pager.setCurrentItem(1);
        // One second of looper time lets the pager settle on the Now page and bind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View now = activity.findViewById(R.id.swipe_refresh_layout);
        // Times are shown as two digits, a colon and two digits, such as 07:45.
        assertTrue(text(now, R.id.tvHour).matches("\\d\\d:\\d\\d"));
        assertTrue(text(now, R.id.tvSunrise).matches("\\d\\d:\\d\\d"));
        // The UV index is shown as a number followed by a label in parentheses.
        assertTrue(text(now, R.id.tv_uv_index).matches("\\d+ \\(.+\\)"));
        assertTrue(text(now, R.id.tv_chance_of_rain).matches("\\(.*\\) \\d+%"));
        assertEquals(8, ((RecyclerView) now.findViewById(R.id.rvChartDaily)).getAdapter().getItemCount());
        // Current conditions and details show; each Details button only once one of its texts is cut off.
        for (int id : new int[]{R.id.tvSummary, R.id.tvWind, R.id.tv_wind_speed, R.id.tvHumidity, R.id.tvPressure}) {
            assertTrue(now.findViewById(id).isShown() && text(now, id).length() > 0);
        }
        // With the normal texts from the server, neither Details button shows.
        assertFalse(now.findViewById(R.id.bt_detail_currently).isShown() || now.findViewById(R.id.bt_detail_weather).isShown());
        WeatherEntity weather = WeatherSdk.getInstance().getDataManager().getCurrentAddress().getWeatherEntity();
        // A 300-character string of 'x': new char[300] starts as all NUL characters, and each one
        // is replaced with 'x'.
        String tooLong = new String(new char[300]).replace('\0', 'x');
        weather.getCurrently().setSummary(tooLong);
        NowFragment nowPage = page(activity, NowFragment.class);
        // Pushes the long string into the sunrise field and then redraws the current weather, so
        // that both detail areas hold a text that is cut off.
        nowPage.showSunriseSunset(tooLong, "18:00");
        nowPage.showCurrentWeather(weather.getCurrently(), weather.getDaily().getData().get(0), 0);
        // idle() runs only what is due now. That is enough to run the layout passes that decide
        // whether each button shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(now.findViewById(R.id.bt_detail_currently).isShown() && now.findViewById(R.id.bt_detail_weather).isShown());
        ((RecyclerView) activity.findViewById(R.id.rvDay)).getChildAt(1).findViewById(R.id.tv_day_of_week).performClick();
        // Clicking a day opens the hourly screen for that day. Its address line fills in only
        // after that day's hours have loaded, so the test polls for it.
        StubServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView address = activity.findViewById(R.id.tv_address_name);
            return address != null && address.isShown() && address.getText().length() > 0;
        });
        assertEquals("Hanoi, Vietnam", ((TextView) activity.findViewById(R.id.tv_address_name)).getText().toString());

        // The toolbar's back arrow returns to the tabs.
        clickNavigationIcon(activity.findViewById(R.id.toolbar_hourly));
        shadowOf(Looper.getMainLooper()).idle();
        // Once back is pressed, the container that held the hourly screen has no fragment left.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void detailButtonsOpenTheirDialogs() {
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        MainActivity activity = start(null);
        Currently now = WeatherSdk.getInstance().getDataManager().getCurrentAddress().getWeatherEntity().getCurrently();
        // The humidity is stored as a fraction and shown as a rounded percentage: for example,
        // 0.834 becomes 83.4, rounds to 83, and shows as "83%".
        String humidity = Math.round(now.getHumidity() * 100.0) + "%";

        activity.findViewById(R.id.bt_detail_currently).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the dialog the click just showed, so each button is checked
        // against its own dialog.
        Dialog current = ShadowDialog.getLatestDialog();
        assertTrue(current.isShowing());
        View currentView = current.getWindow().getDecorView();
        assertEquals(WeatherUtils.formatTemperature(now.getTemperature()), text(currentView, R.id.tvTemperature));
        // The rain text may carry a label in front of it, so only its ending is compared.
        assertTrue(text(currentView, R.id.tv_rain_probability).endsWith(WeatherUtils.formatPrecipProbability(now.getPrecipProbability())));

        activity.findViewById(R.id.bt_detail_weather).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertEquals(humidity, text(details.getWindow().getDecorView(), R.id.tvHumidity));

        // Hourly and Daily tabs: each row's detail button.
        for (RecyclerView rows : new RecyclerView[]{list(activity, HourlyFragment.class, R.id.rvHour), list(activity, DailyFragment.class, R.id.rv_day)}) {
            // Clicks the first row of each list. Clicking a list item shows its dialog at once,
            // which is why no looper idle is needed before the next read.
            rows.getChildAt(0).findViewById(R.id.ll_detail_weather_item).performClick();
            Dialog row = ShadowDialog.getLatestDialog();
            // Each row must open a new dialog and must not reuse the one before it.
            assertTrue(row != details && row.isShowing());
            assertFalse(text(row.getWindow().getDecorView(), R.id.tvHumidity).isEmpty());
            // Moves the reference along, so the Daily row is compared against the dialog the
            // Hourly row opened.
            details = row;
        }
    }

    /**
     * Saves an active address through the SDK's data manager and hands back the same object, whose
     * id the tests then read.
     */
    private static Address save(String name, double latitude, double longitude) {
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setIsActive(true);
        WeatherSdk.getInstance().getDataManager().saveAddress(address);
        return address;
    }

    @Test
    public void addressIdExtraOpensThatAddress() {
        Address london = save("London, England, United Kingdom", 51.5072, -0.1276);
        Address paris = save("Paris, Île-de-France, France", 48.8566, 2.3522);

        // The ADDRESS_ID extra makes the screen open on Paris instead of on the first address.
        MainActivity activity = start(new Intent().putExtra("ADDRESS_ID", paris.getId()));
        assertEquals("Paris, Île-de-France, France", text(activity.getWindow().getDecorView(), R.id.tvTitle));

        // Another place brings back the first tab, with the Hourly and Daily lists at their tops.
        ViewPager pager = activity.findViewById(R.id.pager);
        // Moves away from the first page and scrolls both lists to their last rows. Selecting
        // another place must undo both changes.
        pager.setCurrentItem(2);
        RecyclerView[] lists = {list(activity, HourlyFragment.class, R.id.rvHour), list(activity, DailyFragment.class, R.id.rv_day)};
        for (RecyclerView rows : lists) rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // London's weather has to exist before London is selected, or the title and lists would
        // have nothing to show.
        StubServerRule.await(() -> WeatherSdk.getInstance().getDataManager().getWeatherByAddressId(london.getId()) != null);
        activity.onAddressSelected(WeatherSdk.getInstance().getDataManager().getAddressById(london.getId()), false);
        // One second lets the pager and lists react to the new place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("London, England, United Kingdom", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(0, pager.getCurrentItem());
        // Each list's first visible row is back at index 0.
        for (RecyclerView rows : lists) assertEquals(0, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void pullToRefreshAndTheQuarterHourReloadStaleWeather() {
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        MainActivity activity = start(null);
        long id = WeatherSdk.getInstance().getDataManager().getCurrentAddress().getId();
        // A weather entry counts as fresh once its update time is above 0, the value markStale
        // writes.
        BooleanSupplier fresh = () -> WeatherSdk.getInstance().getDataManager().getWeatherByAddressId(id).getUpdated() > 0;

        markStale(id);
        // Pull-to-refresh reaches the presenter through the Now page's onRefresh.
        page(activity, NowFragment.class).onRefresh();
        StubServerRule.await(fresh);

        markStale(id);
        // The reload runs on a 15-minute period: after 14 minutes of looper time the entry is
        // still stale, and one more minute triggers the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(fresh.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        StubServerRule.await(fresh);
    }

    private static void markStale(long addressId) {
        WeatherEntity weather = WeatherSdk.getInstance().getDataManager().getWeatherByAddressId(addressId);
        // Writes 0 into the update time and saves it with update(), so the stored entry counts as
        // not yet reloaded.
        weather.setUpdated(0);
        weather.update();
    }

    @Test
    public void locationButtonAsksForPermissionThenShowsWhereThePhoneIs() {
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        MainActivity activity = start(null);
        activity.findViewById(R.id.ivLocation).performClick();
        // Tapping the button asks for permission with request code 1004. The grant below has to
        // repeat the same code to reach the same handler.
        assertEquals(1004, shadowOf(activity).getLastRequestedPermission().requestCode);

        LocationManager manager = allowLocation();
        // The fix is fed in before the permission result, so a location is already waiting when
        // the activity asks for one.
        simulateFixInNewYork(manager);
        activity.onRequestPermissionsResult(1004, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        awaitTitleNewYork(activity);
    }

    @Test
    public void temperaturesFollowTheChosenUnit() {
        AppPreferences.getInstance().setFahrenheitTemperature(true);
        // With Fahrenheit chosen, 50 is shown unchanged. With Celsius chosen, it is converted: (50
        // - 32) × 5 / 9 = 10.
        assertEquals("50", WeatherUtils.formatTemperature(50));
        AppPreferences.getInstance().setFahrenheitTemperature(false);
        assertEquals("10", WeatherUtils.formatTemperature(50));
        // An input of 10 is shown starting with 16.1, so the wind speed is scaled by about 1.61
        // and shown with one decimal.
        assertTrue(WeatherUtils.formatWindSpeed(RuntimeEnvironment.getApplication(), 10).startsWith("16.1"));
    }

    @Test
    public void hourDetailsHourlyListsAndTheDailyChartKeepToTheirOwnPlaceAndScale() {
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        MainActivity activity = start(null);
        WeatherEntity weather = WeatherSdk.getInstance().getDataManager().getCurrentAddress().getWeatherEntity();
        DataHour hour = weather.getHourly().getData().get(0);

        // An hour's detail shown after a day's in the same dialog shows the hour's temperature.
        HourlyDetailDialog details = new HourlyDetailDialog();
        // The same dialog object first shows a day, with no hour, and then an hour, with no day.
        // The check is that the hour's temperature is not still hidden from the day view.
        details.showHourlyDetailDialog(activity, weather.getDaily().getData().get(0), null, weather.getTimezone(), 0);
        details.showHourlyDetailDialog(activity, null, hour, weather.getTimezone(), 0);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tvTemperature).getVisibility());

        // Hourly lists of places in different zones each show the hour in their own zone.
        String[] zones = {"Asia/Ho_Chi_Minh", "America/New_York"};
        HourlyAdapter[] adapters = new HourlyAdapter[zones.length];
        for (int i = 0; i < zones.length; i++) {
            // Two adapters get the same single hour and differ only in their time zone.
            adapters[i] = new HourlyAdapter(activity, Collections.singletonList(hour));
            adapters[i].setTimeZone(zones[i]);
        }
        String[] times = new String[zones.length];
        for (int i = 0; i < zones.length; i++) {
            // Builds and binds each row by hand with a throwaway parent, so no RecyclerView or
            // layout pass is needed.
            BaseViewHolder row = adapters[i].onCreateViewHolder(new FrameLayout(activity), 0);
            adapters[i].onBindViewHolder(row, 0);
            times[i] = text(row.itemView, R.id.tvTimeHour);
        }
        // Ho Chi Minh City is seven hours ahead of UTC, and New York is behind it, so the same
        // instant cannot read the same clock time in both.
        assertFalse(times[0].equals(times[1]));

        // Every day's low lies on the Now tab's daily chart, whose scale all bars share.
        BaseAdapter chart = (BaseAdapter) list(activity, NowFragment.class, R.id.rvChartDaily).getAdapter();
        assertEquals(8, chart.getItemCount());
        for (Object day : chart.getItems()) {
            BarChartItem bar = (BarChartItem) day;
            // The bottom of the chart is the shared top value minus the bar range. For example,
            // with a top of 35 and a range of 15 the bottom is 20, so a low of 22 passes and a low
            // of 18 would not.
            assertTrue(bar.getMax() - bar.getProgressMax() <= bar.getTempMin());
        }
    }

    /** Location allowed and switched on in high accuracy, as after the permission and GPS prompts. */
    private static LocationManager allowLocation() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Turns on both the GPS and the network provider, so whichever one the app asks for is on.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Also sets the secure location mode to high accuracy, which is the setting a
        // location-mode check reads.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        return manager;
    }

    /** The phone's GPS reports a fix in New York. */
    private static void simulateFixInNewYork(LocationManager manager) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-74.0);
        // Stamped with the current time, so the fix counts as recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    private static void awaitTitleNewYork(MainActivity activity) {
        // The title changes only after the fix has been turned into an address and that address's
        // weather has loaded, so the test polls.
        StubServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(activity.getWindow().getDecorView(), R.id.tvTitle).startsWith("New York");
        });
    }

    @Test
    public void leavingTheScreenClosesItsProgressAndStopsItsTimedWork() {
        // Done here by hand because this test builds the activity itself instead of calling
        // start().
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        allowLocation();
        // Opened from the news dialog's settings link: the drawer is due a second after the launch ad.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("OPEN_APP_SETTINGS", "OPEN_APP_SETTINGS")).setup();
        MainActivity activity = controller.get();
        // Half a second passes, which is not yet the second after which the drawer is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The phone is asked where it is and gives no fix before the screen is left.
        activity.findViewById(R.id.ivLocation).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both are read from the presenter's private fields by name, so renaming either field
        // breaks this test.
        android.os.Handler handler = ReflectionHelpers.getField(activity.getPresenter(), "handler");
        Runnable reload = ReflectionHelpers.getField(activity.getPresenter(), "periodicRefresh");
        // Before leaving, the location progress dialog is showing and the periodic reload is
        // queued on the presenter's handler.
        assertTrue(progress.isShowing() && handler.hasCallbacks(reload));

        controller.pause().stop().destroy();
        // Cleared so that closeScreen does not run the lifecycle a second time.
        controller = null;
        // Sixteen seconds of looper time lets anything that was still delayed run, so a progress
        // dialog or reload left behind would show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        assertFalse(progress.isShowing());
        assertFalse(handler.hasCallbacks(reload));
    }

    @Test
    public void theLocationButtonEndsItsProgressAfterTheCurrentPlaceIsSwitchedOn() {
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        MainActivity activity = start(null);
        // Manage locations switches the current place on before the phone may give its location.
        WeatherSdk.getInstance().getDataManager().activateCurrentAddress();
        shadowOf(Looper.getMainLooper()).idle();

        LocationManager manager = allowLocation();
        activity.findViewById(R.id.ivLocation).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        simulateFixInNewYork(manager);
        awaitTitleNewYork(activity);
        // The progress ends by the time the title shows New York.
        assertFalse(progress.isShowing());
    }

    @Test
    public void aDaysHoursShowAgainAfterTheNextDayIsClosed() {
        // A saved place, as the current one is first loaded at 0,0 and that answer may land last.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Hanoi's coordinates, saved before start so that this address's weather is loaded.
        Address here = save("Hanoi, Vietnam", 21.0285, 105.8542);
        MainActivity activity = start(null);
        // Read back from the data manager, because the copy from save() carries no weather entity.
        here = WeatherSdk.getInstance().getDataManager().getAddressById(here.getId());
        NowFragment now = page(activity, NowFragment.class);
        // Opens day 1's hours and then day 2's on top. Back closes day 2, and day 1's list must
        // fill again.
        now.openHourlyByTime(here.getId(), here.getWeatherEntity().getDaily().getData().get(1));
        shadowOf(Looper.getMainLooper()).idle();
        now.openHourlyByTime(here.getId(), here.getWeatherEntity().getDaily().getData().get(2));
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        StubServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView rows = dayHours(activity);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0;
        });
        // The day's hours are listed in the place's zone, not the device's: the first reads midnight.
        assertEquals("00:00", text(dayHours(activity).getChildAt(0), R.id.tvTimeHour));
    }

    /** The hour rows of the open day's screen, or null while its list has no view. */
    private static RecyclerView dayHours(MainActivity activity) {
        // The open day screen sits in the activity's fragment_container, and its hour list sits in
        // a child fragment inside that screen's own container.
        Fragment day = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment hours = day.getChildFragmentManager().findFragmentById(R.id.container);
        // The child fragment can exist before its view does, so a null here means the list is not
        // ready yet and the caller keeps polling.
        return hours.getView() == null ? null : hours.getView().findViewById(R.id.rvHour);
    }
}
