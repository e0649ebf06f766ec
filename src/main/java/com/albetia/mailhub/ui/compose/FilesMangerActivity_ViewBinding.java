/*
 * Butter Knife binding for FilesMangerActivity. The constructor looks up eight views by id under
 * the given root and stores them in the activity's fields, and unbind sets the same fields back to
 * null. Each lookup is required, so an id missing from the layout fails at bind time with a
 * message naming the field.
 */
package com.albetia.mailhub.ui.compose;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.compose.customview.EmptyRecyclerView;

import butterknife.internal.Utils;

public class FilesMangerActivity_ViewBinding implements Unbinder {
  private FilesMangerActivity target;

  /**
   * findRequiredViewAsType also checks the view's class, so a view of the wrong type in the layout
   * fails here rather than later in the activity.
   */
  public FilesMangerActivity_ViewBinding(FilesMangerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.viewLargeNativeAds = Utils.findRequiredViewAsType(source, R.id.viewLargeNativeAds, "field 'viewLargeNativeAds'", FrameLayout.class);
    target.lnlInfoFilesSelect = Utils.findRequiredView(source, R.id.lnlInfoFilesSelect, "field 'lnlInfoFilesSelect'");
    target.tvQuantitySelect = Utils.findRequiredViewAsType(source, R.id.tvQuantitySelect, "field 'tvQuantitySelect'", TextView.class);
    target.tvAllSizeSelect = Utils.findRequiredViewAsType(source, R.id.tvAllSizeSelect, "field 'tvAllSizeSelect'", TextView.class);
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rvFiles, "field 'rvFiles'", EmptyRecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.viewBannerAds, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FilesMangerActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.viewEmpty = null;
    target.viewLargeNativeAds = null;
    target.lnlInfoFilesSelect = null;
    target.tvQuantitySelect = null;
    target.tvAllSizeSelect = null;
    target.rvFiles = null;
    target.viewBannerAds = null;
  }
}
