/*
 * Robolectric tests for the home-screen widgets. Each test creates widgets through the shadow
 * AppWidgetManager and feeds them weather stored by the WeatherSdk data manager, either fetched
 * from the StubServerRule server or built by storeForecast. It then reads the rendered view texts,
 * started activities, broadcasts and list factories. setUp clears the default EventBus, sets
 * preferences, initialises the SDK and re-registers each widget provider so only broadcasts naming
 * it arrive; tearDown releases the SDK. The helpers place, createWidget, text and click keep the
 * tests short, and click idles the main looper so posted redraws land before the assertions.
 */
package com.gartevia.weatherforecast3.ui.widgets;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.AlarmClock;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.WidgetService;
import com.gartevia.weatherforecast3.ui.settings.SettingsActivity;
import com.gartevia.weatherforecast3.ui.widget_guide.AppWidgetSettingActivity;
import com.gartevia.weatherforecast3.ui.widget_guide.AppWidgetsGuideActivity;
import com.gartevia.weatherforecast3.ui.widgets.base.BaseWidgetProvider;
import com.gartevia.weatherforecast3.ui.widgets.items.WidgetDailyService;
import com.gartevia.weatherforecast3.ui.widgets.items.WidgetHourlyService;
import com.gartevia.weatherforecast3.ui.widgets.transparent.WidgetTransparentProvider_4x1;
import com.gartevia.weatherforecast3.ui.widgets.transparent.WidgetTransparentProvider_5x4;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.Daily;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.Hourly;
import com.obralix.weathersdk.models.weather.WeatherEntity;
import com.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.LocalTime;
import java.lang.reflect.Method;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The plain Application replaces the app's own, so setUp initialises preferences and the SDK by
 * hand. ShadowHome replaces the stock AppWidgetManager shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WidgetsTest.ShadowHome.class)
public class WidgetsTest {
    /** The home screen applies a partial update onto the widget's views as they stand. */
    @Implements(AppWidgetManager.class)
    public static class ShadowHome extends ShadowAppWidgetManager {
        /**
         * Applies the partial RemoteViews onto the widget's existing view tree, so views the
         * update does not touch keep their content. A widget id with no view is skipped.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            if (getViewFor(appWidgetId) != null) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    /**
     * One stub server serves the whole class. london() and loadWeather fetch forecasts from it,
     * and await blocks on a condition until it holds.
     */
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Event types collected by onEvent, only while a test has this object registered on the bus.
     */
    private final List<WeatherEvent> events = new ArrayList<>();
    private WeatherDataManager data;

    @Before
    public void setUp() {
        // Screens left open by other test classes stay subscribed to the process-wide EventBus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The plain Application leaves preferences without a context, so it is set here.
        AppPreferences.getInstance().setContext(app);
        // 24-hour time is what makes tv_widget_hour match two digits, a colon and two digits in
        // the first test.
        AppPreferences.getInstance().setFormatTime12h(false);
        // The same package string is the prefix of the widget action extra sent in
        // tappingAListShowsItsNextPage.
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        data = WeatherSdk.getInstance().getDataManager();
        // Robolectric also hands an explicit broadcast to every receiver whose filter matches;
        // Android gives it to the named provider only, as the providers here now get it.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof BaseWidgetProvider) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
                // An empty IntentFilter matches no action, so the receiver stays registered but is
                // reached only by broadcasts whose component names it.
                app.registerReceiver(wrapper.broadcastReceiver, new IntentFilter());
            }
        }
    }

    @After
    public void tearDown() {
        // Undoes init so the next test's setUp starts the SDK again.
        WeatherSdk.getInstance().release(app);
    }

    @Subscribe
    public void onEvent(EventPayload payload) {
        events.add(payload.type);
    }

    /** Saves a place; with a forecast, loads it from the stub server as the app does. */
    private Address place(String name, double lat, double lng, int priority, boolean withForecast) {
        // Reading the address back by name returns the saved copy with its id, which loadWeather
        // and the widgets key on.
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setPriority(priority);
        data.saveAddress(address);
        Address saved = data.getAddressByName(name);
        if (withForecast) StubServerRule.loadWeather(app, saved);
        return saved;
    }

    private Address london() {
        return place("London", 51.5074, -0.1278, 1, true);
    }

    private int createWidget(Class<? extends BaseWidgetProvider> provider) {
        // The empty layout is only the starting view; the shadow's createWidget then has the
        // provider update the widget, and tests read the result with getViewFor.
        return widgets.createWidget(provider, R.layout.view_widget_empty);
    }

    private static String text(View view, int id) {
        TextView textView = view.findViewById(id);
        // Returns null when the layout lacks the view, which lets tests skip fields a widget size
        // does not show.
        return textView == null ? null : textView.getText().toString();
    }

    private void click(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        // Idling runs the broadcast and any redraw that the click's pending intent posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyWidgetDrawsTheStoredWeatherOfItsAddress() {
        AppPreferences.getInstance().setFahrenheitTemperature(true);
        WeatherEntity weather = data.getWeatherByAddressId(london().getId());
        String temperature = String.valueOf(Math.round(weather.getCurrently().getTemperature()));
        DataDay today = weather.getDaily().getData().get(0);
        // Transparent providers use other ids for name, summary and temperature. Max/min, wind and
        // humidity are checked only where the layout has them.
        for (Class<?> provider : WeatherUtils.WIDGETS) {
            View view = widgets.getViewFor(createWidget((Class<? extends BaseWidgetProvider>) provider));
            boolean transparent = provider.getSimpleName().contains("Transparent");
            String name = provider.getSimpleName();
            assertEquals(name, "London", text(view, transparent ? R.id.tv_address_name : R.id.tv_widget_address_name));
            assertEquals(name, weather.getCurrently().getSummary(), text(view, transparent ? R.id.tv_summary : R.id.tv_widget_summary));
            assertEquals(name, temperature, text(view, transparent ? R.id.tv_temp : R.id.tv_widget_temperature));
            assertTrue(name, text(view, R.id.tv_widget_hour).matches("\\d\\d:\\d\\d"));
            // The date only has to be longer than five characters here; its exact text is checked
            // in transparentStripDatesTheDayInTheZoneOfItsAddress.
            assertTrue(name, text(view, R.id.tv_widget_date).length() > 5);
            if (text(view, R.id.tv_temp_max) != null) {
                assertEquals(name, String.valueOf(Math.round(today.getTemperatureMax())), text(view, R.id.tv_temp_max));
                assertEquals(name, String.valueOf(Math.round(today.getTemperatureMin())), text(view, R.id.tv_temp_min));
            }
            if (text(view, R.id.tv_wind) != null) {
                assertEquals(name, WeatherUtils.formatWindSpeed(app, weather.getCurrently().getWindSpeed()), text(view, R.id.tv_wind));
            }
            if (text(view, R.id.tv_widget_humidity) != null) {
                // Humidity is stored as a fraction, so 0.81 must show as "Humidity: 81%".
                assertEquals(name, "Humidity: " + Math.round(weather.getCurrently().getHumidity() * 100) + "%", text(view, R.id.tv_widget_humidity));
            }
        }
    }

    @Test
    public void withoutAddressTheWidgetSaysLocationNotFound() {
        View view = widgets.getViewFor(createWidget(WidgetProvider_4x1.class));
        // With no saved address, the widget shows the not-found label.
        assertEquals(app.getString(R.string.lbl_location_not_found), text(view, R.id.tv_location_not_found));
    }

    @Test
    public void resizeStoresTheHeightAndRedrawsInTheLargerLayout() {
        place("London", 51.5074, -0.1278, 1, false);
        int id = createWidget(WidgetProvider_4x2.class);
        Bundle options = new Bundle();
        // A max height of 230 must be stored under the two-row key, count as a large resolution
        // and select the s8 layout. The address name then shows the widget was redrawn in that
        // layout.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 230);
        // The intent names the 4x2 provider, which after setUp is the only receiver it reaches.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(app, WidgetProvider_4x2.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(230, Prefs.getValue(app, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 0));
        assertTrue(WidgetHelper.isLargeResolution(app));
        assertEquals(R.layout.view_widget_4x2_s8, ((BaseWidgetProvider) widgets.getAppWidgetProviderFor(id)).getLayoutId(app));
        assertEquals("London", text(widgets.getViewFor(id), R.id.tv_widget_address_name));
    }

    @Test
    public void enablingAndDisablingAskForTheAutoStartCheck() {
        // Fakes the device maker for this test; each of the two broadcasts below is then expected
        // to post one CHECK_AUTO_START_MANAGER event, hence the count of 2.
        ShadowBuild.setManufacturer("Xiaomi");
        EventBus.getDefault().register(this);
        for (String action : new String[]{AppWidgetManager.ACTION_APPWIDGET_ENABLED, AppWidgetManager.ACTION_APPWIDGET_DISABLED}) {
            app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, WidgetProvider_5x1.class)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(this);
        assertEquals(2, events.stream().filter(e -> e == WeatherEvent.CHECK_AUTO_START_MANAGER).count());
    }

    @Test
    public void arrowsShowTheNextAndPreviousAddress() {
        // Priorities 1 and 2 put London first and Paris second.
        place("London", 51.5074, -0.1278, 1, false);
        place("Paris", 48.8566, 2.3522, 2, false);
        int id = createWidget(WidgetProvider_4x1.class);
        assertEquals("London", text(widgets.getViewFor(id), R.id.tv_widget_address_name));

        // Next must move to Paris and previous back to London, each redrawn by a partial update
        // through ShadowHome.
        click(id, R.id.iv_next_widget);
        assertEquals("Paris", text(widgets.getViewFor(id), R.id.tv_widget_address_name));
        click(id, R.id.iv_previous_widget);
        assertEquals("London", text(widgets.getViewFor(id), R.id.tv_widget_address_name));
    }

    @Test
    public void refreshRunsWidgetServiceWhichLoadsTheWeatherAndRedraws() throws Exception {
        Address london = place("London", 51.5074, -0.1278, 1, false);
        // A full update then builds the widget afresh, as the home screen does when it recreates it.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = createWidget(WidgetProvider_4x1.class);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Cancelling scheduled jobs here means the job with id 11 checked below can only come from
        // this click.
        jobs.cancelAll();
        // JobIntentService keeps its job queue per class across tests; this test needs its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();

        click(id, R.id.iv_refresh_widget);
        // The refresh click must enqueue a job with id 11 and show the animation view, while the
        // address name stays drawn.
        assertNotNull(jobs.getPendingJob(11));
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_refresh_widget_animation).getVisibility());
        assertEquals("London", text(widgets.getViewFor(id), R.id.tv_widget_address_name));

        // The job runs as JobIntentService runs it, on a worker thread, with the extras the provider enqueued.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        WidgetService service = Robolectric.setupService(WidgetService.class);
        Thread job = new Thread(() -> {
            try {
                work.invoke(service, new Intent()
                        .putExtra("WIDGET_REFRESH", "WIDGET_REFRESH").putExtra("ADDRESS_ID", london.getId()));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        job.start();
        // Returns once the forecast fetched from the stub server has been stored for London.
        await(() -> data.getWeatherByAddressId(london.getId()) != null);
        // The job stays open until its refresh has finished.
        assertTrue(job.isAlive());
        // Two seconds of main-looper time let the refresh's posted steps run; join then waits at
        // most 5 seconds for the worker thread to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        job.join(5000);
        assertFalse(job.isAlive());
        // The redrawn summary must match the forecast just stored.
        assertEquals(data.getWeatherByAddressId(london.getId()).getCurrently().getSummary(), text(widgets.getViewFor(id), R.id.tv_widget_summary));
    }

    @Test
    public void tappingAListShowsItsNextPage() {
        london();
        int id = createWidget(WidgetProvider_4x3.class);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsFactory hourly = Robolectric.setupService(WidgetHourlyService.class).onGetViewFactory(intent);
        RemoteViewsFactory daily = Robolectric.setupService(WidgetDailyService.class).onGetViewFactory(intent);
        // onCreate loads the first page of each list before its first row is read.
        hourly.onCreate();
        daily.onCreate();
        // The first hourly row holds a time such as 14:00, and the first daily row a short day
        // name.
        LocalTime hour = LocalTime.parse(firstRow(hourly));
        DayOfWeek day = dayOf(firstRow(daily));

        // A row tap sends the list's template intent to the provider; the host then reloads the list.
        for (String action : new String[]{"WIDGET_HOURLY_NEXT", "WIDGET_DAILY_NEXT"}) {
            // Appending the id gives each widget's intent its own action string. The extra is
            // keyed by the package string from setUp followed by WIDGET_ACTION, and carries the
            // page action.
            app.sendBroadcast(new Intent(app, WidgetProvider_4x3.class).setAction(action + id)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("com.meteo.weather.forecast.radarWIDGET_ACTION", action));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // onDataSetChanged is the host's reload call, where the factories pick up the turned page.
        hourly.onDataSetChanged();
        daily.onDataSetChanged();

        // Hourly pages hold five rows, so the next page starts five hours later.
        assertEquals(hour.plusHours(5), LocalTime.parse(firstRow(hourly)));
        // Of 8 days the next page is the last full one, days 3 to 7.
        assertEquals(day.plus(3), dayOf(firstRow(daily)));
    }

    private String firstRow(RemoteViewsFactory factory) {
        return row(factory, 0);
    }

    private String row(RemoteViewsFactory factory, int position) {
        // apply with a null parent inflates the row on its own. Hourly and daily rows both put
        // their label in the same text id.
        return text(factory.getViewAt(position).apply(app, null), R.id.tv_day_item_widget_hourly);
    }

    /** Stores a forecast in the given zone of `count` hours and days from `time` (in seconds). */
    private void storeForecast(Address address, String zone, long time, int count) {
        // Only the zone, the times and the summary are set. Hour i is at time + 3600·i and day i
        // at time + 86400·i, so a count of 3 from midnight gives 00:00, 01:00, 02:00 and three
        // consecutive days.
        WeatherEntity weather = new WeatherEntity();
        weather.setTimezone(zone);
        weather.currently = new Currently();
        weather.currently.setTime(time);
        weather.currently.setSummary("Clear");
        weather.hourly = new Hourly();
        weather.hourly.data = new ArrayList<>();
        weather.daily = new Daily();
        weather.daily.data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DataHour hour = new DataHour();
            hour.setTime(time + i * 3600L);
            weather.hourly.data.add(hour);
            DataDay day = new DataDay();
            day.setTime(time + i * 86400L);
            weather.daily.data.add(day);
        }
        data.updateWeather(address.getId(), weather);
    }

    @Test
    public void listsOfFiveOrFewerShowEveryEntry() {
        // Integer division then multiplication rounds down to a UTC midnight: 1,800,000,000 /
        // 86400 = 20833 whole days, and 20833 × 86400 = 1,799,971,200.
        long midnight = 1_800_000_000L / 86400 * 86400;
        storeForecast(place("London", 51.5074, -0.1278, 1, false), "UTC", midnight, 3);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3);
        RemoteViewsFactory hourly = Robolectric.setupService(WidgetHourlyService.class).onGetViewFactory(intent);
        RemoteViewsFactory daily = Robolectric.setupService(WidgetDailyService.class).onGetViewFactory(intent);
        hourly.onCreate();
        daily.onCreate();
        // Three entries fill less than one five-row page, so row 2 is the third hour, 02:00, and
        // the third day.
        assertEquals("02:00", row(hourly, 2));
        assertEquals(Instant.ofEpochSecond(midnight).atZone(ZoneId.of("UTC")).getDayOfWeek().plus(2), dayOf(row(daily, 2)));
    }

    @Test
    public void transparentStripDatesTheDayInTheZoneOfItsAddress() {
        TimeZone device = TimeZone.getDefault();
        // A UTC device zone keeps the device zone and the address zone apart; finally restores the
        // real one for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 20:00 UTC is already 03:00 the next day in Hanoi.
            long evening = 1_800_000_000L / 86400 * 86400 + 20 * 3600;
            storeForecast(place("Hanoi", 21.0285, 105.8542, 1, false), "Asia/Ho_Chi_Minh", evening, 1);
            View view = widgets.getViewFor(createWidget(WidgetTransparentProvider_4x1.class));
            assertEquals(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.US).format(
                    Instant.ofEpochSecond(evening).atZone(ZoneId.of("Asia/Ho_Chi_Minh"))), text(view, R.id.tv_widget_date));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    private static DayOfWeek dayOf(String name) {
        // Parses a short English day name, such as "Mon", into its DayOfWeek.
        return DayOfWeek.from(DateTimeFormatter.ofPattern("EEE", Locale.US).parse(name));
    }

    @Test
    public void dateAndTimeOpenCalendarAndAlarmOrElseSettings() {
        Address london = place("London", 51.5074, -0.1278, 1, false);
        int id = createWidget(WidgetProvider_4x2.class);

        // With both options off, tapping the date or the hour opens the settings screen carrying
        // the address id.
        click(id, R.id.tv_widget_date);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals((long) london.getId(), settings.getLongExtra("ADDRESS_ID", 0));
        click(id, R.id.tv_widget_hour);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With both options on, the date tap must start an intent whose selector has the calendar
        // category, and the hour tap must show alarms.
        WidgetPreferences.setOpenCalendarWhenClickDate(app, true);
        WidgetPreferences.setOpenAlarmWhenClickTime(app, true);
        click(id, R.id.tv_widget_date);
        assertTrue(shadowOf(app).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR));
        click(id, R.id.tv_widget_hour);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void widgetAndSettingsIconOpenTheSettingsScreen() {
        Address london = place("London", 51.5074, -0.1278, 1, false);
        int id = createWidget(WidgetTransparentProvider_5x4.class);

        // A tap on the widget body opens settings for its address. The settings icon instead adds
        // the OPEN_WIDGET_SETTINGS extra.
        click(id, R.id.rl_widget);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals((long) london.getId(), intent.getLongExtra("ADDRESS_ID", 0));
        click(id, R.id.iv_widget_setting);
        assertEquals("OPEN_WIDGET_SETTINGS", shadowOf(app).getNextStartedActivity().getStringExtra("OPEN_WIDGET_SETTINGS"));
    }

    @Test
    public void widgetSettingsScreenChangesWhatTheWidgetsDo() {
        place("London", 51.5074, -0.1278, 1, false);
        int id = createWidget(WidgetProvider_4x1.class);
        // The settings icon starts visible; clicking the show-setting checkbox must hide it on
        // placed widgets.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_widget_setting).getVisibility());

        AppWidgetSettingActivity settings = Robolectric.setupActivity(AppWidgetSettingActivity.class);
        settings.findViewById(R.id.cb_widget_show_setting).performClick();
        settings.findViewById(R.id.cb_widget_open_alarm).performClick();
        ((SeekBar) settings.findViewById(R.id.sb_widget_opacity)).setProgress(40);
        // Idling lets the widgets redraw with the new settings before their views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.iv_widget_setting).getVisibility());
        assertTrue(WidgetPreferences.isOpenAlarmWhenClickTime(app));
        assertEquals(0.4f, WidgetPreferences.getTransparentWidgetOpacity(app), 0.001f);
    }

    @Test
    public void guideListsEveryWidgetWithHowManyArePlaced() {
        createWidget(WidgetProvider_4x2.class);
        AppWidgetsGuideActivity guide = Robolectric.setupActivity(AppWidgetsGuideActivity.class);
        ListView list = guide.findViewById(R.id.lv_widget_guide);
        // The guide lists 16 rows. Row 1 shows the 4x2 size and how many are placed, here the one
        // created above.
        assertEquals(16, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("4x2", text(row, android.R.id.text1));
        assertEquals("1 on the home screen", text(row, android.R.id.text2));

        guide.findViewById(R.id.btn_widget_settings).performClick();
        assertEquals(AppWidgetSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void layoutVariantFollowsTheStoredHeight() {
        BaseWidgetProvider provider = new WidgetProvider_4x1();
        // Stored one-row heights in dp select the 4x1 layout: 88 keeps the base layout, 89 gives
        // hl, 100 gives s8 and 125 gives note8, so 88 and 89 pin the first boundary.
        int[][] cases = {{88, R.layout.view_widget_4x1}, {89, R.layout.view_widget_4x1_hl},
                {100, R.layout.view_widget_4x1_s8}, {125, R.layout.view_widget_4x1_note8}};
        for (int[] c : cases) {
            Prefs.putValue(app, "APPWIDGET_MAX_HEIGHT_ONE_ROW", c[0]);
            assertEquals(c[0] + "dp", c[1], provider.getLayoutId(app));
        }
    }

    @Test
    public void addressCyclingWrapsAtBothEnds() {
        for (String name : new String[]{"A", "B", "C"}) {
            // charAt(0) turns A, B and C into priorities 65, 66 and 67.
            place(name, 1, 1, name.charAt(0), false);
        }
        WidgetNavigator navigator = new WidgetNavigator(data);
        // Widget 9 starts at position 2, which must be C. Next must wrap to 0, and previous must
        // wrap back to 2.
        navigator.selectAddressForWidget(app, 2, 9);
        navigator.showNextAddress(app, 9, WidgetProvider_4x1.class);
        assertEquals(0, WidgetHelper.getAddressPosition(app, 9));
        navigator.showPreviousAddress(app, 9, WidgetProvider_4x1.class);
        assertEquals(2, WidgetHelper.getAddressPosition(app, 9));
        assertEquals((long) data.getAddressByName("C").getId(), WidgetHelper.getAddressId(app, 9));
    }

    @Test
    public void hourlyPagesGoByFiveThenSlideBackToTheEndAndWrap() {
        london();
        int id = 3;
        RemoteViewsFactory hourly = Robolectric.setupService(WidgetHourlyService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        hourly.onCreate();
        // The stub forecast holds 49 hours, indices 0 to 48.
        assertEquals(49, data.getWeatherByAddressId(data.getAddressByName("London").getId()).getHourly().getData().size());
        LocalTime first = LocalTime.parse(firstRow(hourly));
        List<Long> starts = new ArrayList<>();
        for (int page = 0; page < 11; page++) {
            // Adding 24 hours before the remainder keeps a page start past midnight positive. For
            // example, first 22:00 and page 03:00 give -19 hours, +24 = 5.
            starts.add(Duration.between(first, LocalTime.parse(firstRow(hourly))).plusHours(24).toHours() % 24);
            // Queuing the widget id in hourlyPageRequests is what makes the next onDataSetChanged
            // turn the page.
            WidgetHelper.hourlyPageRequests.add(String.valueOf(id));
            hourly.onDataSetChanged();
        }
        // Hours 0, 5 ... 40; the last page starts at 44 so it ends at the last hour; then 0 again.
        assertEquals(Arrays.asList(0L, 5L, 10L, 15L, 20L, 25L % 24, 30L % 24, 35L % 24, 40L % 24, 44L % 24, 0L), starts);
    }
}
