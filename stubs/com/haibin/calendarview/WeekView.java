// Stand-in for the haibin calendar view's week row (not on Maven Central): draws the selected day's week, Sunday first, through the hooks that subclasses implement.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {
    /** Height of the row beyond one cell, shared above and below it. */
    protected int ᐝॱ;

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
                resolveSize(ॱˋ, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        ᐝॱ = Math.max(0, getHeight() - ॱˋ);
        onPreviewHook();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++) {
            Calendar day = day(date, date.get(java.util.Calendar.MONTH) + 1 == selected.getMonth());
            int x = i * ॱᐝ;
            boolean isSelected = day.equals(selected);
            // no scheme data reaches this stand-in
            boolean hasScheme = false;
            if (isSelected) {
                onDrawSelected(canvas, day, x, hasScheme);
            }
            onDrawText(canvas, day, x, hasScheme, isSelected);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }
}
