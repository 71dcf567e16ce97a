/*
 * Serializable display and notification flags; a new instance has Celsius and kilometres, and the
 * 12-hour, lock screen and notification flags off.
 */
package com.gartevia.weatherforecast3.models;

import java.io.Serializable;

public class Settings implements Serializable{
    public boolean isTimeFormat12 = false;
    public boolean isTemperatureF = false;
    public boolean isDistanceKm = true;
    public boolean isLockScreen = false;
    public boolean isDailyNotification = false;
    public boolean isOngoingNotification = false;
}
