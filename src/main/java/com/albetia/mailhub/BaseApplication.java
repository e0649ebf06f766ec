package com.albetia.mailhub;

import android.app.Application;

import io.paperdb.Paper;

/**
 * The application; getInstance hands out the one instance set in onCreate.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Paper.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
