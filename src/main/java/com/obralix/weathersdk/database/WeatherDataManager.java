/*
 * Reads and writes all stored SDK data through one greenDAO session. This covers saved addresses,
 * the single current-location address, weather snapshots with their hourly, daily and alert
 * children, geocoding and search caches, and famous and local city lists. The address and weather
 * methods that change data post an EventPayload on the default EventBus with the affected address
 * id. Many readers call detachAll on the address DAO first, so loads go to the database instead of
 * the session's identity cache. Snapshots are written parent-before-child, so each id exists
 * before children store it, and deleted with the entity row last.
 */
package com.obralix.weathersdk.database;

import com.utils.Logger;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.AddressDao;
import com.obralix.weathersdk.models.DaoSession;
import com.obralix.weathersdk.models.FamousCity;
import com.obralix.weathersdk.models.FamousCityDao;
import com.obralix.weathersdk.models.GeoPlace;
import com.obralix.weathersdk.models.GeoPlaceDao;
import com.obralix.weathersdk.models.LocalCity;
import com.obralix.weathersdk.models.LocalCityDao;
import com.obralix.weathersdk.models.location.SearchAddress;
import com.obralix.weathersdk.models.location.SearchAddressDao;
import com.obralix.weathersdk.models.location.SearchAddressEntity;
import com.obralix.weathersdk.models.location.SearchAddressEntityDao;
import com.obralix.weathersdk.models.weather.Alert;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.CurrentlyDao;
import com.obralix.weathersdk.models.weather.Daily;
import com.obralix.weathersdk.models.weather.DailyDao;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataDayDao;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.DataHourDao;
import com.obralix.weathersdk.models.weather.Hourly;
import com.obralix.weathersdk.models.weather.HourlyDao;
import com.obralix.weathersdk.models.weather.WeatherEntity;
import com.obralix.weathersdk.models.weather.WeatherEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherDataManager {
    /**
     * Methods that check it for null do nothing, or return null or true, when it is absent; the
     * others need the live session set by init.
     */
    private DaoSession daoSession;

    public WeatherDataManager(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Inserts only when no address has the same name; a duplicate name is ignored and no event is
     * posted. The greenDAO unique() call inside getAddressByName throws if several rows already
     * share the name.
     */
    public void saveAddress(Address address) {
        AddressDao addressDao = daoSession.getAddressDao();
        Address addressSaved = getAddressByName(address.getAddressName());
        if (addressSaved == null) {
            address.setCreated(System.currentTimeMillis());
            // The insert assigns the id, which the event payload reads below.
            addressDao.insert(address);
            // Marks the famous city at exactly these coordinates as selected; with no match,
            // cities stay unchanged.
            selectFamousCity(address.getLatitude(), address.getLongitude());
            EventPayload eventPayload = new EventPayload(WeatherEvent.ADDRESS_LIST_CHANGED);
            eventPayload.value = address.getId();
            EventBus.getDefault().post(eventPayload);

        }
    }

    public void deleteAddress(Address address) {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.delete(address);
        // The famous city at the same coordinates loses its selected flag, and the event still
        // carries the deleted row's id.
        unselectFamousCity(address.getLatitude(), address.getLongitude());
        EventPayload eventPayload = new EventPayload(WeatherEvent.DELETE_ADDRESS);
        eventPayload.value = address.getId();
        EventBus.getDefault().post(eventPayload);
    }

    /**
     * Keeps one current-location address: the first row flagged IsCurrentAddress, whatever its
     * IsActive value. When none exists, a new row with priority 1 is created. locationName and
     * country must not be null, since isEmpty is called on them.
     */
    public void updateCurrentAddress(String locationName, String country, double latitude, double longitude, boolean isCurrentAddress) {
        AddressDao addressDao = daoSession.getAddressDao();
        List<Address> lstCurrentAddresses = addressDao.queryBuilder().where(AddressDao.Properties.IsCurrentAddress.eq(true)).build().list();
        Address currentAddress = (lstCurrentAddresses != null && !lstCurrentAddresses.isEmpty()) ? lstCurrentAddresses.get(0) : null;
        Logger.log("Update: " + locationName);
        // The existing row is overwritten only for a non-empty name that differs from the stored
        // one, and only when the value comes from the location service or the row still has the
        // 0,0 coordinates of createEmptyCurrentAddress. Example: a stored 'Paris' at 48.85,2.35
        // ignores a manual 'Lyon' with isCurrentAddress false, but the same call against an empty
        // placeholder at 0,0 replaces it.
        if (currentAddress != null) {
            // Update the Address entity
            if (!locationName.isEmpty() && !currentAddress.getAddressName().equals(locationName) && (isCurrentAddress || (currentAddress.getLatitude() == 0 && currentAddress.getLongitude() == 0))) {
                currentAddress.setAddressName(locationName);
                currentAddress.setLatitude(latitude);
                currentAddress.setLongitude(longitude);
                currentAddress.setFromLocationService(isCurrentAddress);
                currentAddress.setUpdated(System.currentTimeMillis());
                // An empty country keeps the one stored before.
                if (!country.isEmpty()) {
                    currentAddress.setCountry(country);
                }
                addressDao.update(currentAddress);
                EventPayload eventPayload = new EventPayload(WeatherEvent.CURRENT_LOCATION_DATA_CHANGED);
                eventPayload.setValue(currentAddress.getId());
                EventBus.getDefault().post(eventPayload);
            }
        }
        else {
            // Unlike the update branch, this branch creates the row even for an empty name.
            Address address = new Address();
            address.setPriority(1);
            address.setIsCurrentAddress(true);
            address.setUpdated(System.currentTimeMillis());
            address.setCreated(System.currentTimeMillis());
            address.setAddressName(locationName);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setFromLocationService(isCurrentAddress);
            if (!country.isEmpty()) {
                address.setCountry(country);
            }
            // save inserts because the new entity has no id yet, and assigns the id the event
            // reads next.
            addressDao.save(address);
            EventPayload eventPayload = new EventPayload(WeatherEvent.ADDRESS_LIST_CHANGED);
            eventPayload.value = address.getId();
            EventBus.getDefault().post(eventPayload);
        }
    }

    /**
     * Returns the first current address that is also active, so a deactivated current location
     * reads as null; query errors are printed and also give null.
     */
    public Address getCurrentAddress() {
        Address address = null;
        try {
            List<Address> lstCurrentAddresses = daoSession.getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.IsCurrentAddress.eq(true), AddressDao.Properties.IsActive.eq(true)).build().list();
            if (lstCurrentAddresses != null && !lstCurrentAddresses.isEmpty()) {
                address = lstCurrentAddresses.get(0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Creates a placeholder with an empty name and 0,0 coordinates; updateCurrentAddress treats
     * those coordinates as permission to overwrite it with any new non-empty name.
     */
    public void createEmptyCurrentAddress() {
        Address address = new Address();
        address.setPriority(1);
        address.setIsCurrentAddress(true);
        address.setUpdated(System.currentTimeMillis());
        address.setCreated(System.currentTimeMillis());
        address.setAddressName("");
        address.setLatitude(0);
        address.setLongitude(0);
        daoSession.getAddressDao().insert(address);
        EventPayload eventPayload = new EventPayload(WeatherEvent.ADDRESS_LIST_CHANGED);
        eventPayload.value = address.getId();
        EventBus.getDefault().post(eventPayload);
    }

    /**
     * After this runs, getCurrentAddress returns null until activateCurrentAddress is called;
     * failures are logged, not thrown.
     */
    public void deactivateCurrentAddress() {
        try {
            Address currentAddress = getCurrentAddress();
            if (currentAddress != null) {
                Logger.log("");
                currentAddress.setIsActive(false);
                AddressDao addressDao = daoSession.getAddressDao();
                addressDao.detachAll();
                addressDao.update(currentAddress);
                EventPayload eventPayload = new EventPayload(WeatherEvent.DISABLE_CURRENT_LOCATION);
                eventPayload.value = currentAddress.getId();
                EventBus.getDefault().post(eventPayload);
            }
        }
        catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The query filters on IsCurrentAddress alone because the row to reactivate is the inactive
     * one that getCurrentAddress filters out.
     */
    public void activateCurrentAddress() {
        try {
            Logger.log("");
            AddressDao addressDao = daoSession.getAddressDao();
            addressDao.detachAll();
            List<Address> lstCurrentAddresses = addressDao.queryBuilder().where(AddressDao.Properties.IsCurrentAddress.eq(true)).build().list();
            Address currentAddress = (lstCurrentAddresses != null && !lstCurrentAddresses.isEmpty()) ? lstCurrentAddresses.get(0) : null;
            if (currentAddress != null) {
                currentAddress.setIsActive(true);
                addressDao.update(currentAddress);
                EventPayload eventPayload = new EventPayload(WeatherEvent.ACTIVE_CURRENT_LOCATION);
                eventPayload.value = currentAddress.getId();
                EventBus.getDefault().post(eventPayload);
            }
        }
        catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Follows the address's link to its weather entity; gives null when the id is unknown or the
     * lookup fails.
     */
    public WeatherEntity getWeatherByAddressId(long addressId) {
        Address address = getAddressById(addressId);
        return address == null ? null : address.getWeatherEntity();
    }

    /**
     * The identity cache is cleared first so the row is reread from the database; exceptions are
     * logged and give null.
     */
    public Address getAddressById(long addressId) {
        Address address = null;
        try {
            AddressDao addressDao = daoSession.getAddressDao();
            addressDao.detachAll();
            address = addressDao.load(addressId);
        }
        catch (Exception e) {
            Logger.logException(e);
        }
        return address;
    }

    /**
     * Exact name match; returns null when nothing matches and, through unique(), throws when
     * several addresses share the name.
     */
    public Address getAddressByName(String name) {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.detachAll();
        return addressDao.queryBuilder().where(AddressDao.Properties.AddressName.eq(name)).build().unique();
    }

    /**
     * Returns saved addresses only: the current location, rows with IsAds set and inactive rows
     * are left out, and the oldest come first. The result is never null.
     */
    public List<Address> getActiveSavedAddresses() {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.detachAll();
        List<Address> lstAddresses = addressDao.queryBuilder()
                .where(AddressDao.Properties.IsCurrentAddress.eq(false), AddressDao.Properties.IsAds.eq(false), AddressDao.Properties.IsActive.eq(true))
                .orderAsc(AddressDao.Properties.Created)
                .build().list();
        return (lstAddresses == null) ? new ArrayList<Address>() : lstAddresses;
    }

    /**
     * Includes the current address, which is created with priority 1, along with the saved ones,
     * in ascending priority; rows with IsAds set and inactive rows are left out. The result is
     * never null.
     */
    public List<Address> getAddressesByPriority() {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.detachAll();
        List<Address> lstAddresses = addressDao.queryBuilder().where(AddressDao.Properties.IsAds.eq(false), AddressDao.Properties.IsActive.eq(true)).orderAsc(AddressDao.Properties.Priority).build().list();
        return (lstAddresses == null) ? new ArrayList<Address>() : lstAddresses;
    }

    // Update weather data
    public void updateWeather(long addressId, WeatherEntity weatherEntity) {
        // An unknown address id skips the whole update and posts nothing. Otherwise the snapshot
        // replaces the old ones, the address is linked to it, and WEATHER_DATA_CHANGED is posted.
        Address address = getAddressById(addressId);
        if (address != null) {
            Logger.log("address: " + address.getAddressName());
            // Remove old data
            saveWeatherData(addressId, weatherEntity);
            // Update
            address.setWeatherEntity(weatherEntity);
            // Only the weather link is written, so a name or place stored meanwhile is kept.
            daoSession.getDatabase().execSQL("UPDATE ADDRESS SET WEATHER_ENTITY_ID = ? WHERE _id = ?", new Object[]{address.getWeatherEntityId(), address.getId()});
            EventPayload eventPayload = new EventPayload(WeatherEvent.WEATHER_DATA_CHANGED);
            eventPayload.setValue(address.getId());
            EventBus.getDefault().post(eventPayload);
        }
    }

    /**
     * Replaces every stored snapshot for the address that does not have IsHourlyByTime set. A
     * failed delete is only printed, so saving goes on and the old rows can stay. Each row is
     * saved before its id is copied into the rows that point to it: Currently, Hourly then its
     * DataHour rows, Daily then its DataDay rows, then the entity, then the alerts.
     */
    private void saveWeatherData(long addressId, WeatherEntity weatherEntity) {
        WeatherEntityDao weatherEntityDao = daoSession.getWeatherEntityDao();
        try {
            List<WeatherEntity> lstWeather = weatherEntityDao.queryBuilder().where(WeatherEntityDao.Properties.AddressId.eq(addressId), WeatherEntityDao.Properties.IsHourlyByTime.eq(false)).build().list();
            if (lstWeather != null && !lstWeather.isEmpty()) {
                for (WeatherEntity weatherEntityItem : lstWeather) {
                    deleteWeatherEntity(weatherEntityItem);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Currently
        CurrentlyDao currentlyDao = daoSession.getCurrentlyDao();
        // currently, hourly, daily and the hourly and daily data lists must be non-null since they
        // are dereferenced; alerts alone is optional.
        Currently currently = weatherEntity.currently;
        currentlyDao.save(currently);
        // Set again after the save so the entity refers to the stored row and its new id.
        weatherEntity.setCurrently(currently);
        // Hourly
        HourlyDao hourlyDao = daoSession.getHourlyDao();
        Hourly hourly = weatherEntity.hourly;
        hourlyDao.save(hourly);
        weatherEntity.setHourly(hourly);
        // Hour Data
        DataHourDao dataHourDao = daoSession.getDataHourDao();
        List<DataHour> lstData = hourly.data;
        for (DataHour dataHour : lstData) {
            // Each hour row points to its parent Hourly, whose id exists only after the save
            // above.
            dataHour.setHourlyId(hourly.getId());
        }
        // saveInTx writes all hour rows in one transaction.
        dataHourDao.saveInTx(lstData);
        // Daily
        DailyDao dailyDao = daoSession.getDailyDao();
        Daily daily = weatherEntity.daily;
        dailyDao.save(daily);
        weatherEntity.setDaily(daily);
        // Day data
        DataDayDao dataDayDao = daoSession.getDataDayDao();
        List<DataDay> lstDataDay = daily.data;
        for (DataDay dataDay : lstDataDay) {
            dataDay.setDailyId(daily.getId());
        }
        dataDayDao.saveInTx(lstDataDay);
        // Save Weather
        weatherEntity.setUpdated(System.currentTimeMillis());
        // Tied to the address right before the save, so the next call's delete query finds this
        // snapshot by AddressId.
        weatherEntity.setAddressId(addressId);
        weatherEntityDao.save(weatherEntity);
        // Save alerts
        if (weatherEntity.alerts != null) {
            List<Alert> lstAlerts = weatherEntity.alerts;
            for (int i = 0; i < lstAlerts.size(); i++) {
                // Alerts come last because they need the entity id assigned by the save above.
                lstAlerts.get(i).setWeatherEntityId(weatherEntity.getId());
            }
            daoSession.getAlertDao().saveInTx(lstAlerts);
        }
    }

    /**
     * Stores an extra snapshot without deleting any others, so repeated calls add rows. Only
     * currently and hourly are written; the entity's daily and alerts are not saved here. The
     * IsHourlyByTime flag keeps these rows out of the replacement done by saveWeatherData. The
     * time that getHourlyWeatherByTime later matches must already be set on the entity, because it
     * is not assigned here.
     */
    public void saveHourlyWeatherByTime(long addressId, WeatherEntity weatherEntity) {
        WeatherEntityDao weatherEntityDao = daoSession.getWeatherEntityDao();
        // Currently
        CurrentlyDao currentlyDao = daoSession.getCurrentlyDao();
        Currently currently = weatherEntity.currently;
        currentlyDao.save(currently);
        weatherEntity.setCurrently(currently);
        // Hourly
        HourlyDao hourlyDao = daoSession.getHourlyDao();
        Hourly hourly = weatherEntity.hourly;
        hourlyDao.save(hourly);
        weatherEntity.setHourly(hourly);
        // Hour Data
        DataHourDao dataHourDao = daoSession.getDataHourDao();
        List<DataHour> lstData = hourly.data;
        for (DataHour dataHour : lstData) {
            dataHour.setHourlyId(hourly.getId());
        }
        dataHourDao.saveInTx(lstData);
        // Save Weather
        weatherEntity.setIsHourlyByTime(true);
        weatherEntity.setAddressId(addressId);
        weatherEntityDao.save(weatherEntity);
        EventPayload eventPayload = new EventPayload(WeatherEvent.WEATHER_HOURLY_BY_TIME_DATA_CHANGED);
        eventPayload.setValue(addressId);
        EventBus.getDefault().post(eventPayload);
    }

    /**
     * Matches the address and the exact stored time and returns the first of any duplicates; gives
     * null when nothing matches or there is no session.
     */
    public WeatherEntity getHourlyWeatherByTime(long addressId, long time) {
        if (daoSession != null) {
            List<WeatherEntity> lstWeatherEntities = daoSession.getWeatherEntityDao().queryBuilder()
                    .where(WeatherEntityDao.Properties.IsHourlyByTime.eq(true), WeatherEntityDao.Properties.AddressId.eq(addressId), WeatherEntityDao.Properties.TimeHourlyByTime.eq(time)).build().list();
            if (lstWeatherEntities != null && !lstWeatherEntities.isEmpty()) {
                return lstWeatherEntities.get(0);
            }
        }
        return null;
    }

    /**
     * Removes a snapshot and its rows in this order: the Currently row, the day rows then the
     * Daily, the hour rows then the Hourly, the alerts, and last the entity. Null input or no
     * session does nothing.
     */
    public void deleteWeatherEntity(WeatherEntity weatherEntity) {
        if (daoSession != null && weatherEntity != null) {
            // Currently
            CurrentlyDao currentlyDao = daoSession.getCurrentlyDao();
            Currently currently = weatherEntity.getCurrently();
            if (currently != null) {
                currentlyDao.delete(currently);
            }
            // Daily
            DataDayDao dataDayDao = daoSession.getDataDayDao();
            Daily daily = weatherEntity.getDaily();
            if (daily != null) {
                List<DataDay> lstDatDay = daily.getData();
                if (lstDatDay != null && !lstDatDay.isEmpty()) {
                    dataDayDao.deleteInTx(lstDatDay);
                }
                daoSession.getDailyDao().delete(daily);
            }
            // Hour Data
            DataHourDao dataHourDao = daoSession.getDataHourDao();
            Hourly hourly = weatherEntity.getHourly();
            if (hourly != null) {
                List<DataHour> lstDataHours = hourly.getData();
                if (lstDataHours != null && !lstDataHours.isEmpty()) {
                    dataHourDao.deleteInTx(lstDataHours);
                }
                daoSession.getHourlyDao().delete(hourly);
            }
            // Alerts
            List<Alert> lstAlerts = weatherEntity.getAlerts();
            if (lstAlerts != null) {
                daoSession.getAlertDao().deleteInTx(lstAlerts);
            }
            daoSession.getWeatherEntityDao().delete(weatherEntity);
        }
    }

    /*
      Geo place
     */

    public GeoPlace getGeoPlace(String lat, String lng) {
        // Coordinates are compared as strings, so a lookup hits only when the caller formats them
        // the same way as when saving; for example, '10.5' does not match '10.50'.
        if (daoSession != null) {
            List<GeoPlace> lstGeoPlaces = daoSession.getGeoPlaceDao().queryBuilder()
                    .where(GeoPlaceDao.Properties.Latitude.eq(lat), GeoPlaceDao.Properties.Longitude.eq(lng)).build().list();
            if (lstGeoPlaces != null && !lstGeoPlaces.isEmpty()) {
                return lstGeoPlaces.get(0);
            }
        }
        return null;
    }

    public void saveGeoPlace(GeoPlace geoPlace) {
        if (daoSession != null) {
            // save inserts a new place or updates one that already has an id.
            daoSession.getGeoPlaceDao().save(geoPlace);
        }
    }

    /*
      Search address
     */
    public void saveSearchAddress(SearchAddress searchAddress, List<SearchAddressEntity> results) {
        // The search record is saved first so its id can be copied into each result row. A failure
        // partway is logged and leaves the rows already written in place.
        if (daoSession != null) {
            try {
                daoSession.getSearchAddressDao().save(searchAddress);
                if (results != null && !results.isEmpty()) {
                    SearchAddressEntityDao searchAddressEntityDao = daoSession.getSearchAddressEntityDao();
                    for (SearchAddressEntity addressEntity : results) {
                        addressEntity.setSearchAddressId(searchAddress.getId());
                        searchAddressEntityDao.save(addressEntity);
                    }
                }
            }
            catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Returns true when the key is stored, and also when there is no session or the query throws
     * (including unique() finding several rows), so true does not prove an entry exists.
     */
    public boolean hasSearchAddress(String key) {
        if (daoSession != null) {
            SearchAddressDao searchAddressDao = daoSession.getSearchAddressDao();
            try {
                return searchAddressDao.queryBuilder().where(SearchAddressDao.Properties.Key.eq(key)).build().unique() != null;
            }
            catch (Exception e) {
                Logger.logException(e);
                return true;
            }
        }
        else {
            return true;
        }
    }

    /**
     * The search text is lower-cased and wrapped in % for a LIKE match, so 'Par' becomes '%par%',
     * and the first hit is returned. Stored keys are compared as they are, and any % or _ typed in
     * acts as a wildcard. A session is required, and errors give null.
     */
    public SearchAddress findSearchAddress(String searchKeys) {
        SearchAddressDao searchAddressDao = daoSession.getSearchAddressDao();
        try {
            List<SearchAddress> lstSearchAddress = searchAddressDao.queryBuilder().where(SearchAddressDao.Properties.Key.like("%" + searchKeys.toLowerCase() + "%")).build().list();
            return (lstSearchAddress != null && !lstSearchAddress.isEmpty()) ? lstSearchAddress.get(0) : null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Famous city
    public void saveFamousCity(FamousCity famousCity) {
        // A failed save is logged with the city name and swallowed, so callers see no error.
        if (daoSession != null) {
            try {
                daoSession.getFamousCityDao().save(famousCity);
            }
            catch (Exception e) {
                Logger.log("Exception: " + famousCity.getAddress_name());
            }
        }
    }

    public List<FamousCity> getFamousCities() {
        // Sorted by name in ascending order; WeatherSdk treats an empty result as its cue to
        // import the bundled list.
        return daoSession.getFamousCityDao().queryBuilder().orderAsc(FamousCityDao.Properties.Address_name).list();
    }

    public List<FamousCity> searchFamousCities(String searchString) {
        // Matches the lower-cased text anywhere in Search_name; for example, 'Rome' becomes
        // '%rome%'.
        return daoSession.getFamousCityDao().queryBuilder().where(FamousCityDao.Properties.Search_name.like("%" + searchString.toLowerCase() + "%")).list();
    }

    // Local cities
    public void saveLocalCity(LocalCity localCity) {
        if (daoSession != null) {
            try {
                daoSession.getLocalCityDao().save(localCity);
            }
            catch (Exception e) {
                Logger.log("Exception: " + localCity.getAddress_name());
            }
        }
    }

    public List<LocalCity> getLocalCities() {
        // Unordered, unlike getFamousCities.
        return daoSession.getLocalCityDao().queryBuilder().list();
    }

    public List<LocalCity> searchLocalCities(String searchString) {
        // Same lower-cased substring match as searchFamousCities, applied to local cities.
        return daoSession.getLocalCityDao().queryBuilder().where(LocalCityDao.Properties.Search_name.like("%" + searchString.toLowerCase() + "%")).list();
    }

    public void unselectFamousCity(double lat, double lng) {
        // Needs exactly equal double coordinates. unique() throws if two famous cities share them,
        // and no match leaves the data unchanged.
        FamousCityDao famousCityDao = daoSession.getFamousCityDao();
        FamousCity famousCity = famousCityDao.queryBuilder()
                .where(FamousCityDao.Properties.Latitude.eq(lat), FamousCityDao.Properties.Longitude.eq(lng))
                .build().unique();
        if (famousCity != null) {
            famousCity.setSelected(false);
            famousCityDao.update(famousCity);
        }
    }

    public void selectFamousCity(double lat, double lng) {
        // Called from saveAddress with the new address's coordinates, under the same exact-match
        // and unique() rules as unselectFamousCity.
        FamousCityDao famousCityDao = daoSession.getFamousCityDao();
        FamousCity famousCity = famousCityDao.queryBuilder()
                .where(FamousCityDao.Properties.Latitude.eq(lat), FamousCityDao.Properties.Longitude.eq(lng))
                .build().unique();
        if (famousCity != null) {
            famousCity.setSelected(true);
            famousCityDao.update(famousCity);
        }
    }
}
