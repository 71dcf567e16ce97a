/*
 * Entity for one result row of a stored search: a generated id, the parent SearchAddress id in
 * searchAddressId, an address name, a country name and coordinates. SearchAddressEntityDao stores
 * it in SEARCH_ADDRESS_ENTITY and gathers all rows of one search by matching searchAddressId.
 */
package com.obralix.weathersdk.models.location;

/** One cached search result of a SearchAddress. */
public class SearchAddressEntity {

    private Long id;
    /**
     * Primitive long, so every row carries a parent id; it is 0 until set, which matches no row id
     * SQLite generates, as those start from 1.
     */
    private long searchAddressId;
    private String address_name;
    private String country_name;
    private double latitude;
    private double longitude;

    public SearchAddressEntity(Long id, long searchAddressId, String address_name, String country_name, double latitude, double longitude) {
        this.id = id;
        this.searchAddressId = searchAddressId;
        this.address_name = address_name;
        this.country_name = country_name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public SearchAddressEntity() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getSearchAddressId() { return searchAddressId; }
    public void setSearchAddressId(long searchAddressId) { this.searchAddressId = searchAddressId; }
    public String getAddress_name() { return address_name; }
    public void setAddress_name(String address_name) { this.address_name = address_name; }
    public String getCountry_name() { return country_name; }
    public void setCountry_name(String country_name) { this.country_name = country_name; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
