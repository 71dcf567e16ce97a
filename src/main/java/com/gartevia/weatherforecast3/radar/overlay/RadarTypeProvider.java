/*
 * Chooses which radar layer list callers get: the overlay layers while the static useOverlayTypes
 * flag is true, its default, or otherwise the forecast radar kinds.
 */
package com.gartevia.weatherforecast3.radar.overlay;

import android.content.Context;

import com.gartevia.weatherforecast3.models.radar.RadarType;

import java.util.List;

public class RadarTypeProvider {
    public static boolean useOverlayTypes = true;

    public static List<RadarType> getRadarTypes(Context c) {
        if (useOverlayTypes)
            return OverlayLayers.getRadarTypes(c);
        else
            return ForecastRadarTypes.getRadarTypes(c);
    }
}
