/*
 * Ties schema version 1 to the thirteen DAO classes: it creates or drops all their tables together
 * and registers each class so that sessions receive a config for it. The usual path is an
 * OpenHelper opening the database, a DaoMaster built on that Database, and newSession creating a
 * DaoSession from the collected daoConfigMap. OpenHelper creates every table when the database
 * file is new. DevOpenHelper handles a version change by dropping and recreating every table,
 * which discards all stored rows.
 */
package com.obralix.weathersdk.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obralix.weathersdk.models.location.SearchAddressDao;
import com.obralix.weathersdk.models.location.SearchAddressEntityDao;
import com.obralix.weathersdk.models.weather.AlertDao;
import com.obralix.weathersdk.models.weather.CurrentlyDao;
import com.obralix.weathersdk.models.weather.DailyDao;
import com.obralix.weathersdk.models.weather.DataDayDao;
import com.obralix.weathersdk.models.weather.DataHourDao;
import com.obralix.weathersdk.models.weather.HourlyDao;
import com.obralix.weathersdk.models.weather.WeatherEntityDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base master and to every OpenHelper; raising it makes the helper run onUpgrade
     * on databases stored with an older version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table is created by its own DAO in turn; with ifNotExists false any table that
        // already exists makes its CREATE fail.
        AddressDao.createTable(db, ifNotExists);
        FamousCityDao.createTable(db, ifNotExists);
        GeoPlaceDao.createTable(db, ifNotExists);
        LocalCityDao.createTable(db, ifNotExists);
        SearchAddressDao.createTable(db, ifNotExists);
        SearchAddressEntityDao.createTable(db, ifNotExists);
        AlertDao.createTable(db, ifNotExists);
        CurrentlyDao.createTable(db, ifNotExists);
        DailyDao.createTable(db, ifNotExists);
        DataDayDao.createTable(db, ifNotExists);
        DataHourDao.createTable(db, ifNotExists);
        HourlyDao.createTable(db, ifNotExists);
        WeatherEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that are missing are skipped instead of raising an error.
        AddressDao.dropTable(db, ifExists);
        FamousCityDao.dropTable(db, ifExists);
        GeoPlaceDao.dropTable(db, ifExists);
        LocalCityDao.dropTable(db, ifExists);
        SearchAddressDao.dropTable(db, ifExists);
        SearchAddressEntityDao.dropTable(db, ifExists);
        AlertDao.dropTable(db, ifExists);
        CurrentlyDao.dropTable(db, ifExists);
        DailyDao.dropTable(db, ifExists);
        DataDayDao.dropTable(db, ifExists);
        DataHourDao.dropTable(db, ifExists);
        HourlyDao.dropTable(db, ifExists);
        WeatherEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening the writable database runs onCreate for a new file, or DevOpenHelper.onUpgrade
        // when the stored version is older.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's StandardDatabase so the Database-based
        // constructor can be used.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, which newSession hands to
        // DaoSession; a DAO a session should offer has to be registered here.
        registerDaoClass(AddressDao.class);
        registerDaoClass(FamousCityDao.class);
        registerDaoClass(GeoPlaceDao.class);
        registerDaoClass(LocalCityDao.class);
        registerDaoClass(SearchAddressDao.class);
        registerDaoClass(SearchAddressEntityDao.class);
        registerDaoClass(AlertDao.class);
        registerDaoClass(CurrentlyDao.class);
        registerDaoClass(DailyDao.class);
        registerDaoClass(DataDayDao.class);
        registerDaoClass(DataHourDao.class);
        registerDaoClass(HourlyDao.class);
        registerDaoClass(WeatherEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses session-wide identity scope, so within one session loading the same key returns the
        // same cached instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the caching scope, e.g. IdentityScopeType.None to skip the
        // identity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)} 
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        /**
         * Supplies SCHEMA_VERSION so the helper can compare it with the version stored in the
         * database file.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because this runs only for a fresh database, where none of the tables
            // exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops all thirteen tables with IF EXISTS, so tables missing from the old schema do
            // not stop the upgrade.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Recreates the tables empty; without this the database would be left with no tables
            // at all.
            onCreate(db);
        }
    }

}
