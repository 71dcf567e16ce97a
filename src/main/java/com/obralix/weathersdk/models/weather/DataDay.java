/*
 * Holds one day's forecast values and passes between components as a Parcelable, while DataDayDao
 * maps the same fields to rows of the DATA_DAY table. Each day belongs to a Daily through dailyId,
 * which must equal that Daily's row id for Daily.getData to find it. DataDayDao returns those days
 * sorted by time ascending. writeToParcel and the Parcel constructor must list fields in the same
 * order, and the full constructor's parameter order must match DataDayDao's column order. A change
 * made in one place and not copied to the others shifts every later value.
 */
package com.obralix.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

/** One day of the daily forecast (Dark Sky "daily.data[]"); times are in seconds. */
public class DataDay implements Parcelable {

    /**
     * Row key. It is null until stored, when DataDayDao.updateKeyAfterInsert sets it to the new
     * row id.
     */
    private Long id;
    /**
     * Link to the owning Daily's id. As a primitive it is 0 until set, and 0 is still written to
     * the NOT NULL DAILY_ID column. A day saved without setting it is therefore linked to id 0
     * rather than to its Daily.
     */
    private long dailyId;
    private long time;
    private String summary;
    private String icon;
    /**
     * Primitive longs, so a missing value stays 0 and is stored as 0, never as NULL.
     */
    private long sunriseTime;
    private long sunsetTime;
    private double moonPhase;
    private double precipIntensity;
    private double precipProbability;
    /**
     * precipType sits between the precipitation numbers and the temperatures. That position is
     * repeated in the constructor, the Parcel order and column 10, so it cannot be moved in one
     * place alone.
     */
    private String precipType;
    private double temperatureMin;
    private double temperatureMax;
    private double apparentTemperatureMax;
    private double dewPoint;
    private double humidity;
    private double pressure;
    private double windSpeed;
    private double windBearing;
    private double cloudCover;
    /**
     * Kept as a float here and in the Parcel but stored as REAL through bindDouble. Reading it
     * back with getFloat returns the same float.
     */
    private float uvIndex;
    private double ozone;

    /**
     * Parameters run id, dailyId, time, then the day's values, matching DATA_DAY's columns.
     * DataDayDao.readEntity passes cursor columns offset+0 through offset+21 in this order.
     */
    public DataDay(Long id, long dailyId, long time, String summary, String icon, long sunriseTime, long sunsetTime, double moonPhase, double precipIntensity, double precipProbability, String precipType, double temperatureMin, double temperatureMax, double apparentTemperatureMax, double dewPoint, double humidity, double pressure, double windSpeed, double windBearing, double cloudCover, float uvIndex, double ozone) {
        this.id = id;
        this.dailyId = dailyId;
        this.time = time;
        this.summary = summary;
        this.icon = icon;
        this.sunriseTime = sunriseTime;
        this.sunsetTime = sunsetTime;
        this.moonPhase = moonPhase;
        this.precipIntensity = precipIntensity;
        this.precipProbability = precipProbability;
        this.precipType = precipType;
        this.temperatureMin = temperatureMin;
        this.temperatureMax = temperatureMax;
        this.apparentTemperatureMax = apparentTemperatureMax;
        this.dewPoint = dewPoint;
        this.humidity = humidity;
        this.pressure = pressure;
        this.windSpeed = windSpeed;
        this.windBearing = windBearing;
        this.cloudCover = cloudCover;
        this.uvIndex = uvIndex;
        this.ozone = ozone;
    }

    /**
     * Leaves numbers at 0 and references at null. dailyId in particular must be set before the
     * entity is stored.
     */
    public DataDay() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. readValue restores a null id as
     * null, which readLong could not do.
     */
    protected DataDay(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        dailyId = in.readLong();
        time = in.readLong();
        summary = in.readString();
        icon = in.readString();
        sunriseTime = in.readLong();
        sunsetTime = in.readLong();
        moonPhase = in.readDouble();
        precipIntensity = in.readDouble();
        precipProbability = in.readDouble();
        precipType = in.readString();
        temperatureMin = in.readDouble();
        temperatureMax = in.readDouble();
        apparentTemperatureMax = in.readDouble();
        dewPoint = in.readDouble();
        humidity = in.readDouble();
        pressure = in.readDouble();
        windSpeed = in.readDouble();
        windBearing = in.readDouble();
        cloudCover = in.readDouble();
        uvIndex = in.readFloat();
        ozone = in.readDouble();
    }

    /**
     * Factory the Android framework uses to rebuild instances and arrays of this type from a
     * Parcel. It must be a public static field named CREATOR.
     */
    public static final Creator<DataDay> CREATOR = new Creator<DataDay>() {
        @Override
        public DataDay createFromParcel(Parcel in) {
            return new DataDay(in);
        }

        @Override
        public DataDay[] newArray(int size) {
            return new DataDay[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id survives the round trip as null.
        dest.writeValue(id);
        dest.writeLong(dailyId);
        dest.writeLong(time);
        dest.writeString(summary);
        dest.writeString(icon);
        dest.writeLong(sunriseTime);
        dest.writeLong(sunsetTime);
        dest.writeDouble(moonPhase);
        dest.writeDouble(precipIntensity);
        dest.writeDouble(precipProbability);
        dest.writeString(precipType);
        dest.writeDouble(temperatureMin);
        dest.writeDouble(temperatureMax);
        dest.writeDouble(apparentTemperatureMax);
        dest.writeDouble(dewPoint);
        dest.writeDouble(humidity);
        dest.writeDouble(pressure);
        dest.writeDouble(windSpeed);
        dest.writeDouble(windBearing);
        dest.writeDouble(cloudCover);
        dest.writeFloat(uvIndex);
        dest.writeDouble(ozone);
    }

    /**
     * Plain accessors. DataDayDao reads an entity only through these getters and fills an existing
     * one only through the setters.
     */
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getDailyId() { return dailyId; }
    public void setDailyId(long dailyId) { this.dailyId = dailyId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public long getSunriseTime() { return sunriseTime; }
    public void setSunriseTime(long sunriseTime) { this.sunriseTime = sunriseTime; }
    public long getSunsetTime() { return sunsetTime; }
    public void setSunsetTime(long sunsetTime) { this.sunsetTime = sunsetTime; }
    public double getMoonPhase() { return moonPhase; }
    public void setMoonPhase(double moonPhase) { this.moonPhase = moonPhase; }
    public double getPrecipIntensity() { return precipIntensity; }
    public void setPrecipIntensity(double precipIntensity) { this.precipIntensity = precipIntensity; }
    public double getPrecipProbability() { return precipProbability; }
    public void setPrecipProbability(double precipProbability) { this.precipProbability = precipProbability; }
    public String getPrecipType() { return precipType; }
    public void setPrecipType(String precipType) { this.precipType = precipType; }
    public double getTemperatureMin() { return temperatureMin; }
    public void setTemperatureMin(double temperatureMin) { this.temperatureMin = temperatureMin; }
    public double getTemperatureMax() { return temperatureMax; }
    public void setTemperatureMax(double temperatureMax) { this.temperatureMax = temperatureMax; }
    public double getApparentTemperatureMax() { return apparentTemperatureMax; }
    public void setApparentTemperatureMax(double apparentTemperatureMax) { this.apparentTemperatureMax = apparentTemperatureMax; }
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
    public double getOzone() { return ozone; }
    public void setOzone(double ozone) { this.ozone = ozone; }
}
