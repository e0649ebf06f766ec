package com.albetia.mailhub.ui.compose.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds seven fields. The card container is both a field and the click source.
 */
public class FilesManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilesManagerAdapter.ViewHolder target;

  private View containerView;

  public FilesManagerAdapter$ViewHolder_ViewBinding(final FilesManagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The view is looked up once, then cast for cvContainer and kept for the listener, so both
    // refer to the same object.
    view = Utils.findRequiredView(source, 2131296402, "field 'cvContainer' and method 'onClick'");
    target.cvContainer = Utils.castView(view, 2131296402, "field 'cvContainer'", CardView.class);
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
    target.rltMain = Utils.findRequiredViewAsType(source, 2131296654, "field 'rltMain'", RelativeLayout.class);
    target.imvSelected = Utils.findRequiredViewAsType(source, 2131296536, "field 'imvSelected'", ImageView.class);
    target.imvThumbnail = Utils.findRequiredViewAsType(source, 2131296537, "field 'imvThumbnail'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, 2131296788, "field 'tvName'", TextView.class);
    target.tvMoreInfo = Utils.findRequiredViewAsType(source, 2131296787, "field 'tvMoreInfo'", TextView.class);
    target.tvCapacity = Utils.findRequiredViewAsType(source, 2131296767, "field 'tvCapacity'", TextView.class);
  }

  @Override
  public void unbind() {
    FilesManagerAdapter.ViewHolder target = this.target;
    // target is cleared first, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.rltMain = null;
    target.imvSelected = null;
    target.imvThumbnail = null;
    target.tvName = null;
    target.tvMoreInfo = null;
    target.tvCapacity = null;

    // The field was nulled above, so containerView is the only remaining handle for detaching the
    // listener from the released holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
