/*
 * Connects a MediaAdapter cell holder to its view. Three image views fill the holder's fields, and
 * the cell container sends clicks to the holder's onClick. unbind clears the fields, removes the
 * listener and throws if called again. Every view is required, so the media layout must contain
 * all four ids.
 */
package com.albetia.mailhub.ui.compose.adapter;

import com.albetia.mailhub.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MediaAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MediaAdapter.MyViewHolder target;

  private View containerView;

  public MediaAdapter$MyViewHolder_ViewBinding(final MediaAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_attach_thumbnail, "field 'imgThumbnail'", ImageView.class);
    target.imvIsVideo = Utils.findRequiredViewAsType(source, R.id.imv_media_video, "field 'imvIsVideo'", ImageView.class);
    target.imvSelect = Utils.findRequiredViewAsType(source, R.id.imv_media_select, "field 'imvSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_attach_file, "method 'onClick'");
    containerView = view;
    // Debouncing keeps rapid repeat taps from reaching onClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
  }

  @Override
  public void unbind() {
    MediaAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.imgThumbnail = null;
    target.imvIsVideo = null;
    target.imvSelect = null;

    // Removing the listener releases the view's reference to the holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
