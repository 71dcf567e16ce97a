/*
 * Pairs a fixed WeatherEvent kind with a long value that can still be set after construction.
 */
package com.obralix.weathersdk.events;

public class EventPayload {
    public final WeatherEvent type;
    public long value;

    public EventPayload(WeatherEvent type) {
        this.type = type;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
