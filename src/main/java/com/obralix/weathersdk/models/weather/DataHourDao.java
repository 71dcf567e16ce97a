/*
 * Maps DataHour objects to rows of the DATA_HOUR table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues methods copy an entity's fields into an
 * insert or update statement, and readKey and the two readEntity methods copy a cursor row back
 * out. Column order ties these together: the Properties ordinals, the CREATE TABLE column order,
 * the 1-based bind indices and the cursor offsets must all agree. updateKeyAfterInsert writes the
 * row id the database assigned back into the entity. _queryHourly_Data lists the rows whose
 * HOURLY_ID matches one Hourly, sorted by TIME.
 */
package com.obralix.weathersdk.models.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obralix.weathersdk.models.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "DATA_HOUR".
*/
public class DataHourDao extends AbstractDao<DataHour, Long> {

    /**
     * createTable and dropTable spell the table name out again in their own SQL, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "DATA_HOUR";

    /**
     * Properties of entity DataHour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, typed as a boxed Long so an unsaved entity can carry null;
         * its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset used in readEntity and one less than the bind index:
         * HourlyId, ordinal 1, binds at index 2 and is read at offset + 1.
         */
        public final static Property HourlyId = new Property(1, long.class, "hourlyId", false, "HOURLY_ID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property PrecipIntensity = new Property(5, double.class, "precipIntensity", false, "PRECIP_INTENSITY");
        public final static Property PrecipProbability = new Property(6, double.class, "precipProbability", false, "PRECIP_PROBABILITY");
        public final static Property Temperature = new Property(7, double.class, "temperature", false, "TEMPERATURE");
        public final static Property ApparentTemperature = new Property(8, double.class, "apparentTemperature", false, "APPARENT_TEMPERATURE");
        public final static Property DewPoint = new Property(9, double.class, "dewPoint", false, "DEW_POINT");
        public final static Property Humidity = new Property(10, double.class, "humidity", false, "HUMIDITY");
        public final static Property Pressure = new Property(11, double.class, "pressure", false, "PRESSURE");
        public final static Property WindSpeed = new Property(12, double.class, "windSpeed", false, "WIND_SPEED");
        public final static Property WindBearing = new Property(13, double.class, "windBearing", false, "WIND_BEARING");
        public final static Property CloudCover = new Property(14, double.class, "cloudCover", false, "CLOUD_COVER");
        /**
         * UvIndex is the only float property; it sits in a REAL column, is widened to double by
         * bindDouble and is read back with getFloat.
         */
        public final static Property UvIndex = new Property(15, float.class, "uvIndex", false, "UV_INDEX");
        public final static Property Visibility = new Property(16, double.class, "visibility", false, "VISIBILITY");
        /**
         * Summary, Icon and PrecipType are the only String properties besides none of the numeric
         * ones being nullable, which is why only these three get null checks when binding and
         * reading.
         */
        public final static Property PrecipType = new Property(17, String.class, "precipType", false, "PRECIP_TYPE");
        public final static Property Ozone = new Property(18, double.class, "ozone", false, "OZONE");
    }

    /**
     * Cached query behind _queryHourly_Data; it is built on the first call and reused afterwards,
     * with creation guarded by synchronized (this).
     */
    private Query<DataHour> hourly_DataQuery;

    public DataHourDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DataHourDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there; without it,
        // an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns and String fields to nullable TEXT.
        // AUTOINCREMENT on _id stops SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_HOUR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOURLY_ID\" INTEGER NOT NULL ," + // 1: hourlyId
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"SUMMARY\" TEXT," + // 3: summary
                "\"ICON\" TEXT," + // 4: icon
                "\"PRECIP_INTENSITY\" REAL NOT NULL ," + // 5: precipIntensity
                "\"PRECIP_PROBABILITY\" REAL NOT NULL ," + // 6: precipProbability
                "\"TEMPERATURE\" REAL NOT NULL ," + // 7: temperature
                "\"APPARENT_TEMPERATURE\" REAL NOT NULL ," + // 8: apparentTemperature
                "\"DEW_POINT\" REAL NOT NULL ," + // 9: dewPoint
                "\"HUMIDITY\" REAL NOT NULL ," + // 10: humidity
                "\"PRESSURE\" REAL NOT NULL ," + // 11: pressure
                "\"WIND_SPEED\" REAL NOT NULL ," + // 12: windSpeed
                "\"WIND_BEARING\" REAL NOT NULL ," + // 13: windBearing
                "\"CLOUD_COVER\" REAL NOT NULL ," + // 14: cloudCover
                "\"UV_INDEX\" REAL NOT NULL ," + // 15: uvIndex
                "\"VISIBILITY\" REAL NOT NULL ," + // 16: visibility
                "\"PRECIP_TYPE\" TEXT," + // 17: precipType
                "\"OZONE\" REAL NOT NULL );"); // 18: ozone
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Like createTable's flag: IF EXISTS turns dropping a missing table into a no-op instead
        // of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_HOUR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataHour entity) {
        // The statement may be reused between entities. A null field is skipped below rather than
        // bound, so without clearing, the previous entity's value would stay in that slot; after
        // clearing, a skipped slot binds as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns a fresh _id, which
        // updateKeyAfterInsert then stores in the entity.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getHourlyId());
        stmt.bindLong(3, entity.getTime());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindDouble(6, entity.getPrecipIntensity());
        stmt.bindDouble(7, entity.getPrecipProbability());
        stmt.bindDouble(8, entity.getTemperature());
        stmt.bindDouble(9, entity.getApparentTemperature());
        stmt.bindDouble(10, entity.getDewPoint());
        stmt.bindDouble(11, entity.getHumidity());
        stmt.bindDouble(12, entity.getPressure());
        stmt.bindDouble(13, entity.getWindSpeed());
        stmt.bindDouble(14, entity.getWindBearing());
        stmt.bindDouble(15, entity.getCloudCover());
        // The float uvIndex is widened to double here; index 16 is UvIndex's ordinal 15 plus one.
        stmt.bindDouble(16, entity.getUvIndex());
        stmt.bindDouble(17, entity.getVisibility());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(18, precipType);
        }
        // Ozone at index 19 is the last of the 19 columns. Adding a column means extending this
        // list, the other bindValues, both readEntity methods, Properties and createTable
        // together.
        stmt.bindDouble(19, entity.getOzone());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataHour entity) {
        // Same bindings as the DatabaseStatement overload but for the platform SQLiteStatement
        // type; both must keep the same index order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHourlyId());
        stmt.bindLong(3, entity.getTime());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindDouble(6, entity.getPrecipIntensity());
        stmt.bindDouble(7, entity.getPrecipProbability());
        stmt.bindDouble(8, entity.getTemperature());
        stmt.bindDouble(9, entity.getApparentTemperature());
        stmt.bindDouble(10, entity.getDewPoint());
        stmt.bindDouble(11, entity.getHumidity());
        stmt.bindDouble(12, entity.getPressure());
        stmt.bindDouble(13, entity.getWindSpeed());
        stmt.bindDouble(14, entity.getWindBearing());
        stmt.bindDouble(15, entity.getCloudCover());
        stmt.bindDouble(16, entity.getUvIndex());
        stmt.bindDouble(17, entity.getVisibility());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(18, precipType);
        }
        stmt.bindDouble(19, entity.getOzone());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0. It is checked with isNull first because getLong cannot
        // return null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataHour readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the property ordinal, so this also works when this
        // entity's columns start partway through a joined row: with offset 4, temperature (ordinal
        // 7) comes from column 11. The argument order must match the DataHour constructor.
        DataHour entity = new DataHour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // hourlyId
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.getDouble(offset + 5), // precipIntensity
            cursor.getDouble(offset + 6), // precipProbability
            cursor.getDouble(offset + 7), // temperature
            cursor.getDouble(offset + 8), // apparentTemperature
            cursor.getDouble(offset + 9), // dewPoint
            cursor.getDouble(offset + 10), // humidity
            cursor.getDouble(offset + 11), // pressure
            cursor.getDouble(offset + 12), // windSpeed
            cursor.getDouble(offset + 13), // windBearing
            cursor.getDouble(offset + 14), // cloudCover
            cursor.getFloat(offset + 15), // uvIndex
            cursor.getDouble(offset + 16), // visibility
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // precipType
            cursor.getDouble(offset + 18) // ozone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DataHour entity, int offset) {
        // Refills an existing instance instead of creating one, using the same offsets and null
        // handling as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHourlyId(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrecipIntensity(cursor.getDouble(offset + 5));
        entity.setPrecipProbability(cursor.getDouble(offset + 6));
        entity.setTemperature(cursor.getDouble(offset + 7));
        entity.setApparentTemperature(cursor.getDouble(offset + 8));
        entity.setDewPoint(cursor.getDouble(offset + 9));
        entity.setHumidity(cursor.getDouble(offset + 10));
        entity.setPressure(cursor.getDouble(offset + 11));
        entity.setWindSpeed(cursor.getDouble(offset + 12));
        entity.setWindBearing(cursor.getDouble(offset + 13));
        entity.setCloudCover(cursor.getDouble(offset + 14));
        // Read with getFloat to match the float field, mirroring the widening done in bindValues.
        entity.setUvIndex(cursor.getFloat(offset + 15));
        entity.setVisibility(cursor.getDouble(offset + 16));
        entity.setPrecipType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOzone(cursor.getDouble(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DataHour entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it makes hasKey true, so later
        // update or delete calls can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataHour entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataHour entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the DataHour rows of one Hourly, ordered by time. */
    public List<DataHour> _queryHourly_Data(long hourlyId) {
        // Locking only the lazy build stops two threads from constructing the cached query at
        // once. The eq(null) is a placeholder for parameter 0, which is filled in on each call
        // below.
        synchronized (this) {
            if (hourly_DataQuery == null) {
                QueryBuilder<DataHour> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.HourlyId.eq(null));
                // A raw ordering is used because TIME is referenced through T, the alias the query
                // builder gives the main table; rows come back in ascending time.
                queryBuilder.orderRaw("T.'TIME' ASC");
                hourly_DataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // cannot race with another thread using the cached one. For example, hourlyId 42 binds 42
        // to parameter 0 and returns that Hourly's rows, or an empty list if none match.
        Query<DataHour> query = hourly_DataQuery.forCurrentThread();
        query.setParameter(0, Long.valueOf(hourlyId));
        return query.list();
    }

}
