package com.quavivik.ralnotor.module.timetable.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.quavivik.ralnotor.R;

import java.util.HashMap;

import app.core.DensityUtils;

/**
 * Month page of the timetable calendar: a filled circle marks the selected day
 * and a small dot marks days that carry a scheme.
 */
public final class CalendarMonthView extends MonthView {
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * The cache is created on first use. A missing view is stored as null, which reads back as a
     * miss, so that id is searched again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    private HashMap _$_findViewCache;
    private final float mPointRadius = DensityUtils.dp2px(getContext(), 2.0f);
    private int mRadius;
    private int mSelectCurrentDayBgColor;
    private int mDayColor;
    private int mSelectUnCurrentDayBgColor;
    private int mSelectCurrentDayTxtColor;

    @Override
    protected void onPreviewHook() {
        // The radius is 42% of the smaller of mItemWidth and mItemHeight, truncated to int. A minimum of 100 gives
        // 42, and a minimum of 95 gives 39 (95 * 0.42 = 39.9).
        this.mRadius = (int) (((double) Math.min(this.mItemWidth, this.mItemHeight)) * 0.42d);
    }

    /**
     * The fill colour depends on whether the selected day is today. The circle is centred at (x +
     * mItemWidth/2, y + mItemHeight/2).
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        if (calendar.isCurrentDay()) {
            Paint paint = this.mSelectedPaint;
            paint.setColor(this.mSelectCurrentDayBgColor);
        } else {
            Paint paint = this.mSelectedPaint;
            paint.setColor(this.mSelectUnCurrentDayBgColor);
        }
        int cx = x + (this.mItemWidth / 2);
        int cy = y + (this.mItemHeight / 2);
        canvas.drawCircle((float) cx, (float) cy, (float) this.mRadius, this.mSelectedPaint);
        // The offset 2*mRadius/3 uses integer division, so a radius of 42 puts the dot 28 px below
        // the centre.
        if (hasScheme) {
            // scheme dot sits inside the circle, below its centre
            int dotY = cy + ((this.mRadius * 2) / 3);
            // On the filled circle the dot takes the text colour, not the background colour that
            // onDrawScheme uses.
            Paint paint = this.mSchemePaint;
            paint.setColor(this.mSelectCurrentDayTxtColor);
            paint = this.mSchemePaint;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) cx, (float) dotY, this.mPointRadius, this.mSchemePaint);
        }
        return false;
    }

    /**
     * The dot sits at the same point as the selected-day dot, so it does not move when the day
     * becomes selected. Only its colour differs.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        x += this.mItemWidth / 2;
        y = (y + (this.mItemHeight / 2)) + ((this.mRadius * 2) / 3);
        Paint paint = this.mSchemePaint;
        paint.setStyle(Paint.Style.FILL);
        paint = this.mSchemePaint;
        paint.setColor(this.mSelectCurrentDayBgColor);
        canvas.drawCircle((float) x, (float) y, this.mPointRadius, this.mSchemePaint);
    }

    /**
     * The number is drawn one pixel left of the middle of the cell, on baseline mTextBaseLine + y. A selected
     * day uses mSelectTextPaint. Otherwise today uses mCurDayTextPaint, and other days choose a paint by current
     * month and scheme.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseline = this.mTextBaseLine + y;
        int textX = x + (this.mItemWidth / 2) - 1;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), (float) textX, baseline, this.mSelectTextPaint);
        } else if (hasScheme) {
            Paint paint = calendar.isCurrentDay() ? this.mCurDayTextPaint : calendar.isCurrentMonth() ? this.mSchemeTextPaint : this.mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), (float) textX, baseline, paint);
        } else {
            Paint paint = calendar.isCurrentDay() ? this.mCurDayTextPaint : calendar.isCurrentMonth() ? this.mCurMonthTextPaint : this.mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), (float) textX, baseline, paint);
        }
    }

    public CalendarMonthView(Context context) {
        super(context);
        this.mDayColor = context.getResources().getColor(R.color.timetable_calendar_day_color);
        this.mSelectCurrentDayBgColor = context.getResources().getColor(R.color.timetable_calendar_select_current_day_color);
        this.mSelectUnCurrentDayBgColor = context.getResources().getColor(R.color.timetable_calendar_select_no_current_day_color);
        this.mSelectCurrentDayTxtColor = context.getResources().getColor(R.color.timetable_calendar_current_day_txt_color);
        // When today is not selected, its number takes the same colour as the circle drawn when
        // today is selected.
        Paint paint = this.mCurDayTextPaint;
        paint.setColor(context.getResources().getColor(R.color.timetable_calendar_select_current_day_color));
    }
}
