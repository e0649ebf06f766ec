/*
 * Shows a list of Email objects in a RecyclerView as swipeable mail rows, plus retry and
 * placeholder rows, and reports user actions to an OnMailActionListener. The base adapter asks for
 * holders through the create… methods and binds them through the onBind… methods. Those route to
 * the new… and bind… methods, which subclasses override to change the rows. Each MailViewHolder
 * fills its views from getEmails() at bind time and keeps that Email for its click handlers.
 * Selection lives in each Email's isSelected flag, and openSwipeLayout, shared by all holders,
 * lets a row that starts opening close the last row opened.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.base.EmailListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.EmailUtils;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * An adapter that handles a list of mail.
 */
public class MailAdapter extends EmailListAdapter<Email, RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Interface to notify action to listener.
     */
    public interface OnMailActionListener {
        /**
         * Called when the row body is clicked, with the email the holder was last bound to.
         */
        void onMailClick(Email email);

        /**
         * Called after the long-pressed row's selection has already been flipped.
         */
        void onMailLongClick(Email email);

        /**
         * action is one of the codes listed above MailViewHolder.onClick.
         */
        void onMailAction(int action, Email email);

        /**
         * Called after an avatar click has already flipped the email's selection.
         */
        void onSelectionToggle(Email email);
    }

    /**
     * Shared by every holder of this adapter. It is set only by the swipe listener in
     * MailViewHolder, so it stays null until some row reports through onOpen().
     */
    private SwipeLayout openSwipeLayout;

    /**
     * Read by each bindEmail, so a change made through setSwipeEnabled reaches a row only when
     * that row is next bound.
     */
    private boolean swipeEnabled = true;

    /**
     * Row handlers call this without a null check, so it must be non-null for clicks on mail rows.
     */
    private OnMailActionListener actionListener;

    /**
     * Optional; RetryViewHolder ignores clicks while this is null.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Holds one mail row; ButterKnife.bind fills its annotated fields through
     * MailAdapter$MailViewHolder_ViewBinding.
     */
    public class MailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rltMainContainer) View rltMainContainer;
        @BindView(R.id.lnlMoreActionView) View lnlMoreActionView;
        @BindView(R.id.imvAvatar) CircleImageView imvAvatar;
        @BindView(R.id.imgAvatarLetter) ImageView imvAvatarLetter;
        @BindView(R.id.imvStatus) ImageView imvStatus;
        @BindView(R.id.imvFlag) ImageView imvFlag;
        @BindView(R.id.imvClip) ImageView imvClip;
        @BindView(R.id.tvTime) TextView tvTime;
        @BindView(R.id.tvMailSender) TextView tvMailSender;
        @BindView(R.id.tvSubject) TextView tvSubject;
        @BindView(R.id.tvShortMailContent) TextView tvShortMailContent;
        @BindView(R.id.iconCheck) ImageView iconCheck;
        @BindView(R.id.swipeLayout) SwipeLayout swipeLayout;
        @BindView(R.id.btnMarkRead) public ImageButton btnMarkRead;
        @BindView(R.id.btnMove) public ImageButton btnMove;
        @BindView(R.id.btnMarkFlag) public ImageButton btnMarkFlag;
        @BindView(R.id.btnMarkSpam) public ImageButton btnMarkSpam;
        @BindView(R.id.imgDelete) ImageButton imgDelete;
        @BindView(R.id.avatarView) View avatarView;

        /**
         * The email last bound to this holder; the click handlers act on it, so it is null until
         * bindEmail has run.
         */
        protected Email email;

        public MailViewHolder(View itemView) {
            super(itemView);
            // Must run before the lines below, which use the bound fields.
            ButterKnife.bind(this, itemView);

            ViewUtils.applyDashTransform(new TextView[] {tvMailSender, tvTime, tvSubject, tvShortMailContent});

            // In right-to-left layouts the menu is dragged from the left edge, and right swipes
            // are turned off.
            if(AppUtils.isRtl()){
                swipeLayout.setRightSwipeEnabled(false);
                swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
            }

            // Keeps track of the open row so that only one stays open at a time
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {

                @Override
                public void onStartOpen(SwipeLayout laySwipeLayout) {
                    super.onStartOpen(laySwipeLayout);
                    // Passes the row recorded earlier to closeOpenSwipe. This row becomes the
                    // recorded one only later, in onOpen().
                    closeOpenSwipe();
                }

                @Override
                public void onOpen(SwipeLayout laySwipeLayout) {
                    super.onOpen(laySwipeLayout);
                    openSwipeLayout = swipeLayout;
                }
            });
        }

        public void bindEmail(int position){
            // Indexes getEmails() directly, so position must lie within the list.
            email = getEmails().get(position);

            // Reapplied on every bind because RecyclerView reuses holders across positions;
            // SnoozedMailViewHolder turns it off again after this call.
            swipeLayout.setSwipeEnabled(swipeEnabled);

            AppUtils.setAlternatingBackground(position, rltMainContainer, lnlMoreActionView);

            // An email whose folder type is 5 gets ic_swipe_no_spam; any other email gets
            // ic_swipe_spam.
            btnMarkSpam.setImageDrawable(
                ContextCompat.getDrawable(BaseApplication.getInstance(), email.getFolderType()== 5? R.drawable.ic_swipe_no_spam: R.drawable.ic_swipe_spam));

            // Unread mail shows ic_swipe_read, and read mail shows ic_swipe_unread.
            btnMarkRead.setImageDrawable(
                ContextCompat.getDrawable(BaseApplication.getInstance(), email.isUnRead? R.drawable.ic_swipe_read: R.drawable.ic_swipe_unread));

            tvMailSender.setText(EmailUtils.toAccount(email).getDisplayInfo());
            tvTime.setText(AppUtils.formatRelativeDate(BaseApplication.getInstance(), email.dateLong));
            // When StringUtils.isEmpty reports the subject as empty, the no_subject_title string
            // is shown instead.
            tvSubject.setText((StringUtils.isEmpty(email.subject)? BaseApplication.getInstance().getString(R.string.no_subject_title): email.subject));

            // Sender, time and subject become bold for unread mail and normal otherwise. Setting
            // normal explicitly matters because a reused holder may still be bold.
            applyUnreadStyle(email, tvTime, tvSubject, tvMailSender);

            tvShortMailContent.setText(StringUtils.isEmpty(email.snippet)? "": email.snippet);

            imvStatus.setVisibility(email.isUnRead? View.VISIBLE: View.GONE);
            // INVISIBLE keeps the clip icon's space when there is no attachment, while the status
            // and flag icons use GONE and give up theirs.
            imvClip.setVisibility(email.isContainAttachment? View.VISIBLE: View.INVISIBLE);
            imvFlag.setVisibility(email.isFlagged? View.VISIBLE: View.GONE);

            ViewUtils.setLetterThumbnail(imvAvatarLetter, EmailUtils.toAccount(email).getDisplayInfo());

            // Restores the check or avatar look from the email, so a reused holder does not keep
            // the previous row's selection state.
            updateCheckState(email.isSelected);
        }

        // Action codes: 1 read, 2 move, 3 flag, 4 spam, 5 delete
        @OnClick void onClick(View view){
            switch (view.getId()) {
                case R.id.rltMainContainer:
                    actionListener.onMailClick(email);
                    break;
                case R.id.imgDelete:
                    actionListener.onMailAction(5, email);
                    // Each case notifies the listener first and then closes the row: close(true)
                    // for delete, spam and move, close(false) for flag and read.
                    swipeLayout.close(true);
                    break;
                case R.id.btnMarkSpam:
                    actionListener.onMailAction(4, email);
                    swipeLayout.close(true);
                    break;
                case R.id.btnMarkFlag:
                    actionListener.onMailAction(3, email);
                    swipeLayout.close(false);
                    break;
                case R.id.btnMarkRead:
                    actionListener.onMailAction(1, email);
                    swipeLayout.close(false);
                    break;
                case R.id.btnMove:
                    actionListener.onMailAction(2, email);
                    swipeLayout.close(true);
                    break;
                // The avatar toggles selection instead of opening the mail.
                case R.id.avatarView:
                    onAvatarClick();
                    break;
                default:
                    break;
            }
        }

        protected void onAvatarClick(){
            // Flips the email before telling the listener, so onSelectionToggle already sees the
            // new isSelected value.
            toggleSelection();
            actionListener.onSelectionToggle(email);
        }

        /**
         * Bound to rltMainContainer only. Returning true consumes the long press, so Android does
         * not also deliver a click for it.
         */
        @OnLongClick protected boolean onItemLongClick(View view){
            toggleSelection();
            actionListener.onMailLongClick(email);
            return true;
        }

        private void toggleSelection(){
            // Example: an email with isSelected false becomes true in the holder's email, in the
            // matching list entry, and in the check icon.
            boolean selected = !email.isSelected;
            setEmailSelected(email, selected);
            updateCheckState(selected);
        }

        private void updateCheckState(boolean checked){

            // While a row is selected, avatarView is shown even when AppConfig turns avatars off,
            // so the check icon inside it stays visible. INVISIBLE on the avatar images keeps the
            // row's layout size fixed.
            if(checked){
                avatarView.setVisibility(View.VISIBLE);
                iconCheck.setVisibility(View.VISIBLE);
                imvAvatar.setVisibility(View.INVISIBLE);
                imvAvatarLetter.setVisibility(View.INVISIBLE);
            }
            else {
                // Unselected rows show avatarView only when AppConfig enables avatars.
                if (AppConfig.getInstance().isAvatarEnabled())
                    avatarView.setVisibility(View.VISIBLE);
                else
                    avatarView.setVisibility(View.GONE);
                iconCheck.setVisibility(View.INVISIBLE);
                imvAvatar.setVisibility(View.VISIBLE);
                imvAvatarLetter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the retry row, whose only behaviour is passing its click to itemClickListener.
     */
    public class RetryViewHolder extends RecyclerView.ViewHolder{

        public RetryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick void onClick(View view){
            if(itemClickListener != null) itemClickListener.onClick(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder createRetryViewHolder(View itemView) {
        return newRetryViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View itemView) {
        return newMailViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder createLoadingViewHolder(View itemView) {
        return newPlaceholderViewHolder(itemView);
    }

    @Override
    public void onBindMailViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast throws ClassCastException if a holder of another type reaches this method, so
        // createBasicViewHolder must return a MailViewHolder or a subclass.
        bindMailViewHolder((MailViewHolder) holder, position);
    }

    @Override
    public void onBindRetryViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRetryViewHolder((RetryViewHolder) holder, position);
    }

    @Override
    public void onBindPlaceholderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlaceholderViewHolder((PlaceholderViewHolder) holder, position);
    }

    public MailAdapter(List<Email> listData, OnMailActionListener actionListener) {
        // The mail list goes to EmailListAdapter; this class reads it only through getEmails() and
        // replaces it only through setEmails().
        super(listData);
        this.actionListener = actionListener;
    }

    public RetryViewHolder newRetryViewHolder(View itemView){
        return new RetryViewHolder(itemView);
    }

    /**
     * Subclasses override this together with createBasicViewHolder, so that both paths create
     * their own holder type.
     */
    public MailViewHolder newMailViewHolder(View itemView){
        return new MailViewHolder(itemView);
    }

    public PlaceholderViewHolder newPlaceholderViewHolder(View itemView){
        return new PlaceholderViewHolder(itemView);
    }

    /**
     * Retry rows bind nothing per position; their click is already wired in RetryViewHolder.
     */
    public void bindRetryViewHolder(RetryViewHolder holder, int position){}

    public void bindMailViewHolder(MailViewHolder holder, int position){
        holder.bindEmail(position);
        // After the views are filled, the row is handed to the inherited mItemManger together with
        // its position.
        mItemManger.bindView(holder.itemView, position);
    }

    public void bindPlaceholderViewHolder(PlaceholderViewHolder holder, int position){}

    /**
     * Returns the same id for every position, because every MailViewHolder finds its SwipeLayout
     * under R.id.swipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    public HashMap<String , Email> getSelectedEmails(){
        // Keys the map by emailId and builds new Email(email) for each selected entry. With
        // duplicate ids, the later email in the list wins; an empty map means nothing is selected.
        HashMap<String , Email> selectedItems = new HashMap<>();
        for (Email email: getEmails()){
            if(email.isSelected) selectedItems.put(email.emailId, new Email(email));
        }
        return selectedItems;
    }

    public void clearSelection(){
        // Changes only the isSelected flags; check icons already on screen update on their next
        // bind, through updateCheckState.
        for (Email email: getEmails()){
            if(email.isSelected) email.isSelected = false;
        }
    }

    @Override
    protected int getBasicLayoutRes(){
        return R.layout.item_placeholder_basic;
    }

    @Override
    protected int getFooterLayoutRes(){
        return R.layout.item_placeholder_footer;
    }

    @Override
    protected int getRetryLayoutRes(){
        return R.layout.item_placeholder_retry;
    }

    @Override
    protected int getLoadingLayoutRes(){
        return R.layout.item_placeholder_loading;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void updateEmail(Email email){

        // Works on a copy and passes it to setEmails, so the list the adapter held is not changed
        // in place. Example: with ids a, b, c and an update for b, the copy holds a, the new b,
        // then c; with no matching id, the copy is set unchanged.
        List<Email> copyList = AppUtils.copyEmails(getEmails());

        for (int i = 0; i < copyList.size(); i++) {
            // Only the first entry with a matching id is replaced.
            if(copyList.get(i).emailId.equals(email.emailId)){
                copyList.set(i, email);
                break;
            }
        }

        setEmails(copyList);
    }

    public void setItemClickListener(View.OnClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Both this and collapseOpenSwipe do nothing until some row has reported through onOpen().
     */
    public void closeOpenSwipe(){
        if(openSwipeLayout!=null){
            openSwipeLayout.close();
        }
    }

    public void collapseOpenSwipe(){
        if(openSwipeLayout!=null){
            openSwipeLayout.close(false);
        }
    }

    /**
     * Writes the flag on the given object and on the first list entry with the same emailId, so
     * the holder's email and the list stay in step even when they are different objects.
     */
    private void setEmailSelected(Email email, boolean selected){
        email.isSelected = selected;
        for (Email item: getEmails()){
            if(item.emailId.equals(email.emailId)){
                item.isSelected = selected;
                return;
            }
        }
    }

    protected void applyUnreadStyle(Email email, TextView... views){
        // A null email leaves the views' typefaces unchanged.
        if(email!=null) {
            for (TextView view: views) {
                // With a null typeface, setTypeface uses the default typeface in the given style.
                view.setTypeface(null, email.isUnRead ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
