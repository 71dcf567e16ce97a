/*
 * Holds one snapshot of current weather readings and passes it between Android components as a
 * Parcelable, while CurrentlyDao maps the same fields to rows of the CURRENTLY table. The Parcel
 * constructor and writeToParcel must list fields in the same order, because a Parcel is a flat
 * stream read back strictly in the order it was written. Adding, removing or reordering a field in
 * one but not the other shifts every later value. CurrentlyDao.readEntity calls the full
 * constructor, so its parameter order must match the column order as well.
 */
package com.obralix.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

/** Current conditions (Dark Sky "currently"); times are in seconds. */
public class Currently implements Parcelable {

    /**
     * Row key. It is null until the entity is inserted, when CurrentlyDao.updateKeyAfterInsert
     * sets it to the new row id, which is why it is a boxed Long and not a primitive.
     */
    private Long id;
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
     * Kept as a float here and in the Parcel, but stored in a REAL column through bindDouble.
     * Widening to double and narrowing back with getFloat returns the same float value.
     */
    private float uvIndex;
    /**
     * One of three String fields that may be null, together with summary and icon. They map to
     * nullable TEXT columns, while every primitive field maps to a NOT NULL column.
     */
    private String precipType;

    /**
     * Parameter order mirrors the table's column order, and CurrentlyDao.readEntity(Cursor, int)
     * relies on it to build an entity from a row. The id may be null for an entity that has not
     * been stored yet.
     */
    public Currently(Long id, long time, String summary, String icon, double precipIntensity, double precipProbability, double temperature, double apparentTemperature, double dewPoint, double humidity, double pressure, double windSpeed, double windBearing, double cloudCover, float uvIndex, String precipType) {
        this.id = id;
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
        this.precipType = precipType;
    }

    /**
     * Leaves every number at 0 and every reference at null, for code that sets the fields one by
     * one afterwards.
     */
    public Currently() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. readValue with the Long class
     * loader restores a null id as null, which readLong could not do.
     */
    protected Currently(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        time = in.readLong();
        summary = in.readString();
        icon = in.readString();
        precipIntensity = in.readDouble();
        precipProbability = in.readDouble();
        temperature = in.readDouble();
        apparentTemperature = in.readDouble();
        dewPoint = in.readDouble();
        humidity = in.readDouble();
        pressure = in.readDouble();
        windSpeed = in.readDouble();
        windBearing = in.readDouble();
        cloudCover = in.readDouble();
        uvIndex = in.readFloat();
        precipType = in.readString();
    }

    /**
     * Factory the Android framework uses to rebuild instances and arrays of this type from a
     * Parcel. It must be a public static field named CREATOR.
     */
    public static final Creator<Currently> CREATOR = new Creator<Currently>() {
        @Override
        public Currently createFromParcel(Parcel in) {
            return new Currently(in);
        }

        @Override
        public Currently[] newArray(int size) {
            return new Currently[size];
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
        // writeValue tags the value with its type, so a null id is written as a null marker and
        // read back as null.
        dest.writeValue(id);
        dest.writeLong(time);
        dest.writeString(summary);
        dest.writeString(icon);
        dest.writeDouble(precipIntensity);
        dest.writeDouble(precipProbability);
        dest.writeDouble(temperature);
        dest.writeDouble(apparentTemperature);
        dest.writeDouble(dewPoint);
        dest.writeDouble(humidity);
        dest.writeDouble(pressure);
        dest.writeDouble(windSpeed);
        dest.writeDouble(windBearing);
        dest.writeDouble(cloudCover);
        dest.writeFloat(uvIndex);
        dest.writeString(precipType);
    }

    /**
     * Plain accessors. CurrentlyDao reads an entity only through these getters and fills an
     * existing one only through the setters.
     */
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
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
    public String getPrecipType() { return precipType; }
    public void setPrecipType(String precipType) { this.precipType = precipType; }
}
