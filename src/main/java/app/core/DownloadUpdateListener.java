package app.core;

import com.quavivik.ocs.download.OCSDownloadInfo;

/**
 * 下载状态监听接口.
 */
public interface DownloadUpdateListener {
    /**
     * 下载状态更新.
     *
     * @param ocsDownloadInfo 下载信息
     */
    void onDownloadUpdate(OCSDownloadInfo ocsDownloadInfo);
}
