package com.quavivik.browser.util;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Counts quick taps (each within half a second of the one before) and tells the listener when the
 * wanted number is reached.
 */
public class ClickViewTimesUtil {
    private static final long MAX_INTERVAL_MS = 500;

    private static int sCount;

    private static long sLastDownTime;

    public interface OnClickTimesListener {
        void onClickTimesComplete();
    }

    public static void clickView(MotionEvent event, int times, OnClickTimesListener listener) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        sCount = now - sLastDownTime <= MAX_INTERVAL_MS ? sCount + 1 : 1;
        sLastDownTime = now;
        if (sCount >= times) {
            sCount = 0;
            if (listener != null) {
                listener.onClickTimesComplete();
            }
        }
    }
}
