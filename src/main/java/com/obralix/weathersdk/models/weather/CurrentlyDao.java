/*
 * Maps Currently objects to rows of the CURRENTLY table through greenDAO's AbstractDao, which
 * calls these overrides for inserts, updates, loads and key handling. Each column has a fixed
 * position: Property ordinal n is bound at statement index n+1 and read at cursor offset+n, and
 * the CREATE TABLE column list follows the same order. All four places must therefore change
 * together. createTable and dropTable are static and run against a Database without needing a DAO
 * instance. Inserting an entity whose id is null lets SQLite assign the key, and
 * updateKeyAfterInsert copies that key back into the entity.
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

/** DAO for table "CURRENTLY". */
public class CurrentlyDao extends AbstractDao<Currently, Long> {

    public static final String TABLENAME = "CURRENTLY";

    /**
     * Column metadata used for query building. Each Property gives the ordinal, Java type, field
     * name, whether it is the primary key, and the SQL column name. Id is the only key and lives
     * in the "_id" column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Summary = new Property(2, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property PrecipIntensity = new Property(4, double.class, "precipIntensity", false, "PRECIP_INTENSITY");
        public final static Property PrecipProbability = new Property(5, double.class, "precipProbability", false, "PRECIP_PROBABILITY");
        public final static Property Temperature = new Property(6, double.class, "temperature", false, "TEMPERATURE");
        public final static Property ApparentTemperature = new Property(7, double.class, "apparentTemperature", false, "APPARENT_TEMPERATURE");
        public final static Property DewPoint = new Property(8, double.class, "dewPoint", false, "DEW_POINT");
        public final static Property Humidity = new Property(9, double.class, "humidity", false, "HUMIDITY");
        public final static Property Pressure = new Property(10, double.class, "pressure", false, "PRESSURE");
        public final static Property WindSpeed = new Property(11, double.class, "windSpeed", false, "WIND_SPEED");
        public final static Property WindBearing = new Property(12, double.class, "windBearing", false, "WIND_BEARING");
        public final static Property CloudCover = new Property(13, double.class, "cloudCover", false, "CLOUD_COVER");
        public final static Property UvIndex = new Property(14, float.class, "uvIndex", false, "UV_INDEX");
        public final static Property PrecipType = new Property(15, String.class, "precipType", false, "PRECIP_TYPE");
    }

    public CurrentlyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement does nothing if the table already exists; with false,
     * it fails in that case. Nullable Java types get plain columns and primitives get NOT NULL
     * ones.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENTLY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"SUMMARY\" TEXT," +
                "\"ICON\" TEXT," +
                "\"PRECIP_INTENSITY\" REAL NOT NULL ," +
                "\"PRECIP_PROBABILITY\" REAL NOT NULL ," +
                "\"TEMPERATURE\" REAL NOT NULL ," +
                "\"APPARENT_TEMPERATURE\" REAL NOT NULL ," +
                "\"DEW_POINT\" REAL NOT NULL ," +
                "\"HUMIDITY\" REAL NOT NULL ," +
                "\"PRESSURE\" REAL NOT NULL ," +
                "\"WIND_SPEED\" REAL NOT NULL ," +
                "\"WIND_BEARING\" REAL NOT NULL ," +
                "\"CLOUD_COVER\" REAL NOT NULL ," +
                "\"UV_INDEX\" REAL NOT NULL ," +
                "\"PRECIP_TYPE\" TEXT);");
    }

    /**
     * With ifExists true, dropping a missing table succeeds silently; with false, it fails.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENTLY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Currently entity) {
        // Clearing first matters because the statement may be reused. A null string or id is
        // skipped below, and without the clear, a value bound for a previous entity would stay at
        // that index instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 unbound, that is NULL, so on insert the AUTOINCREMENT primary
        // key generates a fresh row id.
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        if (entity.getSummary() != null) stmt.bindString(3, entity.getSummary());
        if (entity.getIcon() != null) stmt.bindString(4, entity.getIcon());
        stmt.bindDouble(5, entity.getPrecipIntensity());
        stmt.bindDouble(6, entity.getPrecipProbability());
        stmt.bindDouble(7, entity.getTemperature());
        stmt.bindDouble(8, entity.getApparentTemperature());
        stmt.bindDouble(9, entity.getDewPoint());
        stmt.bindDouble(10, entity.getHumidity());
        stmt.bindDouble(11, entity.getPressure());
        stmt.bindDouble(12, entity.getWindSpeed());
        stmt.bindDouble(13, entity.getWindBearing());
        stmt.bindDouble(14, entity.getCloudCover());
        // The float UV index is widened to double for the REAL column. readEntity narrows it back
        // with getFloat, which returns the original float.
        stmt.bindDouble(15, entity.getUvIndex());
        // Example of the index rule: PrecipType is ordinal 15, so it binds at index 16 here and is
        // read at offset + 15 in readEntity.
        if (entity.getPrecipType() != null) stmt.bindString(16, entity.getPrecipType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Currently entity) {
        // Wraps the raw Android statement so both binding paths share the single implementation
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block. offset is nonzero when the entity's columns
        // start further along a cursor, for example after another table's columns in a joined
        // query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Currently readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row. Only the nullable columns are checked with isNull,
        // because the NOT NULL columns always hold a value.
        return new Currently(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getDouble(offset + 4),
            cursor.getDouble(offset + 5),
            cursor.getDouble(offset + 6),
            cursor.getDouble(offset + 7),
            cursor.getDouble(offset + 8),
            cursor.getDouble(offset + 9),
            cursor.getDouble(offset + 10),
            cursor.getDouble(offset + 11),
            cursor.getDouble(offset + 12),
            cursor.getDouble(offset + 13),
            cursor.getFloat(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Currently entity, int offset) {
        // Refreshes an existing instance in place using the same column mapping as the
        // two-argument readEntity, so the two must be edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setSummary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrecipIntensity(cursor.getDouble(offset + 4));
        entity.setPrecipProbability(cursor.getDouble(offset + 5));
        entity.setTemperature(cursor.getDouble(offset + 6));
        entity.setApparentTemperature(cursor.getDouble(offset + 7));
        entity.setDewPoint(cursor.getDouble(offset + 8));
        entity.setHumidity(cursor.getDouble(offset + 9));
        entity.setPressure(cursor.getDouble(offset + 10));
        entity.setWindSpeed(cursor.getDouble(offset + 11));
        entity.setWindBearing(cursor.getDouble(offset + 12));
        entity.setCloudCover(cursor.getDouble(offset + 13));
        entity.setUvIndex(cursor.getFloat(offset + 14));
        entity.setPrecipType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(Currently entity, long rowId) {
        // Receives the row id SQLite assigned during the insert, so the caller's object gains its
        // key without being reloaded.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Currently entity) {
        // Returns null both for a null entity and for one that has not been stored yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Currently entity) {
        // Expects a non-null entity, unlike getKey. True means the entity already has a row key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that existing instances may be changed in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
}
