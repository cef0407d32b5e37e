/*
 * Declares a download manager contract. Download items are added, started and paused one at a time
 * or in lists. They are deleted or queried by taskId/subTaskId pairs, by taskId alone, or as a
 * full task list. It also has exit and a file-path lookup by task, sub-task and URL. The interface
 * extends ListenerManager2 with DownloadListener2 as its type argument. The nested
 * DownloadManagerDefaults class holds static helpers for the two batch methods whose pair list may
 * be left out. They fill in the missing list and forward to the real interface method.
 */
package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.Pair;

public interface DownloadManager3 extends ListenerManager2<DownloadListener2> {

    /**
     * Each helper takes the receiver as $this, a bit mask of omitted arguments and a marker that
     * must be null.
     */
    final class DownloadManagerDefaults {
        /**
         * Bit 1 of mask marks subTaskIds as omitted. With mask 1 the forwarded list is null,
         * whatever was passed; with mask 0 the given list is forwarded unchanged.
         */
        public final static void delDownloadItems(DownloadManager3 $this, List subTaskIds, int mask, Object marker) {
            // A non-null marker is rejected with UnsupportedOperationException before anything is
            // forwarded.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delDownloadItems");
            }
            if ((mask & 1) != 0) {
                subTaskIds = null;
            }
            $this.delDownloadItems(subTaskIds);
        }
        @NotNull
        public final static List queryDownloadItems(DownloadManager3 $this, List subTaskIds, int mask, Object marker) {
                if (marker != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryDownloadItems");
                }
                if ((mask & 1) != 0) {
                    subTaskIds = null;
                }
                return $this.queryDownloadItems(subTaskIds);
        }
    }

    /***
     * 添加一个下载项
     */
    public void addDownloadItem(@Nullable DownloadItem downloadItem);


    /***
     * 添加多个下载项
     */
    public void addDownloadItems(@Nullable List<? extends DownloadItem> downloadItems);


    /***
     * 开始下载一个下载项
     */
    public void startDownloadItem(@Nullable DownloadItem downloadItem);


    /***
     * 开始多个下载项
     */
    public void startDownloadItems(@Nullable List<? extends DownloadItem> downloadItems);


    /***
     * 暂停下载一个下载项
     */
    public void pauseDownloadItem(@Nullable DownloadItem downloadItem);


    /***
     * 暂停多个下载项
     */
    public void pauseDownloadItems(@Nullable List<? extends DownloadItem> downloadItems);


    /**
     * 删除下载项（根据subtaskId删除）
     */
    public void delDownloadItem(@Nullable String taskId, @Nullable String subTaskId);


    public void exit();


    /**
     * 删除下载项（根据subtaskId进行批量删除）
     */
    public void delDownloadItems(@Nullable List<Pair<String, String>> subTaskIds);


    /**
     * 删除多个下载项（根据taskId删除）
     */
    public void deleteDownloadItemsOfTask(@Nullable String taskId);


    /**
     * 查询下载项
     */
    @NotNull
    public List<DownloadItem> queryDownloadItems(@Nullable List<Pair<String, String>> subTaskIds);


    /**
     * 查询所有指定taskId的下载项
     */
    @NotNull
    public List<DownloadItem> queryDownloadItemsOfTask(@Nullable String taskId);


    /**
     * 查询下载任务
     */
    @NotNull
    public List<DownloadItem> queryDownloadTasks();


    /**
     * 查询subTaskId对应下载项
     */
    @Nullable
    public DownloadItem queryDownloadItem(@Nullable String taskId, @Nullable String subTaskId);

    /**
     * 获取下载文件路径
     */
    @Nullable
    public String getDownloadFilePath(@Nullable String taskId, @Nullable String subTaskId, @Nullable String url);
}
