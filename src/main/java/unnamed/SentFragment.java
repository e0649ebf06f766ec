/*
 * Shows sent mail by giving the shared mail list fragment folder type 2 and a SimpleMailAdapter
 * for its rows, the same adapter the drafts list uses.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.MailFragment;
import com.albetia.mailhub.ui.main.adapter.SimpleMailAdapter;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * Sent mail (folder type 2), listed by recipient.
 */
public class SentFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 2;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new SimpleMailAdapter(emails, listener);
    }
}
