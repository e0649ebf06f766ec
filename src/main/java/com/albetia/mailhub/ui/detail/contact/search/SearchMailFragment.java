/*
 * Presets the base search screen to look up mails for one address taken from its host
 * SearchMailOfAccountActivity. It searches the current account's inbox folder. Rows use
 * SearchMailAdapter. showKeyboard is left empty.
 */
package com.albetia.mailhub.ui.detail.contact.search;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.main.SearchFragment;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

public class SearchMailFragment extends SearchFragment {

    @Override
    protected void onViewReady() {
        // Clears the base class's needsReload flag before filling in the query.
        needsReload = false;
        // The cast only holds when the host is SearchMailOfAccountActivity, and its email field
        // must already be set when the view is ready.
        String email = ((SearchMailOfAccountActivity) getActivity()).email;
        searchView.setSearchType(1);
        searchView.setText(email);

    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new SearchMailAdapter(emails, listener);
    }

    @Override
    public String getFolderName() {
        // The folder comes from the current account held by AccountManager, not from the searched
        // address.
        return AccountManager.getCurrentAccount().getFolderNameInbox();
    }

    /**
     * Does nothing, so no keyboard is raised through this call.
     */
    @Override
    public void showKeyboard() {

    }
}
