/*
 * Lists mail with every MailAdapter row action except spam. Both holder factory methods route to
 * newNoSpamMailViewHolder, whose holder hides btnMarkSpam once after MailAdapter's setup.
 * bindEmail still sets that button's icon, which has no visible effect while the button is gone.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.data.entity.Email;

import java.util.List;

/**
 * Mail adapter without the spam swipe action.
 */

public class NoSpamMailAdapter extends MailAdapter {
    public NoSpamMailAdapter(List<Email> taskData, OnMailActionListener actionListener) {
        super(taskData, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View itemView) {
        return newNoSpamMailViewHolder(itemView);
    }

    @Override
    public MailViewHolder newMailViewHolder(View itemView) {
        return newNoSpamMailViewHolder(itemView);
    }

    public NoSpamMailViewHolder newNoSpamMailViewHolder(View itemView){
        return new NoSpamMailViewHolder(itemView);
    }

    public class NoSpamMailViewHolder extends MailViewHolder {
        public NoSpamMailViewHolder(View itemView) {
            super(itemView);

           // Hidden only in the constructor; bindEmail never changes this button's visibility, so
           // it stays hidden across reuse.
           btnMarkSpam.setVisibility(View.GONE);
        }

        @Override
        public void bindEmail(int position) {
            super.bindEmail(position);
        }
    }
}
