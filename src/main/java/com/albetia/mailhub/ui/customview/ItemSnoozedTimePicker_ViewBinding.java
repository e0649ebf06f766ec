/*
 * Binds the icon, title and time fields of ItemSnoozedTimePicker to children of a source view by
 * id, and nulls them in unbind. The required lookups throw when an id is missing or has the wrong
 * type, and unbind may run only once.
 */
package com.albetia.mailhub.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;

public class ItemSnoozedTimePicker_ViewBinding implements Unbinder {
    private ItemSnoozedTimePicker target;

    public ItemSnoozedTimePicker_ViewBinding(ItemSnoozedTimePicker target, View source) {
        this.target = target;

        target.imgItemSnoozedIcon = Utils.findRequiredViewAsType(source, R.id.img_item_snoozed_icon, "field 'imgItemSnoozedIcon'", ImageView.class);
        target.tvItemSnoozedTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_snoozed_title, "field 'tvItemSnoozedTitle'", TextView.class);
        target.tvItemSnoozedTime = Utils.findRequiredViewAsType(source, R.id.tv_item_snoozed_time, "field 'tvItemSnoozedTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemSnoozedTimePicker target = this.target;
        // target is cleared on the first call, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgItemSnoozedIcon = null;
        target.tvItemSnoozedTitle = null;
        target.tvItemSnoozedTime = null;
    }
}
