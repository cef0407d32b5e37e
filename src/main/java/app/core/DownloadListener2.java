package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for changes to download items. Every callback receives an item declared non-null.
 */
public interface DownloadListener2 {

    /**
     * 下载项Item的通用字段发生变化
     * @param downloadItem 包含状态变化数据的Item
     */
    void onDownloadItemStatusChanged(@NotNull DownloadItem downloadItem);

    /**
     * 下载中回调
     * @param downloadItem 包含下载状态的Item
     * @param downloadSpeed 下载速度
     */
    void onDownloadingProgressChanged(@NotNull DownloadItem downloadItem, float downloadSpeed);

}
