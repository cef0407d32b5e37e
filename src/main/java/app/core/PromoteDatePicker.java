/*
 * Shows a year/month/day wheel popup in which the three inherited pickers serve as wheels:
 * datePicker for the year, hourPicker for the month and minutePicker for the day. onBeforeShow
 * takes its starting selection from an optional date string, fills the wheels and positions them.
 * onItemSelected keeps selectedYear, selectedMonth and selectedDay in step as the user scrolls,
 * and rebuilds the day list when the year or month changes. onConfirm passes the result to the
 * PickerListener as a yyyy-MM-dd string. All of these steps share the one Calendar instance.
 */
package app.core;

import android.app.Activity;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.widget.wheel.DayObject;
import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromoteDatePicker extends DateTimePickerPopup implements WheelPicker.OnItemSelectedListener {

    private static final String tag = PromoteDatePicker.class.getSimpleName();

    private PickerListener listener;

    private Calendar calendar;
    private List<WheelPicker.WheelDataElement> yearItems;//对于年
    private List<WheelPicker.WheelDataElement> monthItems;//对于月
    private List<WheelPicker.WheelDataElement> dayItems;//对于日

    /**
     * The selected month is 1-based (1 to 12), unlike Calendar.MONTH, and the year wheel lists
     * minYear through maxYear inclusive, which is 41 entries.
     */
    private int selectedYear, selectedMonth, selectedDay;
    private int minYear = 2010;
    private int maxYear = 2050;

    public PromoteDatePicker(Activity activity) {
        super(activity);
        calendar = Calendar.getInstance();
        yearItems = new ArrayList<WheelPicker.WheelDataElement>();
        monthItems = new ArrayList<WheelPicker.WheelDataElement>();
        dayItems = new ArrayList<WheelPicker.WheelDataElement>();
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * picker滚动的时候，数据发生变化，通过这里修改出来
     */
    @Override
    public void onItemSelected(WheelPicker picker, WheelPicker.WheelDataElement itemData, int position) {
        // Only DayObject items carry the year, month or day read below; any other item is ignored
        // and the shown text is not refreshed.
        if (itemData == null || !(itemData instanceof DayObject))
            return;
        DayObject dayObject = (DayObject) itemData;
        int id = picker.getId();
        // Picker ids map by role: date_picker is the year wheel, hour_picker is the month wheel
        // and minute_picker is the day wheel.
        if (id == R.id.date_picker) {
            //年发生变化，日应该跟着变化。
            selectedYear = dayObject.getYear();
            populateDays(calendar);
        } else if (id == R.id.hour_picker) {
            //月份发生变化，日也跟着发生改变
            selectedMonth = dayObject.getMonth();

            populateDays(calendar);
        } else if (id == R.id.minute_picker) {

            selectedDay = dayObject.getDay();
        }
        initView();
    }

    @Override
    public void onPickersReady() {
        // Attaching the same listener to all three wheels routes every scroll back through
        // onItemSelected.
        datePicker.setOnItemSelectedListener(this);
        hourPicker.setOnItemSelectedListener(this);
        minutePicker.setOnItemSelectedListener(this);
    }

    @Override
    public void onBeforeShow(String text) {
        // With null text, the shared calendar keeps whatever it last held, including the year,
        // month and day 1 that populateDays wrote into it on an earlier show.
        if (text != null) {
            Date date = DateFormatter.parse(text);
            Logger.d(tag, "input dateStr:" + text);
            calendar.setTime(date);
        }

        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March (2) becomes 3.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        initView();

        // The wheels are filled before their positions are set, because a selected position is an
        // index into the list just passed to setData.
        populateMonths(calendar);
        populateDays(calendar);
        populateYears(calendar);

        selectYearItem();
        selectMonthItem();
        initPickers();
    }

    /**
     * 得到当前的显示，显示到popup窗口上面去
     */
    private void initView() {
        StringBuilder sb = new StringBuilder();
        sb.append(selectedYear).append("年");
        sb.append(selectedMonth).append("月");
        sb.append(selectedDay).append("日");
        dateTimeText.setText(sb.toString());
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            // The listener can veto: when validate fails, the popup stays open. With no listener
            // set, the popup simply closes.
            if (!listener.validate(formatDate(), anchorView)) {
                return;
            }
            listener.onPopupShow(formatDate(), anchorView);
            Logger.d(tag, "output dateStr:" + formatDate());
        }
        dismiss();
    }

    /**
     * 按照指定的格式选中类型打印出来
     */
    private String formatDate() {
        // Month and day are zero-padded, so year 2024, month 3, day 5 gives 2024-03-05; the year
        // is not padded.
        String month = String.valueOf(selectedMonth < 10 ? "0" + selectedMonth : selectedMonth);
        String day = String.valueOf(selectedDay < 10 ? "0" + selectedDay : selectedDay);
        return String.format("%s-%s-%s", selectedYear, month, day);
    }

    /**
     * 添加year列表到数据结构yearitems中去
     */
    private void populateYears(Calendar calendar) {
        yearItems.clear();
        for (int y = minYear; y <= maxYear; y++) {
            DayObject year = new DayObject(calendar);
            year.setYear(y);
            year.formatText(DayObject.DayType.YEAR);
            yearItems.add(year);
        }
        datePicker.setData(yearItems);
    }

    /**
     * 选中年
     */
    private void selectYearItem() {
        // The position is an offset from minYear, so 2024 maps to 14; this assumes the year lies
        // within minYear..maxYear.
        datePicker.setSelectedItemPosition(selectedYear - minYear);
    }

    /**
     * 选中月
     */
    private void selectMonthItem() {
        // Months 1 to 12 map to indexes 0 to 11, in the order populateMonths builds them.
        hourPicker.setSelectedItemPosition(selectedMonth - 1);
    }

    /**
     * 设置日期
     */
    private void initPickers() {
        // Day d sits at index d - 1 in the list populateDays builds.
        minutePicker.setSelectedItemPosition(selectedDay - 1);
    }

    /**
     * 添加月列表
     */
    private void populateMonths(Calendar calendar) {
        monthItems.clear();
        for (int m = 1; m <= 12; m++) {
            DayObject month = new DayObject(calendar);
            month.setMonth(m);
            month.formatText(DayObject.DayType.MONTH);
            monthItems.add(month);
        }
        hourPicker.setData(monthItems);
    }

    /**
     * 添加数据到天列表上
     */
    private void populateDays(Calendar calendar) {
        int dayOfMonth;
        dayItems.clear();
        // For example, moving from January 31 to February: if the month were set while the day is
        // still 31, a lenient calendar would roll into March, so day 1 is set before the month.
        calendar.set(Calendar.YEAR, selectedYear);
        // 先置为1号，避免月份切换时日期溢出到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, selectedMonth - 1);
        dayOfMonth = calendar.getActualMaximum(Calendar.DATE);
        // A day past the new month's end is clamped, so 31 becomes 30 when switching to April;
        // getActualMaximum also handles leap-year February (29 in 2024).
        if (selectedDay > dayOfMonth) {
            selectedDay = dayOfMonth;
        }
        for (int d = 1; d <= dayOfMonth; d++) {
            DayObject day = new DayObject(calendar);
            day.setDay(d);
            day.formatText(DayObject.DayType.DAY);
            dayItems.add(day);
        }
        minutePicker.setData(dayItems);
    }
}
