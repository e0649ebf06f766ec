/*
 * Binds AllSuggessAccountMailActivity's toolbar, contact list, banner slot and search view by ID
 * from a root view, using each field name for the lookup's error message. unbind nulls those
 * fields and the target, and a second call throws IllegalStateException.
 */
package com.albetia.mailhub.ui.compose;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.compose.customview.SearchViewCustom;

import butterknife.internal.Utils;

public class AllSuggessAccountMailActivity_ViewBinding implements Unbinder {

    private AllSuggessAccountMailActivity target;

    public AllSuggessAccountMailActivity_ViewBinding(AllSuggessAccountMailActivity target, View view) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.rvAllAccounts = Utils.findRequiredViewAsType(view, R.id.rv_all_accounts, "field 'rvAllAccounts'", RecyclerView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(view, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
        target.mySearchView = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'mySearchView'", SearchViewCustom.class);
    }

    @Override
    public void unbind() {
        AllSuggessAccountMailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a repeated unbind hit the check above.
        this.target = null;

        target.mToolbar = null;
        target.rvAllAccounts = null;
        target.viewBannerAds = null;
        target.mySearchView = null;
    }
}
