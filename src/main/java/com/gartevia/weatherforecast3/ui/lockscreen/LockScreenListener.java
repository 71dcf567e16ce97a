/*
 * Callbacks the lock screen pager raises for list touches, unlock-bar touches and completed
 * unlocks.
 */
package com.gartevia.weatherforecast3.ui.lockscreen;

public interface LockScreenListener {
	void onTouchLock();

	void onUnlock();

	void onUnlockBarTouched();
}
