package com.albetia.mailhub.ui.compose.customview;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.compose.adapter.ContactSuggestAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;

/**
 * A recipient field: one chip per address, and a box that suggests stored contacts while typing.
 * A tap on a chip offers to remove it.
 */
public class InputMoreMailsView extends LinearLayout implements RemoveInputMailDialog.OnRemoveContactListener {
    private final List<Contact> contacts = new ArrayList<>();
    private final LinearLayout chips;
    private final AutoCompleteTextView input;

    public InputMoreMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_input_more_mails, this, true);
        chips = findViewById(R.id.ll_mail_chips);
        input = findViewById(R.id.edt_input_mail);
        input.setHint(attrs == null ? null : context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint}).getString(0));
        input.setOnItemClickListener((parent, view, position, id) -> {
            Contact picked = (Contact) parent.getItemAtPosition(position);
            addContact(picked.email, picked.name);
            input.setText("");
        });
        input.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                addTypedAddress();
            }
            return false;
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                addTypedAddress();
            }
        });
        EmailRepository.getInstance().getContacts(stored -> input.setAdapter(new ContactSuggestAdapter(context, stored)));
    }

    private void addTypedAddress() {
        String typed = input.getText().toString().trim().replaceAll("[,;]+$", "");
        if (!typed.isEmpty()) {
            addContact(typed, null);
            input.setText("");
        }
    }

    /**
     * The recipients, including an address still being typed.
     */
    public List<Contact> getContacts() {
        addTypedAddress();
        return new ArrayList<>(contacts);
    }

    public void addContact(String email, String name) {
        for (Contact contact : contacts) {
            if (contact.email.equalsIgnoreCase(email)) {
                return;
            }
        }
        Contact contact = new Contact(email, name);
        contacts.add(contact);
        TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_mail_chip, chips, false);
        chip.setText(contact.getDisplayInfo());
        chip.setTag(contact);
        chip.setOnClickListener(this::onChipClick);
        chips.addView(chip);
    }

    public void addContacts(List<Contact> list) {
        for (Contact contact : list) {
            addContact(contact.email, contact.name);
        }
    }

    /**
     * Adds the contacts that are not in the excluded list.
     */
    public void addContactsExcludingAll(List<Contact> list, List<Contact> excluded) {
        for (Contact contact : list) {
            boolean skip = false;
            for (Contact other : excluded) {
                skip |= other.email.equalsIgnoreCase(contact.email);
            }
            if (!skip) {
                addContact(contact.email, contact.name);
            }
        }
    }

    public void addContactsExcluding(List<Contact> list, Contact excluded) {
        List<Contact> excludedList = new ArrayList<>();
        excludedList.add(excluded);
        addContactsExcludingAll(list, excludedList);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return input.requestFocus(direction, previouslyFocusedRect);
    }

    private void onChipClick(View chip) {
        int[] location = new int[2];
        chip.getLocationOnScreen(location);
        RemoveInputMailDialog dialog = RemoveInputMailDialog.newInstance((Contact) chip.getTag(), location[1]);
        dialog.setOnRemoveContactListener(this);
        if (getContext() instanceof AppCompatActivity) {
            ViewUtils.showFragmentDialog((AppCompatActivity) getContext(), dialog, "RemoveInputMailDialog");
        }
    }

    @Override
    public void onRemoveContact(Contact contact) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).email.equalsIgnoreCase(contact.email)) {
                contacts.remove(i);
                chips.removeViewAt(i);
                return;
            }
        }
    }
}
