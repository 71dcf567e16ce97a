package com.obralix.weathersdk.models.search;

import java.util.List;

/**
 * A geocode answer: the places found for a search.
 */
public class ResultSearch {
    /**
     * No defaults are set, so both fields are null until filled.
     */
    public List<AddressComponent> results;
    public String status;
}
