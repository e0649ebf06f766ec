/*
 * Lists mails with the base MailAdapter, but every row holder it creates is a
 * SearchMailViewHolder. Both factory hooks route to createSearchHolder. That holder ignores avatar
 * taps and leaves long-presses unhandled.
 */
package com.albetia.mailhub.ui.detail.contact.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import java.util.List;

public class SearchMailAdapter extends MailAdapter {

    public SearchMailAdapter(List<Email> emails, OnMailActionListener listener) {
        super(emails, listener);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View view) {
        return createSearchHolder(view);
    }

    @Override
    public MailViewHolder newMailViewHolder(View view) {
        return createSearchHolder(view);
    }

    public SearchMailViewHolder createSearchHolder(View view) {
        return new SearchMailViewHolder(view);
    }

    public class SearchMailViewHolder extends MailViewHolder {

        public SearchMailViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty, so an avatar tap in search results has no effect.
         */
        @Override
        protected void onAvatarClick() {

        }

        @Override
        protected boolean onItemLongClick(View view) {
            // Returning false reports the long-press as not consumed.
            return false;
        }
    }
}
