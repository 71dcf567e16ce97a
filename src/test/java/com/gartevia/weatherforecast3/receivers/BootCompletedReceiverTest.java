/*
 * Sends a boot-completed broadcast with ongoing and daily notifications switched on. It then
 * checks that boot restores a pending JobScheduler job 226, one request for each of the three
 * daily notification tags, a minute-tick receiver, and a start of LocationService. Before that it
 * clears JobIntentService's cache and rebuilds JobManager for this application.
 */
package com.gartevia.weatherforecast3.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.jobs.DailyNotificationJobTest;
import com.gartevia.weatherforecast3.jobs.NotificationJobCreator;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootCompletedReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootRestartsNotificationsClockAndLocationPolling() {
        // JobIntentService keeps, per service, the JobScheduler of the first app of the process.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        // Same reset and creator setup as DailyNotificationJobTest, so the daily requests land in
        // a manager bound to this app.
        DailyNotificationJobTest.resetJobManager();
        JobManager.create(app).addJobCreator(new NotificationJobCreator());
        // Writes the preferences through an instance built on this test's application.
        AppPreferences preferences = new AppPreferences(app);
        preferences.setOnGoingNotification(true);
        preferences.setDailyNotification(true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receiver and the work it posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The job must be pending in this application's scheduler, which the cleared cache makes
        // the one used.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(226));
        for (int i = 1; i <= 3; i++) {
            assertEquals(1, JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_" + i).size());
        }
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        // Only the next started service is checked; it must be LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
