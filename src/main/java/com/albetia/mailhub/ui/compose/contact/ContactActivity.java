/*
 * Lets the user pick one contact as a mail recipient and returns it to the caller as the activity
 * result. Contacts are fetched from EmailRepository on every resume. contacts backs the browse
 * list that the side-bar letter index scrolls, while allContacts is handed to the search adapter
 * and later overwritten in place with the matches for the current query. The toolbar's search item
 * swaps the browse list for the search list, and onFocusRequested swaps back. Tapping a row in
 * either list returns its name and email and closes the screen, and an empty-state view with an ad
 * appears when the visible list has no rows.
 */
package com.albetia.mailhub.ui.compose.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.compose.contact.core.view.LetterOverlayFactory;
import com.albetia.mailhub.ui.compose.contact.core.view.SideBarView;
import com.albetia.mailhub.ui.compose.customview.SearchViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BannerAds;
import unnamed.AdUtils;
import unnamed.ContactListAdapter;
import unnamed.ContactSearchAdapter;
import io.reactivex.functions.Consumer;
import unnamed.StringUtils;

public class ContactActivity extends BaseActivity implements SearchViewCustom.SearchViewListener {

    /**
     * Container passed to BannerAds.showBannerAd each time the empty state becomes visible.
     */
    @BindView(R.id.frOrberlay)
    FrameLayout emptyAds;
    @BindView(R.id.viewBannerAds)
    FrameLayout viewBannerAds;
    @BindView(R.id.viewEmpty)
    View viewEmpty;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.event_search_view)
    SearchViewCustom mySearchView;
    @BindView(R.id.lst_search)
    ListView lst_search;
    @BindView(R.id.rlContact)
    RelativeLayout rlContact;

    /**
     * Full contact set from the last load; onQueryChanged searches this list, so it must stay
     * unfiltered.
     */
    private List<Contact> contacts;
    /**
     * Backs the search adapter; onQueryChanged replaces its contents with the sorted matches, so
     * after a search it holds only those.
     */
    private List<Contact> allContacts;
    /**
     * Scratch list created on the first query, then reused and cleared at the start of each search
     * pass.
     */
    private List<Contact> matchingContacts;


    @BindView(R.id.contactListView)
    ListView contactListView;
    private ContactListAdapter contactAdapter;
    private ContactSearchAdapter searchAdapter;
    /**
     * Normalized text of the last applied query; onQueryChanged returns early when the new text
     * equals it.
     */
    private String lastQuery;
    /**
     * Tracks whether the empty view is showing, so showEmptyState and hideEmptyState act only on a
     * real change and the empty-state ad is requested once per showing.
     */
    private boolean emptyShown = false;
    private TextView txtOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_contacts));


        contactListView = (ListView) findViewById(R.id.contactListView);
        SideBarView letterListView = (SideBarView) findViewById(R.id.cb2);

        // Floating letter bubble that the side bar fills with the touched letter; it starts hidden
        // and is detached from the window manager in onDestroy.
        txtOverlay = (TextView) LetterOverlayFactory.createOverlay((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), (WindowManager) getSystemService(WINDOW_SERVICE));
        txtOverlay.setVisibility(View.INVISIBLE);

        letterListView.setListView(contactListView);
        letterListView.setTextView(txtOverlay);

        // This activity receives query and focus callbacks from the custom search view.
        mySearchView.setItfMySearchViewListener(this);
        mySearchView.setHint(getString(R.string.hint_search_contact));
        mySearchView.setIsDissmissDropdownListSuggess(true);

        allContacts = new ArrayList<>();
        contacts = new ArrayList<>();

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the tapped contact back to the caller: the name, or an empty string when
                // it has none, goes under to_address_full_name and the email under to_address; -1
                // is Activity.RESULT_OK.
                Contact contact = (Contact) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                String strFullName = "";
                if (!StringUtils.isEmpty(contact.name)) {
                    strFullName = contact.name;
                }
                extras.putString("to_address_full_name", strFullName);
                extras.putString("to_address", contact.email);
                intent.putExtras(extras);
                setResult(-1, intent);
                finish();

            }
        });


        // Same result contract as the browse list, so a pick from the search results looks
        // identical to the caller.
        lst_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                String strFullName = "";
                if (!StringUtils.isEmpty(contact.name)) {
                    strFullName = contact.name;
                }
                extras.putString("to_address_full_name", strFullName);
                extras.putString("to_address", contact.email);
                intent.putExtras(extras);
                setResult(-1, intent);
                finish();

            }
        });
        // Starts hidden so the view matches emptyShown being false, which showEmptyState needs for
        // its first call to take effect.
        viewEmpty.setVisibility(View.GONE);
        loadBannerAd();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made elsewhere appear on return; both adapters are
        // rebuilt from the refreshed lists rather than updated.
        EmailRepository.getInstance()
                .getContacts(new Consumer() {
                    @Override
                    public void accept(Object contacts) {
                        refreshContacts((List) contacts);
                    }

                    public void refreshContacts(List<Contact> contacts) {
                        // Both lists are refilled in place rather than replaced, so the rest of
                        // the activity keeps reading the same list objects.
                        allContacts.clear();
                        allContacts.addAll(contacts);

                        ContactActivity.this.contacts.clear();
                        ContactActivity.this.contacts.addAll(contacts);

                        contactAdapter = new ContactListAdapter(ContactActivity.this, ContactActivity.this.contacts);
                        contactListView.setAdapter(contactAdapter);
                        searchAdapter = new ContactSearchAdapter(ContactActivity.this, allContacts);
                        lst_search.setAdapter(searchAdapter);
                        // The query in the search box, if any, is applied again to the reloaded list.
                        lastQuery = null;
                        // Without clearing lastQuery first, an unchanged query would hit the early
                        // return in onQueryChanged, and the new search list would show every
                        // contact instead of the matches.
                        onQueryChanged(mySearchView.getQuerySearch());
                        // allContacts may already hold only the matches for the current query, so
                        // this reflects the search results.
                        if (allContacts.size() == 0) {

                            showEmptyState();
                        } else {

                            hideEmptyState();
                        }
                    }

                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item switches to search mode; other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.action_search) {
            setSearchMode(true);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Switches between the browse list (toolbar plus rlContact) and the search list (search view
     * plus lst_search), then re-checks the empty state against the list now showing: allContacts
     * in search mode, contacts otherwise.
     */
    private void setSearchMode(boolean isSearchMode) {
        mToolbar.setVisibility(isSearchMode ? View.INVISIBLE : View.VISIBLE);
        mySearchView.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        mySearchView.setSearchFocused(isSearchMode);
        rlContact.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        lst_search.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);

        if (isSearchMode) {
            if (allContacts.size() == 0) {

                showEmptyState();
            } else {

                hideEmptyState();
            }
        } else {

            if (contacts.size() == 0) {

                showEmptyState();
            } else {

                hideEmptyState();
            }
        }
    }

    @Override
    public void onQueryChanged(String newText) {
        // Skips repeated queries and any query that arrives before the first load has created
        // searchAdapter.
        if (StringUtils.isEqual(newText, this.lastQuery) || searchAdapter == null) {

            return;
        }
        if (this.matchingContacts == null) {
            this.matchingContacts = new ArrayList();
        }
        this.matchingContacts.clear();
        if (contacts == null || allContacts == null) {
            return;
        }
        // Matching is a substring test of the lowercased, normalized query against each contact's
        // display info and email; for example, a normalized query of ann keeps a contact whose
        // normalized name is joanna even when the email does not match.
        String query = StringUtils.normalize(newText.toLowerCase());
        for (int i = 0; i < contacts.size(); i++) {
            String name = StringUtils.normalize(contacts.get(i).getDisplayInfo().toLowerCase());
            String email = StringUtils.normalize(contacts.get(i).email.toLowerCase());
            if (name.contains(query) || email.contains(query)) {
                this.matchingContacts.add(contacts.get(i));
            }
        }


        // Matches are copied into the list the search adapter holds, sorted, then pushed with
        // updateContacts, so the search list shows them in display-name order.
        allContacts.clear();
        allContacts.addAll(this.matchingContacts);
        sortByDisplayInfo();
        this.searchAdapter.updateContacts(allContacts);
        // Stores the normalized query, not the raw text that was passed in.
        this.lastQuery = query;

        if (allContacts.size() == 0) {

            showEmptyState();
        } else {

            hideEmptyState();
        }

    }

    @Override
    public void onSearchAction(int actionId) {

    }

    @Override
    public void onFocusRequested(boolean isRequested) {
        // Any focus callback from the search view leaves search mode and restores the toolbar and
        // browse list.
        setSearchMode(false);
    }

    /**
     * Sorts allContacts in place by display info, ignoring case; for example, alice sorts before
     * Bob.
     */
    private void sortByDisplayInfo() {


        Collections.sort(allContacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return compareDisplayInfo(lhs, rhs);
            }

            public int compareDisplayInfo(Contact lhs, Contact rhs) {
                return lhs.getDisplayInfo().compareToIgnoreCase(rhs.getDisplayInfo());
            }
        });
    }



    public void loadBannerAd() {
        // The ad is requested only when a network is available at creation time.
        if (isNetworkReady()) {

            // Posting defers the ad request to a later pass of the current thread's message queue,
            // after the running lifecycle callback returns.
            new Handler().post(new Runnable() {
                public void run() {
                    AdUtils.loadBanner(ContactActivity.this, viewBannerAds);
                }
            });

        }
    }

    public void showEmptyState() {
        if (emptyShown) return;
        emptyShown = true;
        viewEmpty.setVisibility(View.VISIBLE);
        // Each change to the empty state requests a banner ad into emptyAds.
        BannerAds.showBannerAd(emptyAds);
    }

    @Override
    protected void onDestroy() {
        // Detaches the letter overlay from the window manager before the activity is torn down.
        getWindowManager().removeView(txtOverlay);
        super.onDestroy();
    }

    public void hideEmptyState() {
        // Only the empty view is hidden; the ad container is left as it is.
        if (!emptyShown) return;
        emptyShown = false;
        viewEmpty.setVisibility(View.GONE);
    }
}
