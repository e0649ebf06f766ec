/*
 * Binds MailFragment's three annotated views. The constructor looks each one up in the source view
 * by id, checks its type and assigns it into the fragment's field. unbind nulls those fields and
 * drops the target, so calling it a second time throws IllegalStateException.
 */
package com.albetia.mailhub.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.customview.CustomRecyclerView;
import com.albetia.mailhub.ui.customview.HorizontalRefreshLayout;

import butterknife.internal.Utils;

public class MailFragment_ViewBinding implements Unbinder {
    private MailFragment target;

    public MailFragment_ViewBinding(MailFragment target, View source) {
        this.target = target;

        // ButterKnife throws IllegalStateException when a required view is missing or has the
        // wrong type, with the field name in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", CustomRecyclerView.class);
        target.horizontalRefreshView = Utils.findRequiredViewAsType(source, R.id.horizontal_refresh_view, "field 'horizontalRefreshView'", HorizontalRefreshLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
            target.horizontalRefreshView = null;
            target.mSwipeRefresh = null;
        }
    }
}
