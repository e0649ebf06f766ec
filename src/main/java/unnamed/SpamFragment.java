/*
 * Shows the spam folder by giving the shared mail list fragment folder type 5 and the same
 * BasicMailAdapter the inbox uses.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.MailFragment;
import com.albetia.mailhub.ui.main.adapter.BasicMailAdapter;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * Spam (folder type 5); the spam action there means "not spam".
 */
public class SpamFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 5;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new BasicMailAdapter(emails, listener);
    }
}
