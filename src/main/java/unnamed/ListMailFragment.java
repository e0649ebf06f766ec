package unnamed;

import com.albetia.mailhub.ui.main.MailFragment;

/**
 * Folder type 8 matches none of the special cases in the action helpers.
 */
public class ListMailFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 8;
    }

}
