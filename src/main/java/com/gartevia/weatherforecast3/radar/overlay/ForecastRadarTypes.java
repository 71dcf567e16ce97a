/*
 * Builds the fixed list of eleven forecast radar layers, which RadarTypeProvider returns when its
 * overlay flag is false. Each entry is a RadarType made from a localized label from the Context, a
 * RadarKind constant name used as its key, and two drawables, the second being the one named
 * active. A new list is built on every call, so callers may change it freely.
 */
package com.gartevia.weatherforecast3.radar.overlay;

import android.content.Context;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.models.radar.RadarType;

import java.util.ArrayList;
import java.util.List;

public class ForecastRadarTypes {
    public static List<RadarType> getRadarTypes(Context context) {
        List<RadarType> radarTypes = new ArrayList<>();
        // The key is the constant's name, for example "TEMPERATURE", since RadarKind does not
        // override toString, so renaming a constant changes the stored key.
        radarTypes.add(new RadarType(context.getString(R.string.lbl_temperature), RadarKind.TEMPERATURE.toString(), R.drawable.ic_temperature_radar, R.drawable.ic_temperature_radar_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_fell_live), RadarKind.APPARENT_TEMPERATURE.toString(), R.drawable.ic_fell_like, R.drawable.ic_fell_like_active));
        // RADAR and PRECIPITATION_RATE use the same rain drawables, so only their labels and keys
        // tell them apart.
        radarTypes.add(new RadarType(context.getString(R.string.lbl_radar), RadarKind.RADAR.toString(), R.drawable.ic_type_rain, R.drawable.ic_rain_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_forecast), RadarKind.PRECIPITATION_RATE.toString(), R.drawable.ic_type_rain, R.drawable.ic_rain_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_wind_speed), RadarKind.WIND_SPEED.toString(), R.drawable.ic_wind, R.drawable.ic_wind_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_wind_gust), RadarKind.WIND_GUST.toString(), R.drawable.ic_wind_gusts, R.drawable.ic_wind_gusts_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_dew_point), RadarKind.DEW_POINT.toString(), R.drawable.ic_swell, R.drawable.ic_swell_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_index_uv), RadarKind.UV_INDEX.toString(), R.drawable.ic_uv_index, R.drawable.ic_uv_index_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_msl_pressure), RadarKind.SEA_LEVEL_PRESSURE.toString(), R.drawable.ic_perssure, R.drawable.ic_perssure_active));
        // replaceAll removes every colon from this label, so a label ending in a colon is shown
        // without it.
        radarTypes.add(new RadarType(context.getString(R.string.lbl_ozone).replaceAll("\\:", ""), RadarKind.OZONE.toString(), R.drawable.ic_ozone, R.drawable.ic_ozone_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_emoji), RadarKind.EMOJI.toString(), R.drawable.ic_low_cloud, R.drawable.ic_low_cloud_active));

        return radarTypes;
    }

    /**
     * Package-private; its constants serve only as key strings for the list above.
     */
    enum RadarKind {
        TEMPERATURE,
        APPARENT_TEMPERATURE,
        RADAR,
        PRECIPITATION_RATE,
        WIND_SPEED,
        WIND_GUST,
        DEW_POINT,
        UV_INDEX,
        SEA_LEVEL_PRESSURE,
        OZONE,
        EMOJI
    }
}
