// Replacement for the daimajia SwipeLayout library's row bookkeeping; see SwipeLayout.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter<?> adapter;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * A row that is bound again shows another item, so it starts closed.
     */
    public void bindView(View view, int position) {
        View swipe = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            ((SwipeLayout) swipe).close(false);
        }
    }
}
