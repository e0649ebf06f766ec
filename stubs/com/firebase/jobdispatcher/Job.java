// Replacement for Firebase JobDispatcher's job description; see FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

public class Job {
    Class<? extends JobService> service;
    String tag;
    boolean recurring;
    int lifetime;
    Trigger trigger;

    public static class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            job.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            job.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            job.trigger = trigger;
            return this;
        }

        /**
         * build returns the builder's single Job with no checks, while the library's builder
         * validates the job and throws when it is invalid.
         */
        public Job build() {
            return job;
        }
    }
}
