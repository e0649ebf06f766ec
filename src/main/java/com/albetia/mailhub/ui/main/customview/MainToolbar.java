/*
 * Wraps the main screen's toolbar: a back button, a two-line title, and filter and search buttons.
 * setTitle sets the first line, while setSecondTitle and setFilterType both write the second line,
 * so the last call wins. Back goes to the host MainActivity, and filter and search go to a
 * ToolbarListener set through setToolBarListener. initViews casts the context to MainActivity, so
 * the view only works inside that activity.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.customview.LayoutInflatingView;
import com.albetia.mailhub.ui.main.MainActivity;

import unnamed.FilterType;

public class MainToolbar extends LayoutInflatingView {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.lnl_title)
    LinearLayout lnlTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.btn_filter)
    ImageButton btnFilter;
    @BindView(R.id.btn_search)
    ImageButton btnSearch;

    private MainActivity activity;
    private ToolbarListener toolBarListener;

    /**
     * ALL hides the second line; every other filter shows it with its own string. Example: FLAGGED
     * makes tvTitle2 visible and sets its text. After ALL, the earlier text remains on the hidden
     * view.
     */
    public void setFilterType(FilterType filterType) {
        if (filterType == FilterType.ALL) {
            tvTitle2.setVisibility(View.GONE);
        } else {
            tvTitle2.setVisibility(View.VISIBLE);
        }

        switch (filterType) {
            case ALL:
                // Do nothing. Already set before switch
                break;
            case FLAGGED:
                tvTitle2.setText(2131689597);
                break;
            case UN_READ:
                tvTitle2.setText(2131689794);
                break;
            case WITH_ATTACHMENTS:
                tvTitle2.setText(2131689548);
                break;
        }
    }

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // The activity is cast here, not in the constructor, and is used only by the back button.
        activity = (MainActivity) getContext();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSecondTitle(String title) {
        tvTitle2.setText(title);
        // A null or empty title hides the second line, so no blank gap is left.
        tvTitle2.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    /**
     * The three buttons share this handler and dispatch on view id. Back goes to the activity's own
     * back handling. toolBarListener is used without a null check, so setToolBarListener has to run
     * before filter or search is clicked.
     */
    @OnClick({R.id.btn_back, R.id.btn_filter, R.id.btn_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            case R.id.btn_filter:
                toolBarListener.onFilterClicked();
                break;
            case R.id.btn_search:
                toolBarListener.onSearchClicked();
                break;
        }
    }

    /**
     * Only filter and search are reported; back is handled inside the toolbar.
     */
    public interface ToolbarListener {
        void onFilterClicked();

        void onSearchClicked();
    }

    /**
     * Replaces any earlier listener.
     */
    public void setToolBarListener(ToolbarListener listener) {
        this.toolBarListener = listener;
    }


    @Override
    protected int getLayoutResource() {
        return 2131493023;
    }
}
