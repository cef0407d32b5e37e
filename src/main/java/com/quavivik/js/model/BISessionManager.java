package com.quavivik.js.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.core.StatisticsManager;

/**
 * The analytics session that a page started (bi_onSession); it ends when a new one starts or the
 * web screen closes.
 */
public class BISessionManager {
    public static final String EVENT_SESSION_END = "bi_session_end";

    private static final BISessionManager INSTANCE = new BISessionManager();

    private BISession mOldData;

    public static BISessionManager getInstance() {
        return INSTANCE;
    }

    public BISession getOldData() {
        return mOldData;
    }

    public void setOldData(BISession session) {
        mOldData = session;
    }

    /**
     * Reports the end of the session held, if any; the session stays until clearData.
     */
    public void end(Context context) {
        if (mOldData == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("session_id", mOldData.getSessionId());
        StatisticsManager.getInstance().onEvent(context, EVENT_SESSION_END, params);
        StatisticsManager.getInstance().setSessionId(null);
    }

    public void clearData() {
        mOldData = null;
    }
}
