/*
 * Drives the unit settings dialog inside MainActivity under Robolectric and checks what pressing
 * done writes to AppPreferences, posts on EventBus and redraws. Each test saves a London address
 * through the weather SDK's data manager, starts the activity, idles the main looper, clicks the
 * drawer's unit settings row and takes the dialog fragment's view by its "dialog" tag. Helpers
 * then click toggles and choose rows in MaterialDialog pickers. The test object registers itself
 * on the bus to record each settings event in order. tearDown destroys the activity and resets
 * static singletons so each test starts from fresh instances.
 */
package com.gartevia.weatherforecast3.ui.home.navigation.unitsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.models.Precipitation;
import com.gartevia.weatherforecast3.models.Pressure;
import com.gartevia.weatherforecast3.models.WindSpeed;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.ui.home.tabnow.NowFragment;
import com.gartevia.weatherforecast3.ui.widgets.WidgetProvider_4x1;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.models.Address;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class UnitSettingsDialogFragmentTest {
    /**
     * Applied once around the whole class, not per test.
     */
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences preferences = AppPreferences.getInstance();
    /**
     * Filled in arrival order by onSettings, so assertions also check the order of the changes.
     */
    private final List<EventSettings> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Reassigned whenever the dialog is reopened, so later clicks land on the current fragment's
     * view rather than one already dismissed.
     */
    private View dialog;

    @After
    public void tearDown() {
        // The activity is taken down before the statics are reset.
        controller.pause().stop().destroy();
        // Nulling these static instances makes JobManager, EventBus.getDefault() and DialogUtils
        // build new state in the next test, and re-enabling the debounce flag keeps a click made
        // near the end of this test from swallowing the next test's first click.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DialogUtils.class, "currentDialog", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Subscribe
    public void onSettings(MessageEventSettings event) {
        events.add(event.event);
    }

    private Address london() {
        // Saves London with priority 1, then reads it back by name so the returned Address carries
        // what the data manager stored, such as its id.
        WeatherDataManager data = WeatherSdk.getInstance().getDataManager();
        Address address = new Address();
        address.setAddressName("London");
        address.setLatitude(51.5074);
        address.setLongitude(-0.1278);
        address.setPriority(1);
        data.saveAddress(address);
        return data.getAddressByName("London");
    }

    /** Starts the app, then opens the dialog from the drawer's unit settings row. */
    private void openFromDrawer() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Ten seconds of looper time lets delayed startup tasks run before the drawer row is
        // clicked.
        idleFor(10);
        activity.findViewById(R.id.lnl_unit_settings).performClick();
        idleFor(1);
        // The cast fails here if no fragment is tagged "dialog" after the click.
        dialog = ((UnitSettingsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static void idleFor(int seconds) {
        // The main looper is paused under Robolectric, so this advances its clock and runs every
        // task due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        // Each click is followed by a second of idling so posted work finishes before the next
        // step.
        dialog.findViewById(id).performClick();
        idleFor(1);
    }

    /** Opens a picker row and chooses the item at the index. */
    private void pick(int row, int index) {
        click(row);
        // The picker is the most recent dialog shown.
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // A RecyclerView has no child views until it is measured and laid out; the 600 by 2000 box
        // is tall enough that every row is a child, so child index equals item index while the
        // list is unscrolled.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        list.getChildAt(index).performClick();
        idleFor(1);
    }

    private String nowTabUnit() {
        // Returns the text of the temperature unit label of the first NowFragment found, or null
        // when none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NowFragment) {
                return ((TextView) fragment.getView().findViewById(R.id.tvTypeTemperature)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void doneStoresTheChangedUnitsAndRedrawsTabsWidgetsAndNotification() {
        Address london = london();
        // Weather, a 4x1 widget and the ongoing notification are all set up before the activity
        // starts, so done has tabs, a widget and a notification to redraw.
        StubServerRule.loadWeather(app, london);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider_4x1.class, R.layout.view_widget_empty);
        preferences.setOnGoingNotification(true);
        openFromDrawer();
        assertEquals("C", nowTabUnit());
        // Dropping the jobs and the cached JobIntentService enqueuers created during startup means
        // the pending job 226 asserted below must come from the done click.
        app.getSystemService(JobScheduler.class).cancelAll();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Registered only now, so events from startup are not recorded.
        EventBus.getDefault().register(this);

        click(R.id.tg_temperature);
        // Index 2 of the pressure picker is expected to store "hPa".
        pick(R.id.rl_pressure_format, 2);
        click(R.id.btn_done);

        assertTrue(preferences.isFahrenheitTemperature());
        assertEquals("hPa", preferences.getPressureUnit());
        // Exactly two events: the temperature change first, then pressure, matching the order of
        // the edits.
        assertEquals(List.of(EventSettings.TEMPERATURE_UNIT_CHANGED, EventSettings.PRESSURE_FORMAT_CHANGED), events);
        assertEquals("F", nowTabUnit());
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(226));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                        && WidgetProvider_4x1.class.getName().equals(intent.getComponent().getClassName())));
    }

    @Test
    public void eachPickerIndexStoresItsUnit() {
        london();
        openFromDrawer();
        check(R.id.rl_distance_format, WindSpeed.values(), () -> preferences.getWindSpeedUnit());
        check(R.id.rl_pressure_format, Pressure.values(), () -> preferences.getPressureUnit());
        check(R.id.rl_precipitation_format, Precipitation.values(), () -> preferences.getPrecipitationUnit());
    }

    /**
     * For each index i it picks that row, presses done and expects units[i].toString() in
     * preferences, so the picker's row order must match the enum's declaration order; for example
     * pressure index 2 gives Pressure.values()[2], which the first test shows is "hPa". It then
     * reopens the dialog from the drawer and takes the new view.
     */
    private void check(int row, Enum<?>[] units, Supplier<String> stored) {
        for (int i = 0; i < units.length; i++) {
            pick(row, i);
            click(R.id.btn_done);
            assertEquals(units[i].toString(), stored.get());
            activity.findViewById(R.id.lnl_unit_settings).performClick();
            idleFor(1);
            dialog = ((UnitSettingsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        }
    }
}
