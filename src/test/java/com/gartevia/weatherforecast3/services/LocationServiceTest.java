/*
 * Checks that LocationService reloads weather whenever the device's position changes. The SDK is
 * started with current-location mode on, fine location granted and GPS enabled, and an earlier
 * last location is stored first. After each simulated fix, the test polls until the current
 * address's stored weather carries that place's time zone, as the stub server answers it.
 */
package com.gartevia.weatherforecast3.services;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.location.LastLocationStore;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @After
    public void tearDown() {
        WeatherSdk.getInstance().release(app);
    }

    /**
     * Builds a GPS-provider fix at the given coordinates, stamped with the current wall-clock
     * time.
     */
    private Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Returns null while there is no current address or no weather stored for it, so the polling
     * lambdas can call it before anything has loaded.
     */
    private String timezoneOfCurrentPlace(WeatherDataManager data) {
        Address current = data.getCurrentAddress();
        WeatherEntity weather = current == null ? null : data.getWeatherByAddressId(current.getId());
        return weather == null ? null : weather.getTimezone();
    }

    @Test
    public void weatherIsReloadedEachTimeThePlaceMoved() {
        // Activities other test classes left alive stay subscribed to the process-wide EventBus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        WeatherDataManager data = WeatherSdk.getInstance().getDataManager();
        // The setting, the permission and the enabled provider are all put in place before the
        // service starts.
        new AppPreferences(app).setSettingCurrentLocation(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The stored last location is a different place, so a reload that reused it would never
        // produce New York's zone.
        LastLocationStore.saveLastLocation(app, fix(21.03, 105.85));

        shadowOf(locationManager).simulateLocation(fix(40.7128, -74.006));
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // Only startCommand after create is needed for the service to act on the simulated New
        // York fix.
        await(() -> "America/New_York".equals(timezoneOfCurrentPlace(data)));

        shadowOf(locationManager).simulateLocation(fix(51.5074, -0.1278));
        // Advancing the main looper's clock by three minutes lets any work the service scheduled
        // there with a delay run before the London zone is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> "Europe/London".equals(timezoneOfCurrentPlace(data)));
        // The current address must itself have moved, not only its weather, within 0.001 degrees.
        assertEquals(51.5074, data.getCurrentAddress().getLatitude(), 0.001);
    }
}
