/*
 * Checks that application start-up launches RegisterLockScreenService only once the lock-screen
 * preference is switched on. The loop first drains every service the runner's own start-up
 * launched. This leaves the queue empty, so the final assertion sees only what the second onCreate
 * call starts.
 */
package com.gartevia.weatherforecast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @Test
    public void startRunsTheLockScreenOnlyWhenItIsSwitchedOn() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Empties the started-service queue, one intent per pass, until it returns null. None of
        // these intents may name the registration service, because the preference has not been set
        // yet.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.getComponent().getClassName().equals(RegisterLockScreenService.class.getName()));
        }

        AppPreferences.getInstance().setLockScreenEnabled(true);
        app.onCreate();
        // Only the first service started after the drain is checked. Any other service the second
        // onCreate starts ahead of the registration service would fail this line.
        assertEquals(RegisterLockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
