/*
 * Abstract base that callers extend to observe DownloadVo updates through Observer2.
 */
package app.core;

import com.quavivik.ralnotor.download.vo.DownloadVo;

public abstract class DownloadCallbackAdapter implements BaseObservable.Observer2<DownloadVo>{

}
