/*
 * Fans a lifecycle event out to registered layouts: addObserver appends to a list, and dispatch
 * calls the matching callback on each layout in the order added.
 */
package com.gartevia.weatherforecast3.ui.base.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {
    /**
     * Keeps insertion order and allows duplicates, so a layout added twice is called twice per
     * event.
     */
    private final List<LifecycleLayout> observers;

    public LifecycleDispatcher() {
        this.observers = new ArrayList<>();
    }

    public void addObserver(LifecycleLayout observer) {
        observers.add(observer);
    }

    public void dispatch(LifecycleEvent event) {
        if (observers != null) {
            // The size is reread on each pass, so a layout added during dispatch is also called in
            // that pass. An event that matches no branch, including null, calls nothing.
            for (int i = 0; i < observers.size(); i++) {
                if (event== LifecycleEvent.ON_CREATE) {
                    observers.get(i).onCreate();
                } else if (event==LifecycleEvent.ON_START) {
                    observers.get(i).onStart();
                } else if (event==LifecycleEvent.ON_RESUME) {
                    observers.get(i).onResume();
                } else if (event==LifecycleEvent.ON_PAUSE) {
                    observers.get(i).onPause();
                } else if (event == LifecycleEvent.ON_STOP) {
                    observers.get(i).onStop();
                } else if (event== LifecycleEvent.ON_DESTROY) {
                    observers.get(i).onDestroy();
                }
            }
        }
    }
}
