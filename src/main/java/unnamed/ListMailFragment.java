/*
 * A MailFragment variant that reports folder type 8 and shows its emails through a
 * NoSpamMailAdapter built from the given list and action listener.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.MailFragment;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;
import com.albetia.mailhub.ui.main.adapter.NoSpamMailAdapter;

import java.util.ArrayList;

public class ListMailFragment extends MailFragment {

    @Override
    protected int getFolderType() {
        return 8;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new NoSpamMailAdapter(emails, listener);
    }

}
