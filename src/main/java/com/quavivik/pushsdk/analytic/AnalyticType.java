package com.quavivik.pushsdk.analytic;

/**
 * The push events that analytics report, each with the event id it is sent under.
 */
public enum AnalyticType {
    MESSAGE_JPUSH(6001),
    ARRIVED(6002),
    SHOWED(6003),
    OPENED(6004),
    CHECK_NOTIFICATION(6005);

    private final int id;

    AnalyticType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
