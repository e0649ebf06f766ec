/*
 * Connects the dialog's fields to views found in the inflated layout and wires the remove button,
 * then undoes all of that in unbind. The constructor runs when ButterKnife.bind is called from the
 * dialog's bindViews. The instance returned is the Unbinder the dialog keeps for onDestroyView.
 */
package com.albetia.mailhub.ui.compose.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the dialog's views and its remove-button click, with a DebouncingOnClickListener between
 * the button and onClick.
 */
public class RemoveInputMailDialog_ViewBinding implements Unbinder {
  private RemoveInputMailDialog target;

  /**
   * Held so unbind can detach the click listener from the button.
   */
  private View viewRemoveAccount;

  public RemoveInputMailDialog_ViewBinding(final RemoveInputMailDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a layout without one of these ids, or with a view of another type,
    // makes the bind fail instead of leaving the field null.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.imvLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvLetter'", ImageView.class);
    target.tvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvDisplayName'", TextView.class);
    target.tvEmailAdress = Utils.findRequiredViewAsType(source, R.id.tv_email_address, "field 'tvEmailAdress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_account, "method 'onClick'");
    viewRemoveAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RemoveInputMailDialog target = this.target;
    // Clearing target first makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.imvLetter = null;
    target.tvDisplayName = null;
    target.tvEmailAdress = null;

    // Removing the click listener stops the button from calling back into a dialog whose fields
    // are already cleared.
    viewRemoveAccount.setOnClickListener(null);
    viewRemoveAccount = null;
  }
}
