/*
 * Wraps one EventSettings value as an event message. It also carries a mutable flag that stays
 * false unless setFromNavigation sets it.
 */
package com.gartevia.weatherforecast3.models.eventbus;

public class MessageEventSettings {
    public final EventSettings event;
    private boolean isFromNavigation;

    public MessageEventSettings(EventSettings event) {
        this.event = event;
    }

    public boolean isFromNavigation() {
        return isFromNavigation;
    }

    public void setFromNavigation(boolean fromNavigation) {
        isFromNavigation = fromNavigation;
    }
}
