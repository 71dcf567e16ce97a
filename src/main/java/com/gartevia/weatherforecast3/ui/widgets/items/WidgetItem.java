/*
 * One widget row: time in milliseconds, icon keys, and unconverted temperatures.
 */
package com.gartevia.weatherforecast3.ui.widgets.items;

public class WidgetItem {
    public long time = 0L;
    public String icon = "";
    public String summary = "";
    public double temperatureMax;
    public double temperatureMin;
}
