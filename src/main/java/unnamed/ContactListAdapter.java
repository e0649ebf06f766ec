/*
 * Sorts the contacts by display text, ignoring case, and maps list positions to the A-Z side
 * index. getSectionForPosition turns the first letter of the normalized display text into a
 * section number: 1 for A up to 26 for Z, and 0 for anything else. getPositionForSection scans
 * forward for the first row at or past a section.
 */
package unnamed;

import android.content.Context;
import android.widget.SectionIndexer;

import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.ui.compose.contact.core.view.SideBarView;

import java.util.Collections;
import java.util.List;

/**
 * All contacts in alphabetical order, in sections by first letter for the A-Z index; names that
 * do not start with a letter are under "#".
 */
public class ContactListAdapter extends ContactSearchAdapter implements SectionIndexer {

    public ContactListAdapter(Context context, List<Contact> contacts) {
        super(context, contacts);
        // Sorted only here; updateContacts from the superclass copies a new list in without
        // sorting it.
        Collections.sort(this.contacts, (a, b) -> a.getDisplayInfo().compareToIgnoreCase(b.getDisplayInfo()));
    }

    @Override
    public Object[] getSections() {
        return SideBarView.LETTERS;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < contacts.size(); i++) {
            // The comparison is >= rather than == so that a letter with no contacts jumps to the
            // next letter that has some; for example, section 3 (C) with no C names lands on the
            // first D row.
            if (getSectionForPosition(i) >= section) {
                return i;
            }
        }
        // No row reaches the section, so this returns the last row, or 0 for an empty list.
        return Math.max(0, contacts.size() - 1);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Requires display text that is still non-empty after normalizing, since charAt(0) is
        // read.
        char first = Character.toUpperCase(StringUtils.normalize(contacts.get(position).getDisplayInfo()).charAt(0));
        return first >= 'A' && first <= 'Z' ? first - 'A' + 1 : 0;
    }
}
