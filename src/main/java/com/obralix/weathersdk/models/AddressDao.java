/*
 * Maps Address objects to and from the ADDRESS SQLite table through greenDAO's AbstractDao. The
 * column order fixed in Properties is shared by createTable, both bindValues overloads (writes,
 * 1-based parameter indexes) and both readEntity overloads (reads, 0-based cursor offsets), so all
 * of them must change together. The deep-loading methods join WEATHER_ENTITY and attach the
 * matching WeatherEntity to each Address. They rely on the daoSession field, which only the
 * two-argument constructor sets. They also rely on the selectDeep SQL, which is built once on
 * first use.
 */
package com.obralix.weathersdk.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "ADDRESS".
*/
public class AddressDao extends AbstractDao<Address, Long> {

    /**
     * Must match the quoted table name in createTable, dropTable and the FROM clause of
     * getSelectDeep.
     */
    public static final String TABLENAME = "ADDRESS";

    /**
     * Lazily built SELECT ... LEFT JOIN prefix; null until getSelectDeep first runs, then reused
     * for every deep query.
     */
    private String selectDeep;

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity and is one less than the bind
         * index in bindValues, e.g. Priority is ordinal 2, read at offset + 2 and bound at index
         * 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WeatherEntityId = new Property(1, long.class, "weatherEntityId", false, "WEATHER_ENTITY_ID");
        public final static Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
        /**
         * Boolean properties are stored as INTEGER 0 or 1 in the table.
         */
        public final static Property IsActive = new Property(3, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsCurrentAddress = new Property(4, boolean.class, "isCurrentAddress", false, "IS_CURRENT_ADDRESS");
        public final static Property IsAds = new Property(5, boolean.class, "isAds", false, "IS_ADS");
        public final static Property FromLocationService = new Property(6, boolean.class, "fromLocationService", false, "FROM_LOCATION_SERVICE");
        public final static Property Created = new Property(7, long.class, "created", false, "CREATED");
        public final static Property Updated = new Property(8, long.class, "updated", false, "UPDATED");
        public final static Property AddressName = new Property(9, String.class, "addressName", false, "ADDRESS_NAME");
        public final static Property Country = new Property(10, String.class, "country", false, "COUNTRY");
        public final static Property Country_code = new Property(11, String.class, "country_code", false, "COUNTRY_CODE");
        public final static Property Continent = new Property(12, String.class, "continent", false, "CONTINENT");
        public final static Property Continent_code = new Property(13, String.class, "continent_code", false, "CONTINENT_CODE");
        public final static Property City = new Property(14, String.class, "city", false, "CITY");
        public final static Property Timezone = new Property(15, String.class, "timezone", false, "TIMEZONE");
        public final static Property Currency = new Property(16, String.class, "currency", false, "CURRENCY");
        public final static Property Latitude = new Property(17, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(18, double.class, "longitude", false, "LONGITUDE");
        public final static Property Background = new Property(19, int.class, "background", false, "BACKGROUND");
    };

    /**
     * Only the two-argument constructor assigns this; the deep-loading methods call
     * daoSession.getWeatherEntityDao(), so they need a DAO built with a session.
     */
    private DaoSession daoSession;


    public AddressDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public AddressDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE fails if ADDRESS already exists; with true an existing
        // table is left as is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the TEXT columns may hold NULL; every other column is NOT NULL, matching
        // the primitive fields bound unconditionally in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WEATHER_ENTITY_ID\" INTEGER NOT NULL ," + // 1: weatherEntityId
                "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 3: isActive
                "\"IS_CURRENT_ADDRESS\" INTEGER NOT NULL ," + // 4: isCurrentAddress
                "\"IS_ADS\" INTEGER NOT NULL ," + // 5: isAds
                "\"FROM_LOCATION_SERVICE\" INTEGER NOT NULL ," + // 6: fromLocationService
                "\"CREATED\" INTEGER NOT NULL ," + // 7: created
                "\"UPDATED\" INTEGER NOT NULL ," + // 8: updated
                "\"ADDRESS_NAME\" TEXT," + // 9: addressName
                "\"COUNTRY\" TEXT," + // 10: country
                "\"COUNTRY_CODE\" TEXT," + // 11: country_code
                "\"CONTINENT\" TEXT," + // 12: continent
                "\"CONTINENT_CODE\" TEXT," + // 13: continent_code
                "\"CITY\" TEXT," + // 14: city
                "\"TIMEZONE\" TEXT," + // 15: timezone
                "\"CURRENCY\" TEXT," + // 16: currency
                "\"LATITUDE\" REAL NOT NULL ," + // 17: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 18: longitude
                "\"BACKGROUND\" INTEGER NOT NULL );"); // 19: background
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For ifExists true this yields DROP TABLE IF EXISTS "ADDRESS", so a missing table is not
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Address entity) {
        // The statement may be reused for many entities; clearing resets every parameter to NULL,
        // so a skipped null field cannot inherit the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, letting SQLite assign the next AUTOINCREMENT rowid
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getWeatherEntityId());
        stmt.bindLong(3, entity.getPriority());
        // Booleans become 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(4, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsCurrentAddress() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsAds() ? 1L: 0L);
        stmt.bindLong(7, entity.getFromLocationService() ? 1L: 0L);
        stmt.bindLong(8, entity.getCreated());
        stmt.bindLong(9, entity.getUpdated());
 
        String addressName = entity.getAddressName();
        // Null strings are simply not bound, which stores SQL NULL because of the earlier
        // clearBindings.
        if (addressName != null) {
            stmt.bindString(10, addressName);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(11, country);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(12, country_code);
        }
 
        String continent = entity.getContinent();
        if (continent != null) {
            stmt.bindString(13, continent);
        }
 
        String continent_code = entity.getContinent_code();
        if (continent_code != null) {
            stmt.bindString(14, continent_code);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(15, city);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(16, timezone);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(17, currency);
        }
        // Latitude and longitude go to REAL columns at indexes 18 and 19; background follows at
        // 20.
        stmt.bindDouble(18, entity.getLatitude());
        stmt.bindDouble(19, entity.getLongitude());
        stmt.bindLong(20, entity.getBackground());
    }

    /**
     * Same index layout as the DatabaseStatement overload, for Android's SQLiteStatement; a new
     * column must be added to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Address entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWeatherEntityId());
        stmt.bindLong(3, entity.getPriority());
        stmt.bindLong(4, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsCurrentAddress() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsAds() ? 1L: 0L);
        stmt.bindLong(7, entity.getFromLocationService() ? 1L: 0L);
        stmt.bindLong(8, entity.getCreated());
        stmt.bindLong(9, entity.getUpdated());
 
        String addressName = entity.getAddressName();
        if (addressName != null) {
            stmt.bindString(10, addressName);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(11, country);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(12, country_code);
        }
 
        String continent = entity.getContinent();
        if (continent != null) {
            stmt.bindString(13, continent);
        }
 
        String continent_code = entity.getContinent_code();
        if (continent_code != null) {
            stmt.bindString(14, continent_code);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(15, city);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(16, timezone);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(17, currency);
        }
        stmt.bindDouble(18, entity.getLatitude());
        stmt.bindDouble(19, entity.getLongitude());
        stmt.bindLong(20, entity.getBackground());
    }

    @Override
    protected final void attachEntity(Address entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, the session is stored on it; with the
        // one-argument constructor this stores null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; the key is the first of them,
        // and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // Builds a new Address from 20 consecutive columns; with offset 0 priority comes from
        // column 2, and in a deep row the WeatherEntity columns start after these 20.
        Address entity = new Address( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // weatherEntityId
            cursor.getInt(offset + 2), // priority
            cursor.getShort(offset + 3) != 0, // isActive
            cursor.getShort(offset + 4) != 0, // isCurrentAddress
            cursor.getShort(offset + 5) != 0, // isAds
            cursor.getShort(offset + 6) != 0, // fromLocationService
            cursor.getLong(offset + 7), // created
            cursor.getLong(offset + 8), // updated
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // addressName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // country
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // country_code
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // continent
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // continent_code
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // city
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timezone
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // currency
            cursor.getDouble(offset + 17), // latitude
            cursor.getDouble(offset + 18), // longitude
            cursor.getInt(offset + 19) // background
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Refreshes an existing instance in place with the same offset mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeatherEntityId(cursor.getLong(offset + 1));
        entity.setPriority(cursor.getInt(offset + 2));
        entity.setIsActive(cursor.getShort(offset + 3) != 0);
        entity.setIsCurrentAddress(cursor.getShort(offset + 4) != 0);
        entity.setIsAds(cursor.getShort(offset + 5) != 0);
        entity.setFromLocationService(cursor.getShort(offset + 6) != 0);
        entity.setCreated(cursor.getLong(offset + 7));
        entity.setUpdated(cursor.getLong(offset + 8));
        entity.setAddressName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountry(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCountry_code(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContinent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContinent_code(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCity(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTimezone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCurrency(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLatitude(cursor.getDouble(offset + 17));
        entity.setLongitude(cursor.getDouble(offset + 18));
        entity.setBackground(cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Address entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's rowid is the key; writing it back lets
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Address entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations for this table.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Address entity) {
        // Expects a non-null entity; a null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /**
     * Produces "SELECT T.<address cols>,T0.<weather cols> FROM ADDRESS T LEFT JOIN WEATHER_ENTITY
     * T0 ON ..." so each row carries both entities; the LEFT JOIN keeps addresses with no matching
     * weather row.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            // Separates the Address column list from the WeatherEntity column list.
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getWeatherEntityDao().getAllColumns());
            builder.append(" FROM ADDRESS T");
            builder.append(" LEFT JOIN WEATHER_ENTITY T0 ON T.\"WEATHER_ENTITY_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep append "WHERE " and queryDeep append the caller's
            // clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Address loadCurrentDeep(Cursor cursor, boolean lock) {
        // Address columns start at 0, so the WeatherEntity columns start at
        // getAllColumns().length, which is 20 here.
        Address entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        WeatherEntity weatherEntity = loadCurrentOther(daoSession.getWeatherEntityDao(), cursor, offset);
        // Only a non-null result is assigned; otherwise this method leaves the entity's weather
        // reference untouched.
        if (weatherEntity != null) {
            entity.setWeatherEntity(weatherEntity);
        }

        return entity;    
    }

    public Address loadDeep(Long key) {
        // A single-column key is required because the WHERE clause is built from the primary-key
        // columns with exactly one argument.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder for T."_id"; the key is passed as its
        // string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null and more than one row throws with the row count, so the
            // result is exactly one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Locks the identity scope itself because no outer batch lock is held for a single
            // load.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Address objects. */
    public List<Address> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor skips the loop and returns an
        // empty list.
        int count = cursor.getCount();
        List<Address> list = new ArrayList<Address>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // which is why each row is loaded with lock false; the finally unlocks even if a row
            // fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even when reading a row throws.
     */
    protected List<Address> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Address> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must start with its own keyword
        // and use aliases T and T0, e.g. queryDeep("WHERE T.\"PRIORITY\" > ?", "1").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
