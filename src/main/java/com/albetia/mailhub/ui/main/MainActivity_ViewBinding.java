/*
 * Looks up the six views MainActivity marks with @BindView in the given root view and assigns them
 * to its fields, passing a description that names each field for the lookup's failure message.
 * unbind sets those fields back to null and releases the activity.
 */
package com.albetia.mailhub.ui.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.main.customview.MainNavigationView;
import com.albetia.mailhub.ui.main.customview.MainToolbar;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity activity;

    public MainActivity_ViewBinding(final MainActivity activity, View source) {
        this.activity = activity;
        activity.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", MainToolbar.class);
        activity.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        activity.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", MainNavigationView.class);
        activity.llProgress = Utils.findRequiredView(source, R.id.llProgress, "field 'llProgress'");
        activity.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
        activity.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.viewBannerAds, "field 'viewBannerAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity a = activity;
        // A second unbind finds the activity reference already cleared and throws, so each binding
        // can be released only once.
        if (a == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        a.toolBar = null;
        a.drawerLayout = null;
        a.navigationView = null;
        a.llProgress = null;
        a.tvState = null;
        a.viewBannerAds = null;
    }
}
