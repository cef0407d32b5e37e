// Stand-in for the haibin calendar view's shared cell drawing state (not on Maven Central): paints and cell sizes, named as the subclasses read them; the selected day, the marked days and the tap that selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

abstract class BaseView extends View {
    /** Fill of the selected day. */
    protected final Paint mSelectedPaint = fillPaint(0xff3f9ae6);
    /** Fill of a scheme mark. */
    protected final Paint mSchemePaint = fillPaint(0xffff8a00);
    /** Text of today. */
    protected final Paint mCurDayTextPaint;
    /** Text of the selected day. */
    protected final Paint mSelectTextPaint;
    /** Text of a day of the month on show that carries a scheme. */
    protected final Paint mSchemeTextPaint;
    /** Text of a day of a neighbouring month. */
    protected final Paint mOtherMonthTextPaint;
    /** Text of a day of the month on show. */
    protected final Paint mCurMonthTextPaint;
    /** Cell width. */
    protected int mItemWidth;
    /** Cell height. */
    protected int mItemHeight;
    /** Text baseline inside a cell. */
    protected float mTextBaseLine;

    /** The selected day, today at first. */
    Calendar selected = day(java.util.Calendar.getInstance(), true);
    /** The days that carry a scheme mark. */
    List<Calendar> schemes = new ArrayList<>();

    BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mCurDayTextPaint = textPaint(0xffe53935, textSize);
        mSelectTextPaint = textPaint(Color.WHITE, textSize);
        mSchemeTextPaint = textPaint(0xff333333, textSize);
        mOtherMonthTextPaint = textPaint(0xffbbbbbb, textSize);
        mCurMonthTextPaint = textPaint(0xff333333, textSize);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setSelectedCalendar(Calendar calendar) {
        selected = calendar;
        requestLayout();
        invalidate();
    }

    public void setSchemeDate(List<Calendar> marks) {
        schemes = new ArrayList<>(marks);
        invalidate();
    }

    /** A tap on a day selects it and calls the view's click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            measureCells();
            List<Calendar> days = days();
            int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            if (index >= 0 && index < days.size()) {
                setSelectedCalendar(days.get(index));
                performClick();
            }
        }
        return true;
    }

    /** The days on show, row by row, Sunday first. */
    abstract List<Calendar> days();

    /** Draws one day through the hooks: the selected mark, the scheme mark where the selected mark leaves room, the text. */
    abstract void drawDay(Canvas canvas, Calendar day, int index, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        onPreviewHook();
        List<Calendar> days = days();
        for (int i = 0; i < days.size(); i++) {
            drawDay(canvas, days.get(i), i, schemes.contains(days.get(i)), days.get(i).equals(selected));
        }
    }

    /** Whole weeks from the Sunday on or before the given day, as many as the condition asks for. */
    List<Calendar> weeksFrom(int year, int month, int day, boolean wholeMonth) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        do {
            for (int i = 0; i < 7; i++) {
                days.add(day(date, date.get(java.util.Calendar.MONTH) + 1 == month));
                date.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } while (wholeMonth && date.get(java.util.Calendar.MONTH) + 1 == month);
        return days;
    }

    /** Subclasses set up their drawing here, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Sets the cell width and text baseline for the view's width. */
    void measureCells() {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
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
