package com.quavivik.ralnotor.support.pullrefreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** A list at its top pulled down past the header asks for a refresh, and springs back when it is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshLayoutTest {

    @Test
    public void pullPastHeaderRefreshesAndFinishingSpringsBack() {
        PullRefreshLayout layout = new PullRefreshLayout(RuntimeEnvironment.getApplication());
        View list = new View(RuntimeEnvironment.getApplication());
        layout.addView(list, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setTargetView(list);
        final List<String> pulls = new ArrayList<>();
        View header = new RecordingHeader(RuntimeEnvironment.getApplication(), pulls);
        header.setMinimumHeight(100);
        layout.setHeaderView(header);
        final List<String> calls = new ArrayList<>();
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        assertEquals(100, layout.headerHeight);

        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(layout.offset > layout.headerHeight);
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.size());
        assertEquals("refresh", calls.get(0));
        assertTrue(layout.isRefreshing());
        assertEquals(100, layout.offset);

        layout.finishRefresh(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.offset);
        assertEquals(0f, list.getTranslationY(), 0f);
        // The header keeps the result it was given until it is back at rest.
        assertFalse(pulls.subList(pulls.indexOf("finish SUCCESS"), pulls.size()).contains("untrigger"));
    }

    /** A header that notes when it is finished and when it falls back below the trigger. */
    private static class RecordingHeader extends View implements PullRefreshLayout.OnPullListener {
        private final List<String> pulls;

        RecordingHeader(Context context, List<String> pulls) {
            super(context);
            this.pulls = pulls;
        }

        @Override
        public void onPullChange(float percent) {
        }

        @Override
        public void onPullHoldTrigger() {
        }

        @Override
        public void onPullHoldUnTrigger() {
            pulls.add("untrigger");
        }

        @Override
        public void onPullHolding() {
        }

        @Override
        public void onPullFinish(PullRefreshLayout pullRefreshLayout, PullRefreshLayout.LoadActionResult actionResult) {
            pulls.add("finish " + actionResult);
        }

        @Override
        public void onPullReset() {
        }
    }
}
