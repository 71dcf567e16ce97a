/*
 * Creates LockScreenService after seeding everything it needs: the lock-screen preference, overlay
 * permission, an initialised WeatherSdk with one saved address, and the banner in
 * AnimationType.adView. It then checks that the service's newest window holds that very AdView in
 * its banner container. tearDown destroys the service and releases the SDK so neither outlives the
 * test.
 */
package com.gartevia.weatherforecast3.ads;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.LockScreenService;
import com.google.android.gms.ads.AdView;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenBannerTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept in a field so tearDown can destroy the service even when the assertion fails; it stays
     * null if creation never happened.
     */
    private ServiceController<LockScreenService> service;

    @After
    public void tearDown() {
        // A lock screen left running would take the shared banner when later tests change the weather.
        if (service != null) service.destroy();
        WeatherSdk.getInstance().release(app);
    }

    @Test
    public void lockScreenShowsTheAppBanner() {
        AppPreferences.getInstance().setContext(app);
        AppPreferences.getInstance().setLockScreenEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        Address address = new Address();
        address.setAddressName("London");
        address.setLatitude(51.5);
        address.setLongitude(-0.12);
        WeatherSdk.getInstance().getDataManager().saveAddress(address);
        // The test places the banner in the shared static before the service exists. The assertion
        // compares identity against this exact object.
        AnimationType.adView = AdHelper.createDefaultBanner(app, null); // as the main screen loads it

        service = Robolectric.buildService(LockScreenService.class).create();

        // The shadow window manager lists the views added to it in order. The last one is taken as
        // the lock screen, so any window added after the service's would be picked instead.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View screen = windows.get(windows.size() - 1);
        // Uses the rule's await to wait until the banner container can be found before its child
        // is read.
        await(() -> screen.findViewById(R.id.ll_ads_banner_lock_screen) != null);
        // assertSame needs the identical instance, so a fresh banner built by the service would
        // fail.
        assertSame(AnimationType.adView, ((ViewGroup) screen.findViewById(R.id.ll_ads_banner_lock_screen)).getChildAt(0));
    }
}
