package com.gartevia.weatherforecast3.util;

/**
 * The two lists overlap. For example, "US", "BS", "BZ" and "KY" appear in both, so a code's
 * presence in one list says nothing about the other.
 */
public interface CountryCodes {
    /**
     * Codes are upper-case two-letter country codes, so callers must compare against upper-case
     * input.
     */
    String[] listedCountryCodes = new String[]{
            "GB",   // United Kingdom
            "US",   // United States of America
            "WS",   // Samoa
            "BS",   // Bahamas
            "BZ",   // Belize
            "VG",   // British Virgin Islands
            "VI",   // US Virgin Islands
            "KY",   // Cayman Island
            "DM",   // Commonwealth of Dominica
            "DO",   // Dominican Republic
            "GD",   // Grenada
            "MM",   // Myanmar
    };

    String[] blockedCountryCodes = new String[]{
            "BS",   // Bahamas
            "BZ",   // Belize
            "KY",   // Cayman Island
            "PW",   // Palau
            "US",   // United States of America
    };
}
