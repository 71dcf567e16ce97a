/*
 * Drives the navigation drawer of MainActivity through clicks on its rows and toggles, checking
 * preferences, scheduled jobs, started activities and services, and dialogs. Each test first saves
 * addresses, then calls open(), which builds the activity, lets it load for ten seconds and clears
 * the queue of started activities. After that, nextActivity() only sees what the test's own click
 * started. tearDown destroys the activity and resets several static singletons and flags by
 * reflection, because they outlive the activity between tests.
 */
package com.gartevia.weatherforecast3.ui.home.navigation;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.ui.locations.manager.ManagerLocationsActivity;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.gartevia.weatherforecast3.ui.widget_guide.AppWidgetsGuideActivity;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.models.Address;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /**
     * The application, the SDK's data manager and the app preferences are looked up once per test
     * instance and shared by the helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherDataManager data = WeatherSdk.getInstance().getDataManager();
    private final AppPreferences preferences = AppPreferences.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NavigationDrawerFragment drawer;

    @After
    public void tearDown() {
        // Assumes open() ran, since controller is set only there.
        controller.pause().stop().destroy();
        // Clears the JobManager, the EventBus and the current dialog that DialogUtils holds, so
        // the next test starts without jobs, subscribers or a dialog left from this one.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DialogUtils.class, "currentDialog", null);
        // The debouncing click listener switches this flag off after a click and turns it back on
        // through a post. Forcing it on keeps the next test's first click from being ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    private void save(String... names) {
        for (int i = 0; i < names.length; i++) {
            Address address = new Address();
            address.setAddressName(names[i]);
            address.setLatitude(51.5);
            // Priorities start at 2 and follow the order of the arguments, so the first name is
            // listed first.
            address.setPriority(i + 2);
            data.saveAddress(address);
        }
    }

    /** Starts the app as the launcher does and lets the home screen finish loading. */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Ten seconds of looper time lets the home screen finish its first load and any delayed
        // setup.
        idleFor(10);
        // Drops the activities started during launch.
        shadowOf(app).clearNextStartedActivities();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private <T extends View> T view(int id) {
        return drawer.getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // One second after each click lets debounced listeners and posted UI work run.
        idleFor(1);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    private RecyclerView rows() {
        RecyclerView list = view(R.id.rv_address);
        // The drawer list is not laid out in this test host. Measuring it and laying it out at 600
        // × 2000 makes it create row views, and without that getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        return list;
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickingASavedLocationShowsIt() {
        save("London", "Paris");
        open();
        // The version row shows the version label followed by " 1.1".
        assertEquals(activity.getString(R.string.app_version) + " 1.1", ((TextView) view(R.id.tv_version)).getText().toString());

        // Row 1 is the second saved address, Paris, because rows follow priority.
        rows().getChildAt(1).performClick();
        idleFor(1);

        assertEquals("Paris", title());
    }

    @Test
    public void theHomeRowShowsTheFirstLocation() {
        save("London", "Paris");
        open();
        rows().getChildAt(1).performClick();
        idleFor(1);

        // The home row goes back to the first address even after another one was picked.
        click(R.id.lnl_home);

        assertEquals("London", title());
    }

    @Test
    public void moreShowsEveryLocationAndLessTheFirstThree() {
        save("A", "B", "C", "D", "E");
        open();
        assertEquals(View.VISIBLE, view(R.id.lnl_more).getVisibility());
        // With five addresses saved, the collapsed list shows three and offers a More row.
        assertEquals(3, rows().getAdapter().getItemCount());

        click(R.id.lnl_more);
        assertEquals(5, rows().getAdapter().getItemCount());
        // Once expanded, the More row's label switches to the "less" text.
        assertEquals(activity.getString(R.string.txt_less), ((TextView) view(R.id.tv_more)).getText().toString());

        click(R.id.lnl_more);
        assertEquals(3, rows().getAdapter().getItemCount());
    }

    @Test
    public void theDailyNotificationToggleSchedulesAndCancelsItsJobs() {
        save("London");
        open();

        click(R.id.tg_daily_notification);
        assertTrue(preferences.isDailyNotification());
        // Turning the toggle on leaves exactly one job under this tag, and turning it off removes
        // every job under it.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_2").size());

        click(R.id.tg_daily_notification);
        assertFalse(preferences.isDailyNotification());
        assertTrue(JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_2").isEmpty());
    }

    @Test
    public void theOngoingNotificationToggleStartsTheNotification() {
        save("London");
        open();

        click(R.id.tg_notifi_ongoing);

        assertTrue(preferences.isOnGoingNotification());
        // The ongoing notification is scheduled through the platform JobScheduler as job 226.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(226));
    }

    @Test
    public void theDarkBackgroundToggleDarkensTheScreenAndTheRows() {
        save("London");
        open();

        click(R.id.tg_dark_background);

        assertTrue(preferences.isDarkBackgroundEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_dark_background).getVisibility());
        // The dark overlay is shown both on the screen and inside each drawer row.
        assertEquals(View.VISIBLE, rows().getChildAt(0).findViewById(R.id.iv_dark_background).getVisibility());
    }

    @Test
    public void theLockScreenToggleStartsTheLockScreen() {
        // The lock screen needs overlay permission, which is granted here before the toggle is
        // used.
        ShadowSettings.setCanDrawOverlays(true);
        save("London");
        open();

        click(R.id.tg_lock_screen);

        assertTrue(preferences.isLockScreenEnabled());
        assertEquals(activity.getString(R.string.msg_lock_screen_on), ShadowToast.getTextOfLatestToast());
        Intent service;
        // Walks through the started services until it reaches the lock-screen service. If that
        // service never started, the queue runs empty, getNextStartedService returns null, and the
        // test fails on getComponent.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(RegisterLockScreenService.class.getName()));
    }

    @Test
    public void theWeatherNewsToggleTurnsTheNewsOffAfterAskingAndOnAgain() {
        ShadowSettings.setCanDrawOverlays(true);
        save("London");
        open();

        click(R.id.tg_daily_weather_news);
        // Turning the news off asks first, and the negative button is the one that confirms
        // turning it off.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idleFor(1);
        assertFalse(WeatherNewsHelper.isWeatherNewsEnabled(app));
        assertFalse(((ToggleButton) view(R.id.tg_daily_weather_news)).isChecked());

        // Turning the news back on needs no dialog.
        click(R.id.tg_daily_weather_news);
        assertTrue(WeatherNewsHelper.isWeatherNewsEnabled(app));
    }

    @Test
    public void manageLocationsReturnsThePickedPlace() {
        save("London", "Paris");
        open();

        click(R.id.lnl_location);
        Intent request = nextActivity();
        assertEquals(ManagerLocationsActivity.class.getName(), request.getComponent().getClassName());
        // Feeds back the result the locations screen would return: the picked id as a long and a
        // flag marking a click on an address.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("ADDRESS_ID", (long) data.getAddressByName("Paris").getId()).putExtra("ON_CLICK_ADDRESS", true));
        idleFor(1);

        assertEquals("Paris", title());
    }

    @Test
    public void theLanguagePickerOffersTheLookedUpCountryAndAsksToRestart() {
        // The stub server places the device in Paris, so the lookup by IP gives the country code
        // FR.
        stub.server.standAt("Paris");
        save("London");
        open();

        click(R.id.lnl_languages_settings);
        // The language dialog opens only after the country lookup, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && dialog().getRecyclerView() != null);
        assertEquals("FR", preferences.getCountryCodeByIp());
        RecyclerView languages = dialog().getRecyclerView();
        // The dialog's list is laid out by hand for the same reason as rows().
        languages.measure(0, 0);
        languages.layout(0, 0, 600, 2000);
        // Row 2 is the looked-up country's language.
        assertEquals("Français", ((TextView) languages.getChildAt(2).findViewById(R.id.tv_text)).getText().toString());
        languages.getChildAt(2).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        // Choosing a language and confirming stores "fr" and then shows the message asking for a
        // restart.
        assertEquals("fr", ContextUtils.getLanguage(app));
        assertEquals(activity.getString(R.string.msg_restart_to_change_config), dialog().getContentView().getText().toString());
    }

    @Test
    public void reportAProblemWritesAnEmailToSupport() {
        save("London");
        open();

        click(R.id.lnl_report_problem);

        // The click starts a chooser, and the email itself is the intent carried in its
        // EXTRA_INTENT.
        Intent email = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@apps.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void shareOffersTheStoreLinkToSharingApps() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.ComposerActivity";
        // Registers one app for plain-text ACTION_SEND, so the share intent can be aimed at that
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        save("London");
        open();

        click(R.id.lnl_share);

        Intent shared = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", shared.getPackage());
        // The shared text ends with the app's store id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.meteo.weather.forecast.radar"));
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        save("London");
        open();

        click(R.id.lnl_rate);

        assertEquals("market://details?id=com.meteo.weather.forecast.radar", nextActivity().getDataString());
    }

    @Test
    public void fullVersionAndMoreAppsOpenTheStore() {
        save("London");
        open();

        click(R.id.lnl_get_full_version);
        assertEquals("market://details?id=com.meteo.weather.forecast.radar.pro", nextActivity().getDataString());

        click(R.id.lnl_more_app);
        // A one-slot array, because a lambda can only capture an effectively final local. The More
        // apps target starts after a delay, so the test waits for it.
        Intent[] store = new Intent[1];
        await(() -> (store[0] = nextActivity()) != null);
        assertTrue(store[0].getDataString().startsWith("market://"));
    }

    @Test
    public void theWidgetRowOpensTheWidgetGuide() {
        save("London");
        open();

        click(R.id.lnl_weather_widgets);

        assertEquals(AppWidgetsGuideActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void theAutoStartPromptOpensTheAppSettingsAndHidesItself() {
        // This manufacturer value, ignored battery optimizations and the daily notification
        // together make the auto-start prompt show, as the next assertion checks.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        preferences.setDailyNotification(true);
        save("London");
        open();
        assertEquals(View.VISIBLE, view(R.id.rl_auto_start_manager).getVisibility());

        click(R.id.rl_auto_start_manager);
        // Confirming opens the app's details settings and hides the prompt.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity().getAction());
        assertEquals(View.GONE, view(R.id.rl_auto_start_manager).getVisibility());
    }

    @Test
    public void theAutoStartInfoExplainsTheSetting() {
        save("London");
        open();

        click(R.id.iv_auto_start_info);

        assertEquals(activity.getString(R.string.lbl_enable_auto_start_content), dialog().getContentView().getText().toString());
    }

    @Test
    public void blockedNotificationsDisableBothNotificationToggles() {
        // With the app's notifications blocked, both notification toggles are disabled.
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        save("London");
        open();

        assertFalse(view(R.id.tg_daily_notification).isEnabled());
        assertFalse(view(R.id.tg_notifi_ongoing).isEnabled());
    }

    @Test
    public void deletingTheLastPlaceLeavesNoPlaceSelected() {
        save("London");
        open();

        // Deletes the only address while the screen is open.
        data.deleteAddress(data.getAddressByName("London"));
        idleFor(1);

        // With no address left, the drawer's selected id drops to 0 and the screen shows its
        // no-data view.
        assertEquals(0, drawer.getPresenter().getAddressId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
    }
}
