/*
 * Plain entity for one reverse-geocoded place: a generated row id, the latitude and longitude as
 * strings, and a full and a short address name. GeoPlaceDao fills and reads it only through these
 * getters, setters and the five-argument constructor, whose argument order matches the table's
 * column order.
 */
package com.obralix.weathersdk.models;

/** Cached reverse-geocode result, keyed by coordinates formatted "#.0000". */
public class GeoPlace {

    /**
     * Null until the row is inserted; GeoPlaceDao then stores the generated row id here through
     * setId.
     */
    private Long id;
    private String latitude;
    private String longitude;
    private String full_address_name;
    private String short_address_name;

    public GeoPlace(Long id, String latitude, String longitude, String full_address_name, String short_address_name) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.full_address_name = full_address_name;
        this.short_address_name = short_address_name;
    }

    /**
     * Leaves every field null, so a caller must fill it through the setters.
     */
    public GeoPlace() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getFull_address_name() { return full_address_name; }
    public void setFull_address_name(String full_address_name) { this.full_address_name = full_address_name; }
    public String getShort_address_name() { return short_address_name; }
    public void setShort_address_name(String short_address_name) { this.short_address_name = short_address_name; }
}
