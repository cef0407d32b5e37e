package com.quavivik.share;

/**
 * The places a share can go.
 */
public enum ShareChannel {
    CHANNEL_WX_FRIEND,
    CHANNEL_WX_CIRCLE,
    CHANNEL_SINA_WEIBO,
    CHANNEL_QQ_FRIEND,
    CHANNEL_QQ_ZONE
}
