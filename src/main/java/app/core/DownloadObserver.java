package app.core;

import app.core.Observable2.Observer2;

import com.quavivik.download.model.DownloadInfo;

/**
 * onProgress has an empty default, so subclasses override it only if they need it. onItem and
 * onItems must still be implemented.
 */
public abstract class DownloadObserver implements Observer2<DownloadInfo> {

    /**
     * 下载任务进度回调
     *
     * @param id             下载任务id
     * @param downloadedSize 当前已下载多少字节
     * @param totalSize      总目标文件字节数
     */
    @MethodTag2
    public void onProgress(long id, long downloadedSize, long totalSize) {
    }

}
