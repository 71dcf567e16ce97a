package com.obralix.weathersdk.models.search;

import java.util.List;

/**
 * One geocode address component: its name and the kinds it stands for.
 */
public class Components {
    /**
     * insertComponents fills only long_name, so short_name and types may be null.
     */
    public String long_name;
    public String short_name;
    public List<String> types;
}
