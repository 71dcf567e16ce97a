/*
 * Parses geocoding JSON into a GeoPlace. getGeoPlace takes the first result and builds a full
 * address from every component and a short one from the region and the country. It chooses which
 * to display based on whether GPS is on, and formats the coordinates to four decimals. Each
 * builder catches its own exceptions and falls back to formatted_address, while getGeoPlace
 * returns null on any failure. fromJson is a separate Gson wrapper.
 */
package com.obralix.weathersdk.util;

import android.content.Context;

import com.utils.JsonParser;
import com.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obralix.weathersdk.models.AddressLocation;
import com.obralix.weathersdk.models.CurrentLocation;
import com.obralix.weathersdk.models.GeoPlace;
import com.obralix.weathersdk.models.search.Components;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class JsonUtils {
    /**
     * Returns null for null input or malformed JSON; only JsonSyntaxException is caught, so other
     * exceptions propagate.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T fromJson = null;
        try {
            if (json == null) return null;
            Gson gson = new Gson();
            fromJson = gson.fromJson(json, new JsonParser.ClassType(classOfT));
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return fromJson;
    }

    public static GeoPlace getGeoPlace(Context mContext, String jsonAddress, double latitude, double longitude) {
        try {
            GeoPlace address = new GeoPlace();
            CurrentLocation currentLocation = JsonParser.fromJson(jsonAddress, CurrentLocation.class);
            // If the parser yields null, reading results throws here, and the catch turns that
            // into a null return.
            if (currentLocation.results != null && !currentLocation.results.isEmpty()) {
                String full_address_name = getFullAddress(currentLocation.results.get(0));
                String short_address_name = getShortAddress(currentLocation.results.get(0));
                String display_address_name = full_address_name;
                // With GPS off, the short name is shown in both name fields.
                if (!GeneralUtils.isGpsEnabled(mContext)) {
                    display_address_name = short_address_name;
                }

                // "#.0000" always prints four decimals with no leading zero, using the default
                // locale's separator. For example, 21.028511 becomes "21.0285" and 0.5 becomes
                // ".5000".
                DecimalFormat df = new DecimalFormat("#.0000");
                address.setLatitude(df.format(latitude));
                address.setLongitude(df.format(longitude));
                address.setFull_address_name(display_address_name);
                address.setShort_address_name(short_address_name);
            }
            // With no results, this is an empty GeoPlace rather than null.
            return address;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private static String getShortAddress(AddressLocation location) {
        try {
            StringBuilder result = new StringBuilder();
            ArrayList<Components> address_components = location.address_components;
            // Names are appended in component order. For example, a region "Hanoi" followed by the
            // country "Vietnam" gives "Hanoi, Vietnam".
            for (int i = 0; i < address_components.size(); i++) {
                if (address_components.get(i).types.contains("administrative_area_level_1"))
                    result.append(address_components.get(i).long_name);
                if (address_components.get(i).types.contains("country")) {
                    result.append(", ").append(address_components.get(i).long_name);
                }
            }
            return result.toString().trim();
        } catch (Exception e) {
            Logger.error(e);
            return location.formatted_address;
        }
    }

    private static String getFullAddress(AddressLocation location) {
        try {
            StringBuilder result = new StringBuilder();
            ArrayList<Components> address_components = location.address_components;
            for (int i = 0; i < address_components.size(); i++) {
                try {
                    // A separator is added only once something is already appended, so ["Ba Dinh",
                    // "Hanoi", "Vietnam"] gives "Ba Dinh, Hanoi, Vietnam".
                    if (!result.toString().isEmpty()) result.append(", ");
                    result.append(address_components.get(i).long_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result.toString().trim();
        } catch (Exception e) {
            Logger.error(e);
            // A null component list lands here and falls back to the provider's formatted_address.
            return location.formatted_address;
        }
    }
}
