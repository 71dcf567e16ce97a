/*
 * Declares the single onCreate callback that an observer must implement.
 */
package com.gartevia.weatherforecast3.ui.base.lifecycle;

public interface LifecycleObserver {
    void onCreate();
}
