/*
 * Binds SearchView's text field, search button and both condition panels by id, and routes clicks
 * on the search and close buttons to its onViewClicked handler. The close button has no field on
 * SearchView, so this class keeps it only to remove its listener in unbind. unbind runs once; a
 * second call throws because target is cleared first.
 */
package com.albetia.mailhub.ui.main.customview;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SearchView_ViewBinding implements Unbinder {
  private SearchView target;

  private View viewBtnSearch;

  private View viewBtnClose;

  public SearchView_ViewBinding(final SearchView target, View source) {
    this.target = target;

    View view;
    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", AppCompatAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onViewClicked'");
    // mBtnSearch is declared as a plain View, so no cast is needed.
    target.mBtnSearch = view;
    viewBtnSearch = view;
    // Both clickable views share onViewClicked, which tells them apart by id and applies its own
    // fast-click check after this debounce.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.firstConditionSearch = Utils.findRequiredViewAsType(source, R.id.first_condition_search, "field 'firstConditionSearch'", FirstConditionSearchView.class);
    target.secondConditionSearch = Utils.findRequiredViewAsType(source, R.id.second_condition_search, "field 'secondConditionSearch'", SecondConditionSearchView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtSearch = null;
    target.mBtnSearch = null;
    target.firstConditionSearch = null;
    target.secondConditionSearch = null;

    // Detaching the listeners drops their captured reference to target.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
