/*
 * Maps Daily objects to the three-column DAILY table through AbstractDao. It also hands its
 * DaoSession to each entity it attaches, so that Daily.getData can later load the linked DataDay
 * rows. The data list is never bound or read here; those rows are stored and fetched separately
 * through DataDayDao by DAILY_ID. Column order follows the same rule as the other DAOs: Property
 * ordinal n binds at statement index n+1 and reads at cursor offset+n.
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

/** DAO for table "DAILY". */
public class DailyDao extends AbstractDao<Daily, Long> {

    public static final String TABLENAME = "DAILY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Summary = new Property(1, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
    }

    /**
     * Kept in its own field so attachEntity can pass it on to each entity.
     */
    private DaoSession daoSession;

    public DailyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAILY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SUMMARY\" TEXT," +
                "\"ICON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAILY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Daily entity) {
        // Cleared first so that a null id, summary or icon skipped below ends up NULL, rather than
        // keeping a value bound for a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id makes SQLite generate the key, which updateKeyAfterInsert then writes back.
        if (id != null) stmt.bindLong(1, id);
        if (entity.getSummary() != null) stmt.bindString(2, entity.getSummary());
        if (entity.getIcon() != null) stmt.bindString(3, entity.getIcon());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Daily entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Daily entity) {
        // Calling super first keeps AbstractDao's own attach handling. The session is then set so
        // getData can run its lazy query.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Daily readEntity(Cursor cursor, int offset) {
        // All three columns are nullable, so each one is checked with isNull.
        return new Daily(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Daily entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSummary(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Daily entity, long rowId) {
        // Gives the inserted entity its new key. getData later uses that key as the DAILY_ID
        // filter.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Daily entity) {
        // Returns null for a null entity and for one not yet stored.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Daily entity) {
        // Expects a non-null entity; true means it already has a row key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
