/*
 * Robolectric tests that drive the settings screens and check both the stored values and what the
 * screens then show. setUp resets shared singletons through TestSupport, starts a MailServer and
 * signs in to it, and tearDown stops that server after every test. Screens are built with
 * buildActivity(...).setup() and tapped through TestSupport.click. They are checked through
 * AppConfig, AccountManager, unnamed.AppUtils and the intents that Robolectric's shadow activities
 * record.
 */
package com.albetia.mailhub.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.compose.ComposeMailActivity;
import com.albetia.mailhub.ui.main.MainActivity;
import com.albetia.mailhub.ui.setting.SettingsActivity;
import com.albetia.mailhub.ui.setting.noti.NotificationActivity;
import com.albetia.mailhub.ui.setting.signature.SignatureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsTest {
    private MailServer server;

    @Before
    public void setUp() {
        // The reset runs first, so it cannot undo the server start and sign-in that follow it.
        TestSupport.resetSingletons();
        server = new MailServer().start();
        // SignInTest's setUp leaves this step out and then sees MainActivity start sign-in with
        // request code 111; the first test here needs the mail list instead.
        server.signIn(MailServer.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void settingsFromTheDrawerTurnAvatarsOffInTheList() throws Exception {
        // One delivered mail gives the list a row whose avatar can be checked.
        server.deliver("Ann <ann@example.org>", "Hello", "Hi", 2_000_000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        // The list fills after setup returns, so child 0 is read only once it exists and carries
        // its avatar view.
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.avatarView) != null);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.avatarView).getVisibility());

        // Stored before Settings is built, so the Off label checked below has to come from reading
        // AppConfig when the screen starts.
        AppConfig.getInstance().setNotificationEnabled(false);
        TestSupport.click(main.findViewById(R.id.btnSetting));
        // The request is kept because its intent is needed later to hand the Settings result back
        // to main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        assertEquals(settings.getString(R.string.off), ((TextView) settings.findViewById(R.id.tvState_Notification)).getText().toString());
        // Avatars were on, as the visible avatar showed, so this one tap must switch them off in
        // AppConfig.
        TestSupport.click(settings.findViewById(R.id.btn_enable_avatar));
        assertFalse(AppConfig.getInstance().isAvatarEnabled());

        // Delivers RESULT_OK to main as finishing Settings would on a device; the wait below then
        // expects the existing row to redraw without its avatar.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> list.getChildAt(0).findViewById(R.id.avatarView).getVisibility() == View.GONE);
    }

    @Test
    public void notificationChoicesAreStoredAndShownAgain() {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NotificationActivity.class);
        // All three start off, so one tap on each row must switch it on, which the three
        // assertions then check.
        AppConfig.getInstance().setNotificationEnabled(false);
        AppConfig.getInstance().setSoundEnabled(false);
        AppConfig.getInstance().setDisturbEnabled(false);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, start).setup().get();
        TestSupport.click(screen.findViewById(R.id.btn_enable_notification));
        TestSupport.click(screen.findViewById(R.id.lnl_sound));
        TestSupport.click(screen.findViewById(R.id.lnl_Time));
        assertTrue(AppConfig.getInstance().isNotificationEnabled());
        assertTrue(AppConfig.getInstance().isSoundEnabled());
        assertTrue(AppConfig.getInstance().isDisturbEnabled());

        TestSupport.click(screen.findViewById(R.id.lnl_time_from));
        // The tap on the from row is expected to leave a TimePickerDialog as the latest dialog;
        // the cast fails otherwise.
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(21, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The start is stored as minutes since midnight: 21:15 gives 21 * 60 + 15 = 1275.
        assertEquals(21 * 60 + 15, unnamed.AppUtils.getQuietHoursStart());

        // A second screen built from the same intent can show these choices only by reading them
        // back from storage.
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class, start).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_notify_new_mail)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_enable_sound)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_enable_disturb)).isChecked());
        // The stored 1275 minutes must come back as 21:15 in the from field.
        assertEquals("21:15", ((TextView) again.findViewById(R.id.tvTimeFrom)).getText().toString());
    }

    @Test
    public void anEditedSignatureIsStoredAndAddedByCompose() {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SignatureActivity.class);
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class, start).setup().get();
        TestSupport.click(screen.findViewById(R.id.lnl_signature));
        // Keeps the last DialogFragment among the screen's fragments; with none, dialog stays null
        // and the lookup below throws.
        DialogFragment dialog = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        ((EditText) dialog.getView().findViewById(R.id.edt_content)).setText("Best, Me");
        // btn_right confirms the dialog; the stored signature must then equal the typed text
        // exactly.
        TestSupport.click(dialog.getView().findViewById(R.id.btn_right));
        assertEquals("Best, Me", AccountManager.getSignature());

        Intent compose = new Intent(screen, ComposeMailActivity.class);
        // A fresh compose screen must read the stored signature into its own signature field at
        // setup.
        ComposeMailActivity composeScreen = Robolectric.buildActivity(ComposeMailActivity.class, compose).setup().get();
        assertEquals("Best, Me", ((EditText) composeScreen.findViewById(R.id.edt_my_signature)).getText().toString());
    }

    @Test
    public void rateShareAndMoreAppsStartTheirIntents() {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SettingsActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
        // A second tap within half a second of device uptime is ignored.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestSupport.click(settings.findViewById(R.id.btn_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        TestSupport.click(settings.findViewById(R.id.btn_more_apps));
        assertTrue(shadowOf(settings).getNextStartedActivity().getData().toString().contains("developer"));
        TestSupport.click(settings.findViewById(R.id.btn_rate));
        // Rate first asks for confirmation, and that dialog is expected to be the screen's first
        // fragment.
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        TestSupport.click(((android.support.v7.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // After the positive button, the next started intent's data must contain details?id=.
        assertTrue(shadowOf(settings).getNextStartedActivity().getData().toString().contains("details?id="));
    }
}
