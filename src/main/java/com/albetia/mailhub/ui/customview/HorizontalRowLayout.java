/*
 * A horizontal LinearLayout that wraps its content in both directions, used by
 * MultiLetterMailsView as one row of items.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.widget.LinearLayout;

public class HorizontalRowLayout extends LinearLayout {
    public HorizontalRowLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
