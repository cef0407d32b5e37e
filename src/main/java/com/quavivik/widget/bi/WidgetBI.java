package com.quavivik.widget.bi;

import java.util.HashMap;
import java.util.Map;

import app.core.StatisticsManager;

/**
 * The widget's analytics events, with their parameter and extra fields.
 */
public class WidgetBI {
    public static void statisticsEvent(String eventId, BIParameter parameter) {
        statisticsEvent(eventId, new String[0], new String[0], parameter);
    }

    public static void statisticsEvent(String eventId, String[] keys, String[] values, BIParameter parameter) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            params.put(keys[i], values[i]);
        }
        params.put("widget", parameter == null ? "" : parameter.toString());
        StatisticsManager.getInstance().onEvent("widget", eventId, params);
    }
}
