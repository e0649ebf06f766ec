/*
 * Binds SearchFragment's searchView field to the SearchView with id searchView, on top of the
 * MailFragment binding, through ButterKnife's required lookup. unbind clears the field, throws if
 * called twice, then unbinds the base.
 */
package com.albetia.mailhub.ui.main;

import com.albetia.mailhub.R;

import android.view.View;

import com.albetia.mailhub.ui.main.customview.SearchView;

import butterknife.internal.Utils;

public class SearchFragment_ViewBinding extends MailFragment_ViewBinding {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;

    super.unbind();
  }
}
