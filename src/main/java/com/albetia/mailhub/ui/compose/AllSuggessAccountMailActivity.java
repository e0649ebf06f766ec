/*
 * Lists saved contacts sorted by display info, filters them by search text, and returns the tapped
 * contact's name and email to the caller with RESULT_OK. Two lists are kept: allContacts holds the
 * full loaded set and is only replaced by a load, while contacts is the list the adapter shows and
 * is rewritten in place by each load and each query. The toolbar's search action swaps the toolbar
 * for SearchViewCustom, and a focus callback from that view swaps them back.
 */
package com.albetia.mailhub.ui.compose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.compose.adapter.AllSuggestAccountAdapter;
import com.albetia.mailhub.ui.compose.customview.SearchViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AdUtils;
import io.reactivex.functions.Consumer;
import unnamed.StringUtils;

/**
 * @see AllSuggessAccountMailActivity_ViewBinding
 */
public class AllSuggessAccountMailActivity extends BaseActivity implements AllSuggestAccountAdapter.OnContactSelectedListener, SearchViewCustom.SearchViewListener {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_all_accounts)
    RecyclerView rvAllAccounts;

    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;

    @BindView(R.id.search_view)
    SearchViewCustom mySearchView;

    private LinearLayoutManager layoutManager;
    private AllSuggestAccountAdapter contactAdapter;
    /**
     * The list shown by the adapter; the same instance is passed to AllSuggestAccountAdapter, so
     * it is changed in place.
     */
    private List<Contact> contacts;


    private List<Contact> filteredContacts;

    /**
     * The full unfiltered set; every query filters from this one, so narrowing and widening a
     * search both start from all contacts.
     */
    private List<Contact> allContacts;

    /**
     * Holds the normalized lower-case text of the last query that was run.
     */
    private String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_accounts_suggess);

        ButterKnife.bind(this);

        setupToolbar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.title_all_accounts));

        setupViews();
        loadBannerAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            setSearchMode(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadBannerAds() {
        if (isNetworkReady()) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUtils.loadBanner(AllSuggessAccountMailActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contactAdapter.setListener(null);
    }

    @Override
    public void onContactSelected(Contact contact) {
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        // Falls back to "" when StringUtils.isEmpty reports the name as empty, so the extra always
        // holds a string; the email is passed as is.
        bundle.putString("to_address_full_name", !StringUtils.isEmpty(contact.name) ? contact.name : "");
        bundle.putString("to_address", contact.email);
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    private void setSearchMode(boolean enable) {
        // INVISIBLE, unlike GONE, keeps the toolbar's space in the layout while the search view is
        // showing.
        mToolbar.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);

        mySearchView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mySearchView.setSearchFocused(enable);
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(this);
        rvAllAccounts.setLayoutManager(layoutManager);
        rvAllAccounts.setHasFixedSize(true);

        contacts = new ArrayList<>();
        allContacts = new ArrayList<>();

        final EmailRepository emailRepository = EmailRepository.getInstance();

        // Each delivery copies the loaded contacts into both lists and sorts only the displayed
        // one. It then either creates the adapter or hands it the new list.
        emailRepository.getContacts(new Consumer<List<Contact>>() {
            @Override
            public void accept(List<Contact> loadedContacts) {
                contacts.clear();
                contacts.addAll(loadedContacts);

                allContacts.clear();
                allContacts.addAll(loadedContacts);

                sortContacts();

                if (contactAdapter == null) {
                    contactAdapter = new AllSuggestAccountAdapter(AllSuggessAccountMailActivity.this, contacts);
                    contactAdapter.setListener(AllSuggessAccountMailActivity.this);
                } else {
                    contactAdapter.updateContacts(contacts);
                }
            }
        });


        // This adapter wraps the same contacts instance, so later in-place changes show once the
        // adapter is notified.
        contactAdapter = new AllSuggestAccountAdapter(this, contacts);
        contactAdapter.setListener(this);
        rvAllAccounts.setAdapter(contactAdapter);
        mySearchView.setItfMySearchViewListener(this);
        mySearchView.setHint(getString(R.string.empty));
        mySearchView.setIsDissmissDropdownListSuggess(true);
    }

    private void sortContacts() {
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                // The comparison ignores case, so "alice" sorts before "Bob".
                return lhs.getDisplayInfo().compareToIgnoreCase(rhs.getDisplayInfo());
            }
        });
    }

    @Override
    public void onSearchAction(int actionId) {
        // no op
    }

    @Override
    public void onQueryChanged(String query) {
        // Returns early when the query equals lastQuery, so the filter and redraw are skipped.
        if (StringUtils.isEqual(query, lastQuery)) {
            return;
        }

        if (filteredContacts == null) {
            filteredContacts = new ArrayList<>();
        }

        filteredContacts.clear();

        if (allContacts == null || contacts == null) {
            return;
        }

        // The query and each contact's fields are both lower-cased and normalized, so the match is
        // a case-insensitive substring test.
        String text = StringUtils.normalize(query.toLowerCase());

        for (int i = 0; i < allContacts.size(); i++) {
            String dispName = StringUtils.normalize(allContacts.get(i).getDisplayInfo().toLowerCase());
            String dispEmail = StringUtils.normalize(allContacts.get(i).email.toLowerCase());

            // A contact matches on either display info or email; for example, the query "an"
            // matches a display name "Anna".
            if (dispName.contains(text) || dispEmail.contains(text)) {
                filteredContacts.add(allContacts.get(i));
            }
        }

        // The displayed list is refilled in place and re-sorted, because the adapter holds this
        // same instance.
        contacts.clear();
        contacts.addAll(filteredContacts);
        sortContacts();
        contactAdapter.clearLastAlphabet();
        contactAdapter.notifyDataSetChanged();

        lastQuery = text;
    }

    @Override
    public void onFocusRequested(boolean isFocused) {
        // Leaves search mode whatever value isFocused has.
        setSearchMode(false);
    }
}
