/*
 * Holds an hourly forecast block whose list of hours is either set directly or loaded on first
 * access through a greenDAO session attached by its DAO. It also round-trips through a Parcel,
 * writing id, summary, icon and the hour list in a fixed order that the Parcel constructor reads
 * back in the same order.
 */
package com.obralix.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.obralix.weathersdk.models.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/** Hourly forecast block; data is filled by Gson or lazily from DATA_HOUR. */
public class Hourly implements Parcelable {

    private Long id;
    private String summary;
    private String icon;
    /**
     * Public, so reading the field directly skips the lazy load in getData and may see null.
     */
    public List<DataHour> data;
    /**
     * Transient so Java serialization skips the session.
     */
    private transient DaoSession daoSession;

    public Hourly(Long id, String summary, String icon) {
        this.id = id;
        this.summary = summary;
        this.icon = icon;
    }

    public Hourly() {
    }

    protected Hourly(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        summary = in.readString();
        icon = in.readString();
        // Reads must follow the order of writeToParcel; reordering either side shifts every later
        // value.
        data = in.readArrayList(DataHour.class.getClassLoader());
    }

    public static final Creator<Hourly> CREATOR = new Creator<Hourly>() {
        @Override
        public Hourly createFromParcel(Parcel in) {
            return new Hourly(in);
        }

        @Override
        public Hourly[] newArray(int size) {
            return new Hourly[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(summary);
        dest.writeString(icon);
        dest.writeList(data);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public List<DataHour> getData() {
        if (data == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query, but only the first
            // result is stored and both return it.
            List<DataHour> dataNew = daoSession.getDataHourDao()._queryHourly_Data(id);
            synchronized (this) {
                if (data == null) {
                    data = dataNew;
                }
            }
        }
        return data;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
