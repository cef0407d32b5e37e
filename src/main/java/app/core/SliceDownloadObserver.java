package app.core;

import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

/**
 * 分片下载接口
 */
public interface SliceDownloadObserver extends Observable2.Observer2<SliceDownloadInfo> {

}
