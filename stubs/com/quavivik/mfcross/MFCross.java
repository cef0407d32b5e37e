// Stand-in for the MFCross native device-behaviour SDK (not served): keeps the last values handed in, sends nothing.
package com.quavivik.mfcross;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MFCross {
    private static final Map<String, Object> VALUES = new LinkedHashMap<>();
    private static Context appContext;
    private static boolean running;

    private MFCross() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void run(Context context) {
        if (appContext == null) {
            init(context);
        }
        running = true;
    }

    public static synchronized void setTouchPos(Context context, int x, int y) {
        VALUES.put("touchPos", new int[] {x, y});
    }

    public static synchronized void setDragPos(Context context, int fromX, int fromY, int toX, int toY, int duration) {
        VALUES.put("dragPos", new int[] {fromX, fromY, toX, toY, duration});
    }

    public static synchronized void setActivityBeginEnd(Context context, String activityName, long begin, long end) {
        VALUES.put("activity", new Object[] {activityName, begin, end});
    }

    public static synchronized void setCompassAngle(Context context, double angle) {
        VALUES.put("compassAngle", angle);
    }

    public static synchronized void setLocation(Context context, double lat, double lon) {
        VALUES.put("location", new double[] {lat, lon});
    }

    public static synchronized void setLandscape(Context context, boolean isLandscape) {
        VALUES.put("landscape", isLandscape);
    }

    public static synchronized void setSensor(Context context, float alpha, float beta, float gamma) {
        VALUES.put("sensor", new float[] {alpha, beta, gamma});
    }
}
