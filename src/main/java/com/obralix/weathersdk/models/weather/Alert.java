/*
 * Entity for a weather alert row with title, description, severity, the long values time and
 * expires, and the owning weather record id. AlertDao stores it in the ALERT table, and as a
 * Parcelable it can also travel inside an Android Parcel; the Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.obralix.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

/** A weather alert (Dark Sky "alerts[]"), stored per WeatherEntity. */
public class Alert implements Parcelable {

    private Long id;
    /**
     * Primitive, so every alert carries a parent id; it is 0 until set.
     */
    private long weatherEntityId;
    private String title;
    private String description;
    private String severity;
    private long time;
    private long expires;

    public Alert(Long id, long weatherEntityId, String title, String description, String severity, long time, long expires) {
        this.id = id;
        this.weatherEntityId = weatherEntityId;
        this.title = title;
        this.description = description;
        this.severity = severity;
        this.time = time;
        this.expires = expires;
    }

    public Alert() {
    }

    protected Alert(Parcel in) {
        // readValue pairs with writeValue below and, unlike readLong, can return null, so an alert
        // not yet inserted keeps its null id through a parcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        weatherEntityId = in.readLong();
        title = in.readString();
        description = in.readString();
        severity = in.readString();
        time = in.readLong();
        expires = in.readLong();
    }

    /**
     * Android uses createFromParcel to rebuild an Alert and newArray to allocate typed arrays when
     * unparcelling.
     */
    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout; reordering it without changing Alert(Parcel) puts
        // values into the wrong fields.
        dest.writeValue(id);
        dest.writeLong(weatherEntityId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(severity);
        dest.writeLong(time);
        dest.writeLong(expires);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getWeatherEntityId() { return weatherEntityId; }
    public void setWeatherEntityId(long weatherEntityId) { this.weatherEntityId = weatherEntityId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSeverity() { return severity; }
    public void setSeverity(String severity) { this.severity = severity; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getExpires() { return expires; }
    public void setExpires(long expires) { this.expires = expires; }
}
