/*
 * Countries with bundled city files; each entry is also the asset file name under cities/.
 */
package com.obralix.weathersdk.util;

public interface CountryConstants {
    String[] COUNTRIES = new String[]{"Brazil", "China", "France", "Germany", "Indonesia", "Korea_South", "Malaysia"
            , "Mexico", "Portugal", "Russia", "Spain", "Sweden", "Thailand", "Turkey", "Vietnam"};
}
