/*
 * Maps SearchAddressEntity objects to the SEARCH_ADDRESS_ENTITY table through greenDAO's
 * AbstractDao and supplies the to-many lookup that SearchAddress.getResults uses. Schema, binding
 * and cursor reading follow one shared column order; the lookup builds a single parameterised
 * query on first use and reuses it for every parent id.
 */
package com.obralix.weathersdk.models.location;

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

/** DAO for table "SEARCH_ADDRESS_ENTITY". */
public class SearchAddressEntityDao extends AbstractDao<SearchAddressEntity, Long> {

    public static final String TABLENAME = "SEARCH_ADDRESS_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the owning SearchAddress id; the column is NOT NULL, but the schema does not check
         * that such a search exists.
         */
        public final static Property SearchAddressId = new Property(1, long.class, "searchAddressId", false, "SEARCH_ADDRESS_ID");
        public final static Property Address_name = new Property(2, String.class, "address_name", false, "ADDRESS_NAME");
        public final static Property Country_name = new Property(3, String.class, "country_name", false, "COUNTRY_NAME");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
    }

    public SearchAddressEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * SEARCH_ADDRESS_ID, LATITUDE and LONGITUDE are NOT NULL because their Java types are
     * primitives.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ADDRESS_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SEARCH_ADDRESS_ID\" INTEGER NOT NULL ," +
                "\"ADDRESS_NAME\" TEXT," +
                "\"COUNTRY_NAME\" TEXT," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"LONGITUDE\" REAL NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ADDRESS_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchAddressEntity entity) {
        // Clears leftovers from the reused statement so skipped null names become NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        // Always bound, since the parent id is a primitive and cannot be null.
        stmt.bindLong(2, entity.getSearchAddressId());
        if (entity.getAddress_name() != null) stmt.bindString(3, entity.getAddress_name());
        if (entity.getCountry_name() != null) stmt.bindString(4, entity.getCountry_name());
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchAddressEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchAddressEntity readEntity(Cursor cursor, int offset) {
        // Only the id and the two name columns can be NULL; the rest are read directly.
        return new SearchAddressEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getDouble(offset + 4),
            cursor.getDouble(offset + 5)
        );
    }

    @Override
    public void readEntity(Cursor cursor, SearchAddressEntity entity, int offset) {
        // Same column mapping as the constructor call above, applied in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchAddressId(cursor.getLong(offset + 1));
        entity.setAddress_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.getDouble(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchAddressEntity entity, long rowId) {
        // Stores the generated row id on the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchAddressEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchAddressEntity entity) {
        // Dereferences entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built once per DAO on first use and then shared; creation is guarded by synchronizing on the
     * DAO.
     */
    private Query<SearchAddressEntity> searchAddress_ResultsQuery;

    /**
     * Returns every row whose searchAddressId equals the argument; an id with no rows yields an
     * empty list.
     */
    public List<SearchAddressEntity> _querySearchAddress_Results(long searchAddressId) {
        synchronized (this) {
            if (searchAddress_ResultsQuery == null) {
                QueryBuilder<SearchAddressEntity> queryBuilder = queryBuilder();
                // eq(null) only creates parameter slot 0; the actual id is set on each call below,
                // so one built query serves every parent.
                queryBuilder.where(Properties.SearchAddressId.eq(null));
                searchAddress_ResultsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter cannot interfere with another thread using the shared query.
        Query<SearchAddressEntity> query = searchAddress_ResultsQuery.forCurrentThread();
        query.setParameter(0, searchAddressId);
        // For searchAddressId 7 this lists every row whose SEARCH_ADDRESS_ID is 7.
        return query.list();
    }
}
