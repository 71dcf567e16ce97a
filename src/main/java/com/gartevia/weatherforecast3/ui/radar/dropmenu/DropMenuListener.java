/*
 * Callback through which a drop-menu row reports the RadarType that was tapped.
 */
package com.gartevia.weatherforecast3.ui.radar.dropmenu;

import com.gartevia.weatherforecast3.models.radar.RadarType;

public interface DropMenuListener {
    void onTypeSelected(RadarType radarType);
}
