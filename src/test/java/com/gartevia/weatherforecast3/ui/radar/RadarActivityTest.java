/*
 * Starts RadarActivity and MainActivity under Robolectric with London and Paris saved and checks
 * the URLs their WebViews load, the result RadarActivity returns and the intents by which
 * MainActivity opens it. setUp gives EventBus a new default, switches BuildFlags.ADS_ENABLED off
 * with the pager's page count to match, then saves both places; tearDown destroys every started
 * screen and switches the flag back on. start records each controller so tearDown also reaches
 * screens a test leaves open.
 */
package com.gartevia.weatherforecast3.ui.radar;

import static com.obralix.weathersdk.StubServerRule.saveAddress;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.ui.home.main.pager.MainPagerAdapter;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

/**
 * The radar screen and the ways into it. These run as the build without ads (BuildFlags.ADS_ENABLED
 * off), where the Now tab shows a radar preview with a link to the screen and the drawer a radar row.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Address london;
    private Address paris;

    /**
     * Field.set refuses to change a static final field, so the boolean is written through Unsafe
     * at the field's static base and offset; pageCount is set by plain reflection to 4 with ads or
     * 3 without.
     */
    private static void setAdsEnabled(boolean enabled) throws ReflectiveOperationException {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Field flag = BuildFlags.class.getField("ADS_ENABLED");
        flag.get(null); // initialises BuildFlags before its value is replaced
        unsafe.putBoolean(unsafe.staticFieldBase(flag), unsafe.staticFieldOffset(flag), enabled);
        Field pages = MainPagerAdapter.class.getDeclaredField("pageCount");
        pages.setAccessible(true);
        pages.setInt(null, enabled ? 4 : 3);
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Screens that earlier tests left open stay subscribed to the bus; a new bus keeps them
        // from reacting here with the other build's page count.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        setAdsEnabled(false);
        // Kept so tests can compare the ids put in and returned by intents.
        london = saveAddress("London", 51.5, -0.12);
        paris = saveAddress("Paris", 48.85, 2.35);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Puts back the ads-on flag and a page count of 4 after this class's tests.
        setAdsEnabled(true);
        WeatherSdk.getInstance().release(app);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    /**
     * The intent may be null, as it is for MainActivity; 100 ms of idling runs the first posted
     * tasks.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle(100);
        return controller.get();
    }

    @Test
    public void showsTheRadarOfTheGivenAddressAndReturnsTheOneChosenInItsDrawer() {
        // Opened on Paris, the screen still loads the plain map page; the place is sent by script
        // once the page has finished.
        RadarActivity radar = start(RadarActivity.class, new Intent(app, RadarActivity.class).putExtra("ADDRESS_ID", paris.getId()));
        WebView webView = radar.findViewById(R.id.web_view_radar);
        assertEquals("https://radar.forecast-service.example/en/radar-mobile", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle(3500);

        // Choosing lnl_home recentres the map on London, and finishing returns RESULT_OK with
        // London's id.
        radar.findViewById(R.id.lnl_home).performClick();
        idle(0);
        assertEquals("javascript:W.maps.setView([51.5,-0.12])", shadowOf(webView).getLastLoadedUrl());
        radar.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(radar).getResultCode());
        assertEquals((long) london.getId(), shadowOf(radar).getResultIntent().getLongExtra("ADDRESS_ID", 0));
    }

    @Test
    public void nowTabShowsARadarPreviewOfTheAddressWithTheWindLayer() {
        MainActivity main = start(MainActivity.class, null);
        // Shown once the place's weather has come from the stand-in server.
        StubServerRule.await(() -> {
            idle(100);
            return web(main, R.id.web_radar_address).getLastLoadedUrl() != null;
        });
        ShadowWebView preview = web(main, R.id.web_radar_address);
        // The preview carries London's saved coordinates as query parameters, and 2.5 seconds
        // after the page finishes its last call sets the wind layer's km/h metric.
        assertEquals("http://radar.weatherapp.example/en/radar-mobile?lat=51.5&lng=-0.12", preview.getLastLoadedUrl());

        preview.getWebViewClient().onPageFinished(main.findViewById(R.id.web_radar_address), preview.getLastLoadedUrl());
        idle(2500);
        assertEquals("javascript:W.overlays.wind.setMetric('km/h')", preview.getLastLoadedUrl());
    }

    @Test
    public void nowTabOpensTheRadarScreenWhoseAddressTheMainScreenThenShows() {
        MainActivity main = start(MainActivity.class, null);
        idle(900);
        // The link starts RadarActivity for a result with request code 888.
        main.findViewById(R.id.tv_see_radar).performClick();
        idle(0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RadarActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(888, started.requestCode);

        RadarActivity radar = start(RadarActivity.class, started.intent);
        ((RecyclerView) radar.findViewById(R.id.rv_address)).findViewHolderForAdapterPosition(1).itemView.performClick();
        radar.finish();
        shadowOf(main).receiveResult(started.intent, shadowOf(radar).getResultCode(), shadowOf(radar).getResultIntent());
        idle(1000);
        assertEquals("Paris", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void drawerRowOpensTheRadarScreenForTheShownAddress() {
        MainActivity main = start(MainActivity.class, null);
        idle(900);
        // The radar row is visible in the build without ads; after 300 ms its click has started
        // RadarActivity with London's id.
        View row = main.findViewById(R.id.rll_weather_radar);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        idle(300);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RadarActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) london.getId(), started.getLongExtra("ADDRESS_ID", 0));
    }
}
