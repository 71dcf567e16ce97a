/*
 * Decides on each screen on or off broadcast whether to start or stop LockScreenService. The
 * decision goes through an audio-focus request on the voice-call stream, so the service starts
 * when focus is granted or later gained. It is stopped when a ringtone or in-call mode is seen
 * shortly after a transient loss.
 */
package com.gartevia.weatherforecast3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.utils.Logger;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.services.LockScreenService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * On screen on/off, stops the lock-screen service if the feature is off. Otherwise it requests
 * audio focus and starts the service once the focus is granted, or later from the focus-change
 * listener.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive before requestAudioFocus runs, and read by the listener and by the deferred
     * check, so requestAudioFocus must not be called before onReceive has set it.
     */
    private AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)
                || TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            AppPreferences appPreferences = new AppPreferences(context);
            if (!appPreferences.isLockScreenEnabled()) {
                WeatherUtils.stopLockScreenService(context);
            } else {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                requestAudioFocus(context);
            }
        }
    }

    /**
     * Start failures are logged rather than thrown, so a refused start doesn't crash the focus
     * callback or onReceive.
     */
    private void startLockScreenService(Context context) {
        try {
            context.startService(new Intent(context, LockScreenService.class));
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public void requestAudioFocus(Context context) {
        AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                startLockScreenService(context);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // A transient loss waits 100 ms before reading the audio mode, which gives the
                // system time to switch into ringtone or in-call mode. Only those two modes stop
                // the service; any other mode leaves it as it is.
                ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor();
                ses.schedule(() -> {
                    Logger.logDebug("onAudioFocusChange defer mode = " + audioManager.getMode());
                    switch (audioManager.getMode()) {
                        case AudioManager.MODE_RINGTONE:
                        case AudioManager.MODE_IN_CALL:
                            WeatherUtils.stopLockScreenService(context);
                            break;
                        default:
                            break;
                    }
                }, 100, TimeUnit.MILLISECONDS);
                // The scheduled check still runs after shutdown; then the thread ends.
                ses.shutdown();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                Logger.logDebug("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                startLockScreenService(context);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                startLockScreenService(context);
            }
        };
        // Request audio focus
        if (audioManager.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_VOICE_CALL,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // When focus is granted at once the service starts here; otherwise only a later focus
            // change handled above starts it.
            startLockScreenService(context);
        }
    }
}
