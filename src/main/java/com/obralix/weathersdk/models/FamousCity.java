/*
 * Plain data holder for one row of the bundled city table. It has a nullable Long id that stays
 * null until an insert assigns one, name and search strings that may be null, coordinates that are
 * never null, and a selected flag.
 */
package com.obralix.weathersdk.models;

/** A bundled well-known city; selected marks it as saved as an Address. */
public class FamousCity {

    /**
     * A null id means the city has not been inserted; FamousCityDao.hasKey checks this, and
     * updateKeyAfterInsert fills it from the new row id.
     */
    private Long id;
    private String address_name;
    private String search_name;
    private String city_name;
    private String country_name;
    private double latitude;
    private double longitude;
    private boolean selected;

    /**
     * Argument order matches the column order, index 0 to 7, in which FamousCityDao.readEntity
     * reads a row.
     */
    public FamousCity(Long id, String address_name, String search_name, String city_name, String country_name, double latitude, double longitude, boolean selected) {
        this.id = id;
        this.address_name = address_name;
        this.search_name = search_name;
        this.city_name = city_name;
        this.country_name = country_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.selected = selected;
    }

    /**
     * Leaves id and strings null, coordinates at 0.0 and selected false; FamousCityDao's in-place
     * readEntity can then fill such an instance.
     */
    public FamousCity() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getAddress_name() { return address_name; }
    public void setAddress_name(String address_name) { this.address_name = address_name; }
    public String getSearch_name() { return search_name; }
    public void setSearch_name(String search_name) { this.search_name = search_name; }
    public String getCity_name() { return city_name; }
    public void setCity_name(String city_name) { this.city_name = city_name; }
    public String getCountry_name() { return country_name; }
    public void setCountry_name(String country_name) { this.country_name = country_name; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
