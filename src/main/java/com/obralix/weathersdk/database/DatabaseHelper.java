/*
 * Opens the SDK's SQLite database through greenDAO's generated open helper and adds a per-version
 * migration hook that runs on upgrade.
 */
package com.obralix.weathersdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obralix.weathersdk.models.DaoMaster;

public class DatabaseHelper extends DaoMaster.OpenHelper {
    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent upgrade runs first, then the hook runs once per version step; for example,
        // going from 3 to 5 calls migrateVersion with 4 and then with 5.
        super.onUpgrade(db, oldVersion, newVersion);
        // Run the migration step for every version after the old one
        for (int v = oldVersion + 1; v <= newVersion; v++) {
            migrateVersion(db, v);
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    /**
     * Every version reaches default and changes nothing.
     */
    private void migrateVersion(SQLiteDatabase db, int version) {
        switch (version) {
            default:
                break;
        }
    }
}
