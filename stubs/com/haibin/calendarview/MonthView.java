// Stand-in for the haibin calendar view's month page (not on Maven Central): draws the weeks of the selected day's month, Sunday first, through the hooks that subclasses implement; a tap selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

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
                resolveSize(rows * mItemHeight, heightMeasureSpec));
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int index, boolean hasScheme, boolean isSelected) {
        int x = (index % 7) * mItemWidth;
        int y = (index / 7) * mItemHeight;
        if ((!isSelected || onDrawSelected(canvas, day, x, y, hasScheme)) && hasScheme) {
            onDrawScheme(canvas, day, x, y);
        }
        onDrawText(canvas, day, x, y, hasScheme, isSelected);
    }

    /** Whole weeks covering the month, padded with days of the months beside it. */
    @Override
    List<Calendar> days() {
        return weeksFrom(selected.getYear(), selected.getMonth(), 1, true);
    }
}
