package com.gartevia.weatherforecast3.ui.radar;

import com.gartevia.weatherforecast3.models.radar.RadarType;

/**
 * Receives the radar layer chosen in the drop menu.
 */
public interface RadarMenuListener {
    /**
     * Called with the radar layer the user picked.
     */
    void onRadarTypeSelected(RadarType radarType);
}
