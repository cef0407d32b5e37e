package com.quavivik.ralnotor.distribution;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.core.DateTimePickerPopup;
import app.core.PromoteDatePicker;

/** The promotion's date picker: the day it opens on, a turn of the month wheel, the day handed back on OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromoteDatePickerTest {

    @Test
    public void turningTheMonthHandsBackTheNewDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        final String[] picked = new String[1];
        PromoteDatePicker picker = new PromoteDatePicker(activity);
        picker.setListener(new DateTimePickerPopup.PickerListener() {
            @Override
            public void onPopupShow(String date, View view) {
                picked[0] = date;
            }

            @Override
            public boolean validate(String date, View view) {
                return true;
            }
        });
        picker.show("2024-02-10", anchor);
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // one row up brings March to the middle of the month wheel
        WheelPicker months = content.findViewById(R.id.hour_picker);
        drag(months, -40);
        content.findViewById(R.id.tv_ok).performClick();
        assertEquals("2024-03-10", picked[0]);
    }

    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }
}
