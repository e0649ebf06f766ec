package com.albetia.mailhub.ui;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.service.EmailJobService;
import com.albetia.mailhub.ui.main.MainActivity;
import com.albetia.mailhub.ui.signin.SignInHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainScreenTest {
    private MailServer server;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        server = new MailServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutAccountTheMainScreenOpensSignIn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInHomeActivity.class.getName(), next.getComponent().getClassName());
        JobInfo job = activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(EmailJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
    }

    @Test
    public void signedInTheMainScreenListsTheInbox() throws Exception {
        server.deliver("ann@example.org", "Hello", "First mail", 1_000_000L);
        server.signIn(MailServer.PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(com.albetia.mailhub.R.id.inner_recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
