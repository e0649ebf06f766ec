package com.albetia.mailhub.ui.compose.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires MyViewHolder's fields and click handler to views found in the row; unbind undoes this.
 */
public class AllSuggestAccountAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AllSuggestAccountAdapter.MyViewHolder target;

  private View containerView;

  public AllSuggestAccountAdapter$MyViewHolder_ViewBinding(final AllSuggestAccountAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.divTop = Utils.findRequiredView(source, 2131296433, "field 'divTop'");
    target.tvAlphabet = Utils.findRequiredViewAsType(source, 2131296765, "field 'tvAlphabet'", TextView.class);
    target.imvThumbnail = Utils.findRequiredViewAsType(source, 2131296507, "field 'imvThumbnail'", CircleImageView.class);
    target.imvThumbnailLetter = Utils.findRequiredViewAsType(source, 2131296516, "field 'imvThumbnailLetter'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, 2131296788, "field 'tvFullName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, 2131296763, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, 2131296402, "method 'onClick'");
    // Kept only so unbind can detach the click listener.
    containerView = view;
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
    // target is cleared before the fields, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divTop = null;
    target.tvAlphabet = null;
    target.imvThumbnail = null;
    target.imvThumbnailLetter = null;
    target.tvFullName = null;
    target.tvAddress = null;

    // Detaching the listener stops a later click from reaching a released holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
