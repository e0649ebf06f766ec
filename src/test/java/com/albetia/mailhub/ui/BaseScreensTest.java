/*
 * Drives shared UI pieces hosted in HostActivity: the delete and spam confirm dialogs, the snooze
 * time picker, the undo snackbar, the account switcher dialog and CustomRecyclerView's state
 * switching. Dialogs go through show, which attaches them to the activity's fragment manager and
 * runs the main looper so their views exist before click looks them up by id. Each test acts by
 * clicking views and idling the looper, then checks what its listeners recorded or the flags
 * stored with Paper.
 */
package com.albetia.mailhub.ui;

import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.albetia.mailhub.HostActivity;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.customview.AllAccountDialog;
import com.albetia.mailhub.ui.customview.CustomRecyclerView;
import com.albetia.mailhub.ui.customview.SnackbarHelper;
import com.albetia.mailhub.ui.dialog.ConfirmDialogFragment;
import com.albetia.mailhub.ui.dialog.DeleteConfirmDialogFragment;
import com.albetia.mailhub.ui.dialog.PickTimeToSnoozeDialogFragment;
import com.albetia.mailhub.ui.dialog.SpamConfirmDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    private HostActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Runs every task already posted, then moves the clock 200 ms on so short delayed work such as
     * dismissals and fades also runs.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private <T extends android.support.v4.app.DialogFragment> T show(T dialog) {
        // Every dialog shares the tag "dialog"; the idle afterwards is what creates its Dialog and
        // views.
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        return dialog;
    }

    private static void click(android.support.v4.app.DialogFragment dialog, int id) {
        // getDialog is only filled after show has idled, so this is called only on dialogs
        // returned by show.
        dialog.getDialog().findViewById(id).performClick();
    }

    @Test
    public void confirmDialogsRunTheActionOnlyOnOkAndRememberDontAskAgain() {
        // A one-element array, so the lambdas below can count OK presses.
        int[] actions = {0};
        DeleteConfirmDialogFragment cancelled = show(DeleteConfirmDialogFragment.newInstance(0));
        cancelled.setOkListener(() -> actions[0]++);
        click(cancelled, R.id.tv_cancel);
        idle();
        assertEquals(0, actions[0]);
        // Cancel closes the dialog without running the action.
        assertFalse(cancelled.isAdded());

        DeleteConfirmDialogFragment delete = show(DeleteConfirmDialogFragment.newInstance(0));
        delete.setOkListener(() -> actions[0]++);
        // Ticking the checkbox before OK is what makes the dialog store the delete "don't ask
        // again" flag checked below.
        delete.cbConfirm.setChecked(true);
        click(delete, R.id.tv_ok);
        idle();
        assertEquals(1, actions[0]);
        assertTrue(Paper.book().read("KEY_DONT_ASK_CONFIRM_DELETE", false));

        SpamConfirmDialogFragment spam = show(SpamConfirmDialogFragment.newInstance(1));
        spam.setOkListener(() -> actions[0]++);
        click(spam, R.id.tv_ok);
        idle();
        assertEquals(2, actions[0]);
        // Spam confirmed without ticking its box leaves its own flag false.
        assertFalse(Paper.book().read("KEY_DONT_ASK_CONFIRM_SPAM", false));
    }

    @Test
    public void snoozePickerReturnsTheChosenTime() {
        List<Long> chosen = new ArrayList<>();
        PickTimeToSnoozeDialogFragment picker = show(new PickTimeToSnoozeDialogFragment());
        picker.setListener(chosen::add);
        click(picker, R.id.item_tomorrow);
        idle();

        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 1);
        Calendar got = Calendar.getInstance();
        got.setTimeInMillis(chosen.get(0));
        // "Tomorrow" must give the next calendar day at 08:00.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), got.get(Calendar.DAY_OF_YEAR));
        assertEquals(8, got.get(Calendar.HOUR_OF_DAY));

        picker = show(new PickTimeToSnoozeDialogFragment());
        picker.setListener(chosen::add);
        click(picker, R.id.item_next_week);
        idle();
        got.setTimeInMillis(chosen.get(1));
        // "Next week" must land on a Monday that is still in the future.
        assertEquals(Calendar.MONDAY, got.get(Calendar.DAY_OF_WEEK));
        assertTrue(chosen.get(1) > System.currentTimeMillis());
    }

    @Test
    public void undoSnackbarTellsUndoApartFromATimeout() {
        List<String> events = new ArrayList<>();
        SnackbarHelper.SnackbarActionListener listener = new SnackbarHelper.SnackbarActionListener() {
            @Override
            public void onDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onAction() {
                events.add("action");
            }
        };
        SnackbarHelper.show(activity.content, "Moved", listener);
        idle();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        // Pressing the action reports only the action, with no dismiss event added.
        assertEquals(Arrays.asList("action"), events);

        SnackbarHelper.show(activity.content, "Moved", listener);
        idle();
        // Ten seconds is longer than the snackbar stays up, so it times out and reports a dismiss.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("action", "dismiss"), events);
    }

    @Test
    public void accountSwitcherListsSwitchesAndRemovesAccounts() {
        Account first = new Account("first@unknown.example", 4);
        Account second = new Account("second@unknown.example", 4);
        // The first account is current, so switching to the second one can be seen below.
        AccountManager.setCurrentAccount(first);
        List<String> events = new ArrayList<>();
        AllAccountDialog.AllAccountListener listener = new AllAccountDialog.AllAccountListener() {
            public void onDialogDismissed() {
            }

            public void onAccountSwitched(Account account) {
                events.add("switched " + account.getAccountEmail());
            }

            public void onLastAccountRemoved() {
                events.add("last removed");
            }

            public void onAccountChanged(Account account) {
            }

            public void onAddAccountRequested() {
            }
        };
        AllAccountDialog switcher = AllAccountDialog.newInstance(first.getAccountEmail());
        switcher.setAccounts(Arrays.asList(first, second));
        switcher.setOnAllAccountListener(listener);
        show(switcher);
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) switcher.getDialog().findViewById(R.id.account_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A fixed measure and layout makes the RecyclerView create its row views; without it
        // getChildAt returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 400);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rows.getChildAt(1).findViewById(R.id.rlt_account_row).performClick();
        // The switch reaches the listener after a delay, so this polls for the event instead of
        // idling once.
        TestSupport.waitUntil(() -> !events.isEmpty());
        assertEquals("switched second@unknown.example", events.get(0));
        assertEquals("second@unknown.example", AccountManager.getCurrentAccountEmail());

        AllAccountDialog remover = AllAccountDialog.newInstance(second.getAccountEmail());
        // With one account left, removing it must report that the last account was removed.
        remover.setAccounts(Arrays.asList(second));
        remover.setOnAllAccountListener(listener);
        show(remover);
        rows = (android.support.v7.widget.RecyclerView) remover.getDialog().findViewById(R.id.account_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 400);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rows.getChildAt(0).findViewById(R.id.btn_remove_account).performClick();
        idle();
        // Removing asks first through an AlertDialog; only its positive button removes the
        // account.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("last removed", events.get(events.size() - 1));
    }

    @Test
    public void customRecyclerViewShowsOneStateAtATime() {
        // Built in code without attributes, the list starts with its empty view showing.
        CustomRecyclerView list = new CustomRecyclerView(activity, null);
        activity.content.addView(list);
        View loading = list.findViewById(R.id.fl_loading_view);
        View empty = list.findViewById(R.id.ll_empty_view_container);
        View rows = list.findViewById(R.id.inner_recycler_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        list.setState(CustomRecyclerView.ViewState.LOADING);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(rows.getVisibility() != View.VISIBLE && empty.getVisibility() != View.VISIBLE);
        list.setState(CustomRecyclerView.ViewState.NORMAL);
        // The switch to rows fades the loading view out, so after idling it stays with alpha 0
        // rather than being checked for visibility.
        idle();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(0f, loading.getAlpha(), 0f);
        assertTrue(empty.getVisibility() != View.VISIBLE);
    }
}
