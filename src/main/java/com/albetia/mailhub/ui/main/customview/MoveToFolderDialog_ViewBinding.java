/*
 * Wires MoveToFolderDialog's five folder buttons and five divider views to the views of its
 * inflated layout. The constructor looks up each required view by id, assigns buttons with a cast
 * to Button and dividers as plain views, and keeps its own reference to each button so unbind can
 * detach the click listeners later. unbind clears the dialog's fields and the listeners, and
 * throws if called again because target is emptied first. The dialog reaches it through the
 * Unbinder it keeps from ButterKnife.bind.
 */
package com.albetia.mailhub.ui.main.customview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MoveToFolderDialog_ViewBinding implements Unbinder {
  private MoveToFolderDialog target;

  private View viewBtnInbox;

  private View viewBtnSent;

  private View viewBtnDraft;

  private View viewBtnSpam;

  private View viewBtnTrash;

  public MoveToFolderDialog_ViewBinding(final MoveToFolderDialog target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, so a missing btn_inbox fails with
    // a message pointing at both.
    view = Utils.findRequiredView(source, R.id.btn_inbox, "field 'btnInbox' and method 'onClick'");
    // castView checks that the found view is a Button and reports the field name if it is not.
    target.btnInbox = Utils.castView(view, R.id.btn_inbox, "field 'btnInbox'", Button.class);
    viewBtnInbox = view;
    // All five buttons call the one onClick, which dispatches by view id. A click passes through
    // DebouncingOnClickListener here and then ViewUtils.isFastClick in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sent, "field 'btnSent' and method 'onClick'");
    target.btnSent = Utils.castView(view, R.id.btn_sent, "field 'btnSent'", Button.class);
    viewBtnSent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_draft, "field 'btnDraft' and method 'onClick'");
    target.btnDraft = Utils.castView(view, R.id.btn_draft, "field 'btnDraft'", Button.class);
    viewBtnDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_spam, "field 'btnSpam' and method 'onClick'");
    target.btnSpam = Utils.castView(view, R.id.btn_spam, "field 'btnSpam'", Button.class);
    viewBtnSpam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trash, "field 'btnTrash' and method 'onClick'");
    target.btnTrash = Utils.castView(view, R.id.btn_trash, "field 'btnTrash'", Button.class);
    viewBtnTrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Dividers bind as plain View without a cast, since the dialog only changes their visibility.
    target.divInbox = Utils.findRequiredView(source, R.id.div_inbox, "field 'divInbox'");
    target.divSent = Utils.findRequiredView(source, R.id.div_sent, "field 'divSent'");
    target.divDraft = Utils.findRequiredView(source, R.id.div_draft, "field 'divDraft'");
    target.divSpam = Utils.findRequiredView(source, R.id.div_spam, "field 'divSpam'");
    target.divTrash = Utils.findRequiredView(source, R.id.div_trash, "field 'divTrash'");
  }

  @Override
  public void unbind() {
    MoveToFolderDialog target = this.target;
    // target serves as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnInbox = null;
    target.btnSent = null;
    target.btnDraft = null;
    target.btnSpam = null;
    target.btnTrash = null;
    target.divInbox = null;
    target.divSent = null;
    target.divDraft = null;
    target.divSpam = null;
    target.divTrash = null;

    // Each saved view has its listener removed because the anonymous listeners hold target;
    // without this, the buttons would keep the dialog reachable.
    viewBtnInbox.setOnClickListener(null);
    viewBtnInbox = null;
    viewBtnSent.setOnClickListener(null);
    viewBtnSent = null;
    viewBtnDraft.setOnClickListener(null);
    viewBtnDraft = null;
    viewBtnSpam.setOnClickListener(null);
    viewBtnSpam = null;
    viewBtnTrash.setOnClickListener(null);
    viewBtnTrash = null;
  }
}
