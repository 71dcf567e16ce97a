/*
 * Runs DailyNotificationService for an hour slot and checks notification 1100: title, temperature
 * text and channel. It also checks that a slot notifies only once, recorded in a prefs flag, and
 * that a slot with no saved address stays silent until one is saved. setUp resets EventBus, picks
 * a zone where local time is 06:02, initialises WeatherSdk and saves one address. tearDown
 * releases the SDK and restores the device zone.
 */
package com.gartevia.weatherforecast3.services;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyNotificationServiceTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final TimeZone deviceZone = TimeZone.getDefault();
    /**
     * The id is read back after saving and is used to fetch the weather and the address itself.
     */
    private long addressId;

    @Before
    public void setUp() {
        // Activities other test classes left alive stay subscribed to the process-wide EventBus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The phone's clock reads 06:02: a zone is picked whose local time now is 06:02.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        int offset = ((6 * 60 + 2 - utcMinute) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        AppPreferences.getInstance().setContext(app);
        WeatherSdk.getInstance().init(app, "com.meteo.weather.forecast.radar");
        Address address = new Address();
        address.setAddressName("New York");
        address.setLatitude(40.7128);
        address.setLongitude(-74.006);
        WeatherSdk.getInstance().getDataManager().saveAddress(address);
        // Looks the address up by its name to learn the id it was given.
        addressId = WeatherSdk.getInstance().getDataManager().getAddressByName("New York").getId();
    }

    @After
    public void tearDown() {
        WeatherSdk.getInstance().release(app);
        TimeZone.setDefault(deviceZone);
    }

    /** Runs the service as IntentService does: onHandleIntent on its worker thread. */
    private Notification start(int hourOfDay) {
        Intent intent = new Intent(app, DailyNotificationService.class).putExtra("HOUR_OF_DAY", hourOfDay);
        DailyNotificationService service = Robolectric.buildService(DailyNotificationService.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        await(() -> !worker.isAlive());
        return shadowOf(manager).getNotification(1100);
    }

    @Test
    public void postsWeatherOfFirstAddressInItsSlot() {
        // Slot 6 matches the 06:02 local time set in setUp.
        Notification notification = start(6);

        Currently now = WeatherSdk.getInstance().getDataManager().getWeatherByAddressId(addressId).getCurrently();
        assertEquals("New York", shadowOf(notification).getContentTitle());
        // The temperature is converted to Celsius and rounded: 21.6 becomes "22°C (" plus the
        // summary and ")".
        assertEquals(Math.round(WeatherUtils.toCelsius(now.getTemperature())) + "°C (" + now.getSummary() + ")",
                shadowOf(notification).getContentText());
        assertEquals(app.getString(R.string.txt_notification), manager.getNotificationChannel(notification.getChannelId()).getName());
    }

    @Test
    public void eachSlotNotifiesOnce() {
        start(6);
        // Cancelling the first notification means a later null can only mean nothing new was
        // posted.
        manager.cancel(1100);

        // A repeat of slot 6 and a run of slot 12 must both post nothing.
        assertNull(start(6));
        assertNull(start(12));
        // SimpleDateFormat uses the zone set in setUp, so "today" is the local date at 06:02,
        // which can differ from the UTC date. The flag is that date, a space, then the slot hour
        // 6.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today + " 6", Prefs.get(app, "com.meteo.weather.forecast.radar.DAILY_NOTIFICATION_FLAG", ""));
    }

    @Test
    public void slotWithoutAPlaceNotifiesOnceOneIsSaved() {
        Address newYork = WeatherSdk.getInstance().getDataManager().getAddressById(addressId);
        // Deletes the only saved address, so the slot has no place to report.
        WeatherSdk.getInstance().getDataManager().deleteAddress(newYork);

        // Nothing is posted, and the slot is not used up, since the run after saving still posts.
        assertNull(start(6));
        // Clearing the id makes the save insert the address again as a new row.
        newYork.setId(null);
        WeatherSdk.getInstance().getDataManager().saveAddress(newYork);
        assertNotNull(start(6));
    }
}
