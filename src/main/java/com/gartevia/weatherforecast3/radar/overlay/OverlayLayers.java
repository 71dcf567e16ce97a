/*
 * Maps overlay layer names to the ids, titles and unit labels expected by a map page loaded in a
 * WebView, and drives that page by loading javascript: URLs. setMapView centres the map and then
 * calls setLayer, which selects the overlay by id and then calls setLayerMetric to push a unit
 * label chosen from AppPreferences. Layer names are OverlayLayer constant names, matched ignoring
 * case except WIND, which must match exactly. getRadarTypes supplies the eight selectable layers
 * to RadarTypeProvider.
 */
package com.gartevia.weatherforecast3.radar.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.models.Pressure;
import com.gartevia.weatherforecast3.models.WindSpeed;
import com.gartevia.weatherforecast3.models.radar.RadarType;
import com.gartevia.weatherforecast3.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class OverlayLayers {
    public enum OverlayLayer {
        WIND,
        RAIN_SNOW,
        TEMPERATURE,
        CLOUDS,
        HUMIDITY,
        PRESSURE,
        WAVES,
        CURRENTS
    }

    public static boolean showUnits = true;
    /**
     * Holds "WIND", the constant name, which is the form that toOverlayId and getLayerTitle
     * compare against.
     */
    public static String defaultLayer = OverlayLayer.WIND.toString();

    /**
     * Null gives "", and any name that is not recognized falls back to "temp"; for example
     * "rain_snow" matches RAIN_SNOW ignoring case and gives "rain", while "wind" in lower case
     * fails the exact WIND test and also gives "temp". Every result is a fixed literal without
     * quotes, so callers can put it inside single-quoted script text.
     */
    public static String toOverlayId(String overlayLayer) {
        final String result;
        if (overlayLayer == null) result = "";
        else if (overlayLayer.equals(OverlayLayer.WIND.toString()))
            result = "wind";
        else if (overlayLayer.equalsIgnoreCase(OverlayLayer.RAIN_SNOW.toString()))
            result = "rain";
        else if (overlayLayer.equalsIgnoreCase(OverlayLayer.TEMPERATURE.toString()))
            result = "temp";
        else if (overlayLayer.equalsIgnoreCase(OverlayLayer.CLOUDS.toString()))
            result = "clouds";
        else if (overlayLayer.equalsIgnoreCase(OverlayLayer.HUMIDITY.toString()))
            result = "rh";
        else if (overlayLayer.equalsIgnoreCase(OverlayLayer.PRESSURE.toString()))
            result = "pressure";
        else if (overlayLayer.equalsIgnoreCase(OverlayLayer.WAVES.toString()))
            result = "waves";
        else if (overlayLayer.equalsIgnoreCase(OverlayLayer.CURRENTS.toString()))
            result = "currents";
        else result = "temp";
        return result;
    }

    /**
     * Returns "" for null and for a layer with no unit setting here, including RAIN_SNOW, HUMIDITY
     * and CURRENTS, so setLayerMetric sends no metric for them.
     */
    public static String getUnitLabel(String overlayLayer) {
        if (overlayLayer == null) return "";
        // Read once with "Kmh" as the fallback, and used by the WIND, CLOUDS and WAVES branches,
        // so CLOUDS switches to "in" and WAVES to "ft" only when the wind speed setting is Mph.
        String windSpeedUnit = AppPreferences.getInstance().getWindSpeedUnit(WindSpeed.Kmh.toString());
        if (overlayLayer.equalsIgnoreCase(OverlayLayer.TEMPERATURE.toString())) {
            return AppPreferences.getInstance().isFahrenheitTemperature() ? "\u00B0F" : "\u00B0C";
        } else if (overlayLayer.equalsIgnoreCase(OverlayLayer.WIND.toString())) {
            if (windSpeedUnit.equalsIgnoreCase(WindSpeed.Mph.toString()))
                return "mph";
            else if (BuildFlags.ADS_ENABLED && windSpeedUnit.equalsIgnoreCase(WindSpeed.Ms.toString()))
                return "m/s";
            else
                return "km/h";
        } else if (overlayLayer.equalsIgnoreCase(OverlayLayer.PRESSURE.toString())) {
            // The inHg and mmHg settings keep their unit on the map; hPa and mbar, also the app's
            // default when no unit is stored, are shown in "hPa".
            String unit = AppPreferences.getInstance().getPressureUnit();
            if (unit.equalsIgnoreCase(Pressure.inHg.toString()))
                return "inHg";
            else if (unit.equalsIgnoreCase(Pressure.mmHg.toString()))
                return "mmHg";
            else
                return "hPa";
        } else if (overlayLayer.equalsIgnoreCase(OverlayLayer.CLOUDS.toString())) {
            if (windSpeedUnit.equalsIgnoreCase(WindSpeed.Mph.toString()))
                return "in";
            else
                return "mm";
        } else if (overlayLayer.equalsIgnoreCase(OverlayLayer.WAVES.toString())) {
            if (windSpeedUnit.equalsIgnoreCase(WindSpeed.Mph.toString()))
                return "ft";
            else
                return "m";
        }
        return "";
    }

    /**
     * Package-private and reached through RadarTypeProvider; the eight entries follow OverlayLayer
     * order, and each key is the constant name that toOverlayId and getUnitLabel accept. Colons
     * are stripped from the wind and humidity labels the same way as in getLayerTitle, so the list
     * labels and the titles match.
     */
    static List<RadarType> getRadarTypes(Context c) {
        List<RadarType> radarTypes = new ArrayList<>();
        radarTypes.add(new RadarType(c.getString(R.string.lbl_wind).replaceAll("\\:", ""), OverlayLayer.WIND.toString(), R.drawable.ic_wind, R.drawable.ic_wind_active));
        radarTypes.add(new RadarType(c.getString(R.string.lbl_rain_snow), OverlayLayer.RAIN_SNOW.toString(), R.drawable.ic_type_rain, R.drawable.ic_rain_active));
        radarTypes.add(new RadarType(c.getString(R.string.settings_temperature), OverlayLayer.TEMPERATURE.toString(), R.drawable.ic_temperature_radar, R.drawable.ic_temperature_radar_active));
        radarTypes.add(new RadarType(c.getString(R.string.lbl_clouds), OverlayLayer.CLOUDS.toString(), R.drawable.ic_clouds_radar, R.drawable.ic_clouds_radar_active));
        radarTypes.add(new RadarType(c.getString(R.string.details_weather_humidity).replaceAll("\\:", ""), OverlayLayer.HUMIDITY.toString(), R.drawable.ic_humidity, R.drawable.ic_humidity_active));
        radarTypes.add(new RadarType(c.getString(R.string.lbl_pressure), OverlayLayer.PRESSURE.toString(), R.drawable.ic_perssure, R.drawable.ic_perssure_active));
        radarTypes.add(new RadarType(c.getString(R.string.lbl_waves), OverlayLayer.WAVES.toString(), R.drawable.ic_waves, R.drawable.ic_waves_active));
        radarTypes.add(new RadarType(c.getString(R.string.lbl_currents), OverlayLayer.CURRENTS.toString(), R.drawable.ic_currents, R.drawable.ic_currents_active));
        return radarTypes;
    }

    public static String getLayerTitle(Context c, String overlayLayer) {
        // A null or empty name or a null Context gives "", and so does a name that matches no
        // layer; for example "pressure" matches PRESSURE ignoring case and gives the lbl_pressure
        // text.
        if (TextUtils.isEmpty(overlayLayer) || c == null)
            return "";
        return
                overlayLayer.equals(OverlayLayer.WIND.toString()) ? c.getString(R.string.lbl_wind).replaceAll("\\:", "") :
                        overlayLayer.equalsIgnoreCase(OverlayLayer.RAIN_SNOW.toString()) ? c.getString(R.string.lbl_rain_snow) :
                                overlayLayer.equalsIgnoreCase(OverlayLayer.TEMPERATURE.toString()) ? c.getString(R.string.settings_temperature) :
                                        overlayLayer.equalsIgnoreCase(OverlayLayer.CLOUDS.toString()) ? c.getString(R.string.lbl_clouds) :
                                                overlayLayer.equalsIgnoreCase(OverlayLayer.HUMIDITY.toString()) ? c.getString(R.string.details_weather_humidity).replaceAll("\\:", "") :
                                                        overlayLayer.equalsIgnoreCase(OverlayLayer.PRESSURE.toString()) ? c.getString(R.string.lbl_pressure) :
                                                                overlayLayer.equalsIgnoreCase(OverlayLayer.WAVES.toString()) ? c.getString(R.string.lbl_waves) :
                                                                        overlayLayer.equalsIgnoreCase(OverlayLayer.CURRENTS.toString()) ? c.getString(R.string.lbl_currents) :
                                                                                "";
    }

    public static void setMapView(Context c, WebView webView, String overlayLayer, double lat, double lon) {
        if (c == null || webView == null || overlayLayer == null) return;
        try {
            // lat and lon are joined as Java double text, so 10.5 and -3.0 give
            // setView([10.5,-3.0]); if loading throws, the exception is printed and setLayer is
            // skipped.
            webView.loadUrl("javascript:" + "W.maps.setView([" + lat + "," + lon + "])");
            setLayer(c, webView, overlayLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setLayer(Context c, WebView webView, String overlayLayer) {
        if (c == null || webView == null || overlayLayer == null) return;
        StringBuilder sb = new StringBuilder();
        // For "RAIN_SNOW" this builds W.store.set('overlay', 'rain'); the metric is sent only
        // after this call, and always for the same layer name.
        sb.append("W.store.set('overlay', '");
        sb.append(toOverlayId(overlayLayer));
        sb.append("')");
        final String cmd = sb.toString();
        webView.loadUrl("javascript:" + cmd);
        Logger.log("changeLayer\n" + cmd);
        setLayerMetric(c, webView, overlayLayer);
    }

    public static void setLayerMetric(Context c, WebView webView, String overlayLayer) {
        if (c == null || webView == null || overlayLayer == null) return;
        String unit = getUnitLabel(overlayLayer);
        // Layers without a unit setting of their own get no metric call.
        if (unit.isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        // The overlay id becomes part of the object path; for example TEMPERATURE with Fahrenheit
        // enabled gives W.overlays.temp.setMetric('°F'), and PRESSURE with inHg stored gives
        // W.overlays.pressure.setMetric('inHg').
        sb.append("W.overlays." + toOverlayId(overlayLayer) +
                ".setMetric('");
        sb.append(unit);
        sb.append("')");
        final String cmd = sb.toString();
        webView.loadUrl("javascript:" + cmd);
        Logger.log("changeMetric:\n" + cmd);
    }
}
