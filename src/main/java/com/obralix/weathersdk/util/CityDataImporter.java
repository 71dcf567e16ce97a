/*
 * Fills the database with bundled city lists. importCities matches a country name against
 * CountryConstants.COUNTRIES and skips the import if local cities already exist. Otherwise it
 * reads the asset text with GeneralUtils.readCityFile and passes it to parseLocalCities. Both
 * parse methods split the text into records separated by "[dev]", with quoted fields separated by
 * ';'. Each record becomes one entity, saved through the data manager of WeatherSdk.getInstance().
 * A malformed record is logged and skipped, so the rest of the file still imports.
 */
package com.obralix.weathersdk.util;

import android.content.Context;

import com.utils.AppUtils;
import com.utils.Logger;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.FamousCity;
import com.obralix.weathersdk.models.LocalCity;

import java.util.List;

public class CityDataImporter {

    public static void importCities(Context context, String country) {
        try {
            if (context == null || country == null || country.isEmpty()) return;

            boolean found = false;
            // The match ignores case, so "korea_south" matches "Korea_South".
            for (int i = 0; i < CountryConstants.COUNTRIES.length; i++) {
                if (CountryConstants.COUNTRIES[i].equalsIgnoreCase(country)) {
                    found = true;
                    // The bundled file is named as listed.
                    country = CountryConstants.COUNTRIES[i];
                    break;
                }
            }
            if (!found) return;

            // The import runs only while the local city table is empty, so a later call, even for
            // another country, adds nothing.
            List<LocalCity> localCities = WeatherSdk.getInstance().getDataManager().getLocalCities();
            if (localCities!=null && !localCities.isEmpty()) {
                return;
            }

            // readCityFile returns "" on a read error, and parseLocalCities then returns without
            // saving anything.
            String data = GeneralUtils.readCityFile(context, country);
            parseLocalCities(data);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void parseFamousCities(String data) {
        try {
            if (data == null || data.isEmpty()) return;
            // Records are separated by "[dev]", fields by ';' (country, city, latitude, longitude at 1..4)
            String[] items = data.split("\\[dev\\]");
            for (int j = 0; j < items.length; j++) {
                try {
                    // Field 0 is ignored and quotes are stripped. For example, the record
                    // 0;"France";"Paris";"48.8566";"2.3522" gives the name "Paris, France" at
                    // those coordinates.
                    String[] split = items[j].split("\\;");
                    String nation = split[1].replaceAll("\"", "");
                    String city = split[2].replaceAll("\"", "");
                    String name = city + ", " + nation;
                    double lat = Double.parseDouble(split[3].replaceAll("\"", ""));
                    double lng = Double.parseDouble(split[4].replaceAll("\"", ""));

                    // When the city and country fields are equal, as with "Singapore" in both, the
                    // name becomes plain "Singapore" rather than "Singapore, Singapore".
                    if (city.equals(nation)) {
                        name = nation;
                    }

                    FamousCity famousCity = new FamousCity();
                    famousCity.setAddress_name(name);
                    // The search name is the display name with diacritics removed and lowercased,
                    // for matching typed queries.
                    famousCity.setSearch_name(AppUtils.removeDiacritics(name).toLowerCase());
                    famousCity.setCity_name(city);
                    famousCity.setCountry_name(nation);
                    famousCity.setLatitude(lat);
                    famousCity.setLongitude(lng);

                    WeatherSdk.getInstance().getDataManager().saveFamousCity(famousCity);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                    Logger.error(ex);
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void parseLocalCities(String data) {
        try {
            if (data == null || data.isEmpty()) return;
            String[] items = data.split("\\[dev\\]");
            for (int j = 0; j < items.length; j++) {
                // A number error or a short record skips only that record.
                try {
                    String[] split = items[j].split("\\;");
                    String nation = split[1].replaceAll("\"", "");
                    String city = split[2].replaceAll("\"", "");
                    // Local names always take the "city, country" form; the equal-name collapse
                    // applies only to famous cities.
                    String name = city + ", " + nation;
                    double lat = Double.parseDouble(split[3].replaceAll("\"", ""));
                    double lng = Double.parseDouble(split[4].replaceAll("\"", ""));

                    LocalCity localCity = new LocalCity();
                    localCity.setAddress_name(name);
                    localCity.setSearch_name(AppUtils.removeDiacritics(name).toLowerCase());
                    localCity.setCity_name(city);
                    localCity.setCountry_name(nation);
                    localCity.setLatitude(lat);
                    localCity.setLongitude(lng);
                    WeatherSdk.getInstance().getDataManager().saveLocalCity(localCity);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                    Logger.error(ex);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

}
