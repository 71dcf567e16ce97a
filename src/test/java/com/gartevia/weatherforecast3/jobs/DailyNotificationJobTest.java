/*
 * Tests the three daily notification requests that NotificationUtils schedules through JobManager.
 * Running one as PlatformJobService would starts DailyNotificationService with its hour and
 * replaces the request with a new one. Cancelling empties everything, and scheduling twice leaves
 * one request per tag. Every test resets JobManager before and after, then recreates it with
 * NotificationJobCreator, so it sees only its own requests.
 */
package com.gartevia.weatherforecast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.gartevia.weatherforecast3.services.DailyNotificationService;
import com.gartevia.weatherforecast3.util.NotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyNotificationJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** JobManager and its API proxies are process singletons holding the app they were made with. */
    public static void resetJobManager() {
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        for (JobApi api : JobApi.values()) api.invalidateCachedProxy();
    }

    @Before
    public void setUp() {
        resetJobManager();
        // As BaseApplication.onCreate does.
        JobManager.create(app).addJobCreator(new NotificationJobCreator());
    }

    @After
    public void tearDown() {
        resetJobManager();
    }

    /**
     * Fails unless exactly one request carries the tag, so a duplicate or a missing job stops the
     * test here.
     */
    private JobRequest request(String tag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(1, requests.size());
        return requests.iterator().next();
    }

    @Test
    public void scheduledJobStartsTheDailyNotificationServiceForItsHour() {
        NotificationUtils.scheduleDailyNotificationJobs();
        // The second tag is the noon slot, as the next test shows, which matches the hour 12
        // checked below.
        JobRequest request = request("DailyNotificationJob_2");
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The pending JobScheduler job must be served by PlatformJobService, showing the platform
        // API was used.
        assertEquals(PlatformJobService.class.getName(), scheduler.getPendingJob(request.getJobId()).getService().getClassName());

        // What PlatformJobService does when JobScheduler starts the job.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat("test"), request.getJobId());
        common.executeJobRequest(common.getPendingRequest(true, true), null);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DailyNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("HOUR_OF_DAY", 0));
        // After the run, the same tag holds exactly one request with a different id, which is the
        // next scheduled run.
        JobRequest tomorrow = request("DailyNotificationJob_2");
        assertTrue(tomorrow.getJobId() != request.getJobId());

        NotificationUtils.cancelDailyNotificationJobs();
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
        // Cancelling must also remove the replacement job from the platform scheduler.
        assertNull(scheduler.getPendingJob(tomorrow.getJobId()));
    }

    @Test
    public void jobsRunAtSixNoonAndSixWithinFiveMinutesOnANetwork() {
        NotificationUtils.scheduleDailyNotificationJobs();
        // The second call must replace rather than add. request() below enforces one request per
        // tag.
        NotificationUtils.scheduleDailyNotificationJobs();

        int[] hours = {6, 12, 18};
        for (int i = 0; i < 3; i++) {
            JobRequest request = request("DailyNotificationJob_" + (i + 1));
            // Start is the hour times 3,600,000 ms; for hour 6 that is 21,600,000. End is 300,000
            // ms (five minutes) later: 21,900,000.
            assertEquals(hours[i] * 3600000L, request.getExtras().getLong("EXTRA_START_MS", -1));
            assertEquals(hours[i] * 3600000L + 300000L, request.getExtras().getLong("EXTRA_END_MS", -1));
            assertEquals(JobRequest.NetworkType.CONNECTED, request.requiredNetworkType());
        }
    }
}
