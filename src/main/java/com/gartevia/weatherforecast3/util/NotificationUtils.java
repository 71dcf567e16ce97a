/*
 * Starts and cancels the ongoing weather notification, and schedules or cancels three daily
 * notification jobs through JobManager, each job under its own tag.
 */
package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.jobs.DailyNotificationJob;
import com.gartevia.weatherforecast3.services.OnGoingNotificationService;

public class NotificationUtils {

    public static void startOnGoingNotificationService(Context context) {
        // A null context returns silently; the service is started with an empty Intent.
        if (context == null) return;
        // Start service
        OnGoingNotificationService.startOngoingNotification(context, new Intent());
    }

    public static void cancelOnGoingNotification(Context context) {
        if (context == null) return;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Removes only a notification posted under id 2221.
        notificationManager.cancel(2221);
    }

    public static void scheduleDailyNotificationJobs() {
        // Jobs under the three tags are cancelled first, so each call starts from none.
        cancelDailyNotificationJobs();

        // Each tag gets its own call, passing 6, 12 or 18 as the second argument to
        // scheduleDailyJob.
        DailyNotificationJob.scheduleDailyJob("DailyNotificationJob_1", 6);
        DailyNotificationJob.scheduleDailyJob("DailyNotificationJob_2", 12);
        DailyNotificationJob.scheduleDailyJob("DailyNotificationJob_3", 18);
    }

    /**
     * These tags must match those used in scheduleDailyNotificationJobs; every job under each tag
     * is cancelled.
     */
    public static void cancelDailyNotificationJobs() {
        JobManager.instance().cancelAllForTag("DailyNotificationJob_1");
        JobManager.instance().cancelAllForTag("DailyNotificationJob_2");
        JobManager.instance().cancelAllForTag("DailyNotificationJob_3");
    }
}
