/*
 * Holds a temperature unit string and a wind speed unit string, defaulting to "C" and "Kmh" unless
 * passed to the constructor.
 */
package com.gartevia.weatherforecast3.models;

public class AppSettings {
    public String temperature = "C";
    public String windSpeed = WindSpeed.Kmh.toString();

    public AppSettings() {
    }

    public AppSettings(String temperature, String windSpeed) {
        this.temperature = temperature;
        this.windSpeed = windSpeed;
    }
}
