/*
 * Links an attachment row holder's thumbnail, name and size fields to views found under the row.
 * It sends clicks on the row container to the holder's onClick. The container is kept so unbind
 * can remove that listener before clearing the references.
 */
package com.albetia.mailhub.ui.detail.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AttachFilesReceiveAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesReceiveAdapter.MyViewHolder target;

  private View attachFileView;

  public AttachFilesReceiveAdapter$MyViewHolder_ViewBinding(final AttachFilesReceiveAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.img_thumbnail_contact_detail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_filename_file_attached, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size_file_attached, "field 'tvFileSize'", TextView.class);
    // The clickable container has no field in the holder, so this stored reference is what unbind
    // uses to detach its listener.
    view = Utils.findRequiredView(source, R.id.ln_attach_file, "method 'onClick'");
    attachFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AttachFilesReceiveAdapter.MyViewHolder target = this.target;
    // A repeated unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    attachFileView.setOnClickListener(null);
    attachFileView = null;
  }
}
