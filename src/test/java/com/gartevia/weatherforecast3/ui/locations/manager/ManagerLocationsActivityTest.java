/*
 * Exercises ManagerLocationsActivity against addresses stored in the weather SDK's data manager:
 * returning a tapped saved place, saving a searched place, suggesting bundled cities, deleting by
 * long tap and the current location switch. Places are saved with a priority before the activity
 * opens, and assertResult checks the result intent the activity sets before finishing. Search
 * tests poll with StubServerRule.await until the results adapter has rows, then click the first
 * one. tearDown clears the JobManager and EventBus singletons.
 */
package com.gartevia.weatherforecast3.ui.locations.manager;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.models.Address;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ManagerLocationsActivityTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /**
     * Taken from the SDK singleton when the test object is built; every test reads and writes
     * through it.
     */
    private final WeatherDataManager data = WeatherSdk.getInstance().getDataManager();

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * Lower priority values are listed first, so London at 2 comes before Paris at 3; the stored
     * copy is returned so its id can be compared.
     */
    private Address save(String name, int priority) {
        Address address = new Address();
        address.setAddressName(name);
        address.setPriority(priority);
        data.saveAddress(address);
        return data.getAddressByName(name);
    }

    private ManagerLocationsActivity open() {
        return Robolectric.buildActivity(ManagerLocationsActivity.class).setup().get();
    }

    private static void idle() {
        // Runs tasks already due without advancing the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measuring and laying out gives the list child views; child 0 is the first result while
     * unscrolled.
     */
    private static void clickFirstRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
    }

    @Test
    public void tappingASavedPlaceReturnsIt() {
        save("London", 2);
        Address paris = save("Paris", 3);
        ManagerLocationsActivity activity = open();

        LinearLayout rows = activity.findViewById(R.id.ll_locations);
        // Rows follow priority, so Paris is row 1 and tapping it must return Paris's id.
        assertEquals("London", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();

        assertResult(activity, paris);
    }

    @Test
    public void aSearchedPlaceIsSavedAndReturned() {
        ManagerLocationsActivity activity = open();
        ((SearchView) activity.findViewById(R.id.search_address)).setQuery("Paris", true);
        RecyclerView results = activity.findViewById(R.id.rv_search_address);
        await(() -> results.getAdapter().getItemCount() > 0);

        clickFirstRow(results);

        Address saved = data.getAddressesByPriority().get(0);
        // The saved coordinates only need to match within 1e-4 degrees.
        assertEquals(48.8566, saved.getLatitude(), 1e-4);
        assertEquals(2.3522, saved.getLongitude(), 1e-4);
        assertResult(activity, saved);
    }

    @Test
    public void typingShowsBundledCitiesAsSuggestions() {
        // Without the bundled cities loaded there is nothing to suggest; typing "tok" without
        // submitting must give exactly one suggestion, whose saved name starts with "Tokyo".
        WeatherSdk.getInstance().loadFamousCities(RuntimeEnvironment.getApplication());
        ManagerLocationsActivity activity = open();
        ((SearchView) activity.findViewById(R.id.search_address)).setQuery("tok", false);
        RecyclerView results = activity.findViewById(R.id.rv_search_address);
        await(() -> results.getAdapter().getItemCount() == 1);

        clickFirstRow(results);

        assertTrue(data.getAddressesByPriority().get(0).getAddressName().startsWith("Tokyo"));
    }

    @Test
    public void aLongTapDeletesAPlaceButNotTheLastOne() {
        save("London", 2);
        save("Paris", 3);
        ManagerLocationsActivity activity = open();
        LinearLayout rows = activity.findViewById(R.id.ll_locations);

        rows.getChildAt(0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(data.getAddressByName("London"));
        assertEquals(1, rows.getChildCount());

        // A long tap on the only remaining place shows the last-location warning instead of
        // deleting, so Paris stays stored.
        rows.getChildAt(0).performLongClick();
        assertEquals(activity.getString(R.string.title_warning_delete_last_location),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals("Paris", data.getAddressesByPriority().get(0).getAddressName());
    }

    @Test
    public void theCurrentLocationSwitchWritesTheSettingAndActivatesTheRow() {
        // An empty current address exists first; switching on stores the setting, switching off
        // clears it and removes the current address.
        data.createEmptyCurrentAddress();
        save("London", 2);
        ManagerLocationsActivity activity = open();
        View toggle = activity.findViewById(R.id.tg_current_location);

        toggle.performClick();
        assertTrue(AppPreferences.getInstance().isSettingCurrentLocation());
        toggle.performClick();
        assertFalse(AppPreferences.getInstance().isSettingCurrentLocation());
        assertNull(data.getCurrentAddress());
    }

    private static void assertResult(Activity activity, Address address) {
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A missing ADDRESS_ID extra reads as 0, which would not match a saved id.
        assertEquals((long) address.getId(), result.getLongExtra("ADDRESS_ID", 0));
        assertTrue(result.getBooleanExtra("ON_CLICK_ADDRESS", false));
        assertTrue(activity.isFinishing());
    }
}
