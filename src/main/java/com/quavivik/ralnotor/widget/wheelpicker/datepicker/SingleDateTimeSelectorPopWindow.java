package com.quavivik.ralnotor.widget.wheelpicker.datepicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.DateTimePickerPopup;
import app.core.TimeFormatter;

/**
 * Picks one day ("yyyy-MM-dd") on a single wheel, from backDateRange days before today to
 * futureDateRange days after it (today itself only when included), in the bottom popup of
 * DateTimePickerPopup with its hour and minute wheels hidden. The listener checks the day on OK
 * and, when it accepts it, the popup closes and onFinish hears of it.
 */
public class SingleDateTimeSelectorPopWindow extends DateTimePickerPopup {

    public interface DateTimePickerPopListener {
        boolean validateSelectDateBeforeDone(String dateStr, Object weekPosition);

        void onFinish(String dateStr, Object weekPosition);
    }

    private int backDateRange;
    private int futureDateRange;
    private int visibleItemCount;
    private boolean includeToday;
    private DateTimePickerPopListener listener;
    private Object weekPosition;
    private final List<DayItem> days = new ArrayList<>();

    private SingleDateTimeSelectorPopWindow(Activity activity) {
        super(activity);
    }

    public void setDateTimePickerPopListener(DateTimePickerPopListener listener) {
        this.listener = listener;
    }

    /** Opens on the given day (or the first one when it isn't on the wheel). */
    public void showPopWin(String date, Object weekPosition) {
        this.weekPosition = weekPosition;
        show(date, null);
    }

    @Override
    protected void onBeforeShow(String date) {
        hourPicker.setVisibility(View.GONE);
        minutePicker.setVisibility(View.GONE);
        datePicker.setVisibleItemCount(visibleItemCount);
        days.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -backDateRange);
        for (int offset = -backDateRange; offset <= futureDateRange; offset++) {
            if (offset != 0 || includeToday) {
                days.add(new DayItem(TimeFormatter.formatDate(calendar.getTimeInMillis())));
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        datePicker.setData(days);
        int position = 0;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).text.equals(date)) {
                position = i;
            }
        }
        datePicker.setSelectedItemPosition(position);
        dateTimeText.setText(date);
    }

    @Override
    protected void onConfirm() {
        if (days.isEmpty()) {
            return;
        }
        String picked = days.get(datePicker.getSelectedItemPosition()).text;
        if (listener == null || listener.validateSelectDateBeforeDone(picked, weekPosition)) {
            dismiss();
            if (listener != null) {
                listener.onFinish(picked, weekPosition);
            }
        }
    }

    private static class DayItem implements WheelPicker.WheelDataElement {
        private final String text;

        DayItem(String text) {
            this.text = text;
        }

        @Override
        public String getElementStr() {
            return text;
        }
    }

    public static class Builder {
        private Context context;
        private int backDateRange;
        private int futureDateRange;
        private int visibleItemCount = 5;
        private boolean includeToday;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBackDateRange(int days) {
            this.backDateRange = days;
            return this;
        }

        public Builder setFutureDateRange(int days) {
            this.futureDateRange = days;
            return this;
        }

        public Builder setVisibleItemCount(int count) {
            this.visibleItemCount = count;
            return this;
        }

        public Builder setIncludeToday(boolean includeToday) {
            this.includeToday = includeToday;
            return this;
        }

        public SingleDateTimeSelectorPopWindow build() {
            SingleDateTimeSelectorPopWindow window = new SingleDateTimeSelectorPopWindow((Activity) context);
            window.backDateRange = backDateRange;
            window.futureDateRange = futureDateRange;
            window.visibleItemCount = visibleItemCount;
            window.includeToday = includeToday;
            return window;
        }
    }
}
