/*
 * Shows the inbox by giving the shared mail list fragment folder type 1 and a BasicMailAdapter for
 * its rows.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.MailFragment;
import com.albetia.mailhub.ui.main.adapter.BasicMailAdapter;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * The inbox (folder type 1), with every swipe action.
 */
public class InboxFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 1;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new BasicMailAdapter(emails, listener);
    }
}
