/*
 * Lists snoozed mail with every swipe button hidden, swiping turned off, and the snippet line
 * replaced by the snooze time. Both holder factory methods route to newSnoozedMailViewHolder. Its
 * bindEmail lets MailAdapter fill the row first and then overwrites the snippet line and the swipe
 * setting.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Email;

import java.util.List;

import unnamed.AppUtils;

/**
 * Mail adapter for snoozed mail: no swipe actions, shows the snooze time instead of the snippet.
 */

public class SnoozedMailAdapter extends MailAdapter {
    public SnoozedMailAdapter(List<Email> taskData, OnMailActionListener actionListener) {
        super(taskData, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View itemView) {
        return newSnoozedMailViewHolder(itemView);
    }

    @Override
    public MailViewHolder newMailViewHolder(View itemView) {
        return newSnoozedMailViewHolder(itemView);
    }

    public SnoozedMailViewHolder newSnoozedMailViewHolder(View itemView){
        return new SnoozedMailViewHolder(itemView);
    }

    public class SnoozedMailViewHolder extends MailViewHolder {
        public SnoozedMailViewHolder(View itemView) {
            super(itemView);

            btnMove.setVisibility(View.GONE);
            btnMarkFlag.setVisibility(View.GONE);
            btnMarkSpam.setVisibility(View.GONE);
            btnMarkRead.setVisibility(View.GONE);

            // With delete hidden as well, no swipe button is left visible in this row.
            imgDelete.setVisibility(View.GONE);
        }

        @Override
        public void bindEmail(int position) {
            super.bindEmail(position);

            // Replaces the snippet set by super.bindEmail, so it must run after that call.
            tvShortMailContent.setText(BaseApplication.getInstance().getString(R.string.snoozed_at_text) + " " + AppUtils.formatDateWithWeekday(email.snoozedTime));
            // Colour and bold are set on every bind, so this line looks the same for read and
            // unread mail.
            tvShortMailContent.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.organe));
            tvShortMailContent.setTypeface(null, Typeface.BOLD);
            // Must come after super.bindEmail, which enables swiping from the adapter's
            // swipeEnabled flag; this turns swiping off for every snoozed row.
            swipeLayout.setSwipeEnabled(false);
        }
    }
}
