/*
 * Connects a SecondConditionSearchView to its inflated layout. The constructor looks up the two
 * checkboxes and the folder TextView and stores them in the target's fields. It sends clicks on
 * tv_folder to onViewClicked, and clicks on btn_in and btn_from to one shared onClick(v), which
 * receives the clicked view to tell the two apart. unbind undoes all of this.
 */
package com.albetia.mailhub.ui.main.customview;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SecondConditionSearchView_ViewBinding implements Unbinder {
  /**
   * After unbind this is null, which marks the bindings as cleared.
   */
  private SecondConditionSearchView target;

  private View viewTvFolder;

  private View viewBtnIn;

  private View viewBtnFrom;

  public SecondConditionSearchView_ViewBinding(final SecondConditionSearchView target, View source) {
    this.target = target;

    View view;
    target.cbUnread = Utils.findRequiredViewAsType(source, R.id.cb_unread, "field 'cbUnread'", AppCompatCheckBox.class);
    target.cbFlagged = Utils.findRequiredViewAsType(source, R.id.cb_flagged, "field 'cbFlagged'", AppCompatCheckBox.class);
    // findRequiredView throws if the id is missing from source, and its message names the field
    // and method that needed the view.
    view = Utils.findRequiredView(source, R.id.tv_folder, "field 'tvFolder' and method 'onViewClicked'");
    target.tvFolder = Utils.castView(view, R.id.tv_folder, "field 'tvFolder'", TextView.class);
    viewTvFolder = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so onViewClicked does not run twice
    // for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_in, "method 'onClick'");
    viewBtnIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from, "method 'onClick'");
    viewBtnFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SecondConditionSearchView target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbUnread = null;
    target.cbFlagged = null;
    target.tvFolder = null;

    // The listeners are detached before the references are dropped, so the views no longer call
    // into the released target.
    viewTvFolder.setOnClickListener(null);
    viewTvFolder = null;
    viewBtnIn.setOnClickListener(null);
    viewBtnIn = null;
    viewBtnFrom.setOnClickListener(null);
    viewBtnFrom = null;
  }
}
