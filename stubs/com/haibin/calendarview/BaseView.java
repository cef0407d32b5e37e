// Stand-in for the haibin calendar view's shared cell drawing state (not on Maven Central): paints and cell sizes, named as the subclasses read them.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

abstract class BaseView extends View {
    /** Fill of the selected day. */
    protected final Paint mSelectedPaint = fillPaint(0xff3f9ae6);
    /** Fill of a scheme mark. */
    protected final Paint mSchemePaint = fillPaint(0xffff8a00);
    /** Text of today. */
    protected final Paint mCurDayTextPaint;
    /** Text of the selected day. */
    protected final Paint ॱˊ;
    /** Text of a day of the month on show that carries a scheme. */
    protected final Paint ʻ;
    /** Text of a day of a neighbouring month. */
    protected final Paint ˋ;
    /** Text of a day of the month on show. */
    protected final Paint ˎ;
    /** Cell width. */
    protected int ॱᐝ;
    /** Cell height. */
    protected int ॱˋ;
    /** Text baseline inside a cell. */
    protected float ʻॱ;

    /** The selected day, today at first. */
    Calendar selected = day(java.util.Calendar.getInstance(), true);

    BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mCurDayTextPaint = textPaint(0xffe53935, textSize);
        ॱˊ = textPaint(Color.WHITE, textSize);
        ʻ = textPaint(0xff333333, textSize);
        ˋ = textPaint(0xffbbbbbb, textSize);
        ˎ = textPaint(0xff333333, textSize);
        ॱˋ = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    /** Subclasses set up their drawing here, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Sets the cell width and text baseline for the view's width. */
    void measureCells() {
        ॱᐝ = getWidth() / 7;
        Paint.FontMetrics metrics = ˎ.getFontMetrics();
        ʻॱ = ॱˋ / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    static Calendar day(java.util.Calendar date, boolean currentMonth) {
        Calendar day = new Calendar();
        day.setYear(date.get(java.util.Calendar.YEAR));
        day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        day.setCurrentMonth(currentMonth);
        return day;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private static Paint textPaint(int color, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }
}
