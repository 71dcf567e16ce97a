/*
 * Holds a daily forecast's summary and icon plus its list of DataDay entries, and passes between
 * components as a Parcelable with the list written as a typed list. When stored, the DataDay rows
 * live in their own table and link back through DAILY_ID. getData loads them on first access
 * through the DaoSession that DailyDao attaches. An instance rebuilt from a Parcel or built by
 * hand has no session, so its list must already be present.
 */
package com.obralix.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.obralix.weathersdk.models.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/** Daily forecast block; data is filled by Gson or lazily from DATA_DAY, ordered by time. */
public class Daily implements Parcelable {

    private Long id;
    private String summary;
    private String icon;
    public List<DataDay> data;
    /**
     * transient keeps the session out of Java serialization and out of Gson's default field
     * mapping. It is also not written to the Parcel.
     */
    private transient DaoSession daoSession;

    public Daily(Long id, String summary, String icon) {
        this.id = id;
        this.summary = summary;
        this.icon = icon;
    }

    public Daily() {
    }

    protected Daily(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        summary = in.readString();
        icon = in.readString();
        // createTypedArrayList returns null when writeToParcel wrote a null list. A Daily parceled
        // before its data was loaded therefore arrives with data null and no session, and getData
        // then throws.
        data = in.createTypedArrayList(DataDay.CREATOR);
    }

    public static final Creator<Daily> CREATOR = new Creator<Daily>() {
        @Override
        public Daily createFromParcel(Parcel in) {
            return new Daily(in);
        }

        @Override
        public Daily[] newArray(int size) {
            return new Daily[size];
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
        dest.writeTypedList(data);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public List<DataDay> getData() {
        if (data == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. It needs id to be set, because id is unboxed to
            // long here and a null id throws NullPointerException.
            List<DataDay> dataNew = daoSession.getDataDayDao()._queryDaily_Data(id);
            // The second null check under the lock means that if two threads query at once, the
            // first list stored wins and every caller gets that same list.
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
