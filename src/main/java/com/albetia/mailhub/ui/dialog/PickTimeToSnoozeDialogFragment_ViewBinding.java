/*
 * Connects the four snooze items of PickTimeToSnoozeDialogFragment for ButterKnife. Each item is
 * looked up, cast to ItemSnoozedTimePicker and stored on the fragment. Each also gets a click
 * listener that forwards to the single onViewClicked handler, which branches on the view id.
 * unbind reverses all of this and can run only once per binding.
 */
package com.albetia.mailhub.ui.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.customview.ItemSnoozedTimePicker;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PickTimeToSnoozeDialogFragment_ViewBinding implements Unbinder {
  private PickTimeToSnoozeDialogFragment target;

  /**
   * These view fields keep the clickable items so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View viewItemLaterToday;

  private View viewItemTomorrow;

  private View viewItemNextWeek;

  private View viewItemPickDate;

  public PickTimeToSnoozeDialogFragment_ViewBinding(final PickTimeToSnoozeDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Lookup and cast are separate steps because the same view serves both a field and a click
    // method. A missing view or a wrong type throws, with the quoted text in the message.
    view = Utils.findRequiredView(source, R.id.item_later_today, "field 'itemLaterToday' and method 'onViewClicked'");
    target.itemLaterToday = Utils.castView(view, R.id.item_later_today, "field 'itemLaterToday'", ItemSnoozedTimePicker.class);
    viewItemLaterToday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view itself so the fragment can tell the items apart by id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_tomorrow, "field 'itemTomorrow' and method 'onViewClicked'");
    target.itemTomorrow = Utils.castView(view, R.id.item_tomorrow, "field 'itemTomorrow'", ItemSnoozedTimePicker.class);
    viewItemTomorrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_next_week, "field 'itemNextWeek' and method 'onViewClicked'");
    target.itemNextWeek = Utils.castView(view, R.id.item_next_week, "field 'itemNextWeek'", ItemSnoozedTimePicker.class);
    viewItemNextWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_pick_date, "field 'itemPickDate' and method 'onViewClicked'");
    target.itemPickDate = Utils.castView(view, R.id.item_pick_date, "field 'itemPickDate'", ItemSnoozedTimePicker.class);
    viewItemPickDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PickTimeToSnoozeDialogFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLaterToday = null;
    target.itemTomorrow = null;
    target.itemNextWeek = null;
    target.itemPickDate = null;

    // Detaching the listeners drops their reference to the fragment, which each anonymous listener
    // holds through target.
    viewItemLaterToday.setOnClickListener(null);
    viewItemLaterToday = null;
    viewItemTomorrow.setOnClickListener(null);
    viewItemTomorrow = null;
    viewItemNextWeek.setOnClickListener(null);
    viewItemNextWeek = null;
    viewItemPickDate.setOnClickListener(null);
    viewItemPickDate = null;
  }
}
