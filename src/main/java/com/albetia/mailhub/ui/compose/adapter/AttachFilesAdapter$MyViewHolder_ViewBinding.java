package com.albetia.mailhub.ui.compose.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the holder's three fields and sends clicks on both the container and the delete button to
 * the same onClick.
 */
public class AttachFilesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesAdapter.MyViewHolder target;

  private View containerView;

  /**
   * Held only so unbind can detach its listener.
   */
  private View deleteView;

  public AttachFilesAdapter$MyViewHolder_ViewBinding(final AttachFilesAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imvThumbnail = Utils.findRequiredViewAsType(source, 2131296524, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, 2131296788, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, 2131296802, "field 'tvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, 2131296402, "method 'onClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
    view = Utils.findRequiredView(source, 2131296325, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
  }

  @Override
  public void unbind() {
    AttachFilesAdapter.MyViewHolder target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    // Both listeners are detached so neither view can call a released holder.
    containerView.setOnClickListener(null);
    containerView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
