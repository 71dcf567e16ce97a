/*
 * Maps the three daily notification tags to a new DailyNotificationJob, and BaseApplication
 * registers it with the job manager.
 */
package com.gartevia.weatherforecast3.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class NotificationJobCreator implements JobCreator {

    public static final String JOB_TAG_1 = "DailyNotificationJob_1";
    public static final String JOB_TAG_2 = "DailyNotificationJob_2";
    public static final String JOB_TAG_3 = "DailyNotificationJob_3";

    @Override
    public Job create(String tag) {
        switch (tag) {
            case JOB_TAG_1:
            case JOB_TAG_2:
            case JOB_TAG_3:
                return new DailyNotificationJob();

            default:
                // Null marks any other tag as one this creator does not handle.
                return null;
        }
    }

}
