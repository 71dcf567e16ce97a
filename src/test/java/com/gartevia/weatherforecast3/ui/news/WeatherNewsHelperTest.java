/*
 * Checks when WeatherNewsHelper.shouldShowWeatherNews reports news due, by moving the default time
 * zone so local time is a chosen hour and by editing the date stored under FLAG in Prefs. One test
 * walks the first check, a stale date, hours before and from five, disabling and saving today's
 * flag.
 */
package com.gartevia.weatherforecast3.ui.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.utils.Prefs;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherNewsHelperTest {
    /**
     * Prefs key holding the last date news was marked shown; writing an old date makes news due
     * again.
     */
    public static final String FLAG = "com.meteo.weather.forecast.radarFLAG_SHOW_WEATHER_NEWS";
    /**
     * Captured at class load so restoreZone can put both defaults back after each test.
     */
    private static final TimeZone zone = TimeZone.getDefault();
    private static final DateTimeZone jodaZone = DateTimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Makes the default time zone one where the local time now is hour:30. */
    public static void atHour(int hour) {
        // Minutes since UTC midnight. The offset is the gap to hour:30, folded into -720..719
        // minutes so it stays a valid zone offset; at 20:00 UTC with hour 12, floorMod(750 - 1200
        // + 720, 1440) - 720 gives -450 minutes, UTC-7:30, making local time 12:30.
        int minutesUtc = (int) (System.currentTimeMillis() / 60000 % 1440);
        int offset = (Math.floorMod(hour * 60 + 30 - minutesUtc + 720, 1440) - 720) * 60000;
        TimeZone.setDefault(new SimpleTimeZone(offset, "news"));
        // Both the JDK and Joda defaults get the same offset, so code reading either clock sees
        // the same local hour.
        DateTimeZone.setDefault(DateTimeZone.forOffsetMillis(offset));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    @Test
    public void newsIsDueOnceADayFromFiveWhileEnabled() {
        atHour(12);
        assertFalse(WeatherNewsHelper.shouldShowWeatherNews(app)); // the first check only stores today
        Prefs.putString(app, FLAG, "01/01/2000");
        assertTrue(WeatherNewsHelper.shouldShowWeatherNews(app));
        // With a stale date stored, 04:30 is still too early and 05:30 is due.
        atHour(4);
        assertFalse(WeatherNewsHelper.shouldShowWeatherNews(app));
        atHour(5);
        assertTrue(WeatherNewsHelper.shouldShowWeatherNews(app));
        WeatherNewsHelper.setWeatherNewsEnabled(app, false);
        assertFalse(WeatherNewsHelper.shouldShowWeatherNews(app));
        WeatherNewsHelper.setWeatherNewsEnabled(app, true);
        WeatherNewsHelper.saveTodayFlag(app);
        // Once today is saved, news is no longer due even though it is enabled and past five.
        assertFalse(WeatherNewsHelper.shouldShowWeatherNews(app));
    }
}
