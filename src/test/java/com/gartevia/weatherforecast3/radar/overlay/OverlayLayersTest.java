/*
 * Checks that OverlayLayers maps each radar menu type, in menu order, to its own map overlay id.
 * It also checks that the unit labels of the layers follow the AppPreferences unit settings.
 */
package com.gartevia.weatherforecast3.radar.overlay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.gartevia.weatherforecast3.models.radar.RadarType;
import com.gartevia.weatherforecast3.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayLayersTest {
    private final AppPreferences prefs = AppPreferences.getInstance();

    /**
     * Returns one label per layer name, in argument order.
     */
    private static List<String> metrics(String... layers) {
        List<String> metrics = new ArrayList<>();
        for (String layer : layers) metrics.add(OverlayLayers.getUnitLabel(layer));
        return metrics;
    }

    @Test
    public void eachLayerOfTheMenuHasItsOwnOverlayOnTheMap() {
        List<String> ids = new ArrayList<>();
        for (RadarType type : RadarTypeProvider.getRadarTypes(RuntimeEnvironment.getApplication())) {
            ids.add(OverlayLayers.toOverlayId(type.type));
        }
        // The list is compared in order, so the ids must follow RadarTypeProvider's order as well
        // as match.
        assertEquals(asList("wind", "rain", "temp", "clouds", "rh", "pressure", "waves", "currents"), ids);
    }

    @Test
    public void theMetricFollowsTheUnitSettings() {
        // With the settings as the test finds them, CLOUDS is labelled in millimetres and WAVES in
        // metres.
        assertEquals(asList("\u00B0C", "km/h", "mm", "m", "hPa"), metrics("TEMPERATURE", "WIND", "CLOUDS", "WAVES", "PRESSURE"));
        prefs.setFahrenheitTemperature(true);
        prefs.setWindSpeedUnit("Mph");
        prefs.setPressureUnit("inHg");
        // After the three changes, CLOUDS and WAVES also switch to inches and feet; the test does
        // not show which setting drives them.
        assertEquals(asList("\u00B0F", "mph", "in", "ft", "inHg"), metrics("TEMPERATURE", "WIND", "CLOUDS", "WAVES", "PRESSURE"));
        prefs.setWindSpeedUnit("Ms");
        prefs.setPressureUnit("mmHg");
        // Fahrenheit is still on here. Wind and pressure labels follow only their own settings.
        assertEquals(asList("m/s", "mmHg"), metrics("WIND", "PRESSURE"));
    }
}
