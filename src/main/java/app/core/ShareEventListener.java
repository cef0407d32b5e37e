/*
 * Callbacks for the start, success, failure and cancellation of a share, each with the content and
 * a channel string.
 */
package app.core;

/**
 * 分享事件监听器
 */
public interface ShareEventListener {

    void onShareStart(ShareParams params, String channel);

    void onShareSuccess(ShareParams params, String channel);

    void onShareFail(ShareParams params, String channel);

    void onShareCancel(ShareParams params, String channel);
}
