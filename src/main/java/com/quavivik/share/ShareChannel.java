package com.quavivik.share;

/**
 * The places a share can go, each with the platform code that the web pages' share answers name
 * (InstantShareInfoDataProcessor.getPlatform).
 */
public enum ShareChannel {
    CHANNEL_WX_FRIEND(4),
    CHANNEL_WX_CIRCLE(5),
    CHANNEL_SINA_WEIBO(3),
    CHANNEL_QQ_FRIEND(0),
    CHANNEL_QQ_ZONE(1);

    private final int value;

    ShareChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
