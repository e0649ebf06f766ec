/*
 * Lists archived mail with MailAdapter's row behaviour, but with the move, flag, spam and read
 * buttons hidden. Both holder factory methods route to newArchiveMailViewHolder, so every basic
 * row becomes an ArchiveMailViewHolder. That holder hides the buttons once in its constructor,
 * after MailAdapter's setup has run.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.data.entity.Email;

import java.util.List;

/**
 * Mail adapter without the move, flag, spam and read swipe actions.
 */

public class ArchiveMailAdapter extends MailAdapter {
    public ArchiveMailAdapter(List<Email> taskData, OnMailActionListener actionListener) {
        super(taskData, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View itemView) {
        // Overriding both this and newMailViewHolder means every path that creates a mail row ends
        // in the archive holder.
        return newArchiveMailViewHolder(itemView);
    }

    @Override
    public MailViewHolder newMailViewHolder(View itemView) {
        return newArchiveMailViewHolder(itemView);
    }

    public ArchiveMailViewHolder newArchiveMailViewHolder(View itemView){
        return new ArchiveMailViewHolder(itemView);
    }

    public class ArchiveMailViewHolder extends MailViewHolder {
        public ArchiveMailViewHolder(View itemView) {
            super(itemView);

            // These buttons are hidden once here, not in bindEmail, because binding never changes
            // their visibility and so they stay hidden when the holder is reused.
            btnMove.setVisibility(View.GONE);
            btnMarkFlag.setVisibility(View.GONE);
            btnMarkSpam.setVisibility(View.GONE);
            btnMarkRead.setVisibility(View.GONE);
        }

        @Override
        public void bindEmail(int position) {
            super.bindEmail(position);
        }
    }
}
