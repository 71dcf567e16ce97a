/*
 * Robolectric tests that drive the settings screen through clicks and check the results in three
 * places: the AppPreferences singleton, the shadow application (started services, activities and
 * broadcasts) and JobManager. Each test builds a fresh SettingsActivity with open(). Preferences
 * set before open() decide which toggles start checked. After each test the JobManager and
 * EventBus singletons are cleared, so the next test gets new ones.
 */
package com.gartevia.weatherforecast3.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.ui.widgets.WidgetProvider_4x1;
import com.meteo.weather.forecast.radar.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test relies on getInstance returning the object the activity also reads, so values set
     * here before open() shape the screen.
     */
    private final AppPreferences preferences = AppPreferences.getInstance();

    @After
    public void tearDown() {
        // Nulling these static fields makes the next instance() or getDefault() build a fresh
        // object; otherwise job requests and subscribers from this test would carry into the next
        // one.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private SettingsActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and accept clicks.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void togglesStoreTheirSettingAndStartWhatTheyName() {
        // The overlay permission is granted first; the assertions below expect the lock-screen
        // toggle to turn on and start its service.
        ShadowSettings.setCanDrawOverlays(true);
        // Starting from Celsius means the single click below must flip the stored flag to
        // Fahrenheit.
        preferences.setFahrenheitTemperature(false);
        SettingsActivity activity = open();

        activity.findViewById(R.id.tgTemperature_setting).performClick();
        activity.findViewById(R.id.tgLock_settings).performClick();
        activity.findViewById(R.id.tgNotifi_settings).performClick();

        assertTrue(preferences.isFahrenheitTemperature());
        assertTrue(preferences.isLockScreenEnabled());
        // getNextStartedService pops the oldest started service not yet read, so this checks that
        // the lock-screen click started that service.
        assertEquals(RegisterLockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(preferences.isDailyNotification());
        // Exactly one request under this tag is expected, so scheduling the job twice would fail
        // here.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_1").size());

        // Opened again, the screen shows what is on, and one tap switches the lock screen off.
        preferences.setOnGoingNotification(true);
        SettingsActivity again = open();
        // All three toggles must read as checked from stored values: lock screen and daily
        // notification from the clicks above, and the ongoing one from the line before open().
        for (int id : new int[]{R.id.tgLock_settings, R.id.tgNotifi_settings, R.id.tg_notifi_on_going_settings}) {
            assertTrue(((ToggleButton) again.findViewById(id)).isChecked());
        }
        // A click on the checked lock toggle must clear the flag at once, with no dialog in
        // between.
        again.findViewById(R.id.tgLock_settings).performClick();
        assertFalse(preferences.isLockScreenEnabled());
    }

    @Test
    public void theWindSpeedPickerStoresTheChosenUnit() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.rl_wind_speed_format).performClick();
        // The picker is the newest dialog shown. Its list has no children until it is measured and
        // laid out, so getChildAt would return null before these two calls.
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // Row index 3 is the fourth unit offered; it must store "Knot" and update the label to
        // "knots".
        list.getChildAt(3).performClick();

        assertEquals("Knot", preferences.getWindSpeedUnit());
        assertEquals("knots", ((TextView) activity.findViewById(R.id.tv_wind_speed_format)).getText().toString());
    }

    @Test
    public void doneRedrawsTheWidgetsAndOpensTheApp() {
        // A placed 4x1 widget gives the Done button a widget to redraw.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider_4x1.class, R.layout.view_widget_empty);
        SettingsActivity activity = open();

        activity.findViewById(R.id.tv_done).performClick();
        // Idling the main looper runs the work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // An update broadcast aimed at the 4x1 provider shows that the placed widgets were
        // redrawn.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                        && WidgetProvider_4x1.class.getName().equals(intent.getComponent().getClassName())));
    }
}
