/*
 * Offers snooze presets and a custom date-and-time choice, and reports the chosen moment in epoch
 * milliseconds to OnSnoozedTimeListener. showPresetTimes computes each preset once, when the view
 * is created, and stores it on the matching item. A preset tapped later therefore returns the time
 * computed when the dialog opened. The custom path chains a DatePickerDialog into a
 * TimePickerDialog and reports only after both are confirmed.
 */
package com.albetia.mailhub.ui.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.base.DelayedFragment;
import com.albetia.mailhub.ui.customview.ItemSnoozedTimePicker;

import java.util.Calendar;

public class PickTimeToSnoozeDialogFragment extends DelayedFragment {
    Unbinder unbinder;
    @BindView(R.id.item_later_today)
    ItemSnoozedTimePicker itemLaterToday;
    @BindView(R.id.item_tomorrow)
    ItemSnoozedTimePicker itemTomorrow;
    @BindView(R.id.item_next_week)
    ItemSnoozedTimePicker itemNextWeek;
    @BindView(R.id.item_pick_date)
    ItemSnoozedTimePicker itemPickDate;

    /**
     * Must be set before any item is tapped, because each selection calls it directly.
     */
    public OnSnoozedTimeListener listener;

    public void setListener(OnSnoozedTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_pick_time_to_snooze, container, false);
        unbinder = ButterKnife.bind(this, view);
        showPresetTimes();

        return view;
    }

    // Presets: today 18:00 (only before 18:00), tomorrow 08:00, next week's Monday 08:00.
    private void showPresetTimes() {
        Calendar cal = Calendar.getInstance();
        // Only hour and minute are overwritten, so seconds and milliseconds keep the current clock
        // values; the same holds for the other two presets.
        cal.set(Calendar.HOUR_OF_DAY, 18);
        cal.set(Calendar.MINUTE, 0);
        Calendar timeNow = Calendar.getInstance();
        int currentHour = timeNow.get(Calendar.HOUR_OF_DAY);
        // Example: at 17:59 the hour is 17, so the item shows. From 18:00 onward it is hidden and
        // gets no new snoozedTime.
        if (currentHour < 18) {
            itemLaterToday.setVisibility(View.VISIBLE);
            itemLaterToday.snoozedTime = cal.getTimeInMillis();
        } else {
            itemLaterToday.setVisibility(View.GONE);
        }

        Calendar calTomorrow = Calendar.getInstance();
        // Adding to DATE rolls across month and year ends, so 31 December becomes 1 January of the
        // next year.
        calTomorrow.add(Calendar.DATE, 1);
        calTomorrow.set(Calendar.HOUR_OF_DAY, 8);
        calTomorrow.set(Calendar.MINUTE, 0);
        itemTomorrow.snoozedTime = calTomorrow.getTimeInMillis();

        Calendar calWeeksLater = Calendar.getInstance();
        calWeeksLater.add(Calendar.WEEK_OF_MONTH, 1);
        // Setting DAY_OF_WEEK moves within the calendar week of the date one week ahead. Which
        // Monday results depends on the Calendar's locale first day of week.
        calWeeksLater.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calWeeksLater.set(Calendar.HOUR_OF_DAY, 8);
        calWeeksLater.set(Calendar.MINUTE, 0);
        itemNextWeek.snoozedTime = calWeeksLater.getTimeInMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.item_later_today, R.id.item_tomorrow, R.id.item_next_week, R.id.item_pick_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_later_today:
                listener.onSnoozedTimeSelected(itemLaterToday.snoozedTime);
                break;
            case R.id.item_tomorrow:
                listener.onSnoozedTimeSelected(itemTomorrow.snoozedTime);
                break;
            case R.id.item_next_week:
                listener.onSnoozedTimeSelected(itemNextWeek.snoozedTime);
                break;
            case R.id.item_pick_date:
                showDatePicker();
                break;
        }
        // Runs after every branch, including item_pick_date, whose date picker has already been
        // shown by then.
        dismiss();
    }

    private void showDatePicker() {
        // Captured once, it seeds both pickers: the date picker opens on today, and the time
        // picker on the hour and minute read here.
        final Calendar c = Calendar.getInstance();
        Context context = getContext();

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (datePicker, year, monthOfYear, dayOfMonth) ->
                showTimePicker(context, c, datePicker, year, monthOfYear, dayOfMonth),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    private void showTimePicker(Context context, Calendar c, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, (timePicker, hourOfDay, minute) -> {
            returnSelectedTime(datePicker, timePicker, hourOfDay, minute);
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    private void returnSelectedTime(DatePicker datePicker, TimePicker timePicker, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        // Date and time are read from the picker widgets rather than the callback arguments.
        // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
        // Seconds are set to zero, while milliseconds keep the current value.
        cal.set(datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute(),
                0
        );
        listener.onSnoozedTimeSelected(cal.getTimeInMillis());
    }

    public interface OnSnoozedTimeListener {
        void onSnoozedTimeSelected(long time);
    }
}
