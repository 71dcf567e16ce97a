package com.obralix.weathersdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts stubs/server on a free port and points the app's base URLs at it. */
public class StubServerRule extends ExternalResource {
    public final StubServer server = new StubServer(Paths.get("stubs/server/data"));
    private HttpServer http;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port, and the port actually bound is read back from
        // the address.
        http = server.listen(0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Every base URL ends in a slash, so paths are appended directly; the country and
        // more-apps URLs carry their full path and query.
        System.setProperty("weather.gateway.url", base);
        System.setProperty("ip.lookup.url", base);
        System.setProperty("country.code.url", base + "pep/gcc");
        System.setProperty("more.apps.url", base + "moreapp.php?app_id=com.example.weatherapp");
    }

    @Override
    protected void after() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        http.stop(0);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        // Gives up after 60 000 ms; the condition is checked before each round, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Running the main looper delivers the callbacks posted to it, which is how results
            // reach the lists being polled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep gives the worker threads time to answer between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Loads the address's weather from the stand-in through the SDK, as the app does, and waits until it is stored. */
    public static void loadWeather(Context context, Address address) {
        // The callback fills these and the await below polls them, so the method returns on the
        // first answer of either kind.
        List<String> errors = new ArrayList<>(), loaded = new ArrayList<>();
        new CurrentWeatherPresenter(context, new TimeCallback() {
            @Override
            public void onSuccess(String json, long addressId) {
                loaded.add(json);
            }

            @Override
            public void onError(String error, long addressId) {
                errors.add(error);
            }
        }).loadWeatherById(address.getLatitude(), address.getLongitude(), address.getId());
        await(() -> !loaded.isEmpty() || !errors.isEmpty());
        // Only the first error is reported, as the test failure.
        if (!errors.isEmpty()) throw new AssertionError(errors.get(0));
    }

    /** Stores a place as the app's address list does and answers it as read back, with its id. */
    public static Address saveAddress(String name, double lat, double lng) {
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        WeatherSdk.getInstance().getDataManager().saveAddress(address);
        // The address is read back by name so the returned object carries the id assigned when it
        // was stored.
        return WeatherSdk.getInstance().getDataManager().getAddressByName(name);
    }
}
