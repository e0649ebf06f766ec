/*
 * Shows accounts as rows of row_account, each with name, email, avatar and a striped background.
 * Row taps and remove taps are reported to an AccountSelectionListener. The adapter keeps the list
 * it is given rather than a copy, so a caller that edits that list must call a notify method
 * before the rows are rebound. Each MyViewHolder records its position in bind and uses that stored
 * value when clicked.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.FadeScaleAnimations;
import unnamed.StringUtils;
import unnamed.ViewUtils;

public class AccountMailAdapter extends RecyclerView.Adapter {
    private AccountSelectionListener listener;
    List<Account> accounts = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder is the only source of holders and always returns a
        // MyViewHolder.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public AccountMailAdapter(Context context, ArrayList<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return accounts == null ? 0 : accounts.size();
    }

    public void bindItem(MyViewHolder myViewHolder, int position) {
        myViewHolder.bind(position);
    }

    public MyViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_account, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    public void setOnAccountSelectedListener(AccountSelectionListener onAccountSelectedListener) {
        this.listener = onAccountSelectedListener;
    }

    public interface AccountSelectionListener {
        void onAccountSelected(Account account);

        void onAccountRemoveRequested(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_full_name) TextView tvFullName;
        @BindView(R.id.tv_email_address) TextView tvEmailAddress;
        @BindView(R.id.img_avatar) CircleImageView imgAvatar;
        @BindView(R.id.imv_avatar_letter) ImageView imvAvatarLetter;
        @BindView(R.id.rlt_container) View rltContainer;
        /**
         * Set in bind and read by onClick. It matches the row only until the list changes without
         * the rows being rebound.
         */
        private int position;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.btn_remove_account, R.id.rlt_account_row})
        void onClick(View view) {
            // A second throttle on top of the DebouncingOnClickListener set by the binding.
            if(ViewUtils.isFastClick()){
                return;
            }
            switch (view.getId()) {
                case R.id.rlt_account_row:
                    if (listener != null) {
                        // Both paths use the position recorded in bind. The row reports the
                        // Account itself, while the remove button reports only its index.
                        listener.onAccountSelected(accounts.get(position));
                    }
                    break;
                case R.id.btn_remove_account:
                    // The dim animation plays on the button whether or not a listener is set.
                    view.startAnimation(FadeScaleAnimations.DIM_ANIMATION);
                    if (listener != null) {
                        listener.onAccountRemoveRequested(this.position);
                    }
                    break;
            }
        }

        private void bind(int position) {
            this.position = position;
            Account account = accounts.get(position);
            // Even and odd positions get different backgrounds: rows 0, 2 and 4 share one colour,
            // and rows 1 and 3 the other.
            boolean isEvenPos = position % 2 == 0;
            ViewUtils.setViewsBackgroundColor(context, isEvenPos, rltContainer);

            tvFullName.setText(account.getDisplayInfo());
            tvEmailAddress.setText(account.getAccountEmail());
            // The letter drawable is built in both cases. It serves as the placeholder while the
            // thumbnail loads, or as the shown image when there is no thumbnail URL.
            Drawable letterDrawable = ViewUtils.buildLetterDrawable(account.getDisplayInfo());
            if (!StringUtils.isBlank(account.getThumbnailUrl())) {
                imvAvatarLetter.setVisibility(View.GONE);
                ViewUtils.loadImageWithPlaceholder(context, account.getThumbnailUrl(), imgAvatar, letterDrawable);
            } else {
                imvAvatarLetter.setVisibility(View.VISIBLE);
                imvAvatarLetter.setImageDrawable(letterDrawable);
            }
        }
    }
}
