/*
 * Holds a placeholder row's view; MailAdapter creates it for loading rows and binds no data to it.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain ViewHolder for placeholder items.
 */
class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
