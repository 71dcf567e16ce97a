/*
 * Plain holder for one geocode result with public fields: a formatted address, a list of
 * Components and a geometry whose location carries lat and lng. The two insert methods build those
 * nested objects from plain values, each replacing whatever was there before.
 */
package com.obralix.weathersdk.models.search;

import java.util.ArrayList;

/**
 * One geocode result: its formatted address, components and position.
 */
public class AddressComponent {
    public String formatted_address;
    public ArrayList<Components> address_components;
    public Geometry geometry;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }

    /**
     * Creates new Geometry and Location objects, so any earlier position is replaced rather than
     * edited.
     */
    public void insertLocation(double lat, double lng) {
        geometry = new Geometry();
        geometry.location = new Location();
        geometry.location.lat = lat;
        geometry.location.lng = lng;
    }

    /**
     * Replaces the whole component list with one new component whose long_name is name; its
     * short_name and types stay null.
     */
    public void insertComponents(String name) {
        Components component = new Components();
        component.long_name = name;
        address_components = new ArrayList<>();
        address_components.add(component);
    }
}
