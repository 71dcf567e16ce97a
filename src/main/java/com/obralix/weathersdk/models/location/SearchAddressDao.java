/*
 * Maps SearchAddress objects to the SEARCH_ADDRESS table through greenDAO's AbstractDao. Besides
 * schema creation, binding and cursor reading, it hands its DaoSession to every entity it
 * attaches, which is what lets SearchAddress.getResults load its results through
 * SearchAddressEntityDao.
 */
package com.obralix.weathersdk.models.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obralix.weathersdk.models.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SEARCH_ADDRESS". */
public class SearchAddressDao extends AbstractDao<SearchAddress, Long> {

    public static final String TABLENAME = "SEARCH_ADDRESS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
    }

    /**
     * Kept so attachEntity can give it to each entity for lazy result loading.
     */
    private DaoSession daoSession;

    public SearchAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the id and KEY columns; IF NOT EXISTS is optional.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ADDRESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"KEY\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ADDRESS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchAddress entity) {
        // Clears bindings left from the previous entity so a null key is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        if (entity.getKey() != null) stmt.bindString(2, entity.getKey());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchAddress entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(SearchAddress entity) {
        // The base class registers the entity first; setting the session afterwards makes
        // getResults usable on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchAddress readEntity(Cursor cursor, int offset) {
        // Both columns may be NULL, so each is checked before reading.
        return new SearchAddress(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
    }

    @Override
    public void readEntity(Cursor cursor, SearchAddress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchAddress entity, long rowId) {
        // Writes the generated row id back; it is also the id that result rows use as their
        // searchAddressId.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchAddress entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchAddress entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
