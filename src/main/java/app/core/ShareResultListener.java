/*
 * Share outcome callbacks. isExtra is true only for the dialog's copy action, which passes a null
 * platform.
 */
package app.core;

/**
 * 分享结果监听器
 */
public interface ShareResultListener {
    void onShareSuccess(ShareParams shareModel, String platform, boolean isExtra);
    void onShareStart(ShareParams shareModel, String platform, boolean isExtra);
    void onShareFail(ShareParams shareModel, String platform, boolean isExtra);
}
