/*
 * Runs once a day in the background and starts the notification service with the hour of day that
 * matches its tag. scheduleDailyJob registers a daily window that needs a network connection.
 * NotificationJobCreator builds this job for its three tags.
 */
package com.gartevia.weatherforecast3.jobs;

import android.content.Intent;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.gartevia.weatherforecast3.services.DailyNotificationService;

import java.util.concurrent.TimeUnit;

public class DailyNotificationJob extends DailyJob {


    // runs once a day within a five-minute window starting at the given hour
    public static void scheduleDailyJob(String tag, int hour) {
        // The window is counted from midnight, so hour 18 gives 64,800,000 to 65,100,000 ms.
        // Enforced requirements stop the job from running without a connection.
        DailyJob.schedule(new JobRequest.Builder(tag)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .setRequirementsEnforced(true),
                TimeUnit.HOURS.toMillis(hour), TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(5));
    }

    @Override
    protected DailyJob.DailyJobResult onRunDailyJob(Job.Params params) {
        Intent service = new Intent(getContext(), DailyNotificationService.class);
        // Stays 6 for any tag other than the three known ones.
        int hourOfDay = 6;
        switch (params.getTag()) {
            case NotificationJobCreator.JOB_TAG_1:
                hourOfDay = 6;
                break;
            case NotificationJobCreator.JOB_TAG_2:
                hourOfDay = 12;
                break;
            case NotificationJobCreator.JOB_TAG_3:
                hourOfDay = 18;
                break;
        }
        service.putExtra("HOUR_OF_DAY", hourOfDay);

        getContext().startService(service);

        // Reported as success once the service start is requested, whatever the service then does.
        return DailyJob.DailyJobResult.SUCCESS;
    }
}
