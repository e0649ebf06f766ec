/*
 * Schedules a recurring dispatcher job that hands a new-mail check to NewMailWatcherIntentService
 * on each run, but only when notifications are enabled in AppConfig. scheduleJob registers the
 * job. onStartJob only enqueues the work and returns at once, so the check itself runs in the
 * JobIntentService.
 */
package com.albetia.mailhub.service;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.service.notifynewemail.NewMailWatcherIntentService;

import unnamed.AppConfig;
import unnamed.AppLog2;

public class EmailJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobExecutionContext) {
        AppLog2.logDebug("EmailJobService onStartJob");
        // getInstance() may throw when the config is not ready yet, so the context overload is
        // tried next. If that also fails, appConfig stays null and the job ends without enqueueing
        // work.
        AppConfig appConfig = null;
        try {
            appConfig = AppConfig.getInstance();
        } catch (Exception e) {
            AppLog2.logDebug("EmailJobService onStartJob :" + e.toString());
            try {
                appConfig = AppConfig.getInstance(this);
            } catch (Exception e2) {
            }
        }

        if (appConfig == null) {
            return false;
        }

        if (appConfig.isNotificationEnabled()) {
            // Every enqueue uses job id 1, so repeated runs feed the same JobIntentService work
            // queue. The empty Intent carries no data, because the watcher reads all its state
            // itself.
            JobIntentService.enqueueWork(this, NewMailWatcherIntentService.class, 1, new Intent());
        }

        return false; // Answers the question: "Is there still work going on?"
    }

    public static void scheduleJob() {
        // The tag names the job, Lifetime.FOREVER keeps it across device reboots, and the 60 to 70
        // second execution window sets when each recurrence may start.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(BaseApplication.getInstance()));
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(EmailJobService.class)
                .setTag("EmailJobService")
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.executionWindow(60, 70))
                .build());
        AppLog2.logDebug("start EmailJobService");
    }

    @Override
    public boolean onStopJob(JobParameters jobExecutionContext) {
        return true; // Answers the question: "Should this job be retried?"
    }
}
