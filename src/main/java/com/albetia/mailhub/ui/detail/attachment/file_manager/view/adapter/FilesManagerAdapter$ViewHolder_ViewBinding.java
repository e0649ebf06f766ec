/*
 * Binds a file row's views into the fields of FilesManagerAdapter.ViewHolder and sends clicks on
 * the row's card to the holder's onClick. unbind undoes both steps.
 */
package com.albetia.mailhub.ui.detail.attachment.file_manager.view.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FilesManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilesManagerAdapter.ViewHolder target;

  /**
   * Keeps the clicked view so unbind can still remove its listener after the holder's fields are
   * set to null.
   */
  private View viewCvContainer;

  public FilesManagerAdapter$ViewHolder_ViewBinding(final FilesManagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the row layout. The description string
    // only names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.cvContainer, "field 'cvContainer' and method 'onClick'");
    target.cvContainer = Utils.castView(view, R.id.cvContainer, "field 'cvContainer'", CardView.class);
    viewCvContainer = view;
    // ButterKnife's debouncing listener passes each click through doClick and drops extra clicks
    // that come in quick succession, so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rltMain = Utils.findRequiredViewAsType(source, R.id.rltMain, "field 'rltMain'", RelativeLayout.class);
    target.imvSelected = Utils.findRequiredViewAsType(source, R.id.imvSelected, "field 'imvSelected'", ImageView.class);
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imvThumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvMoreInfo = Utils.findRequiredViewAsType(source, R.id.tvMoreInfo, "field 'tvMoreInfo'", TextView.class);
    target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tvCapacity, "field 'tvCapacity'", TextView.class);
  }

  @Override
  public void unbind() {
    FilesManagerAdapter.ViewHolder target = this.target;
    // A second call fails here, because the target reference is set to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.rltMain = null;
    target.imvSelected = null;
    target.imvThumbnail = null;
    target.tvName = null;
    target.tvMoreInfo = null;
    target.tvCapacity = null;

    // Removing the listener means the card no longer refers to the holder through the anonymous
    // class.
    viewCvContainer.setOnClickListener(null);
    viewCvContainer = null;
  }
}
