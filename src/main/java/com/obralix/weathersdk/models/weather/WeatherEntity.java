/*
 * Holds one weather record that can move between Android components as a Parcelable and is also
 * stored through WeatherEntityDao. The record points by id to a Currently, an Hourly and a Daily
 * row. Each to-one getter loads its target through the DaoSession on first use, caches it with the
 * key it was loaded for, and reloads only when the id field changes; the matching setter stores
 * both the object and its id. Alerts form a to-many list queried by this entity's id and cached
 * until resetAlerts. writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.obralix.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.obralix.weathersdk.models.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class WeatherEntity implements Parcelable {
    private Long id;

    private long currentlyId;

    private long hourlyId;

    private long dailyId;

    private long addressId;

    private long updated;

    /**
     * Empty for the no-argument constructor; the other constructors overwrite it, so it can still
     * end up null.
     */
    private String timezone = "";

    private float offset = 0;

    private double longitude;

    private double latitude;

    private boolean isHourlyByTime = false;

    private long timeHourlyByTime = 0;

    /**
     * The public relation fields hold loaded, set or unparceled objects; the getters may replace
     * them with rows from the database.
     */
    public Currently currently;

    public Hourly hourly;

    public Daily daily;


    /**
     * Null means not loaded yet, and getAlerts queries when it finds null.
     */
    public List<Alert> alerts;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient WeatherEntityDao myDao;

    /**
     * The id that currently was last loaded or set for. Null means it has never been resolved, so
     * the next getCurrently goes to the database.
     */
    private transient Long currently__resolvedKey;

    private transient Long hourly__resolvedKey;

    private transient Long daily__resolvedKey;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * value. daoSession, myDao and the resolved keys are not restored, so the result is detached:
     * getCurrently and its siblings throw DaoException until a session is attached, even though
     * the related objects were unparceled into the public fields.
     */
    protected WeatherEntity(Parcel in) {
        // readValue keeps a null id as null, which readLong could not do.
        id = (Long) in.readValue(Long.class.getClassLoader());
        currentlyId = in.readLong();
        hourlyId = in.readLong();
        dailyId = in.readLong();
        addressId = in.readLong();
        updated = in.readLong();
        timezone = in.readString();
        offset = in.readFloat();
        longitude = in.readDouble();
        latitude = in.readDouble();
        // The boolean travels as a byte: 1 for true, 0 for false.
        isHourlyByTime = in.readByte() != 0;
        timeHourlyByTime = in.readLong();
        currently = in.readParcelable(Currently.class.getClassLoader());
        hourly = in.readParcelable(Hourly.class.getClassLoader());
        daily = in.readParcelable(Daily.class.getClassLoader());
        // alerts is a non-null list after unparceling, so getAlerts returns it without querying.
        alerts = new ArrayList<>();
        in.readList(alerts, Alert.class.getClassLoader());
    }

    /**
     * Takes only the stored columns and leaves the relation objects and alerts null, so they load
     * on first access.
     */
    public WeatherEntity(Long id, long currentlyId, long hourlyId, long dailyId, long addressId, long updated, String timezone, float offset, double longitude, double latitude, boolean isHourlyByTime, long timeHourlyByTime) {
        this.id = id;
        this.currentlyId = currentlyId;
        this.hourlyId = hourlyId;
        this.dailyId = dailyId;
        this.addressId = addressId;
        this.updated = updated;
        this.timezone = timezone;
        this.offset = offset;
        this.longitude = longitude;
        this.latitude = latitude;
        this.isHourlyByTime = isHourlyByTime;
        this.timeHourlyByTime = timeHourlyByTime;
    }

    public WeatherEntity() {
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<WeatherEntity> CREATOR = new Creator<WeatherEntity>() {
        @Override
        public WeatherEntity createFromParcel(Parcel in) {
            return new WeatherEntity(in);
        }

        @Override
        public WeatherEntity[] newArray(int size) {
            return new WeatherEntity[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCurrentlyId() {
        return currentlyId;
    }

    /**
     * Changing the id alone leaves currently in place; getCurrently notices the mismatch with the
     * resolved key and reloads.
     */
    public void setCurrentlyId(long currentlyId) {
        this.currentlyId = currentlyId;
    }

    public long getHourlyId() {
        return hourlyId;
    }

    public void setHourlyId(long hourlyId) {
        this.hourlyId = hourlyId;
    }

    public long getDailyId() {
        return dailyId;
    }

    public void setDailyId(long dailyId) {
        this.dailyId = dailyId;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean getIsHourlyByTime() {
        return isHourlyByTime;
    }

    public void setIsHourlyByTime(boolean isHourlyByTime) {
        this.isHourlyByTime = isHourlyByTime;
    }

    public long getTimeHourlyByTime() {
        return timeHourlyByTime;
    }

    public void setTimeHourlyByTime(long timeHourlyByTime) {
        this.timeHourlyByTime = timeHourlyByTime;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Currently getCurrently() {
        // The id is read once, so the comparison and the load use the same value. For example, if
        // it was resolved for 3 and then setCurrentlyId(5) is called, 3 differs from 5 and the
        // next call loads row 5.
        long __key = this.currentlyId;
        if (currently__resolvedKey == null || !currently__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CurrentlyDao targetDao = daoSession.getCurrentlyDao();
            // The load runs outside the lock; only the object and the key are assigned together
            // under it. If no row has this id, currently becomes null but the key is still
            // recorded, so the load is not retried until the id changes.
            Currently currentlyNew = targetDao.load(__key);
            synchronized (this) {
                currently = currentlyNew;
                currently__resolvedKey = __key;
            }
        }
        return currently;
    }

    public void setCurrently(Currently currently) {
        // Null is refused because currentlyId is a primitive long and has no way to represent a
        // missing target.
        if (currently == null) {
            throw new DaoException("To-one property 'currentlyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.currently = currently;
            // Updating the id and the resolved key together under the lock keeps getCurrently from
            // reloading the object just set.
            currentlyId = currently.getId();
            currently__resolvedKey = currentlyId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Hourly getHourly() {
        // Same lazy load and key-based cache as getCurrently, keyed on hourlyId and loaded through
        // HourlyDao.
        long __key = this.hourlyId;
        if (hourly__resolvedKey == null || !hourly__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HourlyDao targetDao = daoSession.getHourlyDao();
            Hourly hourlyNew = targetDao.load(__key);
            synchronized (this) {
                hourly = hourlyNew;
                hourly__resolvedKey = __key;
            }
        }
        return hourly;
    }

    public void setHourly(Hourly hourly) {
        if (hourly == null) {
            throw new DaoException("To-one property 'hourlyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.hourly = hourly;
            // The id is taken from the given Hourly, so it should already have been inserted and
            // carry an id.
            hourlyId = hourly.getId();
            hourly__resolvedKey = hourlyId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Daily getDaily() {
        // Same lazy load and key-based cache as getCurrently, keyed on dailyId and loaded through
        // DailyDao.
        long __key = this.dailyId;
        if (daily__resolvedKey == null || !daily__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DailyDao targetDao = daoSession.getDailyDao();
            Daily dailyNew = targetDao.load(__key);
            synchronized (this) {
                daily = dailyNew;
                daily__resolvedKey = __key;
            }
        }
        return daily;
    }

    public void setDaily(Daily daily) {
        if (daily == null) {
            throw new DaoException("To-one property 'dailyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.daily = daily;
            dailyId = daily.getId();
            daily__resolvedKey = dailyId;
        }
    }

    /**
     * Convenient call for delete on the entity's DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built by a constructor or unparceled
        // cannot delete, refresh or update until it is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for refresh on the entity's DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for update on the entity's DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both fields become null, after which the relation
        // getters and delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getWeatherEntityDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Alert> getAlerts() {
        // The query runs outside the lock. The second null check keeps a list that another thread
        // stored in the meantime, so the first stored list wins.
        if (alerts == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlertDao targetDao = daoSession.getAlertDao();
            List<Alert> alertsNew = targetDao._queryWeatherEntity_Alerts(id);
            synchronized (this) {
                if (alerts == null) {
                    alerts = alertsNew;
                }
            }
        }
        return alerts;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAlerts() {
        // Synchronized on this, the same lock getAlerts uses when it stores the list.
        alerts = null;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeLong(currentlyId);
        dest.writeLong(hourlyId);
        dest.writeLong(dailyId);
        dest.writeLong(addressId);
        dest.writeLong(updated);
        dest.writeString(timezone);
        dest.writeFloat(offset);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeByte((byte) (isHourlyByTime ? 1 : 0));
        dest.writeLong(timeHourlyByTime);
        // Related objects are written as nested parcelables with the same flags; a null one is
        // written as null and comes back as null.
        dest.writeParcelable(currently, flags);
        dest.writeParcelable(hourly, flags);
        dest.writeParcelable(daily, flags);
        // alerts is written as it is, without calling getAlerts, so a list that was never loaded
        // is not fetched first.
        dest.writeList(alerts);
    }

}
