/*
 * Holds a minimum and maximum temperature pair as public, mutable ints.
 */
package com.gartevia.weatherforecast3.models.radar;

public class RadarModel {

    public int minTemperature ;
    public int maxTemperature ;

    public RadarModel(int min, int max) {
        minTemperature = min;
        maxTemperature = max;
    }

}
