/*
 * Holds a title and type string with icon and iconActive ints; the constructor overwrites all four
 * default values.
 */
package com.gartevia.weatherforecast3.models.radar;

public class RadarType {
    public String title = "";
    public String type = "";
    public int icon = 0;
    public int iconActive = 0;

    public RadarType(String title, String type, int icon, int iconActive) {
        this.title = title;
        this.type = type;
        this.icon = icon;
        this.iconActive = iconActive;
    }
}
