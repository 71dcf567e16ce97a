/*
 * Checks that RegisterLockScreenService, once created, has receivers for screen-on, screen-off and
 * user-present broadcasts, and that after destroy there is none for screen-off.
 */
package com.gartevia.weatherforecast3.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterLockScreenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsLockScreenReceiverRegisteredWhileRunning() {
        // Only onCreate runs, with no start command, and the receivers must already be registered.
        ServiceController<RegisterLockScreenService> controller = Robolectric.buildService(RegisterLockScreenService.class).create();

        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT}) {
            assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(action)));
        }
        controller.destroy();
        // After destroy, only the screen-off action is checked.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }
}
