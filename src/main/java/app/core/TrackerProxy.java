package app.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Process-wide entry point that forwards every download and cancel call to the one delegate set
 * via setDelegate.
 */
public class TrackerProxy implements TrackerDelegate {
    private TrackerDelegate delegate;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static volatile TrackerProxy INSTANCE = new TrackerProxy();

    public static TrackerProxy getInstance() {
        return INSTANCE;
    }

    private TrackerProxy() {
    }

    /**
     * Must run before any download or cancel; a later call replaces the delegate for subsequent
     * requests.
     */
    public void setDelegate(TrackerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 下载文件
     *
     * @param downloadURL  下载地址
     * @param targetDest   目标文件地址
     * @param callback     下载回调
     */
    public void download(@NonNull String downloadURL, @NonNull String targetDest,
                         @NonNull DownloadCallback callback) {
        // The shorter overloads pass null for the missing request config and tag.
        this.download(downloadURL, targetDest, callback, null);
    }

    /**
     * 下载文件
     *
     * @param downloadURL  下载地址
     * @param targetDest   目标文件地址
     * @param callback     下载回调
     * @param requestConfig 下载配置
     */
    public void download(@NonNull String downloadURL, @NonNull String targetDest,
                         @NonNull DownloadCallback callback, @Nullable RequestConfig requestConfig) {
        this.download(downloadURL, targetDest, callback, requestConfig, null);
    }

    /**
     * 下载文件
     *  @param downloadURL  下载地址
     * @param targetDest   目标文件地址
     * @param callback     下载回调
     * @param requestConfig 请求配置
     * @param tag  标签
     */
    @Override
    public void download(@NonNull String downloadURL, @NonNull String targetDest,
                         @NonNull DownloadCallback callback, @Nullable RequestConfig requestConfig,
                         @Nullable Object tag) {
        this.delegate.download(downloadURL, targetDest,callback, requestConfig, tag);
    }


    /**
     * 根据标签取消下载，或者及进行中的任务，
     *
     * @param tag 标签
     */
    @Override
    public void cancel(Object tag) {
        this.delegate.cancel(tag);
    }
}
