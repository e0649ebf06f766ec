/*
 * Runs the contextual action bar for selected mails: onCreateActionMode inflates menu_mail_cab,
 * keeps seven items by position, sets the read and flag icons, then shows or hides items by folder
 * type. Clicks are turned into numeric action ids, the same ones MailActionHelper.dispatchAction
 * switches on, and passed to the MainActionListener, which is also told when the mode ends.
 */
package unnamed;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.albetia.mailhub.R;

import java.util.Arrays;

public class MainActionModeCallback implements ActionMode.Callback {

    /**
     * Fixed at construction, so a different folder or selection state needs a new callback.
     */
    private final boolean unread, multiSelect;

    private final int folderType;
    private MainActionListener listener;

    /**
     * Null until onCreateActionMode runs, which is why the icon setters check for null.
     */
    private MenuItem replyItem, replyAllItem, forwardItem, flagItem,
            spamItem, deleteItem, snoozeItem;

    public MainActionModeCallback(int folderType, boolean unread, boolean multiSelect, MainActionListener listener) {
        this.folderType = folderType;
        this.listener = listener;
        this.unread = unread;
        this.multiSelect = multiSelect;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.menu_mail_cab, menu);
        // Items are taken by position, so their order in menu_mail_cab must match these seven
        // slots; reordering the menu would attach the icons and visibility rules to the wrong
        // items.
        replyItem = menu.getItem(0);
        replyAllItem = menu.getItem(1);
        forwardItem = menu.getItem(2);
        flagItem = menu.getItem(3);
        snoozeItem = menu.getItem(4);
        spamItem = menu.getItem(5);
        deleteItem = menu.getItem(6);

        // Icons are set before the visibility pass, and both depend only on the constructor
        // values.
        applyInitialState();
        updateMenuItems();

        return true;
    }

    private void updateMenuItems() {
        setReplyAllVisible();
        setReplyVisible();
        setForwardVisible();
        setFlagVisible();
        // Slots 5 and 6 (unsnooze and delete) are always shown.
        hideSpamAndDelete();
        hideMoveItem();
    }

    private void hideMoveItem() {
        // Folder type 7 hides the snooze item; every other type leaves it as the menu defines it.
        if (folderType == 7)
            ViewUtils.setMenuItemsVisible(false, snoozeItem);
    }

    private void hideSpamAndDelete() {
        ViewUtils.setMenuItemsVisible(true,
                spamItem, deleteItem);
    }

    private void setReplyVisible() {
        // For example, folder type 3 is in the list, so reply is hidden; type 5 is not, so it is
        // shown.
        ViewUtils.setMenuItemsVisible(Arrays.asList(
                4, 3,
                7).contains(folderType) ? false : true,
                replyItem);
    }

    /**
     * hidden for folder types 4, 3 and 7
     */
    private void setReplyAllVisible() {
        ViewUtils.setMenuItemsVisible(Arrays.asList(
                4, 3,
                7).contains(folderType) ? false : true,
                replyAllItem);
    }

    /**
     * hidden for folder types 4, 3 and 7
     */
    private void setForwardVisible() {
        ViewUtils.setMenuItemsVisible(Arrays.asList(
                4, 3,
                7).contains(folderType) ? false : true,
                forwardItem);
    }

    /**
     * hidden for folder types 4, 3, 2 and 7
     */
    private void setFlagVisible() {
        ViewUtils.setMenuItemsVisible(Arrays.asList(
                4, 3,
                2, 7).contains(folderType) ?
                false : true, flagItem);
    }

    private void applyInitialState() {
        // update toggle components to match content variables
        // set reply icon type: 'read' or 'unread'
        setReplyIcon(unread);

        // The flag icon is green only for folder type 5 and gray for every other type.
        setFlagIcon(folderType == 5);

    }

    private void setFlagIcon(boolean flagged) {
        if (flagItem != null) {
            flagItem.setIcon(
                    flagged ? R.drawable.ic_flag_green_18dp
                            : R.drawable.ic_flag_gray_18dp);
        }
    }

    public void setReplyIcon(boolean read) {
        if (replyItem != null) {
            replyItem.setIcon(
                    read ? R.drawable.ic_action_read
                            : R.drawable.ic_action_unread);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode the menu was not changed here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Each handled item reports its action id and returns true; any other item returns false
        // and is left to the system.
        switch (item.getItemId()) {
            case R.id.menuReply:
                listener.onActionSelected(1);
                return true;
            case R.id.menuFlag:
                listener.onActionSelected(3);
                return true;
            case R.id.menuMove:
                listener.onActionSelected(2);
                return true;
            case R.id.menuSpam:
                listener.onActionSelected(4);
                return true;
            case R.id.menuDelete:
                listener.onActionSelected(5);
                return true;
            case R.id.menuSnooze:
                listener.onActionSelected(6);
                return true;
            case R.id.menuSnoozeEndOfDay:
                listener.onActionSelected(7);
                return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        AppLog2.info("MainActionModeCallback onDestroyActionMode");
        // The listener is told the mode has ended only if one was given.
        if (listener != null)
            listener.onActionModeEnded();
    }

    public interface MainActionListener {

        void onActionSelected(int actionId);

        void onActionModeEnded();
    }
}
