/*
 * Wires ContactActivity's bound view fields: the constructor looks up each field's view in source
 * by id and casts it to the field's type, and unbind clears those fields again.
 * Utils.findRequiredViewAsType throws an exception naming the field when a view is missing, so the
 * layout must contain every one of these ids. unbind works once; a second call throws because
 * target is already null.
 */
package com.albetia.mailhub.ui.compose.contact;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.compose.customview.SearchViewCustom;

import butterknife.internal.Utils;

public class ContactActivity_ViewBinding implements Unbinder {
    private ContactActivity target;

    /**
     * Lookups happen eagerly, so all eight fields are set before the constructor returns.
     */
    public ContactActivity_ViewBinding(ContactActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.rlContact = Utils.findRequiredViewAsType(source, R.id.rlContact, "field 'rlContact'", RelativeLayout.class);
        target.lst_search = Utils.findRequiredViewAsType(source, R.id.lst_search, "field 'lst_search'", ListView.class);
        target.mySearchView = Utils.findRequiredViewAsType(source, R.id.event_search_view, "field 'mySearchView'", SearchViewCustom.class);
        target.contactListView = Utils.findRequiredViewAsType(source, R.id.contactListView, "field 'contactListView'", ListView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.viewBannerAds, "field 'viewBannerAds'", FrameLayout.class);
        target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
        target.emptyAds = Utils.findRequiredViewAsType(source, R.id.frOrberlay, "field 'emptyAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ContactActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is dropped first, so the binding keeps no reference to the activity after
        // unbinding.
        this.target = null;

        target.mToolbar = null;
        target.rlContact = null;
        target.lst_search = null;
        target.mySearchView = null;
        target.contactListView = null;
        target.viewBannerAds = null;
        target.viewEmpty = null;
        target.emptyAds = null;
    }
}
