/*
 * A row of search-scope buttons (all, from, to, subject) plus a more-conditions button. The chosen
 * scope is kept as an int from 0 to 3. A click or setSearchType stores it and restyles the buttons
 * so only the matching one looks selected. Scope clicks report the new value to the listener, and
 * the more-conditions click only notifies it.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.customview.LayoutInflatingView;

/**
 * Custom view for displaying the first condition search buttons.
 */
public class FirstConditionSearchView extends LayoutInflatingView {
    @BindView(R.id.btn_all)
    Button btnAll;

    @BindView(R.id.btn_from)
    Button btnFrom;
    @BindView(R.id.btn_to)
    Button btnTo;
    @BindView(R.id.btn_subject)
    Button btnSubject;
    @BindView(R.id.btn_more_condition)
    ImageButton btnMoreCondition;

    // 0: all, 1: from, 2: to, 3: subject
    private int searchType = 0;
    /**
     * Set through setFirstConditionSearchListener; scope clicks call it without a null check, so
     * it must be set before those buttons can be clicked.
     */
    FirstConditionListener listener;

    public interface FirstConditionListener {
        void onSearchTypeSelected(int type);
        void onMoreConditionClicked();
    }

    public FirstConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * res is a drawable resource id for the more-conditions button's image.
     */
    public void setArrowButtonDrawable(int res) {
        btnMoreCondition.setImageDrawable(getResources().getDrawable(res));
    }

    /**
     * Styles the buttons from the current searchType, which starts at 0, the all button.
     */
    @Override
    protected void initViews() {
        updateButtonStates();
    }

    @Override
    protected int getLayoutResource() {
        return 2131492940;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
        updateButtonStates();
    }

    /**
     * Scope buttons set searchType before notifying, while the more-conditions button leaves it
     * unchanged. In every case the four buttons are restyled; for example, tapping To sets 2, and
     * only btnTo gets the selected look.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_all:
                searchType = 0;
                listener.onSearchTypeSelected(searchType);
                break;
            case R.id.btn_from:
                searchType = 1;
                listener.onSearchTypeSelected(searchType);
                break;
            case R.id.btn_to:
                searchType = 2;
                listener.onSearchTypeSelected(searchType);
                break;
            case R.id.btn_subject:
                searchType = 3;
                listener.onSearchTypeSelected(searchType);
                break;
            case R.id.btn_more_condition:
                if (listener != null)
                    listener.onMoreConditionClicked();
        }
        updateButtonStates();
    }

    /**
     * A button is selected only when searchType equals its code, so a value outside 0 to 3 leaves
     * all four unselected.
     */
    private void updateButtonStates() {
        styleButton(btnAll, (searchType == 0));
        styleButton(btnTo, (searchType == 2));
        styleButton(btnFrom, (searchType == 1));
        styleButton(btnSubject, (searchType == 3));
    }

    /**
     * Reads the application's resources rather than this view's context; the selected and normal
     * styles differ in both background and text colour.
     */
    private void styleButton(Button button, boolean isSelected) {
        Resources resources = BaseApplication.getInstance().getResources();

        if (isSelected) {
            button.setBackground(resources.getDrawable(2131230991));
            button.setTextColor(resources.getColor(2131099687));
        } else {
            button.setBackground(resources.getDrawable(2131231028));
            button.setTextColor(resources.getColor(2131099725));
        }
    }

    public void setFirstConditionSearchListener(FirstConditionListener listener) {
        this.listener = listener;
    }
}
