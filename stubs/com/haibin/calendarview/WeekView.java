// Stand-in for the haibin calendar view's week row (not on Maven Central): draws the selected day's week, Sunday first; a tap selects a day, through the hooks that subclasses implement.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class WeekView extends BaseView {
    /** Height of the row beyond one cell, shared above and below it. */
    protected int mExtraHeight;

    public WeekView(Context context) {
        super(context);
    }

    /** Draws the selected day's mark; true asks for the scheme mark to be drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight, heightMeasureSpec));
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int index, boolean hasScheme, boolean isSelected) {
        mExtraHeight = Math.max(0, getHeight() - mItemHeight);
        int x = index * mItemWidth;
        if ((!isSelected || onDrawSelected(canvas, day, x, hasScheme)) && hasScheme) {
            onDrawScheme(canvas, day, x);
        }
        onDrawText(canvas, day, x, hasScheme, isSelected);
    }

    /** The selected day's week. */
    @Override
    List<Calendar> days() {
        return weeksFrom(selected.getYear(), selected.getMonth(), selected.getDay(), false);
    }
}
