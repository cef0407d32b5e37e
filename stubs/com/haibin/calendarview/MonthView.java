// Stand-in for the haibin calendar view's month page (not on Maven Central): draws the weeks of the selected day's month, Sunday first, through the hooks that subclasses implement.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selected day's mark; true asks for the scheme mark to be drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = days().size() / 7;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rows * ॱˋ, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        onPreviewHook();
        List<Calendar> days = days();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int x = (i % 7) * ॱᐝ;
            int y = (i / 7) * ॱˋ;
            boolean isSelected = day.equals(selected);
            // no scheme data reaches this stand-in
            boolean hasScheme = false;
            if (isSelected) {
                onDrawSelected(canvas, day, x, y, hasScheme);
            }
            onDrawText(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    /** Whole weeks covering the month, padded with days of the months beside it. */
    private List<Calendar> days() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(selected.getYear(), selected.getMonth() - 1, 1);
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        do {
            for (int i = 0; i < 7; i++) {
                boolean currentMonth = date.get(java.util.Calendar.MONTH) + 1 == selected.getMonth();
                days.add(day(date, currentMonth));
                date.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } while (date.get(java.util.Calendar.MONTH) + 1 == selected.getMonth());
        return days;
    }
}
