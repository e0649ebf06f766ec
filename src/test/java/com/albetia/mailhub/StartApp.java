package com.albetia.mailhub;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app under Robolectric as a device would: the manifest's Application class. The main
 * screen is not in the build yet, so only the Application starts; this prints what it set up.
 * Run with the README's start command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws PackageManager.NameNotFoundException {
        MailHubApp app = (MailHubApp) RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
        System.out.println("Started " + app.getString(R.string.app_name) + " (" + app.getPackageName() + ")");
        System.out.println("Application class: " + info.className);
        System.out.println("Settings: app purchased = " + app.getSettings().getBoolean("IS_APP_PURCHASED"));
        System.out.println("Mail store: " + com.albetia.mailhub.data.local.EmailDatabase.getInstance().getOpenHelper().getDatabaseName());
        assertTrue(MailHubApp.getInstance() == app);
    }
}
