// Replacement for Firebase JobDispatcher's job service; see FirebaseJobDispatcher. Android's
// JobScheduler starts it and it hands the run on to the dispatcher-style callbacks.
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {
    @Override
    public boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(String.valueOf(params.getJobId())));
    }

    @Override
    public boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(String.valueOf(params.getJobId())));
    }

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);
}
