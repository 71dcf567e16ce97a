/*
 * Tests the receiver that RegisterLockScreenService registers. Screen-off with the lock screen on
 * requests audio focus and starts LockScreenService. Screen-on with it off requests no focus,
 * starts nothing and stops LockScreenService.
 */
package com.gartevia.weatherforecast3.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.LockScreenService;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast to the receiver RegisterLockScreenService keeps; returns its audio manager. */
    private AudioManager screen(String action, boolean lockScreenEnabled) {
        // The preference is written before the service is created, and the service exists before
        // the broadcast, so its receiver is registered in time.
        new AppPreferences(app).setLockScreenEnabled(lockScreenEnabled);
        Context service = Robolectric.buildService(RegisterLockScreenService.class).create().get();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        // The audio manager comes from the service's own context; this is where the focus request
        // is looked for.
        return (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void screenOffAsksForAudioFocusAndStartsTheLockScreen() {
        AudioManager audio = screen(Intent.ACTION_SCREEN_OFF, true);

        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOnWithLockScreenSwitchedOffStopsIt() {
        AudioManager audio = screen(Intent.ACTION_SCREEN_ON, false);

        // With the preference off, no focus is requested and no service is started; the only
        // effect is stopping LockScreenService.
        assertNull(shadowOf(audio).getLastAudioFocusRequest());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
