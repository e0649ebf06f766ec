/*
 * Connects an AttachFilesAdapter row holder to its view. Three display views are looked up into
 * the holder's fields. Both the row container and the delete button send clicks to the same holder
 * onClick, which tells them apart by view id. Every lookup is required, so each layout the adapter
 * inflates for this holder must contain all five ids.
 */
package com.albetia.mailhub.ui.compose.adapter;

import com.albetia.mailhub.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AttachFilesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesAdapter.MyViewHolder target;

  /**
   * Kept so unbind can remove the listener from this exact view.
   */
  private View containerView;

  /**
   * Kept for the same reason as containerView, for the second listener.
   */
  private View deleteView;

  public AttachFilesAdapter$MyViewHolder_ViewBinding(final AttachFilesAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_attach_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_attach_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_attach_file_size, "field 'tvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_attach_file, "method 'onClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_attach_file, "method 'onClick'");
    deleteView = view;
    // A separate debouncing listener, so a tap here reaches onClick with the delete button as its
    // view rather than the container.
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
    // Throws on a repeated unbind, after which the holder's fields stay null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    containerView.setOnClickListener(null);
    containerView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
