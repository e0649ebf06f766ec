/*
 * Binds AllMediaActivity's view fields from a root view by ID. The constructor looks up every
 * required view, and the field name string is passed along for the lookup's error message. unbind
 * nulls each bound field and the target reference, so any later use of those fields sees null. A
 * second unbind throws IllegalStateException.
 */
package com.albetia.mailhub.ui.compose;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;

public class AllMediaActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; null marks that the bindings are already
     * cleared.
     */
    private AllMediaActivity target;

    public AllMediaActivity_ViewBinding(AllMediaActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.rvMedia = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'rvMedia'", RecyclerView.class);
        target.tvQuantitySelect = Utils.findRequiredViewAsType(source, R.id.tv_quantity_select_file, "field 'tvQuantitySelect'", TextView.class);
        target.tvAllSize = Utils.findRequiredViewAsType(source, R.id.tv_all_size_select, "field 'tvAllSize'", TextView.class);
        // lnlInfoSelectFile and viewEmpty are declared as plain View, so no type cast is requested
        // for them.
        target.lnlInfoSelectFile = Utils.findRequiredView(source, R.id.lnl_info_files_select, "field 'lnlInfoSelectFile'");
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
        target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
        target.emptyAds = Utils.findRequiredViewAsType(source, R.id.view_empty_ads, "field 'emptyAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AllMediaActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields, so the null check above catches a repeated
        // call.
        this.target = null;

        target.mToolbar = null;
        target.rvMedia = null;
        target.tvQuantitySelect = null;
        target.tvAllSize = null;
        target.lnlInfoSelectFile = null;
        target.viewBannerAds = null;
        target.viewEmpty = null;
        target.emptyAds = null;
    }
}
