/*
 * Maps Hourly objects to the three-column HOURLY table through greenDAO. The bindValues pair
 * writes id, summary and icon into statement slots 1 to 3, the readEntity pair reads them back at
 * cursor offsets 0 to 2, and updateKeyAfterInsert stores the new row id in the entity. Unlike
 * DataHourDao, it keeps the DaoSession and hands it to each entity passed to attachEntity, so
 * Hourly instances obtained through it can resolve their relations.
 */
package com.obralix.weathersdk.models.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obralix.weathersdk.models.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "HOURLY".
*/
public class HourlyDao extends AbstractDao<Hourly, Long> {

    public static final String TABLENAME = "HOURLY";

    /**
     * Properties of entity Hourly.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Summary = new Property(1, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
    }

    /**
     * Stays null when the one-argument constructor is used; attached entities then receive a null
     * session.
     */
    private DaoSession daoSession;


    public HourlyDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public HourlyDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Keeping the session here is what lets attachEntity pass it on.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained; summary and icon are nullable TEXT, which matches the null
        // checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"HOURLY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SUMMARY\" TEXT," + // 1: summary
                "\"ICON\" TEXT);"); // 2: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOURLY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Hourly entity) {
        // Cleared first so that a null summary or icon, which is skipped below, binds as NULL
        // instead of keeping a value left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(2, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Hourly entity) {
        // Must bind the same three slots in the same order as the DatabaseStatement overload
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(2, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    @Override
    protected final void attachEntity(Hourly entity) {
        // After the library's own attach step, the entity gets the session so its relation
        // accessors can query through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is read as null by checking isNull first, since getLong cannot return null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Hourly readEntity(Cursor cursor, int offset) {
        Hourly entity = new Hourly( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // summary
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // icon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Hourly entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSummary(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Hourly entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so hasKey becomes true for it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Hourly entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Hourly entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
