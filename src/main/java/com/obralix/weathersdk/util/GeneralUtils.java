/*
 * Static helpers for URL encoding, checking GPS, reading a bundled city asset, and taking a
 * country name from a geocoding address component list.
 */
package com.obralix.weathersdk.util;

import android.content.Context;
import android.location.LocationManager;

import com.utils.Logger;
import com.obralix.weathersdk.models.search.AddressComponent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class GeneralUtils {
    public static String urlEncode(String s){
        try {
            // A null input is returned as null, and an encoding failure returns the input
            // unchanged.
            return s != null ? URLEncoder.encode(s,"utf-8") : s;
        } catch (Exception e) {}
        return s;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String readCityFile(Context context, String country) {
        String ret = "";
        BufferedReader reader = null;
        try {
            // For example, country "France" opens the asset "cities/France.txt", decoded as UTF-8.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(String.format("cities/%s.txt", country)), "UTF-8"));

            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined with no separator, so line breaks vanish and records must be
            // delimited by "[dev]" in the text itself.
            while ((line = reader.readLine()) != null)
                builder.append(line);

            // ret keeps "" if opening or reading throws an IOException.
            ret = builder.toString().trim();
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }

    public static String getCountryName(AddressComponent component) {
        if (component.address_components == null || component.address_components.isEmpty())
            return "";
        // Takes the last component as the country without checking its types. For example,
        // [district, city, country] yields the country's long_name, and an empty or null list
        // yields "".
        return component.address_components.get(component.address_components.size() - 1).long_name;
    }
}
