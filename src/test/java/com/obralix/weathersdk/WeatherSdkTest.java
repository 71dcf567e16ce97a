/*
 * Runs the SDK end to end under Robolectric against the HTTP stub server, which the class rule
 * starts once and points the app's URLs at. Each test drives a presenter, fetcher or data manager
 * call on the singleton SDK. It then calls await, which runs main-looper work until a callback has
 * added to results. Callbacks store successes as plain values and failures as AssertionError
 * objects, so tests check outcomes by type and content. EventBus events land in events through the
 * registered subscriber.
 */
package com.obralix.weathersdk;

import static com.obralix.weathersdk.StubServerRule.await;
import static com.obralix.weathersdk.StubServerRule.saveAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obralix.weathersdk.d.callback.ResultCallback;
import com.obralix.weathersdk.d.callback.SearchCallback;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.d.presenter.SearchPresenter;
import com.obralix.weathersdk.d.presenter.WeatherPresenter;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.location.CityLookup;
import com.obralix.weathersdk.location.LocationCallback;
import com.obralix.weathersdk.location.LocationFetcher;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.search.AddressComponent;
import com.obralix.weathersdk.models.search.ResultSearch;
import com.obralix.weathersdk.models.weather.WeatherEntity;
import com.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherSdkTest {
    /**
     * A ClassRule, so the server is listening and the URL system properties are set before setUp
     * first calls init.
     */
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all callback kinds: a success adds its value (text, id or search result) and a
     * failure adds an AssertionError. Index 0 is therefore the first answer, and await loops until
     * it exists.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<WeatherEvent> events = new ArrayList<>();
    private WeatherDataManager data;

    @Before
    public void setUp() {
        // Runs before every test, and tearDown's release undoes it, so each test begins with a new
        // init of the same singleton.
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        data = WeatherSdk.getInstance().getDataManager();
        // Needed for onEvent to receive posted payloads; tearDown unregisters so instances of
        // finished tests stop collecting.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        WeatherSdk.getInstance().release(app);
    }

    @Subscribe
    public void onEvent(EventPayload payload) {
        events.add(payload.type);
    }

    private TimeCallback timeCallback() {
        return new TimeCallback() {
            @Override
            public void onSuccess(String text, long addressId) {
                results.add(text);
            }

            @Override
            public void onError(String text, long addressId) {
                results.add(new AssertionError(text));
            }
        };
    }

    @Test
    public void initOpensTheDatabaseAndReleaseClosesIt() {
        WeatherSdk sdk = new WeatherSdk();
        sdk.init(app, "id");
        // init is expected to have created the weather-db database file, and release must leave
        // getDataManager answering null.
        assertTrue(app.getDatabasePath("weather-db").exists());
        assertNotNull(sdk.getDataManager().getAddressesByPriority());
        sdk.release(app);
        assertNull(sdk.getDataManager());
    }

    @Test
    public void forecastIsFetchedStoredAndThenServedFresh() {
        // Storing the address first gives the presenter a real id, which is later used to read the
        // forecast back.
        Address london = saveAddress("London", 51.5, -0.12);
        new CurrentWeatherPresenter(app, timeCallback()).loadWeatherById(51.5, -0.12, london.getId());
        // The answer comes from another thread, so await keeps idling the main looper until the
        // callback has filled results.
        await(() -> !results.isEmpty());

        assertTrue(results.get(0) instanceof String && !((String) results.get(0)).isEmpty());
        assertTrue(events.contains(WeatherEvent.WEATHER_DATA_CHANGED));
        WeatherEntity weather = data.getWeatherByAddressId(london.getId());
        // These values must match the stub's London data: the timezone, a current summary, more
        // than 24 hourly points and 8 daily ones.
        assertEquals("Europe/London", weather.getTimezone());
        assertNotNull(weather.getCurrently().getSummary());
        assertTrue(weather.getHourly().getData().size() > 24);
        assertEquals(8, weather.getDaily().getData().size());

        // A second load for the same id with no await before the assertion. The callback must
        // therefore have answered synchronously with an empty string once a forecast is stored.
        new CurrentWeatherPresenter(app, timeCallback()).loadWeatherById(51.5, -0.12, london.getId());
        assertEquals("", results.get(1));
    }

    @Test
    public void hourlyForecastOfOneDayIsStoredByItsTime() {
        Address paris = saveAddress("Paris", 48.85, 2.35);
        // Epoch seconds two days ahead; for example, a clock at 1,700,000,000 s gives
        // 1,700,172,800.
        long day = System.currentTimeMillis() / 1000 + 2 * 86400;
        new CurrentWeatherPresenter(app, timeCallback()).loadWeatherByTime(48.85, 2.35, paris.getId(), day);
        await(() -> !results.isEmpty());

        // Read back by that same time value, the entry must be flagged as hourly-by-time and hold
        // exactly 24 hours.
        WeatherEntity weather = data.getHourlyWeatherByTime(paris.getId(), day);
        assertTrue(weather.getIsHourlyByTime());
        assertEquals(24, weather.getHourly().getData().size());
    }

    @Test
    public void forecastOfAnAddressNoLongerStoredIsAnError() {
        Address london = saveAddress("London", 51.5, -0.12);
        // Deleting before the load leaves an id with no stored address, which must come back
        // through onError.
        data.deleteAddress(london);
        new CurrentWeatherPresenter(app, timeCallback()).loadWeatherById(51.5, -0.12, london.getId());
        await(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof AssertionError);
    }

    /**
     * Success arrives through onLoaded as the address id (a Long in results). Failure arrives
     * through onSuccess as its text, wrapped in an AssertionError.
     */
    private ResultCallback resultCallback() {
        return new ResultCallback() {
            @Override
            public void onLoaded(String text, long addressId) {
                results.add(addressId);
            }

            @Override
            public void onSuccess(String failure) {
                results.add(new AssertionError(failure));
            }
        };
    }

    @Test
    public void currentPlaceComesFromTheIpLookup() {
        new WeatherPresenter(app, resultCallback()).loadIpLocation();
        await(() -> !results.isEmpty());

        // The id must name a stored address whose name is the stub server's IP lookup answer,
        // marked as the current address.
        Address current = data.getAddressById((Long) results.get(0));
        assertEquals("Hanoi, Vietnam", current.getAddressName());
        assertTrue(current.getIsCurrentAddress());
        assertFalse(Prefs.getString(app, "API_KEY", "").isEmpty());
    }

    @Test
    public void unknownKeyIsRefusedThenRenewed() {
        // Seeds a key the stub server does not know. The load must still succeed, and the stored
        // key must be replaced afterwards.
        Prefs.putString(app, "API_KEY", "unknown");
        new WeatherPresenter(app, resultCallback()).loadIpLocation();
        await(() -> !results.isEmpty());

        assertTrue(results.get(0) instanceof Long);
        assertNotEquals("unknown", Prefs.getString(app, "API_KEY", ""));
    }

    private LocationCallback locationCallback() {
        return new LocationCallback() {
            @Override
            public void onAddressId(long id) {
                results.add(id);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
    }

    @Test
    public void currentPlaceComesFromGpsAndReverseGeocoding() {
        // Grants fine location, enables GPS and pushes a fix through Robolectric's LocationManager
        // shadow before the fetcher asks for a location.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-74.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        new LocationFetcher(app, locationCallback()).requestLocation(app);
        await(() -> !results.isEmpty());

        Address current = data.getAddressById((Long) results.get(0));
        // The name comes from reverse-geocoding 40.7, -74.0 against the stub server, and the
        // stored latitude must match within 0.001.
        assertEquals("New York, New York, United States", current.getAddressName());
        assertEquals(40.7, current.getLatitude(), 0.001);
    }

    @Test
    public void withoutLocationPermissionTheIpLookupIsUsed() {
        // No permission is granted here, so the Hanoi answer shows the fetcher using the IP lookup
        // instead of GPS.
        new LocationFetcher(app, locationCallback()).requestLocation(app);
        await(() -> !results.isEmpty());

        assertEquals("Hanoi, Vietnam", data.getAddressById((Long) results.get(0)).getAddressName());
    }

    /**
     * onResult adds two entries, the key and then the result, so index 1 holds the ResultSearch.
     * onText is treated as a failure.
     */
    private SearchCallback searchCallback() {
        return new SearchCallback() {
            @Override
            public void onResult(String key, ResultSearch result) {
                results.add(key);
                results.add(result);
            }

            @Override
            public void onText(String key, String text) {
                results.add(new AssertionError(text));
            }
        };
    }

    @Test
    public void searchFindsPlacesAndCachesThemForSuggestions() {
        new SearchPresenter(app, searchCallback()).search("paris");
        await(() -> !results.isEmpty());

        assertEquals("paris", results.get(0));
        ResultSearch found = (ResultSearch) results.get(1);
        assertEquals("Paris, Île-de-France, France", found.results.get(0).formatted_address);

        // blockingSubscribe waits for the cache write to finish, so the prefix query for par sees
        // the cached result.
        CityLookup.cacheSearchResults("paris", found).blockingSubscribe();
        List<AddressComponent> suggestions = (List<AddressComponent>) CityLookup.findSuggestions("par").blockingFirst();
        assertEquals("Paris, Île-de-France, France", suggestions.get(0).formatted_address);
    }

    @Test
    public void searchWithNoMatchAnswersAnEmptyList() {
        new SearchPresenter(app, searchCallback()).search("atlantis");
        await(() -> !results.isEmpty());

        // A search with no match still answers through onResult, with an empty results list rather
        // than an onText failure.
        assertTrue(((ResultSearch) results.get(1)).results.isEmpty());
    }

    @Test
    public void bundledCitiesAreImported() {
        // The import runs synchronously: right after it, 8 cities are counted and a prefix search
        // for tok finds Tokyo first.
        WeatherSdk.getInstance().loadFamousCities(app);
        assertEquals(8, data.getFamousCities().size());
        assertEquals("Tokyo, Japan", data.searchFamousCities("tok").get(0).getAddress_name());

        // Makes the current address Vietnamese before refreshCurrentCountry, after which the local
        // city search for vietnam must give 3 matches.
        data.updateCurrentAddress("Hanoi, Vietnam", "Vietnam", 21.0, 105.8, true);
        WeatherSdk.getInstance().refreshCurrentCountry(app);
        assertEquals(3, data.searchLocalCities("vietnam").size());
    }

    @Test
    public void addressListKeepsOrderAndCurrentAddressCanBeSwitchedOff() {
        // Four stores (an empty current address, London twice, Paris) must give three entries by
        // priority and two active saved addresses.
        data.createEmptyCurrentAddress();
        Address london = saveAddress("London", 51.5, -0.12);
        saveAddress("London", 51.5, -0.12);
        saveAddress("Paris", 48.85, 2.35);

        assertEquals(3, data.getAddressesByPriority().size());
        assertEquals(2, data.getActiveSavedAddresses().size());

        data.deactivateCurrentAddress();
        assertNull(data.getCurrentAddress());
        data.activateCurrentAddress();
        assertNotNull(data.getCurrentAddress());

        // Deleting removes the row and posts DELETE_ADDRESS, which onEvent records in events.
        data.deleteAddress(london);
        assertNull(data.getAddressById(london.getId()));
        assertTrue(events.contains(WeatherEvent.DELETE_ADDRESS));
    }
}
