/*
 * Builds an Account from the display name and email extras of a contact intent and hands it to the
 * view.
 */
package unnamed;

import android.content.Intent;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.ui.base.BasePresenter;

public class ContactPresenter extends BasePresenter<ContactView> {

    private ContactSource contactSource;

    public ContactPresenter(ContactSource source) {
        contactSource = source;
    }

    public void loadAccountFromIntent(Intent intent) {
        // A null intent shows nothing. A missing extra leaves the name or email null.
        if (intent != null) {
            String display = intent.getStringExtra("display_contacts");
            String email = intent.getStringExtra("email_contacts");

            Account account = new Account();
            account.setFullName(display);
            account.setAccountEmail(email);
            getView().showContact(account);
        }
    }

}
