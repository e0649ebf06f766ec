/*
 * Shows the drafts folder by giving the shared mail list fragment folder type 4 and a
 * SimpleMailAdapter for its rows.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.MailFragment;
import com.albetia.mailhub.ui.main.adapter.SimpleMailAdapter;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * Drafts (folder type 4), listed by recipient.
 */
public class DraftFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 4;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new SimpleMailAdapter(emails, listener);
    }
}
