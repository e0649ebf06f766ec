/*
 * Connects a MailViewHolder to the views inside one row and wires their events back to it. The
 * constructor looks up each id under source and stores the view in the holder's field. For each
 * clickable view it also sets a listener that calls onClick, plus onItemLongClick on the main
 * container, and keeps that view in one of the view… fields. unbind may run only once: it clears
 * the holder's fields, then removes the listeners through the kept views. If a required view is
 * absent from the layout, construction fails instead of leaving a field null.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.albetia.mailhub.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MailAdapter$MailViewHolder_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private MailAdapter.MailViewHolder target;

    /**
     * Each view… field holds one view that received a listener, only so that unbind can detach it
     * later. view2131296831 is the main container, which carries both a click and a long-click
     * listener.
     */
    private View view2131296831;

    private View view2131296353;

    private View view2131296346;

    private View view2131296332;

    private View view2131296366;

    private View view2131296325;

    private View view2131296396;

    public MailAdapter$MailViewHolder_ViewBinding(final MailAdapter.MailViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with the description text in its message,
        // when source has no view with this id.
        view = Utils.findRequiredView(source, R.id.rltMainContainer, "field 'rltMainContainer', method 'onClick', and method 'onItemLongClick'");
        // Stored as a plain View, so no type check happens here, unlike the castView calls further
        // down.
        target.rltMainContainer = view;
        view2131296831 = view;
        // Every click listener here is a DebouncingOnClickListener that forwards to
        // MailViewHolder.onClick. That method dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The result of onItemLongClick goes back to Android; the holder returns true, which
        // consumes the long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onItemLongClick(p0);
            }
        });
        target.lnlMoreActionView = Utils.findRequiredView(source, R.id.lnlMoreActionView, "field 'lnlMoreActionView'");
        // findRequiredViewAsType also checks the view's class, so a view of another type under
        // this id throws here instead of failing later on a cast.
        target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imvAvatar, "field 'imvAvatar'", CircleImageView.class);
        target.imvAvatarLetter = Utils.findRequiredViewAsType(source, R.id.imgAvatarLetter, "field 'imvAvatarLetter'", ImageView.class);
        target.imvStatus = Utils.findRequiredViewAsType(source, R.id.imvStatus, "field 'imvStatus'", ImageView.class);
        target.imvFlag = Utils.findRequiredViewAsType(source, R.id.imvFlag, "field 'imvFlag'", ImageView.class);
        target.imvClip = Utils.findRequiredViewAsType(source, R.id.imvClip, "field 'imvClip'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvMailSender = Utils.findRequiredViewAsType(source, R.id.tvMailSender, "field 'tvMailSender'", TextView.class);
        target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tvSubject, "field 'tvSubject'", TextView.class);
        target.tvShortMailContent = Utils.findRequiredViewAsType(source, R.id.tvShortMailContent, "field 'tvShortMailContent'", TextView.class);
        target.iconCheck = Utils.findRequiredViewAsType(source, R.id.iconCheck, "field 'iconCheck'", ImageView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
        // Each button is looked up once as a View for its listener and then cast with castView to
        // the ImageButton type of its field. The same object is kept in its view… field.
        view = Utils.findRequiredView(source, R.id.btnMarkRead, "field 'btnMarkRead' and method 'onClick'");
        target.btnMarkRead = Utils.castView(view, R.id.btnMarkRead, "field 'btnMarkRead'", ImageButton.class);
        view2131296353 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMove, "field 'btnMove' and method 'onClick'");
        target.btnMove = Utils.castView(view, R.id.btnMove, "field 'btnMove'", ImageButton.class);
        view2131296346 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMarkFlag, "field 'btnMarkFlag' and method 'onClick'");
        target.btnMarkFlag = Utils.castView(view, R.id.btnMarkFlag, "field 'btnMarkFlag'", ImageButton.class);
        view2131296332 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMarkSpam, "field 'btnMarkSpam' and method 'onClick'");
        target.btnMarkSpam = Utils.castView(view, R.id.btnMarkSpam, "field 'btnMarkSpam'", ImageButton.class);
        view2131296366 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'onClick'");
        target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageButton.class);
        view2131296325 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // avatarView is clicked to toggle selection in the holder; like rltMainContainer, it is
        // stored untyped.
        view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'onClick'");
        target.avatarView = view;
        view2131296396 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local first, so its fields can still be cleared after
        // this.target is nulled.
        MailAdapter.MailViewHolder target = this.target;
        // A second call throws, because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the holder's references to the row's views.
        target.rltMainContainer = null;
        target.lnlMoreActionView = null;
        target.imvAvatar = null;
        target.imvAvatarLetter = null;
        target.imvStatus = null;
        target.imvFlag = null;
        target.imvClip = null;
        target.tvTime = null;
        target.tvMailSender = null;
        target.tvSubject = null;
        target.tvShortMailContent = null;
        target.iconCheck = null;
        target.swipeLayout = null;
        target.btnMarkRead = null;
        target.btnMove = null;
        target.btnMarkFlag = null;
        target.btnMarkSpam = null;
        target.imgDelete = null;
        target.avatarView = null;

        // Listeners are removed through the kept views, not the holder's fields, because those
        // were already nulled above.
        view2131296831.setOnClickListener(null);
        view2131296831.setOnLongClickListener(null);
        view2131296831 = null;
        view2131296353.setOnClickListener(null);
        view2131296353 = null;
        view2131296346.setOnClickListener(null);
        view2131296346 = null;
        view2131296332.setOnClickListener(null);
        view2131296332 = null;
        view2131296366.setOnClickListener(null);
        view2131296366 = null;
        view2131296325.setOnClickListener(null);
        view2131296325 = null;
        view2131296396.setOnClickListener(null);
        view2131296396 = null;
    }
}
