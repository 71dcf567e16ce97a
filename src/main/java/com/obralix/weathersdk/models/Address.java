/*
 * A greenDAO entity for a saved place, holding location, naming and display fields plus a to-one
 * link to a WeatherEntity stored only as the key weatherEntityId. getWeatherEntity loads the
 * linked row through the attached DaoSession's WeatherEntityDao and caches it together with the
 * key it was loaded for. It reloads only when that key changes. setWeatherEntity updates the
 * object, the key and the cached key together. __setDaoSession must be called before the first
 * load that is needed, or getWeatherEntity throws.
 */
package com.obralix.weathersdk.models;

import com.obralix.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.greendao.DaoException;

/** A saved place; the weather snapshot is a lazy to-one through weatherEntityId. */
public class Address {

    private Long id;
    /**
     * Primitive long, so it is never null: an unset link reads as 0, in line with the not-null
     * rule setWeatherEntity enforces.
     */
    private long weatherEntityId;
    private int priority;
    /**
     * Defaults to true only through the no-arg constructor; the full constructor overwrites it.
     */
    private boolean isActive = true;
    private boolean isCurrentAddress;
    private boolean isAds;
    private boolean fromLocationService;
    private long created;
    private long updated;
    private String addressName;
    private String country;
    private String country_code;
    private String continent;
    private String continent_code;
    private String city;
    private String timezone;
    private String currency;
    private double latitude;
    private double longitude;
    private int background;
    private WeatherEntity weatherEntity;
    /**
     * The key that weatherEntity was last loaded or set for; null means nothing is cached yet.
     */
    private transient Long weatherEntity__resolvedKey;
    /**
     * The session used for lazy loading; it is null while the entity is detached.
     */
    private transient DaoSession daoSession;

    /**
     * Leaves the weatherEntity cache empty, so the first getWeatherEntity call does a load.
     */
    public Address(Long id, long weatherEntityId, int priority, boolean isActive, boolean isCurrentAddress, boolean isAds, boolean fromLocationService, long created, long updated, String addressName, String country, String country_code, String continent, String continent_code, String city, String timezone, String currency, double latitude, double longitude, int background) {
        this.id = id;
        this.weatherEntityId = weatherEntityId;
        this.priority = priority;
        this.isActive = isActive;
        this.isCurrentAddress = isCurrentAddress;
        this.isAds = isAds;
        this.fromLocationService = fromLocationService;
        this.created = created;
        this.updated = updated;
        this.addressName = addressName;
        this.country = country;
        this.country_code = country_code;
        this.continent = continent;
        this.continent_code = continent_code;
        this.city = city;
        this.timezone = timezone;
        this.currency = currency;
        this.latitude = latitude;
        this.longitude = longitude;
        this.background = background;
    }

    public Address() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getWeatherEntityId() { return weatherEntityId; }
    public void setWeatherEntityId(long weatherEntityId) { this.weatherEntityId = weatherEntityId; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public boolean getIsActive() { return isActive; }
    public void setIsActive(boolean isActive) { this.isActive = isActive; }
    public boolean getIsCurrentAddress() { return isCurrentAddress; }
    public void setIsCurrentAddress(boolean isCurrentAddress) { this.isCurrentAddress = isCurrentAddress; }
    public boolean getIsAds() { return isAds; }
    public void setIsAds(boolean isAds) { this.isAds = isAds; }
    public boolean getFromLocationService() { return fromLocationService; }
    public void setFromLocationService(boolean fromLocationService) { this.fromLocationService = fromLocationService; }
    public long getCreated() { return created; }
    public void setCreated(long created) { this.created = created; }
    public long getUpdated() { return updated; }
    public void setUpdated(long updated) { this.updated = updated; }
    public String getAddressName() { return addressName; }
    public void setAddressName(String addressName) { this.addressName = addressName; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountry_code() { return country_code; }
    public void setCountry_code(String country_code) { this.country_code = country_code; }
    public String getContinent() { return continent; }
    public void setContinent(String continent) { this.continent = continent; }
    public String getContinent_code() { return continent_code; }
    public void setContinent_code(String continent_code) { this.continent_code = continent_code; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getBackground() { return background; }
    public void setBackground(int background) { this.background = background; }

    public WeatherEntity getWeatherEntity() {
        long __key = this.weatherEntityId;
        // Reloads when nothing is cached or the key changed since the last load. For example, with
        // a cached key of 7, a call to setWeatherEntityId(9) makes the next call load row 9.
        if (weatherEntity__resolvedKey == null || !weatherEntity__resolvedKey.equals(__key)) {
            // The exception is thrown only when a load is needed; a value already cached is
            // returned even without a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, and the synchronized block only keeps the object and
            // its key paired. If no row has this key, null is cached under it and is not retried
            // until the key changes.
            WeatherEntity weatherEntityNew = daoSession.getWeatherEntityDao().load(__key);
            synchronized (this) {
                weatherEntity = weatherEntityNew;
                weatherEntity__resolvedKey = __key;
            }
        }
        return weatherEntity;
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        if (weatherEntity == null) {
            // Null is refused because the key is a primitive and cannot record "no link".
            throw new DaoException("To-one property 'weatherEntityId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.weatherEntity = weatherEntity;
            // Marking the new id as resolved lets the next getWeatherEntity return this object
            // without a database load.
            weatherEntityId = weatherEntity.getId();
            weatherEntity__resolvedKey = weatherEntityId;
        }
    }

    /**
     * Attaches the session that getWeatherEntity uses for lazy loads.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
