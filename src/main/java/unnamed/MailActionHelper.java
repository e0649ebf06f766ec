package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.customview.SnackbarHelper;
import com.albetia.mailhub.ui.dialog.DeleteConfirmDialogFragment;
import com.albetia.mailhub.ui.dialog.PickTimeToSnoozeDialogFragment;
import com.albetia.mailhub.ui.dialog.SpamConfirmDialogFragment;
import com.albetia.mailhub.ui.main.DraftSyncManager;
import com.albetia.mailhub.ui.main.customview.FolderSelector;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.List;

/**
 * Static helper that applies list actions to a selection of emails. Action ids 1 to 7 are the ones
 * MainActionModeCallback sends. The callbacks are static and shared by every action.
 */
public class MailActionHelper {

    private static Callback<List<Email>> emptyCallback, updateCallback, undoCallback, deleteCallback, listCallback, moveCallback;

    private static long lastActionTime = 0;

    /**
     * Any two calls less than 500 ms apart drop the second, whatever the action. The timestamp
     * updates even on a dropped call. For example, calls at 1000, 1400 and 1800 ms all drop after
     * the first, since each gap is 400 ms.
     */
    private static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDoubleClick = now - lastActionTime < 500;
        lastActionTime = now;
        return isDoubleClick;
    }

    /**
     * @param context passed on to the spam action
     * @param fragmentManager used to show the dialogs of an action
     * @param view View to display snack bar
     * @param actionId id of action that you want to perform
     * @param emails affected emails
     * @param actionListener listener to handle changes to apply to adapter
     */
    public static void dispatchAction(Context context, FragmentManager fragmentManager, View view, int actionId, List<Email> emails, MailActionListener actionListener) {
        if (isDoubleClick()) return;
        AppLog2.log("ActionWithMailHelper onAction",actionId);
        // init callbacks
        initCallbacks();
        // keep old data if we need to undo later
        List<Email> backup = AppUtils.copyEmails(emails);
        // Cases 1, 3 and 6 change the emails in place, which is why the backup is copied before
        // the switch. Unknown ids do nothing.
        switch (actionId) {
            case 1:
                AppUtils.toggleUnread(emails);
                actionListener.onEmailsChanged(emails);

                DraftSyncManager.saveEmails(emails, emptyCallback, updateCallback);

                break;
            case 3:
                AppUtils.toggleFlagged(emails);
                actionListener.onEmailsChanged(emails);
                DraftSyncManager.saveEmails(emails, emptyCallback, updateCallback);

                break;
            case 2:
                showFolderPicker(fragmentManager,view, emails, backup, actionListener);
                break;
            case 5:
                confirmDelete(fragmentManager, view,emails,backup, actionListener);
                break;
            case 4:
                handleSpam(context,fragmentManager,emails, actionListener);
                break;
            case 6:
                showSnoozePicker(fragmentManager, view, emails, backup, actionListener);
                break;
            case 7:
                snoozeWithUndo(AccountManager.getCurrentAccount(), view, emails, backup, actionListener);

                break;
        }
    }

    private static void initCallbacks() {
        // These are rebuilt on every dispatch, replacing the static fields. Work already started
        // keeps the instances it was handed.
        emptyCallback = new Callback<List<Email>>() {
            @Override
            public void onResult(List<Email> emails) {

            }

            @Override
            public void onResult(List<Email> newResults, String messageId) {

            }

        };

        updateCallback = new Callback<List<Email>>() {
            @Override
            public void onResult(List<Email> emails) {

            }

            @Override
            public void onResult(List<Email> results, String messageId) {
                super.onResult(results, messageId);
            }
        };

        undoCallback = new Callback<List<Email>>() {
            @Override
            public void onResult(List<Email> emails) {

            }

            @Override
            public void onResult(List<Email> results, String messageId) {
                super.onResult(results, messageId);
            }
        };

        deleteCallback = new Callback<List<Email>>() {
            @Override
            public void onResult(List<Email> emails) {

            }

            @Override
            public void onResult(List<Email> results, String messageId) {
                super.onResult(results, messageId);
            }
        };

        listCallback = new Callback<List<Email>>() {
            @Override
            public void onResult(List<Email> results, String messageId) {
                super.onResult(results, messageId);
            }

            @Override
            public void onResult(List<Email> emails) {

            }
        };

        moveCallback = new Callback<List<Email>>() {
            @Override
            public void onResult(List<Email> results, String messageId) {
                super.onResult(results, messageId);
            }

            @Override
            public void onResult(List<Email> emails) {

            }
        };
    }

    /**
     * @param fragmentManager Fragment Manager used to show the folder selector
     * @param view View parent used to launch SnackBar
     * @param emails affected messages
     * @param backup original copy of affected messages
     * @param actionListener listener to handle changes to apply to adapter
     */
    private static void showFolderPicker(FragmentManager fragmentManager, View view, List<Email> emails, List<Email> backup, MailActionListener actionListener) {

        // An empty selection returns before get(0). The first email's folder stands for the whole
        // selection.
        if (emails.size() == 0) return;

        FolderSelector selectFolderDialog = FolderSelector.newInstance(emails.get(0).folderName);

        selectFolderDialog.setOnFolderSelectListener(new FolderSelector.OnFolderSelectListener() {
            @Override
            public void onFolderSelect(String folderName) {
                // Drafts are restored for the selection before moving it out of a folder of type
                // 5.
                if (AccountManager.getFolderType(emails.get(0).folderName) == 5) {
                    updateEmailsView(emails);
                }
                moveToFolder(view, folderName, emails, backup, actionListener);
            }
        });
        selectFolderDialog.show(fragmentManager, null);

    }

    /**
     * @param fragmentManager Fragment Manager used to show the confirmation dialog
     * @param view View parent used to launch SnackBar
     * @param emails affected messages
     * @param backup original copy of affected messages
     * @param actionListener listener to handle changes to apply to adapter
     */
    private static void confirmDelete(FragmentManager fragmentManager, View view, List<Email> emails, List<Email> backup, MailActionListener actionListener) {

        if (emails.size() == 0) return;

        // The mere presence of this key skips confirmation. Its stored value is never read.
        if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_DELETE")) {
            trashOrDelete(view, emails, backup, actionListener);
            return;
        }

        final DeleteConfirmDialogFragment deleteConfirmDialogFragment = DeleteConfirmDialogFragment.newInstance(emails.get(0).getFolderType() == 5 ? 1 : 0);
        deleteConfirmDialogFragment.setOkListener(new DeleteConfirmDialogFragment.OkListener() {
            @Override
            public void onClickOk() {
                deleteEmails(view, emails, backup, actionListener);
            }
        });
        // If the dialog cannot be shown, the exception is only logged and nothing is deleted.
        try {
            deleteConfirmDialogFragment.show(fragmentManager, "");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private static void deleteEmails(View view, List emails, List backup, MailActionListener actionListener) {
        trashOrDelete(view, emails, backup, actionListener);
    }

    private static void trashOrDelete(View view, List<Email> emails, List<Email>backup, MailActionListener actionListener) {
        Account account = AccountManager.getCurrentAccount();
        // Folder types 6 and 3 delete permanently. Every other type moves the emails to the
        // account's trash folder.
        int folderType = emails.get(0).getFolderType();
        if (folderType == 6 || folderType == 3) {
            deleteForever(view, emails, backup, actionListener);
        } else {
            moveToFolder(view, account.getFolderNameTrash(), emails, backup, actionListener);
        }

    }

    /**
     * @param fragmentManager Fragment Manager used to show the snooze time picker
     * @param view View parent used to launch SnackBar
     * @param emails affected messages
     * @param backup original copy of affected messages
     * @param actionListener listener to handle changes to apply to adapter
     */
    private static void showSnoozePicker(FragmentManager fragmentManager, View view, List<Email> emails, List<Email> backup, MailActionListener actionListener) {

        if (emails.size() == 0) return;

        PickTimeToSnoozeDialogFragment snoozeDialog = new PickTimeToSnoozeDialogFragment();

        snoozeDialog.setListener(startSnoozedTime -> {

            // snoozedTime is set on every email before snoozeEmails runs, so the list refresh sees
            // it.
            for (Email selectedEmail : emails) {
                selectedEmail.snoozedTime = startSnoozedTime;
            }

            snoozeEmails(view, emails, backup, actionListener, startSnoozedTime);

        });

        snoozeDialog.show(fragmentManager, "");

    }

    /**
     *
     * @param account account containing folder
     * @param view parent view for snackbar
     * @param emails affected emails
     * @param backup original copy of affected messages
     * @param actionListener listener to handle changes to apply to adapter
     */
    private static void snoozeWithUndo(Account account, View view, List<Email> emails, List<Email> backup, MailActionListener actionListener) {
        // The emails are moved back to the inbox. Dismissal clears their snooze entries, and the
        // snackbar action (undo) restores them.
        DraftSyncManager.updateFolder(emails, account.getFolderNameInbox(), listCallback);
        actionListener.onEmailsChanged(emails);

        SnackbarHelper.show(view,
                BaseApplication.getInstance().getString(R.string.action_move)+" "+
                        account.getFolderNameInbox(),
                new SnackbarHelper.SnackbarActionListener() {

                    @Override
                    public void onDismiss() {
                        // clear in map
                        HashMap snoozedEmailIds = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap());
                        for (Email email : emails) {
                            snoozedEmailIds.remove(email.emailId);
                            email.snoozedTime = 0;
                        }
                        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", snoozedEmailIds);

                        // update view
                        actionListener.onEmailsChanged(emails);
                    }

                    @Override
                    public void onAction() {
                        moveLocally(emails, account.getFolderNameInbox(), backup, actionListener);
                    }
                });
    }

    /**
     * @param view View parent used to launch SnackBar
     * @param emails affected emails
     * @param backup original copy of affected messages
     * @param actionListener listener to handle changes to apply to adapter
     * @param startSnoozedTime snooze time
     */
    private static void snoozeEmails(View view, List<Email> emails, List<Email> backup, MailActionListener actionListener, long startSnoozedTime) {

        DraftSyncManager.updateFolder(emails, "snoozed", listCallback);
        actionListener.onEmailsChanged(emails);

        SnackbarHelper.show(view,
                BaseApplication.getInstance().getString(R.string.action_move)+" "+
                        BaseApplication.getInstance().getString(R.string.folder_snoozed),
                new SnackbarHelper.SnackbarActionListener() {
                    @Override
                    public void onDismiss() {

                        // Each selected id maps to the same start time. An id already present is
                        // overwritten.
                        HashMap snoozedEmailIds = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap());
                        for (Email email : emails) {
                            snoozedEmailIds.put(email.emailId, startSnoozedTime);
                        }
                        AppLog2.log("ActionWithMailHelper","onDismiss : snoozed email",
                                emails.size(), snoozedEmailIds.size());
                        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", snoozedEmailIds);

                    }

                    @Override
                    public void onAction() {
                        moveLocally(emails, "snoozed", backup, actionListener);
                    }
                });
    }

    /**
     * @param context passed on to the spam action
     * @param fragmentManager Fragment Manager used to show the confirmation dialog
     * @param emails affected messages
     * @param actionListener listener to handle changes to apply to adapter
     */
    private static void handleSpam(Context context, FragmentManager fragmentManager, List<Email> emails, MailActionListener actionListener) {

        if (emails.size() == 0) return;

        // The type is read once from the first email and captured for the dialog callback.
        int folderType = emails.get(0).getFolderType();

        if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_SPAM")) {
            moveToSpamOrInbox(context, emails, actionListener, folderType);
            return;
        }

        final SpamConfirmDialogFragment spamConfirmDialogFragment = SpamConfirmDialogFragment.newInstance(folderType);
        spamConfirmDialogFragment.setOkListener(new SpamConfirmDialogFragment.OkListener() {
            @Override
            public void onClickOk() {
                dispatchSpam(context, emails, actionListener, folderType);
            }
        });
        spamConfirmDialogFragment.show(fragmentManager, "");

    }

    private static void dispatchSpam(Context context, List emails, MailActionListener actionListener, int folderType) {
        moveToSpamOrInbox(context, emails, actionListener, folderType);
    }

    private static void moveToSpamOrInbox(Context context, List<Email> emails, MailActionListener actionListener, int folderType) {
        // Type 5 moves the selection to the inbox. Any other type moves it to spam.
        if (folderType != 5) {
            moveToSpam(context, emails, actionListener);
        } else moveToInbox(context, emails, actionListener);
    }

    private static void moveToSpam(Context context, List<Email> emails, MailActionListener actionListener) {
        Account currentAccount = AccountManager.getCurrentAccount();
        DraftSyncManager.moveEmailsToFolder(emails,
                currentAccount.getFolderNameSpam(),
                emails.get(0).folderName,
                listCallback,
                moveCallback);
        // Spam removes, and the inbox move in moveToInbox restores, the same list derived from the
        // emails.
        DraftSyncManager.addBlackContacts(AppUtils.toBlackContacts(emails));
        actionListener.onEmailsChanged(emails);
    }

    private static void moveToInbox(Context context, List<Email> emails, MailActionListener actionListener) {

        Account currentAccount = AccountManager.getCurrentAccount();
        DraftSyncManager.moveEmailsToFolder(emails,
                currentAccount.getFolderNameInbox(),
                emails.get(0).folderName,
                listCallback,
                moveCallback);
        DraftSyncManager.removeBlackContacts(AppUtils.toBlackContacts(emails));
        actionListener.onEmailsChanged(emails);
    }

    /**
     * @param view View parent used to launch SnackBar
     * @param emails affected emails
     * @param backup original copy of affected messages
     * @param actionListener listener to handle changes to apply to adapter
     */
    private static void deleteForever(View view, List<Email> emails, List<Email> backup, MailActionListener actionListener) {

        // delete locally
        EmailRepository.getInstance().deleteEmails(emails);
        actionListener.onEmailsChanged(emails);

        // show undo
        SnackbarHelper.show(view, BaseApplication.getInstance().getString(R.string.delete_mails_success),
                new SnackbarHelper.SnackbarActionListener() {
                    @Override
                    public void onDismiss() {

                        AppLog2.log("ActionWithMailHelper", "deleteEmails onDismiss : ");

                        // sync with server unless the folder type is 3
                        if (emails.get(0).getFolderType() != 3) {
                            JavaMailApi.getInstance().deleteEmails
                                    (emails, deleteCallback);
                        }

                    }

                    @Override
                    public void onAction() {
                        // undo delete emails
                        EmailRepository.getInstance().saveEmails(backup);
                    }
                });

    }


    /**
     * @param view View parent used to launch SnackBar
     * @param folderName name of destination folder
     * @param emails affected messages
     * @param backup original copy of affected messages
     * @param actionListener listener to handle changes to apply to adapter
     */
    private static void moveToFolder(View view, String folderName, List<Email> emails, List<Email> backup, MailActionListener actionListener) {

        DraftSyncManager.updateFolder(emails, folderName, listCallback);
        actionListener.onEmailsChanged(emails);

        SnackbarHelper.show(view, BaseApplication.getInstance().getString(R.string.action_move)+" "+
                folderName, new SnackbarHelper.SnackbarActionListener() {
            @Override
            public void onDismiss() {

                AppLog2.log("ActionWithMailHelper", "moveEmailToFolder onDismiss : ");

                // The source folder comes from backup because moveLocally rewrites folderName on
                // the emails list itself.
                JavaMailApi.getInstance().moveEmails
                        (emails, folderName, backup.get(0).folderName, moveCallback);

            }

            @Override
            public void onAction() {
                moveLocally(emails, folderName, backup, actionListener);
            }
        });
    }

    /**
     * Sets every email's folderName to the destination. Then, only after deleteBlackContacts
     * reports back, it saves the backup and signals completion.
     */
    private static void moveLocally(List<Email> emails, String destFolder, List<Email> backup, MailActionListener actionListener) {

        // move locally
        for (Email email : emails) {

            email.folderName = destFolder;
        }

        EmailRepository.getInstance().deleteEmailsAndReturn(emails, newResults -> {

            EmailRepository.getInstance().saveEmails(backup);
            actionListener.onActionCompleted();

        });
    }

    /**
     * hide snack bar if it is showing
     */
    public static void dismissSnackbar() {
        SnackbarHelper.dismiss();
    }

    /**
     * Called before moving out of a type 5 folder.
     */
    public static void updateEmailsView(List<Email> emails) {
        DraftSyncManager.removeBlackContacts(AppUtils.toBlackContacts(emails));
    }

    /**
     * The empty defaults let callers override only the events they need.
     */
    public abstract static class MailActionListener {

        public void onEmailsChanged(List<Email> changedEmails) {

        }

        public void onActionCompleted() {

        }
    }
}
