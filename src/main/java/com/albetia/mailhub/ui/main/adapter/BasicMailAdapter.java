/*
 * Lists mail with every row action of MailAdapter kept. Its holder adds nothing to MailViewHolder,
 * and both factory methods route through newBasicMailViewHolder, so each basic row is a
 * BasicMailViewHolder.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.data.entity.Email;

import java.util.List;

/**
 * Mail adapter with all swipe actions.
 */

public class BasicMailAdapter extends MailAdapter {
    public BasicMailAdapter(List<Email> taskData, OnMailActionListener actionListener) {
        super(taskData, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View itemView) {
        // Because this delegates to the factory, a subclass can change its rows by overriding
        // newBasicMailViewHolder alone.
        return newBasicMailViewHolder(itemView);
    }

    @Override
    public MailViewHolder newMailViewHolder(View itemView) {
        return newBasicMailViewHolder(itemView);
    }

    public BasicMailViewHolder newBasicMailViewHolder(View itemView){
        return new BasicMailViewHolder(itemView);
    }

    public class BasicMailViewHolder extends MailViewHolder {
        public BasicMailViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindEmail(int position) {
            super.bindEmail(position);
        }
    }
}
