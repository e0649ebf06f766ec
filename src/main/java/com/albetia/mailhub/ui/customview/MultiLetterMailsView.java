/*
 * Lays out a list of letter items in rows that wrap at the view's width. setData builds one
 * MyLetterTextView per element, then layoutItems puts them all in an invisible measuring
 * container. On the next global layout pass each item records its width and is detached, and
 * arrangeRows packs them left to right into HorizontalRowLayout rows, opening a new row when the
 * next item would overflow. itemViews, rowViews and currentRowIndex are shared by these steps, and
 * setData resets them before each new data set.
 */
package com.albetia.mailhub.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Multiple MyLetterTextView items arranged into multiple rows
 */
public class MultiLetterMailsView extends LinearLayout {

    private String tag = "MultiLetterMailsView";
    private List<MyLetterTextView> itemViews;
    private List<HorizontalRowLayout> rowViews;

    private boolean horizontalFill;
    private Transformer transformer;
    private OnItemClickListener itemClickListener;
    /**
     * The view's width, captured in the layout callback and used by arrangeRows as the capacity of
     * every row.
     */
    private int maxWidth;
    /**
     * -1 means no row exists; addRow increments before adding, so the first row is index 0.
     */
    private int currentRowIndex = -1;

    public MultiLetterMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        initLists();
    }

    private void readAttributes(AttributeSet attrs) {

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MultiLetterMailsView, 0, 0);

        try {
            horizontalFill = array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }

    private void initLists() {
        itemViews = new ArrayList<>();
        rowViews = new ArrayList<>();
    }

    /**
     * itemClickListener is read at click time, so a listener set after the items are built still
     * receives their clicks.
     */
    private <T> void attachClickListener(final MyLetterTextView itemView) {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView);
                }
            }
        });
    }

    /**
     * Rows are removed from this view, the row index goes back to -1, and any item still attached
     * to a parent is detached so it can be added again.
     */
    private void clearViews() {

        for(HorizontalRowLayout row : rowViews){
            removeView(row);
         }

        rowViews.clear();
        currentRowIndex = -1;
        // detach item views from their current parents
        for (MyLetterTextView view : itemViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    private void addRow() {
        currentRowIndex += 1;
        final HorizontalRowLayout row = new HorizontalRowLayout(getContext());
        rowViews.add(row);
        addView(row);
    }

    public List<MyLetterTextView> getListItems() {
        return itemViews;
    }

    private void layoutItems() {

        // INVISIBLE rather than GONE, so the items are still measured and laid out and get real
        // widths while nothing is shown.
        final RelativeLayout measureLayout = new RelativeLayout(getContext());
        measureLayout.setVisibility(INVISIBLE);

        for (MyLetterTextView itemView : itemViews) measureLayout.addView(itemView);

        addView(measureLayout);

        // Widths are only known after a layout pass, so a listener waits for it and removes itself
        // first, running once per layoutItems call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases have only the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                maxWidth = getWidth();
                for (MyLetterTextView itemView : itemViews) {
                    // updateSize reads getWidth, so the size is recorded while the item is still
                    // in the measuring container and only then detached.
                    itemView.updateSize();
                    if (itemView.getParent() != null) {
                        ((ViewGroup) itemView.getParent()).removeView(itemView);
                    }
                }
                removeView(measureLayout);
                arrangeRows();
            }
        });
    }

    private void arrangeRows() {
        int rowWidth = 0;
        addRow();
        for (MyLetterTextView itemView : itemViews) {
            attachClickListener(itemView);
            // Example: maxWidth 300 and widths 120, 150, 80. 120 fits (row width 120), 150 fits in
            // the remaining 180 (row width 270), 80 exceeds the remaining 30 and starts a second
            // row. An item wider than maxWidth opens a new row even when the current row is empty.
            if (itemView.getSize() > maxWidth - rowWidth) {
                addRow();
                rowWidth = itemView.getSize();
            } else {
                rowWidth += itemView.getSize();
            }
            rowViews.get(currentRowIndex).addView(itemView);
        }
    }

    /**
     * Elements that are not Accounts get an item with no text. An empty list removes every child
     * and returns before any layout work.
     */
    public <T> void setData(List<T> data) {
        itemViews.clear();
        clearViews();
        if (data.isEmpty()){
            // removeAllViews also drops anything left over, such as a measuring container from an
            // earlier call.
            removeAllViews();
            return;
        }

        for (T item : data) {

            MyLetterTextView itemView = new MyLetterTextView(getContext());

            // set content text to itemView
            if (item instanceof Account) {
                itemView.setText((Account) item);
            }

            // Every item here shows its avatar frame and border, which MyLetterTextView hides by
            // default.
            itemView.setAvatarVisible(true);
            itemViews.add(itemView);
        }

        layoutItems();
    }

    public void setTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public interface Transformer<T> {
    }
}
