package com.quavivik.ralnotor.distribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.distribution.ui.PromoteGoodsDetailActivity;
import com.quavivik.ralnotor.distribution.ui.PromoteGoodsManageActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * The promotion's date picker, as the seller opens it on a promoted product's start time: the day it opens on, a turn
 * of the month wheel back, the day shown on OK; a day past the end of a shorter month turned to is that month's last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "promotedatepickertest")
public class PromoteDatePickerTest extends SignInFromStartForTests {

    @Test
    public void turningTheMonthBackShowsTheNewStartDay() throws Exception {
        // the seller signed in from the me tab, his goods management opened from a page of the app (my orders)
        IndexActivity main = signInFromStart("teacher", "teacher123", com.quavivik.ralnotor.R.id.index_tab_me,
                com.quavivik.ralnotor.R.id.header_anonymous);
        tap(main, com.quavivik.ralnotor.R.id.rl_order);
        X5HJWebViewActivity page = open(X5HJWebViewActivity.class, next());
        ((CoreWebBrowserJSEvent) shadowOf(page.getFragment().webView()).getJavascriptInterface("HJApp"))
                .enter_promote_goods_manage("{}", "onGoods");
        PromoteGoodsManageActivity goods = open(PromoteGoodsManageActivity.class, next());
        layOut(goods.getWindow().getDecorView());
        RecyclerView list = goods.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_goods);
        until(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        list.getChildAt(0).performClick();
        Intent product = shadowOf(goods).getNextStartedActivityForResult().intent;
        PromoteGoodsDetailActivity detail = open(PromoteGoodsDetailActivity.class, product);
        TextView start = detail.findViewById(R.id.tv_start_time);
        // the promotion's start, a day of the device's time zone
        LocalDate day = ZonedDateTime.parse("2026-12-01T00:00+08:00").withZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
        assertEquals(day.toString(), start.getText().toString());

        start.performClick();
        PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // one row down brings the month before to the middle of the month wheel
        WheelPicker months = content.findViewById(R.id.hour_picker);
        drag(months, 40);
        content.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(day.minusMonths(1).toString(), start.getText().toString());

        // the last day of that month, then the month wheel back to February, which is shorter: its last day
        LocalDate picked = day.minusMonths(1);
        start.performClick();
        WheelPicker days = content.findViewById(R.id.minute_picker);
        for (int d = picked.getDayOfMonth(); d < picked.lengthOfMonth(); d++) {
            drag(days, -40);
        }
        for (int m = picked.getMonthValue(); m > 2; m--) {
            drag(months, 40);
        }
        content.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(picked.withMonth(2).withDayOfMonth(picked.withMonth(2).lengthOfMonth()).toString(),
                start.getText().toString());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }
}
