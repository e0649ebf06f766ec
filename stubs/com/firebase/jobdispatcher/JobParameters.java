// Replacement for Firebase JobDispatcher's job parameters; see FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
