/*
 * Maps FamousCity to the FAMOUS_CITY table. It creates and drops the table, binds an entity's
 * fields to statement parameters, rebuilds entities from cursor columns, and copies the row id
 * into the entity after an insert. Column positions come from the Properties ordinals: a column is
 * read at cursor offset plus ordinal, and it is bound at parameter ordinal plus one.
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

/** DAO for table "FAMOUS_CITY". */
public class FamousCityDao extends AbstractDao<FamousCity, Long> {

    public static final String TABLENAME = "FAMOUS_CITY";

    /**
     * Each ordinal is the column index that createTable, bindValues and both readEntity methods
     * rely on. Adding a property in the middle shifts every later index in all of them.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address_name = new Property(1, String.class, "address_name", false, "ADDRESS_NAME");
        public final static Property Search_name = new Property(2, String.class, "search_name", false, "SEARCH_NAME");
        public final static Property City_name = new Property(3, String.class, "city_name", false, "CITY_NAME");
        public final static Property Country_name = new Property(4, String.class, "country_name", false, "COUNTRY_NAME");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
        public final static Property Selected = new Property(7, boolean.class, "selected", false, "SELECTED");
    }

    public FamousCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, running this against an existing table does nothing instead of
     * failing. The coordinate and SELECTED columns are NOT NULL, matching their primitive fields,
     * while the text columns accept null.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMOUS_CITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ADDRESS_NAME\" TEXT," +
                "\"SEARCH_NAME\" TEXT," +
                "\"CITY_NAME\" TEXT," +
                "\"COUNTRY_NAME\" TEXT," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"LONGITUDE\" REAL NOT NULL ," +
                "\"SELECTED\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists set, a missing table is not an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMOUS_CITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamousCity entity) {
        // Clearing first ensures a null field of this entity leaves its parameter NULL, rather
        // than keeping a value bound for an earlier entity when the statement is reused.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so SQLite's AUTOINCREMENT assigns the next row id.
        if (id != null) stmt.bindLong(1, id);
        if (entity.getAddress_name() != null) stmt.bindString(2, entity.getAddress_name());
        if (entity.getSearch_name() != null) stmt.bindString(3, entity.getSearch_name());
        if (entity.getCity_name() != null) stmt.bindString(4, entity.getCity_name());
        if (entity.getCountry_name() != null) stmt.bindString(5, entity.getCountry_name());
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
        // The boolean is stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(8, entity.getSelected() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamousCity entity) {
        // Wraps the raw Android statement so that one binding method serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a cursor row; the key is its
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FamousCity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, while NOT NULL columns are read directly.
        // SELECTED is read as a short, and any nonzero value becomes true.
        return new FamousCity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getDouble(offset + 5),
            cursor.getDouble(offset + 6),
            cursor.getShort(offset + 7) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, FamousCity entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // reader that creates a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearch_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCountry_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.getDouble(offset + 6));
        entity.setSelected(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(FamousCity entity, long rowId) {
        // Gives the entity the row id SQLite assigned. For example, inserting a city with a null
        // id when the highest row id ever used is 12 sets its id to 13.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FamousCity entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FamousCity entity) {
        // An entity counts as keyed once its id is set, whether by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true for FamousCity, whose fields have setters that this DAO writes through,
        // such as setId in updateKeyAfterInsert.
        return true;
    }
}
