/*
 * Wires the retry row's container to RetryViewHolder.onClick, which passes the click on to the
 * adapter's item click listener when one is set. The holder keeps no field for that view, so
 * view2131296356 is the only reference unbind needs to detach it.
 */
package com.albetia.mailhub.ui.main.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MailAdapter$RetryViewHolder_ViewBinding implements Unbinder {
    private MailAdapter.RetryViewHolder target;

    private View view2131296356;

    public MailAdapter$RetryViewHolder_ViewBinding(final MailAdapter.RetryViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rltRetry, "method 'onClick'");
        view2131296356 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MailAdapter.RetryViewHolder target = this.target;
        // Calling unbind twice throws, since the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view2131296356.setOnClickListener(null);
        view2131296356 = null;
    }
}
