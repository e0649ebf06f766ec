/*
 * Lists mail with the move, flag, spam and read buttons hidden and the sender line replaced by the
 * recipients. Both holder factory methods route to newSimpleMailViewHolder, and
 * SimpleMailViewHolder runs MailAdapter's full bind before overwriting tvMailSender.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.data.entity.Email;

import java.util.List;

import unnamed.EmailUtils;

/**
 * Mail adapter without the move, flag, spam and read swipe actions that shows the recipients as sender.
 */

public class SimpleMailAdapter extends MailAdapter {
    public SimpleMailAdapter(List<Email> taskData, OnMailActionListener actionListener) {
        super(taskData, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View itemView) {
        return newSimpleMailViewHolder(itemView);
    }

    @Override
    public MailViewHolder newMailViewHolder(View itemView) {
        return newSimpleMailViewHolder(itemView);
    }

    public SimpleMailViewHolder newSimpleMailViewHolder(View itemView){
        return new SimpleMailViewHolder(itemView);
    }

    public class SimpleMailViewHolder extends MailViewHolder{

        public SimpleMailViewHolder(View itemView) {
            super(itemView);

            btnMove.setVisibility(View.GONE);
            btnMarkFlag.setVisibility(View.GONE);
            btnMarkSpam.setVisibility(View.GONE);
            btnMarkRead.setVisibility(View.GONE);
        }

        @Override
        public void bindEmail(int position) {
            super.bindEmail(position);
            // Must follow super.bindEmail, which first writes the sender and stores the email read
            // here. The avatar letter still comes from the sender, because it was set inside
            // super.bindEmail.
            tvMailSender.setText(EmailUtils.formatRecipients(email));
        }
    }
}
