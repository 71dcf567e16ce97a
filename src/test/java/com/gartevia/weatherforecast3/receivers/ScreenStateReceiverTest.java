/*
 * Checks that the screen receiver registered by WeatherNewsHelper schedules JobScheduler job 10 on
 * screen-on. A second screen-on right after must not schedule it again.
 */
package com.gartevia.weatherforecast3.receivers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenStateReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler scheduler = app.getSystemService(JobScheduler.class);

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOnRefreshesDataAtMostOnceAMinute() {
        // JobIntentService keeps, per service, the JobScheduler of the first app of the process.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        WeatherNewsHelper.registerScreenReceiver(app);

        // The first broadcast schedules job 10. Cancelling it lets the second check tell a new
        // schedule apart from the old one.
        screenOn();
        assertNotNull(scheduler.getPendingJob(10));
        scheduler.cancel(10);
        // No time is advanced between the two broadcasts, so the second falls within the same
        // minute and must add nothing.
        screenOn();
        assertNull(scheduler.getPendingJob(10));
    }
}
