package com.albetia.mailhub.ui.compose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * Suggestion adapter for contacts matched by name or email. Rows come from the list given to the
 * constructor, while searching always runs over sourceContacts and searchEntries.
 */
public class ContactSuggestAdapter extends ArrayAdapter<Contact> {

    private final String tag = "SuggestAccountAdapter";
    private List<Contact> allContacts;
    private List<Contact> filteredContacts;
    private List<Contact> sourceContacts ;
    private ArrayList<SearchEntry> searchEntries;
    private boolean filterPaused = false;

    public ContactSuggestAdapter(Context context, List<Contact> contacts) {
        super(context, android.R.layout.simple_list_item_1, contacts);


        this.allContacts = contacts;
        // This copy is separate because ArrayAdapter keeps the constructor list itself. clear()
        // and addAll() in publishResults therefore rewrite allContacts but leave this list and the
        // index intact.
        this.sourceContacts = new ArrayList<>(contacts);
        this.filteredContacts= new ArrayList<>(contacts);

        buildSearchIndex();
    }
    private boolean compactLayout;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Contact contact = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(getContext());
            // The layout is chosen only at inflation. A recycled row keeps the layout it was
            // inflated with, so changing compactLayout does not affect rows already created.
            convertView = li.inflate(compactLayout ? R.layout.item_contact_autocomplete_condensed : R.layout.item_contact_autocomplete, parent, false);
        }

        // Lookup view for data population

        TextView tvUsername = convertView.findViewById(R.id.txtName);
        TextView tvEmail = convertView.findViewById(R.id.txtEmail);
        ViewUtils.applyDashTransform(new TextView[]{tvUsername, tvEmail});

        ImageView imageView = convertView.findViewById(R.id.imgAvatar);

        // Populate the data into the template view using the data object
        tvUsername.setText(contact.getDisplayInfo());
        tvEmail.setText(contact.email);

        ViewUtils.setLetterThumbnail(imageView, contact.getDisplayInfo());
        // Return the completed view to render on screen
        return convertView;
    }


    /**
     * Build search data from account's name and email to a custom data holder
     */
    public void buildSearchIndex() {
        System.currentTimeMillis();
        // searchEntries runs in step with sourceContacts: entry i describes contact i. Call this
        // again whenever sourceContacts changes.
        searchEntries = new ArrayList<>();
        for (Contact account : sourceContacts) {
            searchEntries.add(new SearchEntry(account.getDisplayInfo(), account.email));
        }
    }

    /**
     * @return a Filter object that filter account that contain the search string in either name or email
     */
    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    Filter searchFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Choosing a suggestion puts the contact's email, not its name, into the text field.
            return ((Contact) resultValue).email;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint or a paused filter returns empty results, and publishResults then
            // clears every suggestion.
            if (constraint != null && !filterPaused) {

                // A new list per pass, so a running pass never changes the one being published.
                List<Contact> filteredContacts = new ArrayList<>();
                String search = StringUtils.normalize(constraint.toString().toLowerCase());
                for (int i = 0; i < searchEntries.size(); i++) {
                    SearchEntry entry = searchEntries.get(i);
                    // A contact is added at most once, even when both its name and its email
                    // match.
                    if (entry.getName().contains(search))
                        filteredContacts.add(sourceContacts.get(i));
                    else if (entry.email != null && entry.email.contains(search))
                        filteredContacts.add(sourceContacts.get(i));
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredContacts;
                filterResults.count = filteredContacts.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if (results != null && results.count > 0) {
                // values is always filteredContacts, an ArrayList, so this cast holds.
                addAll((ArrayList<Contact>) results.values);
            }
            notifyDataSetChanged();
        }
    };



    /**
     * Data class to hold searchable account's data
     */
    class SearchEntry {
        String name;
        String email;

        public SearchEntry(String name, String email) {
            // Normalizing once here means each keystroke only has to normalize the query.
            this.name = StringUtils.normalize(name);
            this.email = StringUtils.normalize(email);
        }


        public String getName() {
            return name;
        }
    }
}
