/*
 * Callback for lock screen taps, carrying the tapped view and a lock flag.
 */
package com.gartevia.weatherforecast3.ui.lockscreen;

import android.view.View;

public interface OnLockActionListener {
    void onAction(View view, boolean lockState);
}
