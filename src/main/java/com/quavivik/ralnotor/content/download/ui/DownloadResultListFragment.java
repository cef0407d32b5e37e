/*
 * Shows finished downloads grouped by class id in an expandable list, with an edit mode for
 * picking several items to delete and a tap path that checks sign and expiry before playing a file
 * locally. loadDownloads asks the download manager for finished items, groupDownloads rebuilds
 * groups and groupedDownloads in place, and the adapter built over those two collections draws
 * them; checkCourseExpiry then asks the server about course groups judged expired on the device. A
 * child tap either toggles selection or, online, runs loadProtectionConfig and checkUserSign, and
 * offline goes straight to playLocal, with updateStatus writing the outcome into the download's
 * extra JSON. Change notifications only set pendingRefresh, and the cleanup listener turns any
 * number of them into one reload.
 */
package com.quavivik.ralnotor.content.download.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.download.object.DownloadInfoExt;
import com.quavivik.ralnotor.content.download.object.course.CourseExpiredTimeVo;
import com.quavivik.ralnotor.content.ocs.listener.PlayerListener;
import com.quavivik.ralnotor.content.ocs.uiconfig.OfflineOCSPlayerUIConfig;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.PrioritizedCleanupListener;
import app.core.ListenerManager;
import app.core.ServiceRegistry;
import app.core.DurationTracker;
import app.core.MessageChannel;
import app.core.ServiceLocator;
import app.core.EagerNotifyObservable;
import app.core.StoreProvider;
import app.core.ResultCallback;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.TimeFormatter;
import app.core.NetworkUtils;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ContentEnvironment;
import app.core.OCSDownloadUtils;
import app.core.CourseExpiredTimeApi;
import app.core.CourseGroupItem;
import app.core.CourseDownloadExpandableAdapter;
import app.core.OcsDownloadApi;
import app.core.RetrofitServiceFactory;
import app.core.RemoteConsumer;
import app.core.RemoteItemListResultFilter;
import app.core.PreferenceStore;
import app.core.FileUtils3;
import app.core.Observable2;
import app.core.CoursewareDecrypter;
import app.core.OCSDownloadManager;
import app.core.PlayerLauncher;
import app.core.RxSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * 下载完成列表Fragment（可折叠的列表展示，按课程分组）
 */
public class DownloadResultListFragment extends AbstractFragment implements View.OnClickListener, Observer {

    private static final String TAG = DownloadResultListFragment.class.getName();

    // 内容展示
    private View emptyView = null;
    ExpandableListView listView;
    CourseDownloadExpandableAdapter adapter;
    private LayoutInflater inflater;

    // 编辑栏
    LinearLayout actionLayout;
    LinearLayout selectAllLayout;
    CheckBox selectAllCheckBox;
    TextView deleteButton;
    TextView headerText;

    /**
     * Read by the child click listener to choose between toggling selection and starting playback;
     * only setEditMode changes it.
     */
    boolean editMode = false;// 是否处于编辑状态

    /**
     * Stays null until initViews runs, and loadDownloads uses that to ignore calls made before the
     * view exists.
     */
    private View loadingView = null;

    // 播放器界面配置
    private OfflineOCSPlayerUIConfig playerUiConfig;

    /**
     * 分组展示数据
     */
    private List<CourseGroupItem> groups = new ArrayList<CourseGroupItem>();
    /**
     * 分组展示的课件数据，key为组ID
     */
    private Map<String, List<DownloadInfoExt>> groupedDownloads = new ConcurrentHashMap<>();

    /**
     * Set by update() and cleared by refreshListener, so a burst of download notifications between
     * two cleanup passes costs one reload instead of one per notification.
     */
    private boolean pendingRefresh = false;

    /**
     * Registered with the lowest priority, so ListenerManager runs it after its other cleanup
     * listeners; it reloads only if update() flagged a change since the last pass.
     */
    private PrioritizedCleanupListener refreshListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            // Without this check every cleanup pass would query the download manager again, even
            // when nothing changed.
            if (pendingRefresh) {
                loadDownloads(true);
                pendingRefresh = false;
            }
        }
    };

    /**
     * Holds the expiry query subscription so onDestroyView can dispose it and its callback won't
     * touch the views of a destroyed fragment.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Course groups judged expired by createGroup, keyed by the class id parsed from the group
     * key; the values are the same CourseGroupItem objects held in groups, so setValid in
     * checkCourseExpiry changes what the adapter draws.
     */
    private HashMap<Long, CourseGroupItem> expiredCourseGroups = new HashMap<>();

    private CourseExpiredTimeApi courseService;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so it exists before onCreateView starts the first load, whose callback may
        // call checkCourseExpiry.
        courseService = RetrofitServiceFactory.createAuthenticatedService(CourseExpiredTimeApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        getArguments();
        // The order below matters: initViews must come before loadDownloads, since loadDownloads
        // returns early while loadingView is null and its callback uses adapter and listView.
        View rootView = inflater.inflate(R.layout.cc_content_download_result_list, container, false);
        initViews(rootView);
        initUiConfig();
        loadDownloads(true);
        // 订阅下载任务变更通知
        ServiceLocator.getInstance().getWalletRepository().getRefreshEventSubject().addObserver(this);
        // The refresh subject only sets pendingRefresh; this listener is what performs the reload
        // later.
        ListenerManager.getInstance().addCleanupListener(refreshListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // 取消订阅
        ServiceLocator.getInstance().getWalletRepository().getRefreshEventSubject().deleteObserver(this);
        // Both registrations are removed here, matching onCreateView, so notifications after the
        // view is gone don't trigger reloads against dead views.
        ListenerManager.getInstance().removeCleanupListener(refreshListener);
        // clear disposes the pending expiry query but keeps the container usable if the view is
        // created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows from the in-memory data, for example after updateStatus changed a status
        // while the player was open; it does not query downloads again.
        adapter.notifyDataSetChanged();

    }

    /**
     * 下载管理通知
     */
    @Override
    public void update(Observable observable, Object data) {
        // 延迟刷新（避免下载数据频繁变更后的刷新操作过于频繁）
        if (observable instanceof EagerNotifyObservable) {
            // Only notifications from an EagerNotifyObservable count; the actual reload waits for
            // refreshListener.
            pendingRefresh = true;
        }
    }

    /**
     * 初始化界面元素
     */
    private void initViews(View view) {
        // Finds the list and the edit bar, hides the bar and the empty and loading views, builds
        // the adapter and installs the group and child click handlers.
        listView = (ExpandableListView) view.findViewById(R.id.expdlv);
        
        actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
        selectAllLayout = (LinearLayout) view.findViewById(R.id.ll_allradio);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_allradio_isselect);
        deleteButton = (TextView) view.findViewById(R.id.bt_del);
        // The edit bar stays hidden until setEditMode(true).
        actionLayout.setVisibility(View.GONE);
        selectAllLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        
        // 去掉分组上的指示器（箭头）
        listView.setGroupIndicator(null);
        // The adapter gets the groups list and groupedDownloads map; groupDownloads clears and
        // refills these same objects rather than replacing them, then the adapter is notified.
        adapter = new CourseDownloadExpandableAdapter(getActivity(), groups, groupedDownloads);
        listView.setAdapter(adapter);
        // 设置监听事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Only course groups (type 1) with a non-empty key report anything; other groups
                // just swallow the click.
                CourseGroupItem itemGroup = groups.get(groupPosition);
                if (itemGroup.getType() == 1 && !TextUtils.isEmpty(itemGroup.getGroupKey())) {
                    DurationTracker durationTracker = ServiceRegistry.getInstance().get(DurationTracker.class);
                    if (durationTracker != null) {
                        try {
                            // The group key is String.valueOf of a class id, so parsing normally
                            // succeeds; a bad key is logged and the click ignored.
                            long courseId = Long.parseLong(itemGroup.getGroupKey());
                            // A valid course gets trackDuration and an expired one gets
                            // trackStart, both with the parsed course id.
                            if (itemGroup.isValid()) {
                                // 有效期内的课程
                                durationTracker.trackDuration(getActivity(), courseId);
                            } else {
                                durationTracker.trackStart(getActivity(), courseId);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning true marks the click as handled, so ExpandableListView does not
                // collapse the group; loadDownloads expands every group, and they stay that way.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // 当前课件的数据，点击课件后几乎任意操作均需要此数据
                DownloadInfoExt download = groupedDownloads.get(String.valueOf(groups.get(groupPosition).getGroupKey())).get(childPosition);
                // 编辑模式下，勾选操作
                if (editMode) {
                    // Toggles the tapped item and then brings the select-all box and the delete
                    // button color into line with the new selection.
                    boolean currentState = download.isSelect();
                    if (currentState) {
                        download.setSelect(false);
                        // Once any item is deselected the selection can no longer be complete, so
                        // select-all is unchecked without scanning.
                        selectAllCheckBox.setChecked(false);
                        // 只要有一个选中就ok
                        if (hasSelection()) {
                            // The full color means at least one item remains to delete; the
                            // alpha-prefixed variant of the same color marks the button as having
                            // nothing selected.
                            deleteButton.setTextColor(Color.parseColor("#fa5252"));
                        } else {
                            deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
                        }
                    } else {
                        download.setSelect(true);
                        // Selecting an item may complete the set, so every item is checked; e.g.
                        // with three items of which two were already selected, this third one
                        // makes isAllSelected true.
                        if (isAllSelected()) {
                            selectAllCheckBox.setChecked(true);
                        } else {
                            selectAllCheckBox.setChecked(false);
                        }
                        // At least one item is now selected, so the button always gets the full
                        // color here.
                        deleteButton.setTextColor(Color.parseColor("#fa5252"));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // 数据上报
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Reports the lesson and class ids and names of the tapped download before
                    // playback is tried.
                    map.put("vodlessonid", download.getLessonId());
                    map.put("vodlessonname", download.getLessonName());
                    map.put("vodclassid", download.getClassId());
                    map.put("vodclassname", download.getClassName());
                    BIReportHelper.reportEvent(getActivity(), "vod_downloaded_click_listplay", map);
                    // 下载课件点击后的逻辑
                    OCSDownloadExtraVo extraVo = OCSDownloadUtils.getExtraVoOrParse(download);
                    // Online, playback goes through a server sign check; offline, it depends only
                    // on the stored status and whether the file is on disk.
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        // 有网时先加载内容保护配置
                        if (!TextUtils.isEmpty(String.valueOf(download.getClassId()))) {
                            // Only content type 1 is passed on as 1; every other type asks for
                            // protection config as type 0.
                            int contentType = 0;
                            if (extraVo.getContentType() == 1) {
                                contentType = 1;
                            }
                            loadProtectionConfig(contentType, download.getClassId());
                        }
                        // 校验课程有效期
                        if (extraVo.getContentType() == 1) {
                            // A course-type item whose group is expired gets no sign check and so
                            // no playback; other types are always checked.
                            CourseGroupItem course = groups.get(groupPosition);
                            if (course != null && course.isValid()) {
                                // 有效期内的课程
                                checkUserSign(download);
                            }
                        } else {
                            checkUserSign(download);
                        }
                    } else {
                        // 无网直接播放
                        if (extraVo != null) {
                            // Offline: with status 0 the file plays if it exists, otherwise the
                            // item is marked -6; with -6 a file that has reappeared plays and the
                            // status returns to 0; any other status does nothing.
                            if (extraVo.getStatus() == 0) {
                                if (FileUtils3.isFileExists(download.getFilePath())) {
                                    playLocal(download);
                                } else {
                                    updateStatus(-6, download);
                                }
                            } else if (extraVo.getStatus() == -6) {
                                if (FileUtils3.isFileExists(download.getFilePath())) {
                                    // 文件存在的情况下，修改extra内容
                                    playLocal(download);
                                    // Clears the missing-file mark in memory once the file is
                                    // back, since updateStatus persists nothing for -6.
                                    updateStatus(0, download);
                                }
                            }
                        }
                    }
                }
                // The child click is always consumed, in both edit and normal mode.
                return true;
            }
        });
    }

    /**
     * 初始化离线播放器界面配置
     */
    private void initUiConfig() {
        playerUiConfig = new OfflineOCSPlayerUIConfig();
    }

    /**
     * Entering edit mode shows the edit bar and row checkboxes and reports the event; leaving it
     * hides them and resets every selection.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
        if (editMode) {
            actionLayout.setVisibility(View.VISIBLE);
            adapter.setCheckBoxVisibility(View.VISIBLE);
            BIReportHelper.reportEvent(getActivity(), "vod_downloaded_click_edit", null);
        } else {
            actionLayout.setVisibility(View.GONE);
            // Clearing all flags on exit means the next edit session starts with nothing selected
            // and the delete button dimmed.
            setSelectedInMap(groupedDownloads, false);
            adapter.setCheckBoxVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
        }
    }

    @Override
    public void onClick(View view) {
        // The select-all row acts on the box's current state: checked means clear everything,
        // unchecked means select everything.
        if (view.getId() == R.id.ll_allradio) {
            if (selectAllCheckBox.isChecked()) {
                // 取消全选
                selectAllCheckBox.setChecked(false);
                setSelectedInMap(groupedDownloads, false);
                adapter.notifyDataSetChanged();
                deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("type", "deselectall");
                BIReportHelper.reportEvent(getActivity(), "vod_downloaded_click_edit_selectall", parameters);
            } else {
                // With no downloads loaded, select-all stays unchecked and nothing is reported.
                if (groupedDownloads.size() != 0) {
                    // 设置全选
                    selectAllCheckBox.setChecked(true);
                    setSelectedInMap(groupedDownloads, true);
                    adapter.notifyDataSetChanged();
                    deleteButton.setTextColor(Color.parseColor("#fa5252"));
                    HashMap<String, Object> parameters = new HashMap<String, Object>();
                    parameters.put("type", "selectall");
                    BIReportHelper.reportEvent(getActivity(), "vod_downloaded_click_edit_selectall", parameters);
                }
            }
        } else if (view.getId() == R.id.bt_del) {
            // 删除
            Logger.log(TAG, "点击了删除");
            // Runs when the download manager finishes deleting: it hides the loading view, resets
            // the edit controls, reloads the list, and clears stored state for each deleted item.
            Observable2.Filter filter = new Observable2.Filter<OCSDownloadInfo>() {
                @Override
                public boolean test(int resultCode, OCSDownloadInfo... infos) {
                    Logger.log(TAG, "删除完成");
                    loadingView.setVisibility(View.GONE);
                    selectAllCheckBox.setChecked(false);
                    deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
                    loadDownloads(true);
                    if(infos != null) {
                        // Each deleted item loses its stored play progress and its just-downloaded
                        // flag, keyed by its user id and lesson id.
                        for(int i = 0; i < infos.length; i++) {
                            // 清除存储的播放进度
                            PreferenceStore.getInstance().clearPlayProgress(Long.valueOf(infos[i].getUserId()), infos[i].getLessonId());
                            PreferenceStore.getInstance().setJustDownload(Long.valueOf(infos[i].getUserId()), infos[i].getLessonId(), false);
                        }
                    }
                    // Disconnects the message channel if one is registered, the same step
                    // playLocal takes when it clears a just-downloaded flag.
                    MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
                    if (messageChannel != null) {
                        messageChannel.disconnect();
                    }
                    if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                        ((DownloadManagerActivity) getActivity()).requestSdCardPermission();
                    }
                    // Notifies the shared refresh subject so every other observer of it hears
                    // about the deletion.
                    ServiceLocator.getInstance().getWalletRepository().getRefreshEventSubject().notifyObservers();
                    return false;
                }
            };
            // Walks groups in display order and collects the ids of selected items from each
            // group's list, so the id array follows the on-screen order.
            List<Long> downloadIds = new ArrayList<Long>();
            for (int index = 0; index < groupedDownloads.size(); index++) {
                List<DownloadInfoExt> downloads = groupedDownloads.get(groups.get(index).getGroupKey());
                for (int idx = 0; idx < downloads.size(); idx++) {
                    if (downloads.get(idx).isSelect()) {
                        downloadIds.add(downloads.get(idx).getId());
                    }
                }
            }
            // With nothing selected no request is sent, no event is reported and the loading view
            // stays hidden.
            if (downloadIds.size() > 0) {
                loadingView.setVisibility(View.VISIBLE);
                long[] ids = new long[downloadIds.size()];
                for (int i = 0; i < downloadIds.size(); i++) {
                    ids[i] = downloadIds.get(i);
                }
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("count", ids.length);
                BIReportHelper.reportEvent(getActivity(), "vod_downloaded_click_delete", parameters);
                // The ids are copied into a primitive array because deleteDownloadInfos takes long
                // values as varargs.
                OCSDownloadManager.getInstance().deleteDownloadInfos(filter, ids);
            }

        }
    }

    /**
     * 加载下载的课件数据
     */
    public void loadDownloads(final boolean showLoading) {
        // Called before initViews (for example by refreshListener) this does nothing, because the
        // matcher below needs the views.
        if (loadingView == null) {
            return;
        }
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        // Receives the finished downloads; resultCode 0 means success, and anything else only
        // shows a toast while the current list stays on screen.
        Observable2.Matcher2<OCSDownloadInfo> matcher = new Observable2.Matcher2<OCSDownloadInfo>() {
            @Override
            public boolean match(int resultCode, OCSDownloadInfo... downloads) {
                if (loadingView != null && showLoading) {
                    loadingView.setVisibility(View.GONE);
                }
                if (resultCode == 0) {
                    // An empty result shows the empty view, sets the activity's tab count to zero
                    // and has the activity leave edit mode, since nothing is left to select.
                    if (downloads == null || downloads.length == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                            ((DownloadManagerActivity) getActivity()).updateTabCount(0, 0);
                        }
                        if (getActivity() instanceof DownloadManagerActivity) {
                            ((DownloadManagerActivity) getActivity()).resetEditMode();
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                        if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                            ((DownloadManagerActivity) getActivity()).updateTabCount(0, downloads.length);
                        }
                    }
                    // Runs for empty results too, so groups and groupedDownloads are cleared when
                    // nothing remains.
                    groupDownloads(downloads);
                    // expand all groups
                    for (int index = 0; index < adapter.getGroupCount(); index++) {
                        // Every group is expanded after each reload; the group click handler then
                        // keeps them open.
                        listView.expandGroup(index);
                    }
                    adapter.notifyDataSetChanged();
                    // Must run after groupDownloads, because createGroup is what fills
                    // expiredCourseGroups.
                    checkCourseExpiry();
                } else {
                    if (getActivity() != null) {
                        ToastUtils.showToast(getActivity(), getString(R.string.cc_content_download_err_loaddata));
                    }
                }
                return true;
            }
        };
        OCSDownloadManager.getInstance().queryFinishedDownloads(matcher);
    }

    /**
     * Rebuilds groups and groupedDownloads from the manager's array, one group per distinct class
     * id, so groups.size() always equals groupedDownloads.size() afterwards.
     */
    private void groupDownloads(OCSDownloadInfo[] downloads) {
        groups.clear();
        groupedDownloads.clear();
        if (downloads != null) {
            // 根据classId分组
            for (int i = downloads.length - 1; i >= 0; i--) {
                // The array is read backwards, so groups and their lists start out in reverse
                // order; e.g. [A(class 7), B(class 9), C(class 7)] gives groups 7 then 9, with
                // group 7 holding [C, A].
                DownloadInfoExt tmpExt = new DownloadInfoExt(downloads[i]);
                DownloadInfoExt ext = OCSDownloadUtils.parseExtraData(tmpExt);
                // The first item seen for a class id creates its group and list; later items of
                // that class are only appended.
                if (!groupedDownloads.containsKey(String.valueOf(ext.getClassId()))) {
                    groups.add(createGroup(ext));
                    List<DownloadInfoExt> extList = new ArrayList<DownloadInfoExt>();
                    groupedDownloads.put(String.valueOf(ext.getClassId()), extList);
                }
                groupedDownloads.get(String.valueOf(ext.getClassId())).add(ext);
            }
            // 分组内的课件按childIndex排序
            for (String key : groupedDownloads.keySet()) {
                // Collections.sort is stable, so items whose comparison returns 0 keep the
                // reversed order from the loop; for course items the list is ordered by
                // childIndex, e.g. indexes 3, 1, 2 become 1, 2, 3.
                Collections.sort(groupedDownloads.get(key), new Comparator<DownloadInfoExt>() {
                    @Override
                    public int compare(DownloadInfoExt lhs, DownloadInfoExt rhs) {
                        OCSDownloadExtraVo extraVo1 = lhs.getExtraVo();
                        OCSDownloadExtraVo extraVo2 = rhs.getExtraVo();
                        // The comparison only looks at the left item's content type: type 1
                        // compares child indexes, and any other type counts as equal.
                        if (extraVo1.getContentType() == 0) {
                            return 0;
                        } else if (extraVo1.getContentType() == 1) {
                            return extraVo1.getChildIndex() - extraVo2.getChildIndex();
                        }
                        return 0;
                    }
                });
            }
        }
    }

    /** 创建课件分组 */
    private CourseGroupItem createGroup(DownloadInfoExt ext) {
        // Builds a group header from the first download seen for a class; only course content
        // (type 1) gets a type, an expiry time and a validity flag.
        CourseGroupItem groupItem = new CourseGroupItem();
        if (!TextUtils.isEmpty(String.valueOf(ext.getClassId()))) {
            groupItem.setGroupKey(String.valueOf(ext.getClassId()));
        }
        groupItem.setClassName(ext.getClassName());
        OCSDownloadExtraVo extraVo = ext.getExtraVo();
        // Charged courses show the expiry description; the stored effective end time becomes the
        // group's expiry.
        if (extraVo != null && extraVo.getContentType() == 1) {
            groupItem.setShowDesc(extraVo.isCharge());
            groupItem.setType(1);
            groupItem.setExpireTime(extraVo.getEffectiveEndTime());
            // 有效期检查
            boolean valid = true;
            // A group is invalid only when it has an expiry time, is charged and the current local
            // time is not before that expiry; a free course, or one with no expiry, stays valid.
            if (!TextUtils.isEmpty(groupItem.getExpireTime()) && groupItem.isShowDesc()
                    && !TimeFormatter.isBefore(PreferenceStore.getInstance().getCurrentLocalTime(), groupItem.getExpireTime())) {
                valid = false;
            }
            groupItem.setValid(valid);
            // 失效的分组加入待校验缓存，联网后一次性查询
            if (!valid && !TextUtils.isEmpty(groupItem.getGroupKey())) {
                // Expired groups are remembered by course id so checkCourseExpiry can ask the
                // server about all of them in one request.
                expiredCourseGroups.put(Long.parseLong(groupItem.getGroupKey()), groupItem);
            }

        }
        return groupItem;
    }

    /**
     * 设置每个课件的是否被选中状态
     */
    private void setSelectedInMap(Map<String, List<DownloadInfoExt>> downloads, boolean isSelect) {
        // Sets one selection value on every non-null download in every group; null lists and null
        // items are skipped.
        if (downloads != null) {
            for (Map.Entry<String, List<DownloadInfoExt>> entry : downloads.entrySet()) {
                List<DownloadInfoExt> extList = entry.getValue();
                if (extList == null) {
                    continue;
                }
                for (int i = 0; i < extList.size(); i++) {
                    DownloadInfoExt ext = extList.get(i);
                    if (ext != null) {
                        ext.setSelect(isSelect);
                    }
                }
            }
        }
    }

    /**
     * 校验是否有勾选的课件
     */
    private boolean hasSelection() {
        // Stops at the first selected item; with no groups the result is false.
        boolean hasSelection = false;
        for (int index = 0; index < groupedDownloads.size(); index++) {
            // Indexes groups by position while bounding the loop with the map size, which relies
            // on groupDownloads keeping the two the same size.
            List<DownloadInfoExt> downloads = groupedDownloads.get(groups.get(index).getGroupKey());
            for (int idx = 0; idx < downloads.size(); idx++) {
                if (downloads.get(idx).isSelect()) {
                    hasSelection = true;
                    break;
                }
            }
            if (hasSelection) {
                break;
            }
        }
        return hasSelection;
    }

    /**
     * 校验是否全选
     */
    private boolean isAllSelected() {
        // Stops at the first unselected item; with no groups the result is true, which is why the
        // select-all row checks for an empty map itself.
        boolean allSelected = true;
        for (int index = 0; index < groupedDownloads.size(); index++) {
            List<DownloadInfoExt> downloads = groupedDownloads.get(groups.get(index).getGroupKey());
            for (int idx = 0; idx < downloads.size(); idx++) {
                if (!downloads.get(idx).isSelect()) {
                    allSelected = false;
                    break;
                }
            }
            if (!allSelected) {
                break;
            }
        }
        return allSelected;
    }

    /**
     * Asks the server for a playback sign, then plays the local file if it exists; it returns
     * without a request when there is no extra data, no content id, or a lesson id of zero or
     * less.
     */
    private void checkUserSign(final DownloadInfoExt ext) {
        OCSDownloadExtraVo extraVo = OCSDownloadUtils.getExtraVoOrParse(ext);
        if (extraVo == null) {
            return;
        }
        String contentId = extraVo.getContentId();
        long lessonId = ext.getLessonId();
        long coursewareId = extraVo.getCoursewareId();
        if (TextUtils.isEmpty(contentId) || lessonId <= 0) {
            return;
        }
        // Not being logged in sends an empty token rather than skipping the request.
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }
        if (extraVo.getContentType() == 1) {
            // 课程课件需要传classId
            String classId = String.valueOf(ext.getClassId());
            if (!TextUtils.isEmpty(classId)) {
                // Course content uses the user-sign request with the parsed content id, the
                // courseware id, type 1 and the class id; other content uses the session-sign
                // request below.
                ServiceLocator.getInstance().getCacheRepository().requestUserSign(accessToken, Long.parseLong(contentId),
                        coursewareId, 1, Long.parseLong(classId),
                        ObserverWrappers.adaptResultListener(new ResultCallback<OCSUserSignVo>() {
                    @Override
                    public void onSuccess(OCSUserSignVo result) {
                        // The response can arrive after the fragment has left its activity, and
                        // updateStatus needs getActivity() for its strings, so a detached fragment
                        // ignores it.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result != null) {
                            // A sign is granted but the file may have been removed since download,
                            // so a missing file is marked -6 instead of playing.
                            boolean exists = FileUtils3.isFileExists(ext.getFilePath());
                            if (exists) {
                                playLocal(ext);
                                updateStatus(0, ext);
                            } else {
                                updateStatus(-6, ext);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Integer code, String message) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The server's error code is stored as the item's status, and updateStatus
                        // turns known codes into a message shown on the row.
                        updateStatus(code, ext);
                    }
                }));
            }
        } else {
            // Same success and failure handling as the course branch, but the content id and
            // lesson id are sent as strings.
            ServiceLocator.getInstance().getCacheRepository().requestSessionSign(accessToken, contentId,
                    String.valueOf(lessonId), ObserverWrappers.adaptResultListener(new ResultCallback<OCSUserSignResVo>() {
                @Override
                public void onSuccess(OCSUserSignResVo result) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (result != null) {
                        boolean exists = FileUtils3.isFileExists(ext.getFilePath());
                        if (exists) {
                            playLocal(ext);
                            updateStatus(0, ext);
                        } else {
                            updateStatus(-6, ext);
                        }
                    }
                }
                @Override
                public void onFailure(Integer code, String message) {
                    if (getActivity() == null) {
                        return;
                    }
                    updateStatus(code, ext);
                }
            }));
        }
    }

    /**
     * 联网查询本地已失效课程的过期时间，重新有效的课程更新到数据库
     */
    private void checkCourseExpiry() {
        // Runs only online and while attached; with no expired groups cached it sends no request.
        if (getActivity() == null || !NetworkUtils.isNetworkConnected(getActivity())) {
            return;
        }
        List<Long> courseIds = new ArrayList<>();
        if (expiredCourseGroups.size() > 0) {
            courseIds.addAll(expiredCourseGroups.keySet());
            HashMap<String, List<Long>> json = new HashMap<>();
            json.put("courseIdList", courseIds);
            loadingView.setVisibility(View.VISIBLE);
            // The query runs on the fixed pool and its result is handled on the main thread, since
            // the callback updates groups, the adapter and the loading view.
            disposables.add(courseService.queryUserExpiredTime(json).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                    .observeOn(RxSchedulers.mainThread()).map(new RemoteItemListResultFilter())
                    .subscribe(new Consumer<List<CourseExpiredTimeVo>>() {
                        @Override
                        public void accept(List<CourseExpiredTimeVo> value) throws Exception {
                            if (value != null) {
                                for (CourseExpiredTimeVo item : value) {
                                    // Only course ids already in the cache are handled; ids the
                                    // server returns for other courses are ignored.
                                    if (expiredCourseGroups.containsKey(item.getCourseId())) {
                                        CourseGroupItem group = expiredCourseGroups.get(item.getCourseId());
                                        boolean valid = true;
                                        // No user expiry from the server keeps the group invalid;
                                        // otherwise the new time replaces the group's expiry and
                                        // validity is rechecked as in createGroup: free, or now
                                        // before the new expiry.
                                        if (TextUtils.isEmpty(item.getUserExpiredTime())) {
                                            valid = false;
                                        } else {
                                            group.setExpireTime(item.getUserExpiredTime());
                                            valid = !group.isShowDesc() || TimeFormatter.isBefore(PreferenceStore.getInstance().getCurrentLocalTime(), group.getExpireTime());
                                        }
                                        group.setValid(valid);
                                        // A group that is valid again has its new end time written
                                        // into the extra of each of its course-type downloads and
                                        // saved, so the next offline load sees it as valid.
                                        if (valid && groupedDownloads.containsKey(group.getGroupKey())) {
                                            // 保存到数据库
                                            List<DownloadInfoExt> courses = groupedDownloads.get(group.getGroupKey());
                                            for (DownloadInfoExt ext : courses) {
                                                OCSDownloadExtraVo extraVo = ext.getExtraVo();
                                                if (extraVo.getContentType() == 1) {
                                                    extraVo.setEffectiveEndTime(group.getExpireTime());
                                                    OcsDownloadApi.getInstance().updateDownloadStatus(ext.getClassId(), ext.getLessonId(), JsonUtils.toJson(extraVo));
                                                }
                                            }
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // The loading view is hidden on success, including a null list, and on
                            // failure below.
                            loadingView.setVisibility(View.GONE);
                        }
                    }, new RemoteConsumer() {
                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // Failures are only logged; groups keep their local validity.
                            loadingView.setVisibility(View.GONE);
                            Logger.log("checkCourseDateValid", "checkCourseDateValid errorCode :" + errorCode + "; Msg :" + errorMsg);
                        }
                    }));
        }
    }

    /**
     * Records a status code and a matching message in the download's extra, both in memory and,
     * except for -6, in storage, then redraws the list.
     */
    private void updateStatus(int code, DownloadInfoExt ext) {
        // 错误信息
        String errorMsg = "";
        // Each known code picks a message resource; any other code, including 0, leaves the
        // message empty, which clears the row's earlier error.
        if (code == -3500057) {
            errorMsg = getActivity().getString(R.string.cc_content_ocs_authority_no_permission);
        } else if (code == -3500092 || code == -3500058 ||
                code == -3500089 || code == -3500091) {
            errorMsg = getActivity().getString(R.string.cc_content_ocs_authority_courseware_deprecate);
        } else if (code == -3500090) {
            errorMsg = getActivity().getString(R.string.cc_content_ocs_authority_not_provide);
        } else if (code == -40402) {
            errorMsg = getActivity().getString(R.string.cc_content_ocs_authority_content_delete);
        } else if (code == -6) {
            errorMsg = getActivity().getString(R.string.cc_content_ocs_authority_file_error);
        } else if (code == -40300) {
            errorMsg = getActivity().getString(R.string.cc_content_ocs_authority_group_dismiss);
        }
        // The extra object, its JSON form and the in-memory item are all updated, so the adapter
        // and any later parse see the same status.
        OCSDownloadExtraVo extraVo = OCSDownloadUtils.getExtraVoOrParse(ext);
        extraVo.setStatus(code);
        extraVo.setErrorMsg(errorMsg);
        ext.setExtraVo(extraVo);
        String extra = JsonUtils.toJson(extraVo);
        ext.setExtra(extra);
        adapter.notifyDataSetChanged();
        Logger.log(TAG, "prepare to update extra : " + extra);
        // -6 (missing file) stays in memory only. Other codes are written to the database, keyed
        // by the class id.
        if (code != -6) {
            OcsDownloadApi.getInstance().updateDownloadStatus(ext.getClassId(), ext.getLessonId(), extra);
        }
    }

    /**
     * Opens the player on the local file, first starting a background status check when online;
     * the check runs on the executor so playback does not wait for it.
     */
    private void playLocal(final DownloadInfoExt ext) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // 异步校验，不阻塞播放
            ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
                    CoursewareDecrypter.checkStatus(userId, ext.getLessonId(), ext.getUserSign(), ext.getTenantId());
                }
            });
        }

        // The first play after a download clears the just-downloaded flag and disconnects the
        // message channel, if one is registered.
        if (PreferenceStore.getInstance().isJustDownloaded(Long.parseLong(ext.getUserId()), ext.getLessonId())) {
            PreferenceStore.getInstance().setJustDownload(Long.parseLong(ext.getUserId()), ext.getLessonId(), false);
            MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
            if (messageChannel != null) {
                messageChannel.disconnect();
            }
        }
        PreferenceStore.getInstance().getPlayProgress(AccountLoginManager.getInstance().getUserId(), ext.getLessonId());
        // The stored file path is converted to the form the player accepts.
        String mediaPath = FileUtils3.toPlayablePath(ext.getFilePath());
        String userToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        OCSItemEntity item = new OCSItemEntity();
        item.mUserID = String.valueOf(ext.getUserId());
        item.mLessonID = ext.getLessonId();
        // The business, evaluation and barrage ids all reuse the lesson id.
        item.mBusinessId = item.mEvaluateBusinessId = item.mBarrageBusinessId = item.mLessonID;
        item.mLessonName = ext.getLessonName();
        // The class id also becomes the content id of the player UI
        // config.
        item.mClassID = Long.valueOf(ext.getClassId());
        item.mClassName = ext.getClassName();
        item.mMediaPath = mediaPath;
        item.mUserToken = userToken;
        String contentId = "";
        // Only lessons of version 5 carry the sign, tenant id, gesture flag and extra bundle; for
        // other versions the reported video id stays empty.
        if(ext.getLessonVersion() == 5) {
            item.mVersion = String.valueOf(ext.getLessonVersion());
            item.mXUserSign = ext.getUserSign();
            item.mXTenantID = ext.getTenantId();
            // 开启滑动手势
            item.mUseVideoGesture = true;
            OCSDownloadExtraVo extraVo = OCSDownloadUtils.getExtraVoOrParse(ext);
            // 附加参数
            Bundle bundle = new Bundle();
            bundle.putString("video_id", extraVo.getContentId());
            bundle.putInt("content_type", extraVo.getContentType());
            bundle.putLong("coursewareid", extraVo.getCoursewareId());
            item.mBundle = bundle;

            contentId = extraVo.getContentId();
        }
        // Background play and tap-to-toggle controls are turned on, and the failure text comes
        // from a string resource.
        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setAuthenticationFailureString(getActivity().getString(R.string.cc_content_ocs_authority_need_check_tip));
        config.setEnableBackgroundPlay(true);
        config.setClickToToggleControl(true);
        playerUiConfig.setContentId(item.mClassID);
        // Plays in landscape with the secondary wrapper, using the offline UI config shared by all
        // plays from this fragment.
        PlayerLauncher.getInstance().setLandscape(true).setSecondaryWrapper(true).play(item, new PlayerListener(), playerUiConfig, config);

        // Marks the content environment ready and reports a local-play event with the user id and
        // the video id.
        ContentEnvironment.getInstance().setReady(true);
        BIReportBuilder.create().initEvent(getActivity(), "ocs_localplay")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("videoid", contentId)
                .sendEvent();
    }

    /**
     * 加载内容保护配置信息
     */
    private void loadProtectionConfig(final int businessType, final long contentId) {
        // Requests the protection config for a content id and saves it for the session; ids of
        // zero or less are skipped.
        if (contentId <= 0) {
            return;
        }
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }
        ServiceLocator.getInstance().getCacheRepository()
                .loadProtectionConfig(accessToken, businessType, contentId, new ResultCallback<ProtectionConfigVo>() {
                    @Override
                    public void onSuccess(ProtectionConfigVo result) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (result != null) {
                            // The saved config is tagged with the business type and content id
                            // that were requested.
                            result.setBusinessType(businessType);
                            result.setContentId(contentId);
                            StoreProvider.getSessionSettingStore().saveProtectionConfig(result);
                        }
                    }
                    @Override
                    public void onFailure(Integer code, String message) {
                    }
        });
    }

    /**
     * Connects the registered message channel, if any.
     */
    private void connectMessageChannel() {
        MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
        if (messageChannel != null) {
            messageChannel.connect();
        }
    }


}
