/*
 * Shows snoozed mail by giving the shared mail list fragment folder type 7 and a
 * SnoozedMailAdapter, the only folder here with its own adapter.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.MailFragment;
import com.albetia.mailhub.ui.main.adapter.SnoozedMailAdapter;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * Snoozed mail (folder type 7), shown with the time it comes back.
 */
public class SnoozedFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 7;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new SnoozedMailAdapter(emails, listener);
    }
}
