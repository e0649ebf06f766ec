/*
 * Binds one account row: five holder fields are filled from the row view. Both the row area and
 * its remove button are wired to the holder's onClick. ButterKnife.bind in the holder's
 * constructor creates this object, and the holder discards the Unbinder it returns.
 */
package com.albetia.mailhub.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AccountMailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AccountMailAdapter.MyViewHolder target;

  /**
   * Both click targets are kept so unbind can remove their listeners.
   */
  private View viewAccountRow;

  private View viewRemoveAccount;

  public AccountMailAdapter$MyViewHolder_ViewBinding(final AccountMailAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // rltContainer is kept as a plain View, so no type is checked; the holder uses it only for the
    // row background colour.
    target.rltContainer = Utils.findRequiredView(source, R.id.rlt_container, "field 'rltContainer'");
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
    target.tvEmailAddress = Utils.findRequiredViewAsType(source, R.id.tv_email_address, "field 'tvEmailAddress'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.imvAvatarLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvAvatarLetter'", ImageView.class);
    // The row and the remove button call the same onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.rlt_account_row, "method 'onClick'");
    viewAccountRow = view;
    // Both clicks pass through a DebouncingOnClickListener, and onClick then applies isFastClick as
    // well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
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
    AccountMailAdapter.MyViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltContainer = null;
    target.tvFullName = null;
    target.tvEmailAddress = null;
    target.imgAvatar = null;
    target.imvAvatarLetter = null;

    viewAccountRow.setOnClickListener(null);
    viewAccountRow = null;
    viewRemoveAccount.setOnClickListener(null);
    viewRemoveAccount = null;
  }
}
