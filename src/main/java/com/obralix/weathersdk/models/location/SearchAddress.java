/*
 * Entity for one stored search, holding a generated id and a key string, plus a lazily loaded list
 * of the SearchAddressEntity rows whose searchAddressId equals this id. The list can only be
 * fetched once SearchAddressDao has attached its DaoSession to the object; an object built by hand
 * has no session and getResults throws.
 */
package com.obralix.weathersdk.models.location;

import com.obralix.weathersdk.models.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/** A cached address search; results is a lazy to-many through searchAddressId. */
public class SearchAddress {

    private Long id;
    private String key;
    private List<SearchAddressEntity> results;
    /**
     * transient keeps the session out of Java serialization; it stays null until __setDaoSession
     * is called.
     */
    private transient DaoSession daoSession;

    public SearchAddress(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    public SearchAddress() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    public List<SearchAddressEntity> getResults() {
        // The list is queried once and cached; later calls return the same list and do not see
        // rows added afterwards.
        if (results == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Runs outside the lock, so two threads may both query; the check inside the lock
            // keeps the first list stored and both callers return that one. The id must be
            // non-null here, as it is unboxed to a long.
            List<SearchAddressEntity> resultsNew = daoSession.getSearchAddressEntityDao()._querySearchAddress_Results(id);
            synchronized (this) {
                if (results == null) {
                    results = resultsNew;
                }
            }
        }
        return results;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
