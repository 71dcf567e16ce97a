/*
 * Plain holder wrapping a list of AddressLocation results.
 */
package com.obralix.weathersdk.models;

import java.util.ArrayList;

public class CurrentLocation {
    public ArrayList<AddressLocation> results;
}
