/*
 * Binds the save-to-device activity's toolbar, empty view, file list and banner container by id.
 * unbind sets those fields to null and fails if called twice.
 */
package com.albetia.mailhub.ui.detail.attachment.save_to_device;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.compose.customview.EmptyRecyclerView;

import butterknife.internal.Utils;

public class SaveToDeviceActivity_ViewBinding implements Unbinder {
  private SaveToDeviceActivity target;

  public SaveToDeviceActivity_ViewBinding(SaveToDeviceActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // viewEmpty is declared as a plain View, so it is bound without a type check.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rvFiles, "field 'rvFiles'", EmptyRecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.viewBannerAds, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SaveToDeviceActivity target = this.target;
    // Fails once bindings are cleared, because target is set to null straight after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.viewEmpty = null;
    target.rvFiles = null;
    target.viewBannerAds = null;
  }
}
