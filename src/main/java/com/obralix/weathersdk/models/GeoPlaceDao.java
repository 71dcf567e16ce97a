/*
 * Maps GeoPlace objects to the GEO_PLACE SQLite table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues turns an entity into statement parameters for
 * inserts and updates, and the readEntity methods rebuild an entity from a cursor row. One column
 * order is shared by Properties, the CREATE TABLE text, bindValues (1-based parameters) and the
 * cursor reads (0-based from offset), so all four must change together.
 */
package com.obralix.weathersdk.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "GEO_PLACE". */
public class GeoPlaceDao extends AbstractDao<GeoPlace, Long> {

    public static final String TABLENAME = "GEO_PLACE";

    public static class Properties {
        /**
         * Ordinal 0 marks the primary key mapped to "_id"; each ordinal is also the column's
         * position after offset in the cursor reads below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, String.class, "longitude", false, "LONGITUDE");
        public final static Property Full_address_name = new Property(3, String.class, "full_address_name", false, "FULL_ADDRESS_NAME");
        public final static Property Short_address_name = new Property(4, String.class, "short_address_name", false, "SHORT_ADDRESS_NAME");
    }

    public GeoPlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists the call does nothing on an existing table; without it a second call fails
     * in SQLite.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GEO_PLACE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"LATITUDE\" TEXT," +
                "\"LONGITUDE\" TEXT," +
                "\"FULL_ADDRESS_NAME\" TEXT," +
                "\"SHORT_ADDRESS_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GEO_PLACE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GeoPlace entity) {
        // Clearing first matters because a statement is reused between entities: null fields are
        // skipped below, and without the clear they would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key hands out a new row id.
        if (id != null) stmt.bindLong(1, id);
        if (entity.getLatitude() != null) stmt.bindString(2, entity.getLatitude());
        if (entity.getLongitude() != null) stmt.bindString(3, entity.getLongitude());
        if (entity.getFull_address_name() != null) stmt.bindString(4, entity.getFull_address_name());
        if (entity.getShort_address_name() != null) stmt.bindString(5, entity.getShort_address_name());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GeoPlace entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 3 the id is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GeoPlace readEntity(Cursor cursor, int offset) {
        // Every column is checked for NULL first because getLong would turn a NULL id into 0
        // rather than null.
        return new GeoPlace(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
    }

    @Override
    public void readEntity(Cursor cursor, GeoPlace entity, int offset) {
        // Refills an existing entity in place, column for column as in the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFull_address_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShort_address_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GeoPlace entity, long rowId) {
        // Writes the generated row id back so later updates and deletes target the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GeoPlace entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GeoPlace entity) {
        // Unlike getKey, this dereferences entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity.
        return true;
    }
}
