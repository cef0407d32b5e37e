package com.quavivik.ralnotor.module.timetable.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.quavivik.ralnotor.R;

import java.util.HashMap;

import app.core.DensityUtils;

/**
 * Week row of the timetable calendar: a filled circle marks the selected day
 * and a small dot marks days that carry a scheme.
 */
public final class CalendarWeekView extends WeekView {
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

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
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
        // 42.
        this.mRadius = (int) (((double) Math.min(this.mItemWidth, this.mItemHeight)) * 0.42d);
    }

    /**
     * Week cells get no y, so the vertical centre is mItemHeight/2 + mExtraHeight/2. With mItemHeight = 100 and mExtraHeight = 20, the
     * centre is at 60.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        if (calendar.isCurrentDay()) {
            Paint paint = this.mSelectedPaint;
            paint.setColor(this.mSelectCurrentDayBgColor);
        } else {
            Paint paint = this.mSelectedPaint;
            paint.setColor(this.mSelectUnCurrentDayBgColor);
        }
        int cx = x + (this.mItemWidth / 2);
        canvas.drawCircle((float) cx, (float) ((this.mItemHeight / 2) + (this.mExtraHeight / 2)), (float) this.mRadius, this.mSelectedPaint);
        // With mItemHeight = 100, radius 42 and mExtraHeight = 20, dotY = 50 + 28 + 10 = 88. The integer division
        // drops fractions at each step.
        if (hasScheme) {
            // scheme dot sits inside the circle, below its centre
            int dotY = ((this.mItemHeight / 2) + ((this.mRadius * 2) / 3)) + (this.mExtraHeight / 2);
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
     * This repeats the selected-day dot position, so the dot does not move when the day becomes
     * selected. It is drawn in the background colour instead.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        x += this.mItemWidth / 2;
        int dotY = ((this.mItemHeight / 2) + ((this.mRadius * 2) / 3)) + (this.mExtraHeight / 2);
        Paint paint = this.mSchemePaint;
        paint.setStyle(Paint.Style.FILL);
        paint = this.mSchemePaint;
        paint.setColor(this.mSelectCurrentDayBgColor);
        canvas.drawCircle((float) x, (float) dotY, this.mPointRadius, this.mSchemePaint);
    }

    /**
     * The baseline mTextBaseLine + mExtraHeight/2 is the same for every cell in the row. Paint choice matches the month
     * view: mSelectTextPaint when selected, mCurDayTextPaint for today, otherwise by current month and scheme.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float baseline = this.mTextBaseLine + (this.mExtraHeight / 2);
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

    public CalendarWeekView(Context context) {
        super(context);
        this.mDayColor = context.getResources().getColor(R.color.timetable_calendar_day_color);
        this.mSelectCurrentDayBgColor = context.getResources().getColor(R.color.timetable_calendar_select_current_day_color);
        this.mSelectUnCurrentDayBgColor = context.getResources().getColor(R.color.timetable_calendar_select_no_current_day_color);
        this.mSelectCurrentDayTxtColor = context.getResources().getColor(R.color.timetable_calendar_current_day_txt_color);
    }
}
