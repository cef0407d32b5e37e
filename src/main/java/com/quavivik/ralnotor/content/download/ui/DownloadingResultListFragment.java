/*
 * Lists the current user's unfinished downloads and lets the user pause, resume, select and delete
 * them. Rows come from OCSDownloadManager into downloadInfos, the list handed to the adapter. They
 * are reloaded on creation, on a cleanup notification and after a delete, and updateDownloadInfos
 * patches progress into existing rows by download id. Selection is kept in each row's select flag;
 * editMode, changed through setEditMode, decides whether taps toggle it, and the select-all box
 * and delete button color are recomputed from those flags. A row's action button pauses or resumes
 * by status, and some resumes first fetch a user signature, check free space and record any error
 * in the row's extra JSON.
 */
package com.quavivik.ralnotor.content.download.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.download.object.DownloadInfoExt;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityNavigator;
import app.core.AppStoragePaths;
import app.core.BIReportHelper;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.Observable2;
import app.core.DownloadingListAdapter;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.ObserverWrappers;
import app.core.NetworkUtils;
import app.core.JsonUtils;
import app.core.OCSDownloadManager;
import app.core.OCSDownloadUtils;
import app.core.PreferenceStore;
import app.core.PrioritizedCleanupListener;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import app.core.OcsDownloadApi;

/**
 * 正在下载的任务列表
 */
public class DownloadingResultListFragment extends AbstractFragment implements View.OnClickListener {
    private static final String LOG_TAG = DownloadingResultListFragment.class.getName();

    /** 列表数据适配器 */
    DownloadingListAdapter adapter;

    /** 列表 */
    ListView listView;

    /** 操作按钮框 */
    LinearLayout actionLayout;

    /** 全选 */
    LinearLayout selectAllLayout;

    /**
     * Its checked state is set only by code in this class, and the select-all click reads it to
     * decide whether to select or clear every row.
     */
    CheckBox selectAllCheckBox;

    /** 删除 */
    TextView deleteButton;

    /** 正在下载的任务数据 */
    List<DownloadInfoExt> downloadInfos = new ArrayList<DownloadInfoExt>();

    /** 空布局 */
    private View emptyView = null;

    /** 加载中布局 */
    private View loadingView = null;

    /**
     * 是否为编辑模式
     */
    boolean editMode = false;

    private LayoutInflater layoutInflater;

    /**
     * True while a session-sign refresh started from handleItemAction is pending; both the success
     * and the failure callback clear it.
     */
    private boolean userSignRequesting = false;

    /** 需要刷新用户签名的错误码 */
    private final int ERROR_CODE_USER_SIGN_EXPIRED = -2127560622;

    /** 需要刷新用户签名的错误码 */
    private final int ERROR_CODE_USER_SIGN_INVALID = -2127560623;

    /** 默认任务大小 */
    private final long DEFAULT_FILE_SIZE = 300 * 1024 * 1024l;

    /**
     * Reloads the list, with the loading view shown, each time ListenerManager fires this cleanup
     * callback; it is created with ListenerPriority.LOWEST.
     */
    private PrioritizedCleanupListener refreshListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            loadDownloadList(true);
        }
    };

    /**
     * 创建布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        Bundle bundle = getArguments();
        View view = inflater.inflate(R.layout.cc_content_downloading_result_list, container, false);
        // initViews must run before loadDownloadList, because the load and its callback use
        // loadingView, emptyView and the adapter that initViews creates.
        initViews(view);
        loadDownloadList(true);
        ListenerManager.getInstance().addCleanupListener(refreshListener);
        return view;
    }

    /**
     * 当Fragment中的视图被移除的时候，调用这个方法。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in onCreateView; each onCreateView adds it again, so the
        // two calls must stay paired.
        ListenerManager.getInstance().removeCleanupListener(refreshListener);
    }

    /**
     * 初始化UI控件
     * @param view 根布局
     */
    private void initViews(View view) {
        listView = (ListView)view.findViewById(R.id.lv_downloading);
        actionLayout = (LinearLayout)view.findViewById(R.id.ll_action);
        selectAllLayout = (LinearLayout)view.findViewById(R.id.ll_allradio);
        selectAllCheckBox = (CheckBox)view.findViewById(R.id.cb_allradio_isselect);
        deleteButton = (TextView)view.findViewById(R.id.bt_del);
        // 默认隐藏按钮框
        actionLayout.setVisibility(View.GONE);
        // Both clicks go to onClick, which tells them apart by view id.
        selectAllLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        // Empty and loading views start hidden; loadDownloadList decides which one to show once
        // the query answers.
        emptyView.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        // The adapter is given downloadInfos itself; loads and updates change that list in place
        // and then call notifyDataSetChanged instead of handing the adapter a new list.
        adapter = new DownloadingListAdapter(getActivity(), downloadInfos);
        // The per-row action button goes to handleItemAction, which pauses or resumes by the row's
        // download status.
        adapter.setOnActionClickListener(new DownloadingListAdapter.OnActionClickListener() {
            
            @Override
            public void onActionClick(int position, DownloadInfoExt downloadInfoExt) {
                handleItemAction(position, downloadInfoExt);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode a row tap does nothing; the row's action button is handled
                // separately through the adapter.
                DownloadInfoExt downloadInfo = downloadInfos.get(position);
                if (editMode) {
                    if (downloadInfo.isSelect()) {
                        downloadInfo.setSelect(false);
                        // Deselecting any row means not every row is selected, so select-all is
                        // cleared without a scan; delete stays bright only if another row is still
                        // selected, e.g. with A and B ticked, unticking A leaves B and keeps
                        // #fa5252.
                        selectAllCheckBox.setChecked(false);
                        if (hasSelectedItem()) {
                            // #fa5252 is the full red; #B3fa5252 is the same red with an alpha
                            // byte in Color.parseColor's #AARRGGBB form, used as the dimmed look
                            // when nothing is selected.
                            deleteButton.setTextColor(Color.parseColor("#fa5252"));
                        } else {
                            deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
                        }
                    } else {
                        downloadInfo.setSelect(true);
                        // Selecting a row always leaves at least one selected, so delete turns
                        // bright; select-all is checked only when this was the last unselected
                        // row, e.g. the third of three rows with two already ticked.
                        if (isAllSelected()) {
                            selectAllCheckBox.setChecked(true);
                        } else {
                            selectAllCheckBox.setChecked(false);
                        }
                        deleteButton.setTextColor(Color.parseColor("#fa5252"));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 读取下载任务数据，并在UI界面上显示
     */
    public void loadDownloadList(final boolean showLoading) {
        // Does nothing unless the fragment is attached, so reload requests from the cleanup
        // listener or a finished delete are dropped while it is detached.
        if (!isAdded()) {
            return;
        }

        // With showLoading false the loading view is hidden rather than left as it was.
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        // Receives a result code, where 0 means success, and the unfinished downloads; the loading
        // view is hidden here only if this call showed it.
        Observable2.Matcher2<OCSDownloadInfo> onQueryDownloadList = new Observable2.Matcher2<OCSDownloadInfo>() {
            @Override
            public boolean match(int resultCode, OCSDownloadInfo... result) {
                // 加载完成，隐藏加载中界面
                if (null != loadingView && showLoading) {
                    loadingView.setVisibility(View.GONE);
                }

                // 成功
                if (resultCode == 0) {
                    // 空数据，显示空页面
                    if (null == result || result.length == 0) {
                        // An empty answer shows the empty view, passes 1 and 0 to the activity's
                        // updateTabCount, clears the rows and asks the activity to reset edit
                        // mode, since nothing is left to select.
                        emptyView.setVisibility(View.VISIBLE);
                        if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                            ((DownloadManagerActivity) getActivity()).updateTabCount(1, 0);
                        }
                        downloadInfos.clear();
                        // 数据为空了，把编辑状态重置
                        if (getActivity() instanceof DownloadManagerActivity) {
                            ((DownloadManagerActivity) getActivity()).resetEditMode();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // 有数据，更新显示数据
                    else {
                        emptyView.setVisibility(View.GONE);
                        if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                            ((DownloadManagerActivity) getActivity()).updateTabCount(1, result.length);
                        }
                        // preList keeps the old row objects, because their select flags are the
                        // only record of the current selection and the rows are about to be
                        // replaced by new objects built from the result.
                        List<DownloadInfoExt> preList = new ArrayList<DownloadInfoExt>();
                        preList.addAll(downloadInfos);
                        downloadInfos.clear();
                        for (int i = 0; i < result.length; i++) {
                            // Each result is wrapped in a DownloadInfoExt and has its extra data
                            // parsed by OCSDownloadUtils.parseExtraData, keeping the query's
                            // order.
                            DownloadInfoExt downLoadInfo = OCSDownloadUtils.parseExtraData(new DownloadInfoExt(result[i]));
                            downloadInfos.add(downLoadInfo);
                        }
                        // 把之前勾选的状态回显到新数据中
                        if (editMode) {
                            // Old and new items are matched by download id, the id that deletion
                            // collects, so a row that shares a selected row's lesson stays unticked.
                            for (int i = 0; i < preList.size(); i++) {
                                if (preList.get(i).isSelect()) {
                                    long id = preList.get(i).getId();
                                    for (int j = 0; j < downloadInfos.size(); j++) {
                                        if (downloadInfos.get(j).getId() == id) {
                                            downloadInfos.get(j).setSelect(true);
                                        }
                                    }
                                }
                            }
                            // Rows missing from the new result drop out of the selection, so the
                            // delete color and select-all box are recomputed from the restored
                            // flags rather than kept.
                            if (hasSelectedItem()) {
                                deleteButton.setTextColor(Color.parseColor("#fa5252"));
                            } else {
                                deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
                            }
                            if (isAllSelected()) {
                                selectAllCheckBox.setChecked(true);
                            } else {
                                selectAllCheckBox.setChecked(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // 加载数据异常
                    if (null != getActivity()) {
                        // A nonzero result code leaves the current rows unchanged and only shows a
                        // toast, and only while an activity is attached.
                        ToastUtils.show(getActivity(), getString(R.string.cc_content_download_err_loaddata_downloading));
                    }
                }
                return true;
            }
        };
        OCSDownloadManager.getInstance().queryDownloadInfoList(onQueryDownloadList);
    }

    /**
     * Copies downloaded size, file size, status and error code from a progress snapshot into rows
     * with matching download ids. It neither adds nor removes rows, so snapshot entries without a
     * row are ignored, and it does nothing when either list is empty or the adapter is not built
     * yet.
     */
    public void updateDownloadInfos(OCSDownloadInfo[] ocsDownloadInfos) {
        if (null == ocsDownloadInfos || ocsDownloadInfos.length <= 0 || null == downloadInfos
                || downloadInfos.size() <= 0 || null == adapter) {
            return;
        }

        for (OCSDownloadInfo ocsDownloadInfo : ocsDownloadInfos) {
            for (DownloadInfoExt downloadInfo : downloadInfos) {
                if (downloadInfo.getId() != ocsDownloadInfo.getId()) {
                    continue;
                }

                downloadInfo.setDownloadedSize(ocsDownloadInfo.getDownloadedSize());
                downloadInfo.setFileSize(ocsDownloadInfo.getFileSize());
                downloadInfo.setDownloadStatus(ocsDownloadInfo.getDownloadStatus());
                downloadInfo.setErrorCode(ocsDownloadInfo.getErrorCode());
                // Only the first row carrying this id is updated.
                break;
            }
        }

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置编辑状态
     * @param isEditMode
     */
    public void setEditMode(boolean isEditMode) {
        // Needs the views from onCreateView, since actionLayout and adapter are still null before
        // initViews runs.
        this.editMode = isEditMode;
        if (isEditMode) {
            actionLayout.setVisibility(View.VISIBLE);
            adapter.setCheckBoxVisibility(View.VISIBLE);
            // Only entering edit mode is reported.
            BIReportHelper.reportEvent(getActivity(), "vod_downloading_click_edit", null);
        } else {
            actionLayout.setVisibility(View.GONE);
            // Leaving edit mode clears every row's select flag, so the next edit session starts
            // with nothing selected.
            setItemsSelected(downloadInfos, false);
            adapter.setCheckBoxVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
        }
    }

    /**
     * 点击回调方法
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        // 全选
        if (v.getId() == R.id.ll_allradio) {
            // The box's current state picks the action: checked clears every row, unchecked
            // selects every row.
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
                setItemsSelected(downloadInfos, false);
                adapter.notifyDataSetChanged();
                deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
                HashMap<String, Object> additionParams = new HashMap<String, Object>();
                additionParams.put("type", "deselectall");
                BIReportHelper.reportEvent(getActivity(), "vod_downloading_edit_click_selectall",
                        additionParams);
            } else {
                // With no rows an unchecked box stays unchecked and nothing is reported, so
                // select-all never shows checked over an empty list.
                if (downloadInfos.size() != 0) {
                    selectAllCheckBox.setChecked(true);
                    setItemsSelected(downloadInfos, true);
                    adapter.notifyDataSetChanged();
                    deleteButton.setTextColor(Color.parseColor("#fa5252"));
                    HashMap<String, Object> additionParams = new HashMap<String, Object>();
                    additionParams.put("type", "selectall");
                    BIReportHelper.reportEvent(getActivity(), "vod_downloading_edit_click_selectall",
                            additionParams);
                }
            }
        }
        // 删除
        else if (v.getId() == R.id.bt_del) {
            Logger.d(LOG_TAG, "点击了删除");
            // The callback ignores its result code: it always hides the loading view, unchecks
            // select-all, dims delete and reloads the list with the loading view shown.
            Observable2.Filter onDeleteComplete = new Observable2.Filter() {
                @Override
                public boolean test(int resultCode, Object[] params) {
                    return onDeleteComplete(resultCode, (OCSDownloadInfo[])params);
                }

                public boolean onDeleteComplete(int resultCode, OCSDownloadInfo... ocsDownloadInfos) {
                    Logger.d(LOG_TAG, "删除完成");
                    loadingView.setVisibility(View.GONE);
                    selectAllCheckBox.setChecked(false);
                    deleteButton.setTextColor(Color.parseColor("#B3fa5252"));
                    // Calls the host activity's requestSdCardPermission after each delete, when
                    // the host is a DownloadManagerActivity.
                    if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                        ((DownloadManagerActivity) getActivity()).requestSdCardPermission();
                    }
                    loadDownloadList(true);
                    // Notifies the observers of the wallet repository's refresh-event subject
                    // after every delete.
                    ServiceLocator.getInstance().getWalletRepository().getRefreshEventSubject().notifyObservers();
                    return false;
                }
            };

            // 筛选出勾选任务的id，删除接口使用id数组
            List<Long> ids = new ArrayList<Long>();
            for (int i = 0; i < downloadInfos.size(); i++) {
                DownloadInfoExt downLoadInfoPureverse = downloadInfos.get(i);
                if (downLoadInfoPureverse.isSelect()) {
                    ids.add(downLoadInfoPureverse.getId());
                }
            }
            // With no row selected the tap does nothing: no loading view, no report and no delete
            // call.
            if (ids.size() > 0) {
                // 显示加载中布局
                loadingView.setVisibility(View.VISIBLE);
                // 将ids的集合转换成数组的形式，删除使用的就是数组
                long[] intIDs = new long[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    intIDs[i] = ids.get(i);
                }
                HashMap<String, Object> statistics = new HashMap<String, Object>();
                // The report carries the number of ids, e.g. 3 when three rows are ticked.
                statistics.put("count", intIDs.length);
                BIReportHelper.reportEvent(getActivity(), "vod_downloading_click_delete", statistics);
                // The loading view shown above stays visible until onDeleteComplete hides it.
                OCSDownloadManager.getInstance().deleteDownloadInfos(onDeleteComplete, intIDs);
            }
        }
    }

    /**
     * Sets the flag on each non-null row; null entries are skipped and a null list is ignored. It
     * changes only the flags, leaving the adapter and the select-all box to the caller.
     */
    private void setItemsSelected(List<DownloadInfoExt> downloadInfos, boolean isSelected) {
        if (null == downloadInfos) {
            return;
        }

        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfoExt downloadInfo = downloadInfos.get(i);
            if (null != downloadInfo) {
                downloadInfo.setSelect(isSelected);
            }
        }
    }

    /**
     * False for an empty list; stops at the first selected row.
     */
    private boolean hasSelectedItem() {
        boolean hasSelectedItem = false;
        for (int i = 0; i < downloadInfos.size(); i++) {
            if (downloadInfos.get(i).isSelect()) {
                hasSelectedItem = true;
                break;
            }
        }
        return hasSelectedItem;
    }

    /**
     * True for an empty list, since no row is unselected; callers reach it only with at least one
     * row, from a row tap or the non-empty load branch.
     */
    private boolean isAllSelected() {
        boolean isAllSelected = true;
        for (int i = 0; i < downloadInfos.size(); i++) {
            if (!downloadInfos.get(i).isSelect()) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

    /**
     * Statuses are compared as raw numbers from the download record; the first three groups below
     * all pause the lesson by class and lesson id and report a pause, differing only in their log
     * text.
     */
    private void handleItemAction(int position, final DownloadInfoExt downloadInfo) {
        if (downloadInfo == null || getActivity() == null) {
            return;
        }
        // Every pause or resume report carries these lesson and class fields.
        HashMap<String, Object> additionParams = new HashMap<String, Object>();
        additionParams.put("vodlessonid", downloadInfo.getLessonId());
        additionParams.put("vodlessonname", downloadInfo.getLessonName());
        additionParams.put("vodclassid", downloadInfo.getClassId());
        additionParams.put("vodclassname", downloadInfo.getClassName());

        if (downloadInfo.getDownloadStatus() == 190
                || downloadInfo.getDownloadStatus() == 188) {
            String format = "各种等待状态 【%d】, 暂停";
            Logger.d(LOG_TAG, String.format(format, downloadInfo.getDownloadStatus()));
            OCSDownloadManager.getInstance().pauseLesson(downloadInfo.getClassId(),
                    downloadInfo.getLessonId());
            BIReportHelper.reportEvent(getActivity(), "vod_downloading_click_pause", additionParams);
        } else if (downloadInfo.getDownloadStatus() == 192
                || downloadInfo.getDownloadStatus() == 191) {
            Logger.d(LOG_TAG, String.format("由开始状态or连接的状态，status = 【%d】 --> 暂停状态", downloadInfo.getDownloadStatus()));
            OCSDownloadManager.getInstance().pauseLesson(downloadInfo.getClassId(),
                    downloadInfo.getLessonId());
            BIReportHelper.reportEvent(getActivity(), "vod_downloading_click_pause", additionParams);
        } else if (downloadInfo.getDownloadStatus() == 197
                || downloadInfo.getDownloadStatus() == 300
                || downloadInfo.getDownloadStatus() == 302
                || downloadInfo.getDownloadStatus() == 307) {
            Logger.d(LOG_TAG, String.format("解压中，解压完成，解码准备中，status = 【%d】-->  暂停状态", downloadInfo.getDownloadStatus()));
            OCSDownloadManager.getInstance().pauseLesson(downloadInfo.getClassId(),
                    downloadInfo.getLessonId());
            BIReportHelper.reportEvent(getActivity(), "vod_downloading_click_pause", additionParams);
        } else {
            // Each status outside the pause groups reports a resume before any check, even when
            // the tap then ends in a network toast, the wifi-only dialog or the warning log.
            BIReportHelper.reportEvent(getActivity(), "vod_downloading_click_resume", additionParams);
            Logger.d(LOG_TAG, String.format("其他状态（显示的都是确定下载的状态 ），status = 【%d】-->启动", downloadInfo.getDownloadStatus()));
            // Without any network a toast is shown; on wifi fetchSignAndDownload runs at once; on
            // another network the user's wifi-only preference, read by user id, picks between the
            // dialog and fetchSignAndDownload.
            if (downloadInfo.getDownloadStatus() == 193) {
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.show(getActivity(), getActivity().getString(R.string.cc_pubres_load_net_error));
                    return;
                }
                boolean connectedWifi = NetworkUtils.isWifiConnected(getActivity());
                if (connectedWifi) {
                    fetchSignAndDownload(downloadInfo);
                    return;
                }

                if (PreferenceStore.getInstance().isDownloadWifiOnly(AccountLoginManager.getInstance().getUserId())) {
                    BIReportHelper.reportEvent(getActivity(), "vod_dl_nowifi", null);
                    showWifiOnlyDialog();
                } else {
                    fetchSignAndDownload(downloadInfo);
                }
            } else if (downloadInfo.getDownloadStatus() == 196) {
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.show(getActivity(), getActivity().getString(R.string.cc_pubres_load_net_error));
                    return;
                }
                boolean connectedWifi = NetworkUtils.isWifiConnected(getActivity());
                if (connectedWifi) {
                    fetchSignAndDownload(downloadInfo);
                    return;
                }

                if (PreferenceStore.getInstance().isDownloadWifiOnly(AccountLoginManager.getInstance().getUserId())) {
                    BIReportHelper.reportEvent(getActivity(), "vod_dl_nowifi", null);
                    showWifiOnlyDialog();
                } else {
                    fetchSignAndDownload(downloadInfo);
                }
            } else if (downloadInfo.getDownloadStatus() == 303) {
                // Status 303 resumes directly, with no new signature.
                Logger.d(LOG_TAG, "DownLoadInfo:" + downloadInfo.toString());
                OCSDownloadManager.getInstance().resumeLesson(downloadInfo.getClassId(),
                        downloadInfo.getLessonId());
            } else if (downloadInfo.getDownloadStatus() == 306) {
                Logger.d(LOG_TAG, "DownLoadInfo:" + downloadInfo.toString());
                // For status 306 only the two user-sign error codes trigger a session-sign
                // refresh; any other error code resumes directly.
                if (downloadInfo.getErrorCode() != ERROR_CODE_USER_SIGN_EXPIRED
                        && downloadInfo.getErrorCode() != ERROR_CODE_USER_SIGN_INVALID) {
                    OCSDownloadManager.getInstance().resumeLesson(downloadInfo.getClassId(),
                            downloadInfo.getLessonId());
                } else {
                    // A logged-out user still sends the request, with an empty access token.
                    String accessToken = "";
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        CcAccountStore accountManager = CcAccountStore.getInstance();
                        accessToken = accountManager.getAccessToken();
                    }

                    OCSDownloadExtraVo extraVo = OCSDownloadUtils.getExtraVoOrParse(downloadInfo);
                    String contentId = extraVo.getContentId();
                    // Without a content id no sign can be requested, so the lesson is resumed as
                    // it stands.
                    if (TextUtils.isEmpty(contentId)) {
                        OCSDownloadManager.getInstance().resumeLesson(downloadInfo.getClassId(),
                                downloadInfo.getLessonId());
                    } else {
                        Logger.d("onRefreshUserSign", "--------start--------");
                        // The flag is shared by all rows, so while any refresh is pending a second
                        // such tap, on any row, returns without resuming that row.
                        if (userSignRequesting) {
                            return;
                        }
                        userSignRequesting = true;
                        ServiceLocator.getInstance().getCacheRepository().requestSessionSign(accessToken, contentId,
                                String.valueOf(downloadInfo.getLessonId()), new ResultListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        handleSignResult((OCSUserSignResVo) result);
                                    }

                                    public void handleSignResult(OCSUserSignResVo userSignResVo) {
                                        // Clears the flag first; a null response still resumes,
                                        // only without storing a new sign and download URL.
                                        userSignRequesting = false;
                                        if (userSignResVo != null) {
                                            downloadInfo.setUserSign(userSignResVo.getUserSign());
                                            OcsDownloadApi.getInstance().updateDownloadUrl(
                                                    downloadInfo.getClassId(), downloadInfo.getLessonId(),
                                                    userSignResVo.getUserSign());
                                        }
                                        OCSDownloadManager.getInstance().resumeLesson(
                                                downloadInfo.getClassId(), downloadInfo.getLessonId());
                                    }

                                    @Override
                                    public void onFailure(Integer errorCode, String errorMsg) {
                                        Logger.d("onRefreshUserSign", "--------onFailure--------");
                                        // A failed refresh also clears the flag and resumes,
                                        // leaving the old sign in place.
                                        userSignRequesting = false;
                                        OCSDownloadManager.getInstance().resumeLesson(
                                                downloadInfo.getClassId(), downloadInfo.getLessonId());
                                    }
                                });
                    }
                }
            } else {
                // A status not listed above only logs a warning.
                Logger.w(LOG_TAG, "有其他状态下操作，按照逻辑应该不可能出现：" + downloadInfo.toString());
            }
        }
    }

    /**
     * 请求用户签名，然后开始下载
     * @param downloadInfo
     */
    private void fetchSignAndDownload(final DownloadInfoExt downloadInfo) {
        // The lesson's extra data, read through getExtraVoOrParse, supplies the content id,
        // content type and courseware id used below.
        OCSDownloadExtraVo extraVo = OCSDownloadUtils.getExtraVoOrParse(downloadInfo);
        final String contentId = extraVo.getContentId();
        long lessonId = downloadInfo.getLessonId();
        // Returns silently, with no toast or status change, when there is no content id or the
        // lesson id is not positive.
        if (TextUtils.isEmpty(contentId) || lessonId <= 0) {
            return;
        }

        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            CcAccountStore accountManager = CcAccountStore.getInstance();
            accessToken = accountManager.getAccessToken();
        }

        int contentType = extraVo.getContentType();
        // contentType为1时按课件请求签名
        if (contentType == 1) {
            String courseId = String.valueOf(downloadInfo.getClassId());
            long coursewareId = extraVo.getCoursewareId();
            // contentId must be a decimal string on this path, because Long.parseLong throws
            // NumberFormatException otherwise; the class id goes through String.valueOf and back
            // to long.
            ServiceLocator.getInstance().getCacheRepository().requestUserSign(accessToken, Long.parseLong(contentId), coursewareId,
                    1, Long.parseLong(courseId),
                    ObserverWrappers.adaptResultListener(new ResultListener<OCSUserSignVo>() {
                        @Override
                        public void onSuccess(OCSUserSignVo userSignVo) {
                            // Results are dropped once the fragment has no activity, because the
                            // space check and handleDownloadError both use it.
                            if (getActivity() == null) {
                                return;
                            }

                            // A null sign result does nothing: the lesson is neither resumed nor
                            // marked with an error.
                            if (userSignVo != null) {
                                if (hasEnoughFreeSpace(downloadInfo)) {
                                    OCSDownloadManager.getInstance().resumeLesson(
                                            downloadInfo.getClassId(), downloadInfo.getLessonId());
                                    // Code 0 matches no error case, so it records status 0 with an
                                    // empty message, replacing any earlier error stored on the
                                    // row.
                                    handleDownloadError(0, downloadInfo);
                                } else {
                                    // -7 is the code handleDownloadError maps to the SD-card-full
                                    // message and does not persist.
                                    handleDownloadError(-7, downloadInfo);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            if (getActivity() == null) {
                                return;
                            }

                            // Server error codes are recorded as received, with a message only for
                            // the codes handleDownloadError lists.
                            handleDownloadError(errorCode, downloadInfo);
                        }
                    }));
        } else {
            // Every other content type requests a session sign by content id and lesson id; the
            // result handling matches the branch above.
            ServiceLocator.getInstance().getCacheRepository().requestSessionSign(accessToken, contentId, String.valueOf(lessonId),
                    ObserverWrappers.adaptResultListener(new ResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            handleSignResult((OCSUserSignResVo) result);
                        }

                        public void handleSignResult(OCSUserSignResVo userSignResVo) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (userSignResVo != null) {
                                if (hasEnoughFreeSpace(downloadInfo)) {
                                    OCSDownloadManager.getInstance().resumeLesson(
                                            downloadInfo.getClassId(), downloadInfo.getLessonId());
                                    handleDownloadError(0, downloadInfo);
                                } else {
                                    handleDownloadError(-7, downloadInfo);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            if (getActivity() == null) {
                                return;
                            }

                            handleDownloadError(errorCode, downloadInfo);
                        }
                    }));
        }
    }

    /** 剩余的空间是否够任务下载 */
    private boolean hasEnoughFreeSpace(DownloadInfoExt downloadInfo) {
        // Free space is read from the storage that AppStoragePaths selects for the current user.
        int curUserId = AccountLoginManager.getInstance().getUserId();
        long freeSize = AppStoragePaths.selectSdInfo(getActivity(), curUserId).getFreeSize();
        long curFileSize = downloadInfo.getFileSize();
        // With a known size only the remaining bytes are needed: a 100 MB file with 40 MB done
        // needs 60 MB. A size of 0 or less falls back to DEFAULT_FILE_SIZE, 300 × 1024 × 1024 =
        // 314,572,800 bytes.
        long needSize = (curFileSize > 0) ? (curFileSize - downloadInfo.getDownloadedSize()) : DEFAULT_FILE_SIZE;
        // Equal free and needed sizes count as enough.
        return freeSize >= needSize;
    }

    /**
     * 处理请求结果，更新任务的状态和提示信息
     * @param errorCode 错误代码
     * @param downloadInfo 下载任务对象
     */
    private void handleDownloadError(int errorCode, DownloadInfoExt downloadInfo) {
        // Codes with no case below, 0 included, leave the message empty.
        String errorTip = "";
        // 无权限
        if (errorCode == -3500057) {
            // getActivity() must be non-null here; both callers in fetchSignAndDownload check it
            // before calling.
            errorTip = getActivity().getString(R.string.cc_content_ocs_authority_no_permission);
        }
        // 资源不可用
        else if (errorCode == -3500058
                || errorCode == -3500091
                || errorCode == -3500089) {
            errorTip = getActivity().getString(R.string.cc_content_ocs_authority_source_invalid);
        }
        // 资源已失效
        else if (errorCode == -3500092) {
            errorTip = getActivity().getString(R.string.cc_content_ocs_authority_courseware_deprecate);
        }
        // 资源未提供
        else if (errorCode == -3500090) {
            errorTip = getActivity().getString(R.string.cc_content_ocs_authority_not_provide);
        }
        // 内容已删除
        else if (errorCode == -40402) {
            errorTip = getActivity().getString(R.string.cc_content_ocs_authority_content_delete);
        }
        // 群组已解散
        else if (errorCode == -40300) {
            errorTip = getActivity().getString(R.string.cc_content_ocs_authority_group_dismiss);
        } else if (errorCode == -7) {
            errorTip = getActivity().getString(R.string.cc_content_sd_card_full);
        }

        // The status and message are written into the row's extra object and its JSON copy before
        // the adapter is notified.
        OCSDownloadExtraVo extraVo = OCSDownloadUtils.getExtraVoOrParse(downloadInfo);
        extraVo.setStatus(errorCode);
        extraVo.setErrorMsg(errorTip);
        downloadInfo.setExtraVo(extraVo);

        // The same JSON string is stored on the row and, unless the code is -7, sent to
        // OcsDownloadApi by class and lesson id.
        String extraData = JsonUtils.toJson(extraVo);
        downloadInfo.setExtra(extraData);
        adapter.notifyDataSetChanged();

        Logger.d(LOG_TAG, "prepare to update extra : " + extraData);
        // A storage-full result is shown in the list but not saved as the item's extra; every
        // other code, including 0, is saved.
        if (errorCode != -7) {
            OcsDownloadApi.getInstance().updateDownloadStatus(downloadInfo.getClassId(),
                    downloadInfo.getLessonId(), extraData);
        }
    }

    /** 非wifi网络且设置了仅wifi下载时的提示 */
    private void showWifiOnlyDialog() {
        if (getActivity() == null) {
            return;
        }

        DialogHelper.showConfirmDialog(getActivity(),
                getString(R.string.cc_content_download_nowifi_butsetonlywifi_dialog_msg),
                getString(R.string.cc_content_download_nowifi_butsetonlywifi_dialog_btn_ok),
                getString(R.string.cc_pubres_action_cancel), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming finishes the current activity through ActivityNavigator when
                        // one is registered; cancelling leaves everything as it is.
                        ActivityNavigator navigator = ServiceRegistry.getInstance().get(ActivityNavigator.class);
                        if (navigator != null) {
                            navigator.finishActivity(getActivity());
                        }
                    }

                    @Override
                    public void onCancel() {}
                });
    }
}
