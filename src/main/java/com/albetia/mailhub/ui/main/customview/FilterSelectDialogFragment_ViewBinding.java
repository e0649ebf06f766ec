/*
 * Connects a FilterSelectDialogFragment to its layout. The constructor finds the four filter
 * buttons, casts them to Button, stores them in the fragment and gives each a debounced listener
 * that forwards to onClick. It then stores the unread divider and loads the eight icon drawables
 * from the source view's context. unbind clears the buttons, the divider and the listeners, throws
 * if called twice, and leaves the drawable fields as they are.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FilterSelectDialogFragment_ViewBinding implements Unbinder {
  private FilterSelectDialogFragment target;

  private View viewAll;

  private View viewUnread;

  private View viewFlagged;

  private View viewAttachment;

  public FilterSelectDialogFragment_ViewBinding(final FilterSelectDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing and castView throws when the view is not a
    // Button; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    // Kept so unbind can remove this button's listener.
    viewAll = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // reports one filter and dismisses once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unread, "field 'btnUnread' and method 'onClick'");
    target.btnUnread = Utils.castView(view, R.id.btn_unread, "field 'btnUnread'", Button.class);
    viewUnread = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_flagged, "field 'btnFlagged' and method 'onClick'");
    target.btnFlagged = Utils.castView(view, R.id.btn_flagged, "field 'btnFlagged'", Button.class);
    viewFlagged = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_attachment, "field 'btnAttachment' and method 'onClick'");
    target.btnAttachment = Utils.castView(view, R.id.btn_attachment, "field 'btnAttachment'", Button.class);
    viewAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.divUnread = Utils.findRequiredView(source, R.id.div_unread, "field 'divUnread'");
    // The drawables are resolved from the layout's own context, so they follow its theme and
    // configuration.
    Context context = source.getContext();
    // Loaded here, before onCreateView calls updateSelection, which needs all eight icons.
    target.icFolderActive = ContextCompat.getDrawable(context, 2131230900);
    target.icFolderNomal = ContextCompat.getDrawable(context, 2131230899);
    target.icUnreadActive = ContextCompat.getDrawable(context, 2131230951);
    target.icUnreadNomal = ContextCompat.getDrawable(context, 2131230950);
    target.icFlagActive = ContextCompat.getDrawable(context, 2131230894);
    target.icFlagNomal = ContextCompat.getDrawable(context, 2131230895);
    target.icAttachActive = ContextCompat.getDrawable(context, 2131230859);
    target.icAttachNomal = ContextCompat.getDrawable(context, 2131230865);
  }

  @Override
  public void unbind() {
    FilterSelectDialogFragment target = this.target;
    // target is nulled on the first unbind, so a second one fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnUnread = null;
    target.btnFlagged = null;
    target.btnAttachment = null;
    target.divUnread = null;

    // Removing the listeners stops the buttons from holding the fragment through the anonymous
    // listener classes.
    viewAll.setOnClickListener(null);
    viewAll = null;
    viewUnread.setOnClickListener(null);
    viewUnread = null;
    viewFlagged.setOnClickListener(null);
    viewFlagged = null;
    viewAttachment.setOnClickListener(null);
    viewAttachment = null;
  }
}
