/*
 * Maps Alert objects to the ALERT SQLite table through greenDAO's AbstractDao and supplies the
 * lookup of every alert belonging to one weather record. createTable and dropTable manage the
 * schema, bindValues and the readEntity methods convert between entities and rows in one shared
 * column order, and _queryWeatherEntity_Alerts reuses a single built query for every parent id.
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

/** DAO for table "ALERT". */
public class AlertDao extends AbstractDao<Alert, Long> {

    public static final String TABLENAME = "ALERT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the owning weather record id; NOT NULL, but the schema does not check that the
         * record exists.
         */
        public final static Property WeatherEntityId = new Property(1, long.class, "weatherEntityId", false, "WEATHER_ENTITY_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Severity = new Property(4, String.class, "severity", false, "SEVERITY");
        /**
         * time and expires are primitive longs, so their columns are NOT NULL and are bound and
         * read without null checks.
         */
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Expires = new Property(6, long.class, "expires", false, "EXPIRES");
    }

    public AlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * WEATHER_ENTITY_ID, TIME and EXPIRES are NOT NULL, matching their primitive Java types.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALERT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"WEATHER_ENTITY_ID\" INTEGER NOT NULL ," +
                "\"TITLE\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"SEVERITY\" TEXT," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"EXPIRES\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails in SQLite.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALERT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alert entity) {
        // Clears values left from the previous entity, so skipped null strings become NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the key unbound, and AUTOINCREMENT assigns a new row id.
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getWeatherEntityId());
        if (entity.getTitle() != null) stmt.bindString(3, entity.getTitle());
        if (entity.getDescription() != null) stmt.bindString(4, entity.getDescription());
        if (entity.getSeverity() != null) stmt.bindString(5, entity.getSeverity());
        // The primitive fields are always bound, so time 0 is stored as 0 rather than NULL.
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getExpires());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alert entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Alert readEntity(Cursor cursor, int offset) {
        // Only the id and the three string columns can be NULL; the long columns are read
        // directly.
        return new Alert(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getLong(offset + 5),
            cursor.getLong(offset + 6)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Alert entity, int offset) {
        // Same mapping as the constructor call above, applied to an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeatherEntityId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeverity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setExpires(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Alert entity, long rowId) {
        // Writes the generated row id back so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Alert entity) {
        // Tolerates a null entity and then returns a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Alert entity) {
        // Dereferences entity, so a null argument throws.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Shared across calls and threads; it is built only once, inside the synchronized block below.
     */
    private Query<Alert> weatherEntity_AlertsQuery;

    /**
     * Lists all alerts whose weatherEntityId equals the argument; with no match the list is empty.
     */
    public List<Alert> _queryWeatherEntity_Alerts(long weatherEntityId) {
        synchronized (this) {
            if (weatherEntity_AlertsQuery == null) {
                QueryBuilder<Alert> queryBuilder = queryBuilder();
                // The null only reserves parameter slot 0; each call fills in the actual id, so
                // the query is built once and not per call.
                queryBuilder.where(Properties.WeatherEntityId.eq(null));
                weatherEntity_AlertsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the shared query, so the parameter set next cannot leak
        // into another thread's call.
        Query<Alert> query = weatherEntity_AlertsQuery.forCurrentThread();
        query.setParameter(0, weatherEntityId);
        // For weatherEntityId 12 this lists every row whose WEATHER_ENTITY_ID is 12.
        return query.list();
    }
}
