/*
 * Wires an AllSuggestAccountAdapter row holder to its inflated row view. The constructor looks up
 * six views by resource id, stores them in the holder's fields, and sends clicks on the row
 * container to the holder's onClick; unbind reverses all of it. Every lookup is required, so a row
 * layout lacking any of these ids fails when the holder is built.
 */
package com.albetia.mailhub.ui.compose.adapter;

import com.albetia.mailhub.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AllSuggestAccountAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private AllSuggestAccountAdapter.MyViewHolder target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View containerView;

  public AllSuggestAccountAdapter$MyViewHolder_ViewBinding(final AllSuggestAccountAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.divTop = Utils.findRequiredView(source, R.id.div_top, "field 'divTop'");
    target.tvAlphabet = Utils.findRequiredViewAsType(source, R.id.tv_alphabet, "field 'tvAlphabet'", TextView.class);
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_account_avatar, "field 'imvThumbnail'", CircleImageView.class);
    target.imvThumbnailLetter = Utils.findRequiredViewAsType(source, R.id.imv_account_letter, "field 'imvThumbnailLetter'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_attach_file_name, "field 'tvFullName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_account_address, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_attach_file, "method 'onClick'");
    containerView = view;
    // The debouncing listener collapses rapid repeated taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
  }

  @Override
  public void unbind() {
    AllSuggestAccountAdapter.MyViewHolder target = this.target;
    // A second unbind call throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divTop = null;
    target.tvAlphabet = null;
    target.imvThumbnail = null;
    target.imvThumbnailLetter = null;
    target.tvFullName = null;
    target.tvAddress = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
