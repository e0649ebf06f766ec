/*
 * Lists contact suggestions as rows with a name, email address and letter thumbnail, grouped under
 * alphabet headers. onBindViewHolder puts the previous row's first letter into the shared
 * lastAlphabet field. The holder's bind then compares its own contact's first letter with it to
 * decide whether to show the header. Headers only collapse for neighbouring rows with the same
 * letter, so the grouping depends on the order of the list passed in. Taps on a row pass the bound
 * contact to the OnContactSelectedListener.
 */
package com.albetia.mailhub.ui.compose.adapter;

import com.albetia.mailhub.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.data.entity.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import unnamed.StringUtils;
import unnamed.ViewUtils;

public class AllSuggestAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = "MediaAdapter";
    /**
     * Assigned by reference in the constructor and in updateContacts; a null list shows zero rows.
     */
    private List<Contact> contacts;
    /**
     * Holds the first letter of the row above the one being bound, set in onBindViewHolder, so
     * whether a row shows its header depends on its list position, not on the order of binding.
     */
    private String lastAlphabet;
    private Context context;

    public AllSuggestAccountAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so headers are recomputed against the new
     * list.
     */
    public void updateContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Resets the remembered letter to null, the same value onBindViewHolder uses for position 0.
     */
    public void clearLastAlphabet() {
        this.lastAlphabet = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggest_account, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Example: for "Anna", "Alex", "Bob", binding position 1 sets "A", so "Alex" hides its
        // header, while position 2 also sets "A" and "Bob" shows "B". Each display info must be
        // non-empty, since substring(0, 1) throws on an empty string.
        lastAlphabet = position > 0 ? contacts.get(position - 1).getDisplayInfo().substring(0, 1) : null;
        ((MyViewHolder) viewHolder).bind(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Read by every holder at click time; while it is null, taps are ignored.
     */
    private OnContactSelectedListener listener;

    public void setListener(OnContactSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnContactSelectedListener {
        void onContactSelected(Contact contact);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131296433)
        View divTop;
        @BindView(2131296765)
        TextView tvAlphabet;
        @BindView(2131296507)
        CircleImageView imvThumbnail;
        @BindView(2131296516)
        ImageView imvThumbnailLetter;
        @BindView(2131296788)
        TextView tvFullName;
        @BindView(2131296763)
        TextView tvAddress;

        /**
         * Set by bind so a later click reports the contact currently shown, not an earlier one
         * from a recycled row.
         */
        private Contact contact;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(2131296402)
        void onClick(View v) {
            // Only a view id equal to the case constant reaches the listener; any other id falls
            // through with no effect.
            switch (v.getId()) {
                case 2131296402:
                    if (listener != null) {
                        listener.onContactSelected(contact);
                    }
                    break;
            }
        }

        private void bind(Contact contact) {
            this.contact = contact;

            // The display info feeds the name, the letter thumbnail and the header letter, so it
            // must be non-null.
            tvFullName.setText(contact.getDisplayInfo());
            tvAddress.setText(contact.email);
            ViewUtils.setLetterThumbnail(imvThumbnailLetter, contact.getDisplayInfo());

            // The alphabet header is shown only where the first letter changes
            if (!StringUtils.isEmpty(lastAlphabet) && contact.getDisplayInfo().substring(0, 1).equalsIgnoreCase(lastAlphabet)) {
                // The comparison ignores case, so "alex" after "Anna" still hides its header.
                // INVISIBLE keeps the header's layout space, so rows take the same room whether or
                // not they start a group.
                ViewUtils.setViewsVisibility(View.INVISIBLE, divTop, tvAlphabet);
            } else {
                // Text and visibility are set together so a recycled holder never keeps a previous
                // row's letter.
                tvAlphabet.setText(contact.getDisplayInfo().substring(0, 1));
                ViewUtils.setViewsVisibility(View.VISIBLE, divTop, tvAlphabet);
                // Stores the letter just shown, the same value onBindViewHolder derives for the
                // next position.
                lastAlphabet = tvAlphabet.getText().toString();
            }
        }
    }
}
