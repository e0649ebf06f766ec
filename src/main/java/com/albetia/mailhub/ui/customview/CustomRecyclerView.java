/*
 * Wraps a RecyclerView in a layout that also holds a loading overlay, an empty-state message and
 * an optional banner-ad container, and switches among them through one three-value state. Styled
 * attributes are read first so that initView can apply the empty text and the ad flag after
 * inflating and binding. The view starts in EMPTY. Once an adapter is set, a data observer
 * recomputes the state from the item count on every full change, and an optional listener hears of
 * each state that is set. The other public methods pass scrolling and layout-manager calls through
 * to the inner RecyclerView.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.mailhub.R;

import unnamed.BannerAds;
import unnamed.AppLog2;

public class CustomRecyclerView extends RelativeLayout {
    @BindView(R.id.inner_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.fl_loading_view)
    ViewGroup flLoadingView;

    @BindView(R.id.tvEmptyText)
    TextView tvEmptyText;

    @BindView(R.id.ll_empty_view_container)
    View llEmptyViewContainer;

    @BindView(R.id.fl_ads_container)
    ViewGroup flAdsContainer;

    /**
     * Replaced by attribute index 0 in readAttributes, which yields null when the attribute is
     * absent; initView then keeps the layout's own text because TextUtils.isEmpty treats null as
     * empty.
     */
    private String emptyText = "";
    /**
     * Attribute index 1 overrides this; when the attribute is absent the default stays true and
     * ads are shown.
     */
    private boolean showAds = true;

    /**
     * LOADING fades the overlay in, NORMAL shows the list and EMPTY shows the empty container;
     * outside their own state the list and the empty container are set to GONE.
     */
    public enum ViewState {
        LOADING,
        NORMAL,
        EMPTY
    }

    public interface OnStateChangeListener {
        void onStateChanged(ViewState state);
    }

    /**
     * Still null while the constructor runs, so the initial EMPTY set by initView is never
     * reported to a listener.
     */
    private OnStateChangeListener stateListener;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initView, because initView reads emptyText and showAds.
        readAttributes(attrs);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
        // Indices 0 and 1 follow the order of the CustomRecyclerView styleable array. The finally
        // block recycles the TypedArray even if a read throws.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView, 0, 0);
        try {
            emptyText = array.getString(0);
            showAds = array.getBoolean(1, true);
        } finally {
            array.recycle();
        }
    }

    private void initView() {
        AppLog2.log("CustomRecyclerView initView");
        // Inflates into this view itself; ButterKnife.bind has to follow, because the @BindView
        // fields stay null until the inflated children exist.
        LayoutInflater.from(getContext()).inflate(2131492965, this);
        ButterKnife.bind(this);
        if (!TextUtils.isEmpty(emptyText)) {
            tvEmptyText.setText(emptyText);
        }
        // Every instance starts as EMPTY until an adapter supplies items.
        setState(ViewState.EMPTY);

        if (showAds) {
            AppLog2.log("CustomRecyclerView initView", "show ads");
            flAdsContainer.setVisibility(View.VISIBLE);
            BannerAds.showBannerAd(flAdsContainer);
        }
    }

    public void setState(ViewState state) {
        AppLog2.log("CustomRecyclerView setState", state, stateListener);
        // The loading overlay is never set to GONE here; leaving LOADING only animates its alpha
        // to 0.
        setLoadingVisibility(state.equals(ViewState.LOADING));
        setViewVisible(recyclerView, state.equals(ViewState.NORMAL));
        setViewVisible(llEmptyViewContainer, state.equals(ViewState.EMPTY));
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private void setLoadingVisibility(boolean visible) {
        if (visible) {
            flLoadingView.setVisibility(VISIBLE);
            flLoadingView.animate().alpha(1).start();
        } else {
            // Only alpha changes, so the overlay keeps its current visibility; a later LOADING
            // fades it back in from whatever alpha it has at that point.
            flLoadingView.animate().alpha(0).start();
        }
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Passing null detaches the adapter and returns without touching the state. Otherwise the
     * state is computed at once, and an observer is registered on the adapter that was passed in;
     * each call registers a new one.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        AppLog2.log("CustomRecyclerView setAdapter");
        recyclerView.setAdapter(adapter);

        if (adapter == null) {
            return;
        }
        updateState();

        // Only onChanged is overridden, and the base AdapterDataObserver range callbacks do
        // nothing, so notifyItemInserted and similar calls do not update the state.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                AppLog2.log("CustomRecyclerView onChanged");
                updateState();
                super.onChanged();
            }
        });
    }

    public void updateState() {
        AppLog2.log("CustomRecyclerView updateState");
        // An adapter must already be set, or getAdapter() returns null. For example, 0 items gives
        // EMPTY and 3 items give NORMAL.
        if (recyclerView.getAdapter().getItemCount() > 0) {
            setState(ViewState.NORMAL);
        } else {
            setState(ViewState.EMPTY);
        }
    }

    /**
     * Unlike the attribute path, a null or empty value is applied to the TextView as given.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        tvEmptyText.setText(this.emptyText);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.stateListener = onStateChangeListener;
    }

    /**
     * Loads a banner into the ad container whatever showAds holds, and does not change the
     * container's visibility.
     */
    public void refreshAds() {
        BannerAds.showBannerAd(flAdsContainer);
    }

    public void scrollToPosition(int lastReadedPosition) {
        recyclerView.scrollToPosition(lastReadedPosition);
    }

    public void setEmptyViewPadding(boolean hide) {
        // true removes all padding; false sets 50 px top and 20 px bottom, raw pixels because
        // setPadding takes pixels.
        if (hide) {
            llEmpty.setPadding(0, 0, 0, 0);
        } else {
            llEmpty.setPadding(0, 50, 0, 20);
        }
    }
}
