/*
 * Base for download stores: it keeps a thread-safe list of listeners and delivers task-state
 * changes to them on the main thread. Starting, pausing, removing, querying and updating tasks are
 * left to subclasses. A subclass calls notifyListener for one changed task or notifyListeners for
 * a batch. Each call posts a Runnable to the main-looper handler, so listeners run later on the UI
 * thread rather than inside the caller.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractDownloadStore {

    public interface DownloadListener2<Data> {
        @MethodMarker
        public void onInfoChanged(Data info);

        @MethodMarker
        public void onInfosChanged(Data[] infos);
    }
    /**
     * Bound to the main looper, so posted notifications run on the UI thread whichever thread
     * calls notify.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the main-thread loop iterates a snapshot and listeners added or removed
     * meanwhile cause no ConcurrentModificationException.
     */
    protected List<DownloadListener2> listeners = new CopyOnWriteArrayList<DownloadListener2>();

    public void clearListeners() {
        this.listeners.clear();
    }

    public void addListener(DownloadListener2 listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per notification.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 移除监听者
     * 
     * @param listener
     */
    public void removeListener(DownloadListener2 listener) {
        // Removing a listener that was never added leaves the list unchanged.
        this.listeners.remove(listener);
    }

    /**
     * 批量通知监听者，有状态改变
     * 
     * @param infos
     */
    protected void notifyListeners(final OCSDownloadInfo... infos) {
        // The same infos array is handed to every listener, so changes one listener makes to it
        // are seen by the rest.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onInfosChanged(infos);
                }
            }
        });
    }

    /**
     * 在主线程通知监听者，单个任务状态改变
     * 
     * @param info
     */
    protected void notifyListener(final OCSDownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onInfoChanged(info);
                }
            }
        });
    }

    @MethodMarker
    public abstract void close();

    @MethodMarker
    public abstract void pauseAll();

    @MethodMarker
    public abstract void startAll();

    @MethodMarker
    public abstract void startDownload(OCSDownloadInfo info, Observable2.Selector<OCSDownloadInfo> callback);

    @MethodMarker
    protected abstract void removeTask(long id);

    @MethodMarker
    protected abstract void pauseTask(long id);

    @Deprecated
    @MethodMarker
    public abstract void deleteTask(long id, Observable2.Filter<OCSDownloadInfo> resultFilter);

    @Deprecated
    @MethodMarker
    public abstract void queryDownloadInfos(QueryOptions options, Observable2.Matcher2<OCSDownloadInfo> resultFilter);

    @MethodMarker
    public abstract void updateDownloadInfos(Observable2.Selector<OCSDownloadInfo> selector, OCSDownloadInfo... infos);

    @MethodMarker
    public abstract void queryAllDownloadInfos(Observable2.Matcher2<OCSDownloadInfo> callback);

    @Deprecated
    @MethodMarker
    public abstract void queryDownloadInfoList(Observable2.Matcher2<OCSDownloadInfo> callback);

    @Deprecated
    @MethodMarker
    public abstract void queryFinishedDownloads(Observable2.Matcher2<OCSDownloadInfo> callback);

    @Deprecated
    @MethodMarker
    public abstract void deleteDownloadInfos(Observable2.Filter<OCSDownloadInfo> resultFilter, long... ids);
}
