/*
 * Maps DataDay objects to rows of the DATA_DAY table through AbstractDao. It also supplies the
 * one-to-many lookup that Daily.getData uses: _queryDaily_Data returns the days whose DAILY_ID
 * equals a given Daily id, sorted by TIME ascending. Four places share each column's position: the
 * CREATE TABLE list, the Property ordinals, the bind indexes (ordinal n at index n+1) and the
 * cursor reads (offset + n). Adding or moving a column therefore means editing all four. The
 * lookup query is built once per DAO and reused, with a per-thread copy taking the id parameter on
 * each call.
 */
package com.obralix.weathersdk.models.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obralix.weathersdk.models.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "DATA_DAY". */
public class DataDayDao extends AbstractDao<DataDay, Long> {

    public static final String TABLENAME = "DATA_DAY";

    /**
     * Column metadata for query building. DailyId is the filter column of _queryDaily_Data.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DailyId = new Property(1, long.class, "dailyId", false, "DAILY_ID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property SunriseTime = new Property(5, long.class, "sunriseTime", false, "SUNRISE_TIME");
        public final static Property SunsetTime = new Property(6, long.class, "sunsetTime", false, "SUNSET_TIME");
        public final static Property MoonPhase = new Property(7, double.class, "moonPhase", false, "MOON_PHASE");
        public final static Property PrecipIntensity = new Property(8, double.class, "precipIntensity", false, "PRECIP_INTENSITY");
        public final static Property PrecipProbability = new Property(9, double.class, "precipProbability", false, "PRECIP_PROBABILITY");
        public final static Property PrecipType = new Property(10, String.class, "precipType", false, "PRECIP_TYPE");
        public final static Property TemperatureMin = new Property(11, double.class, "temperatureMin", false, "TEMPERATURE_MIN");
        public final static Property TemperatureMax = new Property(12, double.class, "temperatureMax", false, "TEMPERATURE_MAX");
        public final static Property ApparentTemperatureMax = new Property(13, double.class, "apparentTemperatureMax", false, "APPARENT_TEMPERATURE_MAX");
        public final static Property DewPoint = new Property(14, double.class, "dewPoint", false, "DEW_POINT");
        public final static Property Humidity = new Property(15, double.class, "humidity", false, "HUMIDITY");
        public final static Property Pressure = new Property(16, double.class, "pressure", false, "PRESSURE");
        public final static Property WindSpeed = new Property(17, double.class, "windSpeed", false, "WIND_SPEED");
        public final static Property WindBearing = new Property(18, double.class, "windBearing", false, "WIND_BEARING");
        public final static Property CloudCover = new Property(19, double.class, "cloudCover", false, "CLOUD_COVER");
        public final static Property UvIndex = new Property(20, float.class, "uvIndex", false, "UV_INDEX");
        public final static Property Ozone = new Property(21, double.class, "ozone", false, "OZONE");
    }

    public DataDayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is left alone. DAILY_ID is a plain INTEGER NOT NULL
     * with no FOREIGN KEY clause, so the link to DAILY is kept only by the code that sets dailyId.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_DAY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DAILY_ID\" INTEGER NOT NULL ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"SUMMARY\" TEXT," +
                "\"ICON\" TEXT," +
                "\"SUNRISE_TIME\" INTEGER NOT NULL ," +
                "\"SUNSET_TIME\" INTEGER NOT NULL ," +
                "\"MOON_PHASE\" REAL NOT NULL ," +
                "\"PRECIP_INTENSITY\" REAL NOT NULL ," +
                "\"PRECIP_PROBABILITY\" REAL NOT NULL ," +
                "\"PRECIP_TYPE\" TEXT," +
                "\"TEMPERATURE_MIN\" REAL NOT NULL ," +
                "\"TEMPERATURE_MAX\" REAL NOT NULL ," +
                "\"APPARENT_TEMPERATURE_MAX\" REAL NOT NULL ," +
                "\"DEW_POINT\" REAL NOT NULL ," +
                "\"HUMIDITY\" REAL NOT NULL ," +
                "\"PRESSURE\" REAL NOT NULL ," +
                "\"WIND_SPEED\" REAL NOT NULL ," +
                "\"WIND_BEARING\" REAL NOT NULL ," +
                "\"CLOUD_COVER\" REAL NOT NULL ," +
                "\"UV_INDEX\" REAL NOT NULL ," +
                "\"OZONE\" REAL NOT NULL );");
    }

    /**
     * With ifExists true, a missing table is not an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_DAY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataDay entity) {
        // Cleared first so the nullable values skipped below end up NULL, rather than keeping a
        // value bound for a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, so the AUTOINCREMENT key assigns a fresh row id.
        if (id != null) stmt.bindLong(1, id);
        // As a primitive, dailyId is always bound, even when it was never set and is still 0.
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getTime());
        if (entity.getSummary() != null) stmt.bindString(4, entity.getSummary());
        if (entity.getIcon() != null) stmt.bindString(5, entity.getIcon());
        stmt.bindLong(6, entity.getSunriseTime());
        stmt.bindLong(7, entity.getSunsetTime());
        stmt.bindDouble(8, entity.getMoonPhase());
        stmt.bindDouble(9, entity.getPrecipIntensity());
        stmt.bindDouble(10, entity.getPrecipProbability());
        if (entity.getPrecipType() != null) stmt.bindString(11, entity.getPrecipType());
        stmt.bindDouble(12, entity.getTemperatureMin());
        stmt.bindDouble(13, entity.getTemperatureMax());
        stmt.bindDouble(14, entity.getApparentTemperatureMax());
        stmt.bindDouble(15, entity.getDewPoint());
        stmt.bindDouble(16, entity.getHumidity());
        stmt.bindDouble(17, entity.getPressure());
        stmt.bindDouble(18, entity.getWindSpeed());
        stmt.bindDouble(19, entity.getWindBearing());
        stmt.bindDouble(20, entity.getCloudCover());
        // The float is widened to double for the REAL column; readEntity narrows it back with
        // getFloat.
        stmt.bindDouble(21, entity.getUvIndex());
        // Example of the index rule: Ozone is ordinal 21, so it binds at index 22 here and is read
        // at offset + 21.
        stmt.bindDouble(22, entity.getOzone());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataDay entity) {
        // Wraps the raw Android statement so both binding paths share the single implementation
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block. offset is nonzero when the entity's columns
        // start further along the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DataDay readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are checked with isNull: id, summary, icon and precipType, at
        // offsets 0, 3, 4 and 10.
        return new DataDay(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getLong(offset + 5),
            cursor.getLong(offset + 6),
            cursor.getDouble(offset + 7),
            cursor.getDouble(offset + 8),
            cursor.getDouble(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.getDouble(offset + 11),
            cursor.getDouble(offset + 12),
            cursor.getDouble(offset + 13),
            cursor.getDouble(offset + 14),
            cursor.getDouble(offset + 15),
            cursor.getDouble(offset + 16),
            cursor.getDouble(offset + 17),
            cursor.getDouble(offset + 18),
            cursor.getDouble(offset + 19),
            cursor.getFloat(offset + 20),
            cursor.getDouble(offset + 21)
        );
    }

    @Override
    public void readEntity(Cursor cursor, DataDay entity, int offset) {
        // Refreshes an existing instance in place using the same mapping as the two-argument
        // readEntity, so the two must be edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDailyId(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSunriseTime(cursor.getLong(offset + 5));
        entity.setSunsetTime(cursor.getLong(offset + 6));
        entity.setMoonPhase(cursor.getDouble(offset + 7));
        entity.setPrecipIntensity(cursor.getDouble(offset + 8));
        entity.setPrecipProbability(cursor.getDouble(offset + 9));
        entity.setPrecipType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTemperatureMin(cursor.getDouble(offset + 11));
        entity.setTemperatureMax(cursor.getDouble(offset + 12));
        entity.setApparentTemperatureMax(cursor.getDouble(offset + 13));
        entity.setDewPoint(cursor.getDouble(offset + 14));
        entity.setHumidity(cursor.getDouble(offset + 15));
        entity.setPressure(cursor.getDouble(offset + 16));
        entity.setWindSpeed(cursor.getDouble(offset + 17));
        entity.setWindBearing(cursor.getDouble(offset + 18));
        entity.setCloudCover(cursor.getDouble(offset + 19));
        entity.setUvIndex(cursor.getFloat(offset + 20));
        entity.setOzone(cursor.getDouble(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(DataDay entity, long rowId) {
        // Receives the row id SQLite assigned during the insert, so the caller's object gains its
        // key without being reloaded.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DataDay entity) {
        // Returns null for a null entity and for one not yet stored.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DataDay entity) {
        // Expects a non-null entity; true means it already has a row key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that existing instances may be changed in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }

    /**
     * Built lazily under this DAO's lock in _queryDaily_Data and then shared by every caller on
     * every thread.
     */
    private Query<DataDay> daily_DataQuery;

    /**
     * Returns the DataDay rows linked to dailyId, sorted by time ascending. It returns an empty
     * list when no rows match.
     */
    public List<DataDay> _queryDaily_Data(long dailyId) {
        synchronized (this) {
            if (daily_DataQuery == null) {
                QueryBuilder<DataDay> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder for parameter 0. The real value is set on
                // each call by setParameter, so the built query can be reused for any id.
                queryBuilder.where(Properties.DailyId.eq(null));
                // orderRaw takes the SQL text as written. T is the alias the query builder gives
                // the DATA_DAY table, and this ordering is why Daily.getData yields days in time
                // order.
                queryBuilder.orderRaw("T.'TIME' ASC");
                daily_DataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 cannot
        // change the value used by a query running on another thread. That is why only building
        // the query needs the lock.
        Query<DataDay> query = daily_DataQuery.forCurrentThread();
        // Parameter 0 is the placeholder from eq above. For example, dailyId 5 selects the rows
        // with DAILY_ID = 5.
        query.setParameter(0, dailyId);
        // list runs the query and loads every matching row at once.
        return query.list();
    }
}
