/*
 * Paged RecyclerView adapter for Email lists. Beyond the mails it can show one extra row, loading
 * or retry, chosen by the loadingMore and retrying flags: showLoading, hideLoading and retry
 * switch those flags and refresh. When the last page is short, the last mail gets the footer
 * layout instead. setEmails swaps lists either by a full refresh or by a DiffUtil diff keyed on
 * emailId. Subclasses supply the four layouts, the three holder factories and the binders, and
 * onCreateViewHolder and onBindViewHolder route each view type to them.
 */
package com.albetia.mailhub.ui.base;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.mailhub.data.entity.Email;

import java.util.List;

import android.support.v7.util.DiffUtil;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

public abstract class EmailListAdapter <T extends Email, BasicVH extends RecyclerView.ViewHolder, LoadingVH extends RecyclerView.ViewHolder, RetryVH extends RecyclerView.ViewHolder> extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount treats null as empty, but getItem, getEmailCount and indexOfEmail
     * need a list.
     */
    private List<T> emails;
    /**
     * View type codes returned by getItemViewType and routed by onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private final int TYPE_FOOTER = 2;
    private final int TYPE_RETRY = 3;
    /**
     * loadingMore and retrying are never both true: showLoading clears retrying and retry clears
     * loadingMore.
     */
    private boolean loadingMore = false;
    private boolean retrying = false;

    public EmailListAdapter(List<T> emails) {
        this.emails = emails;
    }

    public void setEmails(List<T> emails) {

        // Diffing needs mails on both sides, so an empty or missing old list, or an empty new one,
        // takes the full refresh.
        if (this.emails == null || this.emails.isEmpty() || emails.isEmpty()) {
            this.emails = emails;
            notifyDataSetChanged();
        } else {
            // Both sizes come from countItems with the current flags, so the extra row, if any, is
            // at index size() in each list.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return countItems(EmailListAdapter.this.emails);
                }

                @Override
                public int getNewListSize() {
                    return countItems(emails);
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    // The extra rows of both lists match each other; an extra row never matches a
                    // mail.
                    if ((oldPosition == EmailListAdapter.this.emails.size() && newPosition == emails.size())) {
                        return true;
                    }
                    if (oldPosition == EmailListAdapter.this.emails.size() || newPosition == emails.size()) {
                        return false;
                    }
                    Email newMail = emails.get(newPosition);
                    Email oldMail = EmailListAdapter.this.emails.get(oldPosition);
                    return (oldMail.emailId.equalsIgnoreCase(newMail.emailId));

                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    if ((oldPosition == EmailListAdapter.this.emails.size() && newPosition == emails.size())) {
                        return true;
                    }
                    if (oldPosition == EmailListAdapter.this.emails.size() || newPosition == emails.size()) {
                        return false;
                    }
                    Email newMail = emails.get(newPosition);
                    Email oldMail = EmailListAdapter.this.emails.get(oldPosition);
                    // The contents match only when id, folder, snippet, flags, date and subject
                    // all agree, and the mail is last in both lists or in neither, since the last
                    // mail may use the footer layout. Subject uses TextUtils.equals, so a null
                    // subject compares.
                    return (oldPosition == EmailListAdapter.this.emails.size() - 1) == (newPosition == emails.size() - 1)
                            && (newMail.emailId.equalsIgnoreCase(oldMail.emailId))
                            && (newMail.folderName.equalsIgnoreCase(oldMail.folderName))
                            && (newMail.snippet.equalsIgnoreCase(oldMail.snippet))
                            && oldMail.isFlagged == newMail.isFlagged
                            && oldMail.isUnRead == newMail.isUnRead
                            && oldMail.dateLong == newMail.dateLong
                            && (TextUtils.equals(newMail.subject, oldMail.subject));

                }
            });
            // Assigned only after calculateDiff, whose callbacks read the old list through this
            // field, and before dispatching, so the rebinds it triggers read the new list.
            this.emails = emails;
            result.dispatchUpdatesTo(this);
        }
    }

    public List<T> getEmails () {
        return emails;
    }

    public T getItem(int position){
        // Fails fast on a null list; a position past the end is the extra row.
        if (this.emails == null){
            throw  new IllegalArgumentException("DataSet is null");
        }

        // A position past the list, the extra row, returns null; getItemViewType treats that as loading or
        // retry.
        if (position >= this.emails.size()) {
            return null;
        }

        return this.emails.get(position);
    }

    /**
     * Turns a retry row back into a loading row.
     */
    public void showLoading(){
        loadingMore = true;
        retrying = false;
        notifyDataSetChanged();
    }
    /**
     * Leaves retrying untouched, so a retry row stays until showLoading is called.
     */
    public void hideLoading(){
        loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A last page shorter than 15 items ends with the footer
        if (this.emails != null &&
                this.emails.size()%15 != 0 &&
                position == this.emails.size()-1 && !loadingMore && !retrying) {
            // For example 23 mails: 23 % 15 is 8, so position 22 is the footer; with 30 mails the
            // remainder is 0 and no footer is used.
            return TYPE_FOOTER;
        }

        // A null item means the extra row: retry when retrying, else loading.
        if (getItem(position) != null){
            return TYPE_ITEM;
        } else if (retrying) {
            return TYPE_RETRY;
        } else {
            return TYPE_LOADING;
        }
    }

    @Override
    public int getItemCount() {
        return countItems(emails);
    }

    private int countItems(List<T> emails) {
        if (emails == null || emails.isEmpty()){
            return 0;
        }

        // An empty list counts 0 even while loading, so no lone loading or retry row appears; 15
        // mails with loadingMore count 16.
        return loadingMore || retrying ? emails.size()+1: emails.size();
    }

    public int getEmailCount () {
        // Unlike getItemCount(), this needs a non-null list.
        return this.emails.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ITEM){
            View v = LayoutInflater.from(parent.getContext()).inflate(getBasicLayoutRes(), parent, false);
            viewHolder = createBasicViewHolder(v);
        } else if(viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(getFooterLayoutRes(), parent, false);
            // The footer uses its own layout but the basic holder factory, so it is bound by
            // onBindMailViewHolder like a mail.
            viewHolder = createBasicViewHolder(v);
        } else if(viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(getLoadingLayoutRes(), parent, false);
            viewHolder = createLoadingViewHolder(v);
        } else if (viewType == TYPE_RETRY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(getRetryLayoutRes(), parent, false);
            viewHolder = createRetryViewHolder(v);
        } else {
            throw new IllegalStateException("Invalid type, this type ot items "+viewType+" can't be handled");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast assumes the holder was created by onCreateViewHolder for the same view type.
        if (getItemViewType(position) == TYPE_LOADING){
            onBindPlaceholderViewHolder((LoadingVH) holder, position);
        }else if (getItemViewType(position) == TYPE_ITEM){
            onBindMailViewHolder((BasicVH) holder, position);
        }else if (getItemViewType(position) == TYPE_FOOTER){
            onBindMailViewHolder((BasicVH) holder, position);
        } else if (getItemViewType(position) == TYPE_RETRY){
            onBindRetryViewHolder((RetryVH) holder, position);
        }
    }

    public int indexOfEmail (T email) {
        // Relies on List.indexOf, so matching uses Email.equals, not emailId; -1 when absent.
        return this.emails.indexOf(email);
    }

    public void retry() {
        // Only a loading row can become a retry row; with no load in progress this does nothing.
        if (loadingMore) {
            retrying = true;
            loadingMore = false;
            notifyDataSetChanged();
        }
    }

    protected abstract int getBasicLayoutRes();
    protected abstract int getFooterLayoutRes();
    protected abstract int getRetryLayoutRes();
    protected abstract int getLoadingLayoutRes();

    public abstract RetryVH createRetryViewHolder(View v);
    public abstract BasicVH createBasicViewHolder(View v);
    public abstract LoadingVH createLoadingViewHolder(View v);

    public abstract void onBindMailViewHolder(BasicVH holder, int position);
    public abstract void onBindRetryViewHolder(RetryVH holder, int position);
    public abstract void onBindPlaceholderViewHolder(LoadingVH holder, int position);
}
