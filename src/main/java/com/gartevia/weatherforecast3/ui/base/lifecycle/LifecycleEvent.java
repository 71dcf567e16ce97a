/*
 * The six lifecycle steps that LifecycleDispatcher.dispatch maps to layout callbacks.
 */
package com.gartevia.weatherforecast3.ui.base.lifecycle;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
