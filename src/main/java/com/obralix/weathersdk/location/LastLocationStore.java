/*
 * Persists one latitude and longitude pair as a small JSON string in preferences and rebuilds a
 * Location from it; only the two coordinates survive the round trip, so time, accuracy and other
 * fields are lost.
 */
package com.obralix.weathersdk.location;

import android.content.Context;
import android.location.Location;

import com.utils.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class LastLocationStore {
    public static Location getLastLocation(Context context) {
        String jsonLocation = Prefs.getString(context, "KEY_LAST_LOCATION", "");

        // A missing entry skips parsing and returns null; malformed JSON or a missing coordinate
        // field also returns null after the JSONException is printed.
        if (!jsonLocation.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonLocation);

                double latitude = jsonObject.getDouble("latitude");
                double longitude = jsonObject.getDouble("longitude");

                Location location = new Location("");
                location.setLatitude(latitude);
                location.setLongitude(longitude);

                return location;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /** Stores the fix in the form getLastLocation reads back. */
    public static void saveLastLocation(Context context, Location location) {
        Prefs.putString(context, "KEY_LAST_LOCATION", "{\"latitude\":" + location.getLatitude() + ",\"longitude\":" + location.getLongitude() + "}");
    }
}
