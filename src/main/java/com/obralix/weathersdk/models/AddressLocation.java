/*
 * Plain data holder for one address result: formatted text plus its components.
 */
package com.obralix.weathersdk.models;

import com.obralix.weathersdk.models.search.Components;

import java.util.ArrayList;

public class AddressLocation {
    public String formatted_address;
    public ArrayList<Components> address_components;
}
