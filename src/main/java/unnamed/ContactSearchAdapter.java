/*
 * Backs a list or dropdown of contacts with its own copy of the given list; each row shows the
 * display text, the address and a letter avatar. updateContacts swaps the contents and notifies
 * observers. getView reuses a recycled row when the list hands one in, and otherwise inflates the
 * autocomplete row layout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts as rows of name and address.
 */
public class ContactSearchAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * The constructor and updateContacts copy elements in, so later changes to the caller's list
     * do not show until updateContacts is called again.
     */
    protected final List<Contact> contacts = new ArrayList<>();

    public ContactSearchAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts.addAll(contacts);
    }

    public void updateContacts(List<Contact> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        // Without this notification the attached view keeps the old rows and may ask for positions
        // past the new size.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay the same across updateContacts or
        // re-sorting.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_contact_autocomplete, parent, false);
        Contact contact = getItem(position);
        ((TextView) row.findViewById(R.id.txtName)).setText(contact.getDisplayInfo());
        ((TextView) row.findViewById(R.id.txtEmail)).setText(contact.email);
        ViewUtils.setLetterThumbnail(row.findViewById(R.id.imgAvatar), contact.getDisplayInfo());
        return row;
    }
}
