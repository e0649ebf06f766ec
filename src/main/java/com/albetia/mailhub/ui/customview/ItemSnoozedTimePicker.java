/*
 * A list-item view showing an icon, a title and an optional time line, configured from XML
 * attributes. Being a LayoutInflatingView, its base constructor inflates getLayoutResource, binds
 * the fields, then calls readAttributes and initViews in that order, so the attribute values are
 * in place before the views are filled.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.albetia.mailhub.R;

public class ItemSnoozedTimePicker extends LayoutInflatingView {

    @BindView(R.id.img_item_snoozed_icon)
    ImageView imgItemSnoozedIcon;

    @BindView(R.id.tv_item_snoozed_title)
    TextView tvItemSnoozedTitle;

    @BindView(R.id.tv_item_snoozed_time)
    TextView tvItemSnoozedTime;

    private String titleText = "";
    private String timeText = "";
    public long snoozedTime = 0;

    private int iconResId = -1;

    private int maxLines = 1;

    public ItemSnoozedTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        // Handed to the base constructor, which inflates this layout before ButterKnife binding.
        return 2131492961;
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        // Indices follow the ItemSnoozedTimePicker styleable array: 0 the icon, 3 the title, 2 the
        // time, 1 the line count. A missing icon yields -1, which initViews takes as keeping the
        // layout's own image.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ItemSnoozedTimePicker, 0, 0);
        try {
            iconResId = array.getResourceId(0, -1);
            titleText = array.getString(3);
            timeText = array.getString(2);
            maxLines = array.getInteger(1, 1);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void initViews() {
        if (iconResId != -1) {
            imgItemSnoozedIcon.setImageDrawable(getResources().getDrawable(iconResId));
        }

        // set title

        tvItemSnoozedTitle.setText(titleText);

        // set time
        if (!TextUtils.isEmpty(timeText)) {
            // Shown only for non-empty text; null or "" hides the whole time line with GONE.
            tvItemSnoozedTime.setText(timeText);
            tvItemSnoozedTime.setVisibility(VISIBLE);
        }else{
            tvItemSnoozedTime.setVisibility(GONE);
        }

        // setLines fixes the title height to exactly maxLines lines (1 by default), not merely a
        // maximum.
        tvItemSnoozedTitle.setLines(maxLines);
    }

    public void setTimeString(String timeString){
        timeText = timeString;
    }
}
