/*
 * Builds one DAO for each of the thirteen entity types over a single Database, registers each
 * under its entity class with the base session, and exposes typed getters. Each DAO receives its
 * own clone of the DaoConfig found in the passed map under that DAO's class, with an identity
 * scope of the session's type. The clones are also kept in a list, so clear() can empty every
 * DAO's scope in one pass.
 */
package com.obralix.weathersdk.models;

import com.obralix.weathersdk.models.location.SearchAddress;
import com.obralix.weathersdk.models.location.SearchAddressDao;
import com.obralix.weathersdk.models.location.SearchAddressEntity;
import com.obralix.weathersdk.models.location.SearchAddressEntityDao;
import com.obralix.weathersdk.models.weather.Alert;
import com.obralix.weathersdk.models.weather.AlertDao;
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
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Session holding one DAO per entity, each with its own identity scope. */
public class DaoSession extends AbstractDaoSession {

    /**
     * Template configs keyed by DAO class, left unchanged because config() clones them before
     * initialising a scope. The map must hold an entry for each of the thirteen DAO classes, or
     * config() fails when it calls clone on the null result of get.
     */
    private final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;
    /**
     * Identity scope type applied to every cloned config.
     */
    private final IdentityScopeType type;
    /**
     * Every config handed out by config(), in creation order; clear() walks this list.
     */
    private final List<DaoConfig> configs = new ArrayList<>();

    private final AddressDao addressDao;
    private final FamousCityDao famousCityDao;
    private final GeoPlaceDao geoPlaceDao;
    private final LocalCityDao localCityDao;
    private final SearchAddressDao searchAddressDao;
    private final SearchAddressEntityDao searchAddressEntityDao;
    private final AlertDao alertDao;
    private final CurrentlyDao currentlyDao;
    private final DailyDao dailyDao;
    private final DataDayDao dataDayDao;
    private final DataHourDao dataHourDao;
    private final HourlyDao hourlyDao;
    private final WeatherEntityDao weatherEntityDao;

    /**
     * daoConfigMap and type are assigned before the first DAO is built because config() reads both
     * of them.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        this.daoConfigMap = daoConfigMap;
        this.type = type;
        addressDao = new AddressDao(config(AddressDao.class), this);
        famousCityDao = new FamousCityDao(config(FamousCityDao.class), this);
        geoPlaceDao = new GeoPlaceDao(config(GeoPlaceDao.class), this);
        localCityDao = new LocalCityDao(config(LocalCityDao.class), this);
        searchAddressDao = new SearchAddressDao(config(SearchAddressDao.class), this);
        searchAddressEntityDao = new SearchAddressEntityDao(config(SearchAddressEntityDao.class), this);
        alertDao = new AlertDao(config(AlertDao.class), this);
        currentlyDao = new CurrentlyDao(config(CurrentlyDao.class), this);
        dailyDao = new DailyDao(config(DailyDao.class), this);
        dataDayDao = new DataDayDao(config(DataDayDao.class), this);
        dataHourDao = new DataHourDao(config(DataHourDao.class), this);
        hourlyDao = new HourlyDao(config(HourlyDao.class), this);
        weatherEntityDao = new WeatherEntityDao(config(WeatherEntityDao.class), this);
        // Registering by entity class lets the base session's generic operations find the right
        // DAO from an entity's class.
        registerDao(Address.class, addressDao);
        registerDao(FamousCity.class, famousCityDao);
        registerDao(GeoPlace.class, geoPlaceDao);
        registerDao(LocalCity.class, localCityDao);
        registerDao(SearchAddress.class, searchAddressDao);
        registerDao(SearchAddressEntity.class, searchAddressEntityDao);
        registerDao(Alert.class, alertDao);
        registerDao(Currently.class, currentlyDao);
        registerDao(Daily.class, dailyDao);
        registerDao(DataDay.class, dataDayDao);
        registerDao(DataHour.class, dataHourDao);
        registerDao(Hourly.class, hourlyDao);
        registerDao(WeatherEntity.class, weatherEntityDao);
    }

    private DaoConfig config(Class<? extends AbstractDao<?, ?>> daoClass) {
        // Cloning gives this session its own identity scope, so sessions built from the same map
        // do not share cached entities.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        configs.add(config);
        return config;
    }

    /**
     * Empties the identity scope of every DAO in this session, so later loads read rows from the
     * database again. Database rows are not touched.
     */
    public void clear() {
        for (DaoConfig config : configs) {
            config.clearIdentityScope();
        }
    }

    public AddressDao getAddressDao() { return addressDao; }
    public FamousCityDao getFamousCityDao() { return famousCityDao; }
    public GeoPlaceDao getGeoPlaceDao() { return geoPlaceDao; }
    public LocalCityDao getLocalCityDao() { return localCityDao; }
    public SearchAddressDao getSearchAddressDao() { return searchAddressDao; }
    public SearchAddressEntityDao getSearchAddressEntityDao() { return searchAddressEntityDao; }
    public AlertDao getAlertDao() { return alertDao; }
    public CurrentlyDao getCurrentlyDao() { return currentlyDao; }
    public DailyDao getDailyDao() { return dailyDao; }
    public DataDayDao getDataDayDao() { return dataDayDao; }
    public DataHourDao getDataHourDao() { return dataHourDao; }
    public HourlyDao getHourlyDao() { return hourlyDao; }
    /**
     * Used by Address.getWeatherEntity to lazily load the linked weather row.
     */
    public WeatherEntityDao getWeatherEntityDao() { return weatherEntityDao; }
}
