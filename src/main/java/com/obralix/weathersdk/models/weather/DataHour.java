/*
 * Holds the values of one forecast hour as a mutable bean with no logic of its own. Instances come
 * either from the positional constructor or from the empty constructor followed by setters. Hourly
 * keeps a list of them and writes it into a Parcel through writeList, which stores each element
 * through Java serialization because this class is Serializable rather than Parcelable.
 */
package com.obralix.weathersdk.models.weather;

import java.io.Serializable;

/** One hour of the hourly forecast (Dark Sky "hourly.data[]"); times are in seconds. */
public class DataHour implements Serializable {

    /**
     * Boxed so it can be null before a row id is assigned, while every other numeric field is
     * primitive and reads 0 when never set.
     */
    private Long id;
    private long hourlyId;
    /**
     * AppUtils.formatDate expects milliseconds, so multiply by 1000 first: 1500000000 becomes
     * 1500000000000 before formatting.
     */
    private long time;
    private String summary;
    private String icon;
    private double precipIntensity;
    private double precipProbability;
    private double temperature;
    private double apparentTemperature;
    private double dewPoint;
    private double humidity;
    private double pressure;
    private double windSpeed;
    private double windBearing;
    private double cloudCover;
    /**
     * The only float among the measurements; the rest are double, so passing a double to its
     * setter needs a cast.
     */
    private float uvIndex;
    private double visibility;
    /**
     * Null when unset, like summary and icon, so callers must check before comparing strings.
     */
    private String precipType;
    private double ozone;

    /**
     * Arguments are positional and map one to one onto the fields in declaration order. Most are
     * double, so swapping two of them still compiles and silently stores values in the wrong
     * fields.
     */
    public DataHour(Long id, long hourlyId, long time, String summary, String icon, double precipIntensity, double precipProbability, double temperature, double apparentTemperature, double dewPoint, double humidity, double pressure, double windSpeed, double windBearing, double cloudCover, float uvIndex, double visibility, String precipType, double ozone) {
        this.id = id;
        this.hourlyId = hourlyId;
        this.time = time;
        this.summary = summary;
        this.icon = icon;
        this.precipIntensity = precipIntensity;
        this.precipProbability = precipProbability;
        this.temperature = temperature;
        this.apparentTemperature = apparentTemperature;
        this.dewPoint = dewPoint;
        this.humidity = humidity;
        this.pressure = pressure;
        this.windSpeed = windSpeed;
        this.windBearing = windBearing;
        this.cloudCover = cloudCover;
        this.uvIndex = uvIndex;
        this.visibility = visibility;
        this.precipType = precipType;
        this.ozone = ozone;
    }

    /**
     * Leaves every number at 0 and every string null, for creators that build the object first and
     * fill it through setters afterwards.
     */
    public DataHour() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getHourlyId() { return hourlyId; }
    public void setHourlyId(long hourlyId) { this.hourlyId = hourlyId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public double getPrecipIntensity() { return precipIntensity; }
    public void setPrecipIntensity(double precipIntensity) { this.precipIntensity = precipIntensity; }
    public double getPrecipProbability() { return precipProbability; }
    public void setPrecipProbability(double precipProbability) { this.precipProbability = precipProbability; }
    public double getTemperature() { return temperature; }
    public void setTemperature(double temperature) { this.temperature = temperature; }
    public double getApparentTemperature() { return apparentTemperature; }
    public void setApparentTemperature(double apparentTemperature) { this.apparentTemperature = apparentTemperature; }
    public double getDewPoint() { return dewPoint; }
    public void setDewPoint(double dewPoint) { this.dewPoint = dewPoint; }
    public double getHumidity() { return humidity; }
    public void setHumidity(double humidity) { this.humidity = humidity; }
    public double getPressure() { return pressure; }
    public void setPressure(double pressure) { this.pressure = pressure; }
    public double getWindSpeed() { return windSpeed; }
    public void setWindSpeed(double windSpeed) { this.windSpeed = windSpeed; }
    public double getWindBearing() { return windBearing; }
    public void setWindBearing(double windBearing) { this.windBearing = windBearing; }
    public double getCloudCover() { return cloudCover; }
    public void setCloudCover(double cloudCover) { this.cloudCover = cloudCover; }
    public float getUvIndex() { return uvIndex; }
    public void setUvIndex(float uvIndex) { this.uvIndex = uvIndex; }
    public double getVisibility() { return visibility; }
    public void setVisibility(double visibility) { this.visibility = visibility; }
    public String getPrecipType() { return precipType; }
    public void setPrecipType(String precipType) { this.precipType = precipType; }
    public double getOzone() { return ozone; }
    public void setOzone(double ozone) { this.ozone = ozone; }
}
