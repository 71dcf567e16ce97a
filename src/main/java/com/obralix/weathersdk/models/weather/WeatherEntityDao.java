/*
 * Maps WeatherEntity objects to rows of the WEATHER_ENTITY table for greenDAO. The Properties
 * ordinals, the column order in createTable, the bind indexes in bindValues and the cursor offsets
 * in both readEntity methods all describe the same twelve columns in the same order. A column that
 * is added or moved must therefore change all four together. Entities loaded or inserted through
 * this DAO receive its session in attachEntity, and the row id SQLite assigns on insert is copied
 * back into the entity.
 */
package com.obralix.weathersdk.models.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obralix.weathersdk.models.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "WEATHER_ENTITY". */
public class WeatherEntityDao extends AbstractDao<WeatherEntity, Long> {

    public static final String TABLENAME = "WEATHER_ENTITY";

    public static class Properties {
        /**
         * The first argument is the column's position. It equals the cursor offset used in
         * readEntity and is one less than the bind index: Timezone is 6, read at offset + 6 and
         * bound at index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CurrentlyId = new Property(1, long.class, "currentlyId", false, "CURRENTLY_ID");
        public final static Property HourlyId = new Property(2, long.class, "hourlyId", false, "HOURLY_ID");
        public final static Property DailyId = new Property(3, long.class, "dailyId", false, "DAILY_ID");
        public final static Property AddressId = new Property(4, long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Updated = new Property(5, long.class, "updated", false, "UPDATED");
        public final static Property Timezone = new Property(6, String.class, "timezone", false, "TIMEZONE");
        public final static Property Offset = new Property(7, float.class, "offset", false, "OFFSET");
        public final static Property Longitude = new Property(8, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(9, double.class, "latitude", false, "LATITUDE");
        /**
         * Stored as an INTEGER column holding 1 or 0, since SQLite has no boolean type.
         */
        public final static Property IsHourlyByTime = new Property(10, boolean.class, "isHourlyByTime", false, "IS_HOURLY_BY_TIME");
        public final static Property TimeHourlyByTime = new Property(11, long.class, "timeHourlyByTime", false, "TIME_HOURLY_BY_TIME");
    }

    private DaoSession daoSession;

    public WeatherEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEATHER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CURRENTLY_ID\" INTEGER NOT NULL ," +
                "\"HOURLY_ID\" INTEGER NOT NULL ," +
                "\"DAILY_ID\" INTEGER NOT NULL ," +
                "\"ADDRESS_ID\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL ," +
                "\"TIMEZONE\" TEXT," +
                "\"OFFSET\" REAL NOT NULL ," +
                "\"LONGITUDE\" REAL NOT NULL ," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"IS_HOURLY_BY_TIME\" INTEGER NOT NULL ," +
                "\"TIME_HOURLY_BY_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEATHER_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeatherEntity entity) {
        // Statements are reused across inserts, so old bindings are cleared first; otherwise a
        // null id or timezone would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite reads as NULL, so the AUTOINCREMENT
        // key picks a new row id.
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getCurrentlyId());
        stmt.bindLong(3, entity.getHourlyId());
        stmt.bindLong(4, entity.getDailyId());
        stmt.bindLong(5, entity.getAddressId());
        stmt.bindLong(6, entity.getUpdated());
        if (entity.getTimezone() != null) stmt.bindString(7, entity.getTimezone());
        stmt.bindDouble(8, entity.getOffset());
        stmt.bindDouble(9, entity.getLongitude());
        stmt.bindDouble(10, entity.getLatitude());
        stmt.bindLong(11, entity.getIsHourlyByTime() ? 1L : 0L);
        stmt.bindLong(12, entity.getTimeHourlyByTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WeatherEntity entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(WeatherEntity entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session, in the same way Hourly relies on its session to
        // load its hours on demand.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WeatherEntity readEntity(Cursor cursor, int offset) {
        return new WeatherEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getLong(offset + 3),
            cursor.getLong(offset + 4),
            cursor.getLong(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getFloat(offset + 7),
            cursor.getDouble(offset + 8),
            cursor.getDouble(offset + 9),
            cursor.getShort(offset + 10) != 0,
            cursor.getLong(offset + 11)
        );
    }

    @Override
    public void readEntity(Cursor cursor, WeatherEntity entity, int offset) {
        // Refills an existing entity in place, using the same column layout as the creating
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentlyId(cursor.getLong(offset + 1));
        entity.setHourlyId(cursor.getLong(offset + 2));
        entity.setDailyId(cursor.getLong(offset + 3));
        entity.setAddressId(cursor.getLong(offset + 4));
        entity.setUpdated(cursor.getLong(offset + 5));
        entity.setTimezone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOffset(cursor.getFloat(offset + 7));
        entity.setLongitude(cursor.getDouble(offset + 8));
        entity.setLatitude(cursor.getDouble(offset + 9));
        entity.setIsHourlyByTime(cursor.getShort(offset + 10) != 0);
        entity.setTimeHourlyByTime(cursor.getLong(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(WeatherEntity entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WeatherEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WeatherEntity entity) {
        // Unlike getKey, this dereferences entity without a null check, so it needs a non-null
        // argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
