/*
 * Checks the radar tab of MainActivity by recording what its WebView loads. A Robolectric shadow
 * installed for every WebView appends each loadUrl argument to a list. Tests save London and
 * Paris, start the activity, fire the WebViewClient's onPageFinished, advance the main looper, and
 * compare the javascript: calls that centre the map, choose the overlay and set its metric.
 * Separate tests cover picking a place in the drawer, no network, the layer menu, reload, a unit
 * change event and an HTTP error on a tile. tearDown destroys the activity and releases the SDK.
 */
package com.gartevia.weatherforecast3.ui.home.tabRadar;

import static com.obralix.weathersdk.StubServerRule.saveAddress;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.WeatherSdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The radar tab of the main screen (page 0), on London with Paris saved as the second place. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabRadarFragmentTest.ShadowLoggingWebView.class)
public class TabRadarFragmentTest {
    /** Keeps every URL and script handed to a WebView, in order. */
    @Implements(WebView.class)
    public static class ShadowLoggingWebView extends ShadowWebView {
        /**
         * One list per WebView, since each WebView gets its own shadow; tests reach it through
         * Shadow.extract.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating, so the parent shadow still tracks the last loaded URL.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Releasing the SDK clears the addresses saved in startMainScreen before the next test.
        WeatherSdk.getInstance().release(app);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> loaded() {
        // Reads the radar WebView found in startMainScreen, so it is only valid after that call.
        return ((ShadowLoggingWebView) Shadow.extract(webView)).loaded;
    }

    private void startMainScreen() {
        // London is saved first and shown by default; Paris is expected at position 1 of the
        // drawer's place list.
        saveAddress("London", 51.5, -0.12);
        saveAddress("Paris", 48.85, 2.35);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1000);
        webView = activity.findViewById(R.id.web_view_radar);
    }

    /** The page reports it has finished; the map is then set up and reloaded once. */
    private void finishPageLoad() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // Ten seconds is enough for every delayed script call to run; clearing afterwards leaves
        // only what the test's own action loads.
        idle(10000);
        loaded().clear();
    }

    @Test
    public void showsTheMapPageCentredOnTheAddressAndMovesItToTheOneChosenInTheDrawer() {
        startMainScreen();
        // Right after start only the page itself has been requested; no script runs until the page
        // reports it has finished.
        assertEquals(asList("https://radar.forecast-service.example/en/radar-mobile"), loaded());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded().get(0));
        idle(3500);
        // After 3.5 seconds the three calls arrive in this order, with the coordinates taken
        // straight from London's saved latitude and longitude and the default wind layer in km/h.
        assertEquals(asList("https://radar.forecast-service.example/en/radar-mobile",
                "javascript:W.maps.setView([51.5,-0.12])",
                "javascript:W.store.set('overlay', 'wind')",
                "javascript:W.overlays.wind.setMetric('km/h')"), loaded());
        idle(10000);

        RecyclerView places = activity.findViewById(R.id.rv_address);
        // Position 1 is Paris, so the map must recentre on 48.85, 2.35 without reloading the page.
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(1000);
        assertEquals("javascript:W.maps.setView([48.85,2.35])", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineTheMapIsHidden() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline: the content is hidden and the WebView is never
        // given a URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        startMainScreen();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_content_radar).getVisibility());
        assertTrue(loaded().isEmpty());
    }

    @Test
    public void aLayerPickedInTheMenuIsStoredAndShownWithItsMetric() {
        startMainScreen();
        finishPageLoad();
        activity.findViewById(R.id.iv_drop_menu).performClick();
        idle(100);
        RecyclerView menu = activity.findViewById(R.id.rv_drop_menu);
        // Item 2 of the menu is the temperature layer; choosing it stores "TEMPERATURE", renames
        // the label, sends only the overlay and metric calls without recentring, and closes the
        // menu.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(0);

        assertEquals("TEMPERATURE", AppPreferences.getInstance().getRadarType());
        assertEquals("Temperature", ((TextView) activity.findViewById(R.id.tv_type_radar)).getText().toString());
        assertEquals(asList("javascript:W.store.set('overlay', 'temp')", "javascript:W.overlays.temp.setMetric('\u00B0C')"), loaded());
        assertEquals(View.GONE, activity.findViewById(R.id.fr_drop_menu_radar).getVisibility());
    }

    @Test
    public void reloadCentresTheMapAgainAndSendsTheLayer() {
        startMainScreen();
        finishPageLoad();
        // Reload sends the same three calls as the first load, centring first.
        activity.findViewById(R.id.iv_radar_reload).performClick();
        idle(0);
        assertEquals(asList("javascript:W.maps.setView([51.5,-0.12])",
                "javascript:W.store.set('overlay', 'wind')",
                "javascript:W.overlays.wind.setMetric('km/h')"), loaded());
    }

    @Test
    public void aUnitChangeSendsTheStoredLayerWithTheNewMetric() {
        startMainScreen();
        finishPageLoad();
        AppPreferences.getInstance().setRadarType("TEMPERATURE");
        AppPreferences.getInstance().setFahrenheitTemperature(true);
        EventBus.getDefault().post(new MessageEventSettings(EventSettings.TEMPERATURE_UNIT_CHANGED));
        idle(0);
        // containsAll is used because other loads may arrive here; only the temperature layer with
        // the Fahrenheit metric is required.
        assertTrue(loaded().containsAll(asList("javascript:W.store.set('overlay', 'temp')", "javascript:W.overlays.temp.setMetric('\u00B0F')")));
    }

    @Test
    public void aTileThatFailsToLoadStillLetsTheMapShow() {
        startMainScreen();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Every boolean getter of this request, isForMainFrame among them, returns false and the
        // rest return null, so the 404 reads as a failed subresource rather than the page itself.
        WebResourceRequest tile = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        client.onReceivedHttpError(webView, tile, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        client.onPageFinished(webView, loaded().get(0));
        idle(3500);
        assertTrue(loaded().contains("javascript:W.maps.setView([51.5,-0.12])"));
        // The map is still centred on London and the WebView stays visible despite the failed
        // tile.
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
