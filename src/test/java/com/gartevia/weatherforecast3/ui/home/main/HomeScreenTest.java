package com.gartevia.weatherforecast3.ui.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    @Test
    public void startShowsTheCurrentPlaceAndItsWeatherInTheTabs() {
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        StubServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((TextView) activity.findViewById(R.id.tvTemperature)).getText().length() > 0;
        });
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());

        assertEquals("Hanoi, Vietnam", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Now", pager.getAdapter().getPageTitle(1).toString());
        assertTrue(((RecyclerView) activity.findViewById(R.id.rvHour)).getAdapter().getItemCount() > 24);
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.rv_day)).getAdapter().getItemCount());


        // A day on the Now tab opens that day's hours, loaded from the stand-in.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) activity.findViewById(R.id.rvDay)).getChildAt(1).findViewById(R.id.tv_day_of_week).performClick();
        StubServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView address = activity.findViewById(R.id.tv_address_name);
            return address != null && address.isShown() && address.getText().length() > 0;
        });
        assertEquals("Hanoi, Vietnam", ((TextView) activity.findViewById(R.id.tv_address_name)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void temperaturesFollowTheChosenUnit() {
        AppPreferences.getInstance().setFahrenheitTemperature(true);
        assertEquals("50", WeatherUtils.formatTemperature(50));
        AppPreferences.getInstance().setFahrenheitTemperature(false);
        assertEquals("10", WeatherUtils.formatTemperature(50));
        assertTrue(WeatherUtils.formatWindSpeed(RuntimeEnvironment.getApplication(), 10).startsWith("16.1"));
    }
}
