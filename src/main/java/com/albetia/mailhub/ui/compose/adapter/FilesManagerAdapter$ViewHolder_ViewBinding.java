/*
 * Connects a FilesManagerAdapter row holder to its view. The row container is stored in
 * cvContainer and also given a click listener that calls the holder's onClick, and six more views
 * fill the other fields. unbind clears all seven fields and the listener. Every view is required,
 * so the row layout must contain all seven ids.
 */
package com.albetia.mailhub.ui.compose.adapter;

import com.albetia.mailhub.R;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FilesManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilesManagerAdapter.ViewHolder target;

  private View containerView;

  public FilesManagerAdapter$ViewHolder_ViewBinding(final FilesManagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding; the description names both uses, so
    // a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.container_attach_file, "field 'cvContainer' and method 'onClick'");
    // castView throws unless the container view is a CardView, so the layout must declare it as
    // one.
    target.cvContainer = Utils.castView(view, R.id.container_attach_file, "field 'cvContainer'", CardView.class);
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
    target.rltMain = Utils.findRequiredViewAsType(source, R.id.rlt_file_main, "field 'rltMain'", RelativeLayout.class);
    target.imvSelected = Utils.findRequiredViewAsType(source, R.id.imv_file_selected, "field 'imvSelected'", ImageView.class);
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_file_icon, "field 'imvThumbnail'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_attach_file_name, "field 'tvName'", TextView.class);
    target.tvMoreInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_more_info, "field 'tvMoreInfo'", TextView.class);
    target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_file_capacity, "field 'tvCapacity'", TextView.class);
  }

  @Override
  public void unbind() {
    FilesManagerAdapter.ViewHolder target = this.target;
    // Throws if unbind runs twice, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.rltMain = null;
    target.imvSelected = null;
    target.imvThumbnail = null;
    target.tvName = null;
    target.tvMoreInfo = null;
    target.tvCapacity = null;

    // Removing the listener releases the view's reference to the holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
