/*
 * Created by ButterKnife.bind in the dialog's bindViews, this binding fills rvAllAccounts from the
 * layout. The object returned is the Unbinder that onDestroyView releases. unbind clears the
 * target before anything else, so a second call throws instead of repeating the work.
 */
package com.albetia.mailhub.ui.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the account list and routes add-account clicks through a DebouncingOnClickListener to the
 * dialog's onClick.
 */
public class AllAccountDialog_ViewBinding implements Unbinder {
  private AllAccountDialog target;

  private View viewAddAccount;

  public AllAccountDialog_ViewBinding(final AllAccountDialog target, View source) {
    this.target = target;

    View view;
    // A layout without account_rv, or with a view of another type there, makes the bind fail
    // rather than leave the field null.
    target.rvAllAccounts = Utils.findRequiredViewAsType(source, R.id.account_rv, "field 'rvAllAccounts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_account, "method 'onClick'");
    viewAddAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AllAccountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAllAccounts = null;

    // Removing the click listener stops the kept button view from calling back into a dialog whose
    // bindings are gone.
    viewAddAccount.setOnClickListener(null);
    viewAddAccount = null;
  }
}
