package com.quavivik.ralnotor.widget.wheelpicker.datepicker;

import android.app.Activity;
import android.view.View;

import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.DateTimePickerPopup;
import app.core.TimeFormatter;

/**
 * Picks a day and a time ("yyyy-MM-dd HH:mm", TimeFormatter's display form) on the three wheels of
 * DateTimePickerPopup's bottom popup: the days from today on, the hours and the minutes. The popup serves the
 * view whose date it edits; on OK the listener checks the pick for that view and, when it accepts it, the popup
 * closes and onFinish hears of it.
 */
public class DateTimeSelectorPopWindow extends DateTimePickerPopup {

    /** Days that the day wheel offers, today first. */
    private static final int DAYS = 365;

    public interface DateTimePickerPopListener {
        boolean validateSelectDateBeforeDone(String date, View textView);

        void onFinish(String selectedDate, View textView);
    }

    private DateTimePickerPopListener listener;
    private final List<Item> days = new ArrayList<>();
    private final List<Item> hours = new ArrayList<>();
    private final List<Item> minutes = new ArrayList<>();

    public DateTimeSelectorPopWindow(Activity activity) {
        super(activity);
    }

    public void setDateTimePickerPopListener(DateTimePickerPopListener listener) {
        this.listener = listener;
    }

    /** Opens on the given date and time (now when it is empty or can't be read) for the given view. */
    public void showPopWin(String date, View inputSource) {
        show(date, inputSource);
    }

    public void dismissPopWin() {
        dismiss();
    }

    @Override
    protected void onBeforeShow(String date) {
        Date shown = TimeFormatter.parseDate(date);
        Calendar picked = Calendar.getInstance();
        if (shown != null) {
            picked.setTime(shown);
        }
        days.clear();
        Calendar day = Calendar.getInstance();
        int dayPosition = 0;
        for (int i = 0; i < DAYS; i++) {
            String text = TimeFormatter.formatDate(day.getTimeInMillis());
            if (text.equals(TimeFormatter.formatDate(picked.getTimeInMillis()))) {
                dayPosition = i;
            }
            days.add(new Item(text));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        fill(hours, 24);
        fill(minutes, 60);
        datePicker.setData(days);
        hourPicker.setData(hours);
        minutePicker.setData(minutes);
        datePicker.setSelectedItemPosition(dayPosition);
        hourPicker.setSelectedItemPosition(picked.get(Calendar.HOUR_OF_DAY));
        minutePicker.setSelectedItemPosition(picked.get(Calendar.MINUTE));
        dateTimeText.setText(pickedDate());
    }

    @Override
    protected void onConfirm() {
        String picked = pickedDate();
        if (listener == null || listener.validateSelectDateBeforeDone(picked, anchorView)) {
            dismiss();
            if (listener != null) {
                listener.onFinish(picked, anchorView);
            }
        }
    }

    private String pickedDate() {
        return days.get(datePicker.getSelectedItemPosition()).text + " "
                + hours.get(hourPicker.getSelectedItemPosition()).text + ":"
                + minutes.get(minutePicker.getSelectedItemPosition()).text;
    }

    private static void fill(List<Item> items, int count) {
        items.clear();
        for (int i = 0; i < count; i++) {
            items.add(new Item(String.format(Locale.US, "%02d", i)));
        }
    }

    private static class Item implements WheelPicker.WheelDataElement {
        private final String text;

        Item(String text) {
            this.text = text;
        }

        @Override
        public String getElementStr() {
            return text;
        }
    }
}
