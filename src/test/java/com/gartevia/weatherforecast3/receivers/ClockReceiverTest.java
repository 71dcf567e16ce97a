/*
 * Registers the widget clock receiver and binds widget id 7 to WidgetProvider_4x1. A minute tick
 * must then send an update broadcast to that provider carrying exactly id 7.
 */
package com.gartevia.weatherforecast3.receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.ui.widgets.WidgetProvider_4x1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void minuteTickRedrawsPlacedWidgets() {
        AppPreferences.getInstance().setContext(app);
        WidgetHelper.registerClockReceiver(app);
        // The shadow binding makes AppWidgetManager report id 7 as placed for the provider.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, WidgetProvider_4x1.class));

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the first update among all broadcasts sent. get() throws NoSuchElementException if
        // there is none, which fails the test.
        Intent update = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).findFirst().get();
        assertEquals(WidgetProvider_4x1.class.getName(), update.getComponent().getClassName());
        // The array must be exactly {7}, so a missing or extra id fails.
        assertArrayEquals(new int[]{7}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
