/*
 * Drives the weather-news path under Robolectric. A screen-on broadcast schedules a job, the job's
 * work runs on its own thread and raises a news dialog, and the test then works the dialog's
 * controls. setUp fixes the local hour, marks news as last shown long ago and allows overlays
 * before any step runs. tearDown puts back the default time zones and releases the SDK. The
 * class-wide stub server rule answers the SDK's weather requests.
 */
package com.gartevia.weatherforecast3.services;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelperTest;
import com.google.android.gms.ads.AdView;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;
import com.utils.Prefs;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetDataServiceTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both default zones are read when JUnit builds the instance, which happens before setUp fixes
     * the local time, so tearDown can restore them.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @Before
    public void setUp() {
        // Preferences and the SDK must point at this application before the receiver or the job
        // reads them.
        AppPreferences.getInstance().setContext(app);
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        // local time 12:30, news last shown long ago, overlay permitted
        WeatherNewsHelperTest.atHour(12);
        Prefs.putString(app, WeatherNewsHelperTest.FLAG, "01/01/2000");
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
        WeatherSdk.getInstance().release(app);
    }

    @Test
    public void screenOnShowsTodaysNewsWithBannerUntilTheUserLeavesForSettings() throws Exception {
        Address london = new Address();
        london.setAddressName("London");
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        // The stored address is where the dialog gets its place name, which is asserted as London
        // below.
        WeatherSdk.getInstance().getDataManager().saveAddress(london);

        WeatherNewsHelper.registerScreenReceiver(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers the broadcast. The receiver is expected to have left job
        // 17 pending with the scheduler, and the test then runs that job's work by hand.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(17));

        // the job's work, as the job engine runs it on its own thread
        GetDataService service = Robolectric.setupService(GetDataService.class);
        // Running onHandleWork on a separate thread, as the job engine would, keeps the test
        // thread free to poll for the dialog and click it.
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.start();
        // The wait ends only when the ads container's first child is an AdView, so both the dialog
        // and its banner must be in place.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_ads_weather_news)).getChildAt(0) instanceof AdView);
        Dialog news = ShadowDialog.getLatestDialog();
        assertEquals("London", ((TextView) news.findViewById(R.id.tv_address_name)).getText().toString());
        assertFalse(((TextView) news.findViewById(R.id.tv_temp_max)).getText().toString().isEmpty());

        ((CheckBox) news.findViewById(R.id.cb_never_show_again)).setChecked(true);
        // Checking the box alone must turn news off, with no confirm step.
        assertFalse(WeatherNewsHelper.isWeatherNewsEnabled(app));
        news.findViewById(R.id.tv_link_app_settings).performClick();
        // The settings link must open MainActivity with the OPEN_APP_SETTINGS extra and close the
        // dialog.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.hasExtra("OPEN_APP_SETTINGS"));
        assertFalse(news.isShowing());
        // Once the dialog is gone and the main looper has run, the work thread must end within
        // five seconds. A thread still alive means onHandleWork never returned.
        shadowOf(Looper.getMainLooper()).idle();
        work.join(5000);
        assertFalse(work.isAlive());
    }
}
