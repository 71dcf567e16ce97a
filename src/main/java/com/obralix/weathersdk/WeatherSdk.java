/*
 * Holds the SDK's process-wide state: one lazily created instance wires the network services, a
 * greenDAO database and a WeatherDataManager over that database. init must run first. It stores
 * the application id in Prefs, builds the services (which read that id back), opens the writable
 * database named weather-db and wraps a new DAO session in the data manager. loadFamousCities and
 * refreshCurrentCountry do nothing until init has set the data manager. release tears the state
 * down again, but only for the context init received or when none is stored.
 */
package com.obralix.weathersdk;

import android.content.Context;

import com.utils.Logger;
import com.utils.Prefs;
import com.obralix.weathersdk.database.DatabaseHelper;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.network.ApiRequests;
import com.obralix.weathersdk.network.IpLookupService;
import com.obralix.weathersdk.network.WeatherService;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.DaoMaster;
import com.obralix.weathersdk.models.DaoSession;
import com.obralix.weathersdk.models.FamousCity;
import com.obralix.weathersdk.util.CityDataImporter;
import com.obralix.weathersdk.util.GeneralUtils;

import org.greenrobot.greendao.database.Database;

import java.util.List;

public class WeatherSdk {

    private Context context;
    private Database database;
    private DaoSession daoSession;

    private ApiRequests apiRepository;
    private WeatherDataManager dataManager;

    private static WeatherSdk instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * release clears its fields but keeps the instance itself.
     */
    public static WeatherSdk getInstance() {
        if (instance == null) {
            instance = new WeatherSdk();
        }
        return instance;
    }

    /**
     * Returns an empty string when init has never stored an id.
     */
    public static String getApplicationId(Context context) {
        return Prefs.getString(context, "application_id", "");
    }

    public ApiRequests getApiRepository() {
        return apiRepository;
    }

    public WeatherDataManager getDataManager() {
        return dataManager;
    }

    /**
     * The id must be written before initServices runs, because ApiRequests is built with the value
     * read back from Prefs under the same key.
     */
    public void init(Context context, String applicationId) {
        Prefs.putString(context, "application_id", applicationId);
        this.context = context;

        Logger.enabled = false;

        initServices(context);

        DatabaseHelper helper = new DatabaseHelper(this.context, "weather-db");
        database = helper.getWritableDb();
        // The data manager shares this single session, so every entity it loads belongs to it
        // until release clears it.
        daoSession = new DaoMaster(database).newSession();

        dataManager = new WeatherDataManager(daoSession);
    }

    public void initServices(Context context) {
        WeatherService weatherAPIService = WeatherService.WeatherServiceFactory.createService().create(WeatherService.class);
        IpLookupService ipLookupAPIService = IpLookupService.IpLookupServiceFactory.createService().create(IpLookupService.class);
        apiRepository = new ApiRequests(weatherAPIService, ipLookupAPIService, getApplicationId(context));
    }

    /**
     * Imports the bundled Famous_Cities file only when the stored list is null or empty, so later
     * calls do not add the rows a second time.
     */
    public void loadFamousCities(Context context) {
        if (dataManager != null) {
            List<FamousCity> lstCities = dataManager.getFamousCities();
            if (lstCities == null || lstCities.isEmpty()) {
                String jsonCities = GeneralUtils.readCityFile(context, "Famous_Cities");
                CityDataImporter.parseFamousCities(jsonCities);
            }
        }
    }

    /**
     * Uses the country of the current address that is also active; with no such address, or before
     * init, nothing is imported.
     */
    public void refreshCurrentCountry(Context context) {
        if (dataManager != null) {
            Address currentAddress = dataManager.getCurrentAddress();
            if (currentAddress != null) {
                CityDataImporter.importCities(context, currentAddress.getCountry());
            }
        }
    }

    /**
     * A call with a context other than the stored one is ignored. The session is cleared before
     * the database closes, and afterwards getDataManager and getApiRepository return null.
     */
    public void release(Context context) {
        if (this.context != null && this.context != context) {
            return;
        }
        if (this.context != null) {
            this.context = null;
        }
        if (apiRepository != null) {
            apiRepository = null;
        }
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        dataManager = null;
    }
}
