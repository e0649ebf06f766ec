/*
 * Plugs the folder of type 6 into the shared MailFragment, which asks this subclass for its folder
 * type and for the adapter that builds its rows, here an ArchiveMailAdapter over the given mails
 * and listener.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.MailFragment;
import com.albetia.mailhub.ui.main.adapter.ArchiveMailAdapter;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * Trash (folder type 6): mail here can only be deleted for good.
 */
public class TrashFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 6;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new ArchiveMailAdapter(emails, listener);
    }
}
