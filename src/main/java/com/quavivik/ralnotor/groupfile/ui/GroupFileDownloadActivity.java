/*
 * Shows one group file's details and lets the user download it, cancel the download or open the
 * finished file. Callers start it through startFromFile or startFromId; onCreate passes through
 * PermissionAspect into onCreateBody, which sets the content view through FingerRootViewAspect and
 * then binds views, reads the extras and registers listeners. All callbacks share one
 * GroupFileItemVO in fileItem: server file info, download-manager events, network and cleanup
 * notifications update that item and then call refreshView to redraw the screen from it. Group
 * membership is cached in joined, and a download starts only after membership is confirmed or the
 * user passes the join dialog. Every listener added in onCreate is removed in onDestroy.
 */
package com.quavivik.ralnotor.groupfile.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.download.vo.DownloadVo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.groupfile.remote.model.GroupFileInfoResult;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileInfoVo;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import app.core.FileSizeFormatter;
import com.quavivik.ralnotor.widget.JoinGroupDialog;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.PermissionAspect;
import app.core.FileTypeUtils;
import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.PrioritizedCleanupListener;
import app.core.ListenerManager;
import app.core.PrioritizedNetworkListener;
import app.core.ServiceRegistry;
import app.core.LessonNavigator;
import app.core.DialogNavigator;
import app.core.ServiceLocator;
import app.core.FollowObservable;
import app.core.VoConverter;
import app.core.ResultCallback;
import app.core.ErrorResultCallback;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.TimeFormatter;
import app.core.ClickThrottle;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.NumberFormatUtils;
import app.core.BaseObservable;
import app.core.DownloadManager;
import app.core.DownloadCallbackAdapter;
import app.core.GroupFileApi;
import app.core.RemoteServiceCallback;
import app.core.GroupFileDownloadCreateAction;
import app.core.GroupFileDownloadViewAction;
import app.core.PreferenceStore;
import app.core.ActivityTransitions;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import org.jetbrains.annotations.NotNull;

public class GroupFileDownloadActivity extends AbstractActivity implements View.OnClickListener, Observer
{
    /**
     * Log tag passed to every Logger call in this class.
     */
    private final static String tag = GroupFileDownloadActivity.class.getName();
    /**
     * Intent extra keys written by the two start methods and read back in readIntentExtras;
     * extraFileInfo is public so other screens can pass a whole serialized GroupFileItemVO, which
     * readIntentExtras prefers over the separate fields.
     */
    private final static String extraGroupId = "extra_group_id";
    private final static String extraFileId = "extra_file_id";
    private final static String extraUserName = "extra_user_name";
    private final static String extraFileName = "extra_file_name";
    private final static String extraFileSize = "extra_file_size";
    public final static String extraFileInfo = "extra_file_info";

    /**
     * AspectJ static join-point descriptors for the onCreate execution and the setContentView
     * call; Factory.makeJP reads them on every onCreate, so the static block must fill them before
     * any instance is created.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart setContentViewJoinPoint;

    static
    {
        initJoinPoints();
    }

    private ImageView backView;
    private TextView titleView;
    private ImageView fileTypeIcon;
    private TextView fileNameView;
    private TextView userNameView;
    private TextView updateTimeView;
    private ProgressBar progressBar;
    private ImageView cancelDownloadView;
    private TextView progressStatusView;
    private Button downloadButton;
    private TextView fileSizeText;
    private TextView downloadedCountView;
    private View statusView, fileSizeView;//status progress bar,file size

    //loading
    private View loadingView;
    private ImageView loadingImage;
    private View fileParentView;//display file parent layout
    private View emptyView;//display file has been deleted
    private View connectFailView;//display connect fail

    /**
     * Cached group membership: read once in readIntentExtras, later set by joinGroup's check or by
     * a successful applyToGroup, and read by handleDownloadClick to skip the join flow.
     */
    private boolean joined;
    /**
     * File name as first received, without the timestamp suffix that appendTimestamp adds to
     * fileItem's name; refreshView shows this value, and updateFileItem fills it only while it is
     * still empty.
     */
    private String originalFileName;
    /**
     * The single model every callback reads and mutates; readIntentExtras always assigns it, so
     * listeners registered after that can dereference it without a null check.
     */
    private GroupFileItemVO fileItem;
    /**
     * On a cleanup event (lowest priority) the userId in the stored URL is first rewritten for the
     * current account; then a file with no path yet is fetched from the server again, while one
     * with a path only reloads its saved download state.
     */
    private PrioritizedCleanupListener cleanupListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            refreshUrlUserId();
            if (TextUtils.isEmpty(fileItem.getFilePath())) {
                refreshView(fileItem);
                requestFileInfo(fileItem.getGroupId(), fileItem.getId());
            } else {
                loadDownloadState(fileItem);
            }
        }
    };

    /**
     * The signature strings must match the real onCreate and setContentView methods, since the
     * join points built from them describe those calls to the aspects.
     */
    private static void initJoinPoints()
    {
        Factory factory = new Factory("GroupFileDownloadActivity.java", GroupFileDownloadActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.groupfile.ui.GroupFileDownloadActivity", "int",
                        "layoutResID", "", "void"), 236);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.groupfile.ui.GroupFileDownloadActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 235);
    }

    /**
     * Passes the details the caller already knows so the screen can draw before the server
     * answers; no file path is passed, so readIntentExtras leaves the path unset and
     * resolveFileItem asks the server for it.
     */
    public static void startFromFile(Context context, int fileId, String fileName, long fileSize,long groupId, String userName)
    {
        Intent intent = new Intent();
        intent.putExtra(extraGroupId, groupId);
        intent.putExtra(extraFileId, fileId);
        intent.putExtra(extraUserName, userName);
        intent.putExtra(extraFileName, fileName);
        intent.putExtra(extraFileSize, fileSize);
        intent.setClass(context, GroupFileDownloadActivity.class);
        // A non-Activity context such as a service or the application has no task to start into,
        // so NEW_TASK is added; the slide-in animation is run only when the caller is an activity.
        if(!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if(context instanceof Activity)
        {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    /**
     * Only the ids are passed; name, uploader and size are shown once requestFileInfo returns and
     * updateFileItem copies them in.
     */
    public static void startFromId(Context context, int fileId, long groupId)
    {
        Intent intent = new Intent();
        intent.putExtra(extraGroupId, groupId);
        intent.putExtra(extraFileId, fileId);
        intent.setClass(context, GroupFileDownloadActivity.class);
        if(!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if(context instanceof Activity)
        {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    /**
     * Redraws only when connectivity is lost (NetworkStatus.none); any other network change is
     * ignored.
     */
    private PrioritizedNetworkListener networkListener = new PrioritizedNetworkListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus connectedNetwork) {
            if(NetworkStatus.none.equals(connectedNetwork))
                refreshView(fileItem);
        }
    };

    /**
     * DownloadManager reports every download to this observer, so both handlers compare the item
     * URL with fileItem's path and drop events for other files; the path carries the userId query,
     * which is why refreshUrlUserId updates both the path and the DownloadVo URL together.
     */
    private DownloadCallbackAdapter downloadObserver = new DownloadCallbackAdapter()
    {
        @Override
        public void onStatusChanged(DownloadVo item)
        {
            handleStatus(item);
        }

        @Override
        public void onProgress(DownloadVo item)
        {
            handleUpdate(item);
        }

        private void handleUpdate(DownloadVo item)
        {
            if(item.getUrl().equals(fileItem.getFilePath()))
            {
                fileItem.setDownloadVo(item);
                refreshView(fileItem);
            }
        }

        // Statuses 1, 2, 4 and 8 re-enable the buttons and redraw from the DownloadVo already
        // stored; 5 also shows a network or generic error toast and stores the new item; 6 calls
        // requestFileUrl before redrawing; any other status is ignored.
        private void handleStatus(DownloadVo item)
        {
            if(item.getUrl().equals(fileItem.getFilePath()))
            {
                switch (item.getStatus())
                {
                    case 1: {
                        Logger.info(tag, "connecting:%s", item.getName());
                        enableActions();
                        refreshView(fileItem);
                    }
                        break;
                    case 2:
                    case 4:
                    case 8: {
                        enableActions();
                        refreshView(fileItem);
                    }
                        break;
                    case 5: {
                        Logger.info(tag, "downloadFail:%s", item.getName());
                        // The toast text tells "offline" apart from any other failure by checking
                        // connectivity at the moment the failure is reported.
                        if (!NetworkUtils.isNetworkAvailable(GroupFileDownloadActivity.this)) {
                            ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_download_net_error));
                        } else {
                            ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_download_error));
                        }
                        enableActions();
                        fileItem.setDownloadVo(item);
                        refreshView(fileItem);
                    }
                        break;
                    case 6: {
                        requestFileUrl(fileItem.getGroupId(), fileItem.getId());
                        enableActions();
                        refreshView(fileItem);
                    }
                        break;
                }
            }
        }
    };

    /**
     * Re-enables the two controls that onClick (cancel icon) and startDownload (download button)
     * disable while a request is pending.
     */
    private void enableActions()
    {
        cancelDownloadView.setEnabled(true);
        downloadButton.setEnabled(true);
    }

    /**
     * Dispatches the join dialog's button by the business type it reports: 2001 opens the group
     * chat, 2002 sends a join application, 2003 opens the group detail, and any other type does
     * nothing; a name tap opens the group only for positive ids.
     */
    private JoinGroupDialog.JoinGroupClickListener joinClickListener = new JoinGroupDialog.JoinGroupClickListener() {
        @Override
        public void onJoinClick(int groupBusinessType, int groupId) {
            if (groupBusinessType == 2001) {
                openGroupZone(groupId);
            }
            else if (groupBusinessType == 2002) {
                applyToGroup(groupId);
            }
            else if (groupBusinessType == 2003) {
                openGroupDetail(groupId);
            }
        }

        @Override
        public void onGroupNameClick(int groupId, String groupName) {
            if (groupId > 0) {
                openGroupByName(groupId, groupName);
            }
        }
    };

    // body of onCreate, run by the aspect around it
    public static final void onCreateBody(GroupFileDownloadActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable
    {
        // Order matters: super.onCreate first, then the layout, then bindViews before
        // readIntentExtras because readIntentExtras draws into the views and sets the loading
        // touch handler, and registerListeners last so no callback can arrive before fileItem is
        // set.
        activity.callSuperOnCreate(savedInstanceState);
        int layoutResID = R.layout.cc_group_file_activity_group_file_download;
        // Builds the join point for the setContentView call and hands FingerRootViewAspect a
        // closure that ends in setContentViewBody, where the layout is actually set.
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity, Conversions.intObject(layoutResID));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] closureArgs = {activity, activity, Conversions.intObject(layoutResID), contentViewJoinPoint};
        aspect.adviceActivityContentView(new GroupFileDownloadViewAction(closureArgs).linkClosureAndJoinPoint(4112));
        activity.bindViews();
        activity.readIntentExtras();
        activity.registerListeners();
    }

    /**
     * super.onCreate is not called here; PermissionAspect.onActivityCreate receives a closure that
     * leads to onCreateBody, which reaches super through callSuperOnCreate.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        //AOP setContentView
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new GroupFileDownloadCreateAction(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable thrown through the aspect, checked or not, leaves onCreate unchanged
            // by way of rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Final step of the FingerRootViewAspect closure; it inflates the layout on the given
     * activity.
     */
    public static final void setContentViewBody(final GroupFileDownloadActivity target, final GroupFileDownloadActivity activity, int layoutResID, final JoinPoint joinPoint)
    {
        activity.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The managers below are singletons, so without unregistering they would keep calling into
        // this finished activity and keep it reachable.
        unregisterListeners();
    }

    /**
     * Each of these four registrations has a matching removal in unregisterListeners, and the two
     * must stay paired; the dot subject is what drives update().
     */
    private void registerListeners()
    {
        DownloadManager.getInstance().addObserver(downloadObserver);
        ListenerManager.getInstance().addCleanupListener(cleanupListener);
        ListenerManager.getInstance().addNetworkListener(networkListener);
        ServiceLocator.getInstance().getWalletRepository().getDotSubject().addObserver(this);
    }
    private void unregisterListeners()
    {
        DownloadManager.getInstance().removeObserver(downloadObserver);
        ListenerManager.getInstance().removeCleanupListener(cleanupListener);
        ListenerManager.getInstance().removeNetworkListener(networkListener);
        ServiceLocator.getInstance().getWalletRepository().getDotSubject().deleteObserver(this);
    }

    /**
     * Looks up every view the other methods use, so it must run before refreshView, showLoading or
     * hideLoading can be called; the back arrow finishes with the exit animation.
     */
    private void bindViews()
    {
        backView = (ImageView) findViewById(R.id.group_file_image_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        fileTypeIcon = (ImageView) findViewById(R.id.iv_file_type);
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        userNameView = (TextView) findViewById(R.id.tv_user);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        statusView = findViewById(R.id.download_status_view);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        cancelDownloadView = (ImageView) findViewById(R.id.iv_cancel_download);
        cancelDownloadView.setOnClickListener(this);
        progressStatusView = (TextView) findViewById(R.id.tv_download_progress_status);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.exitToRightAnim(GroupFileDownloadActivity.this);
            }
        });

        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        fileSizeText = (TextView) findViewById(R.id.tv_file_size);
        downloadedCountView = (TextView) findViewById(R.id.tv_downloaded_count);
        fileSizeView = findViewById(R.id.file_size_view);

        loadingView = findViewById(R.id.content_loading_view);
        loadingImage = (ImageView) findViewById(R.id.content_loading_iv);
        fileParentView = findViewById(R.id.download_file_parent);
        emptyView = findViewById(R.id.download_empty_view);
        connectFailView = findViewById(R.id.download_connect_fail_view);
    }
    /**
     * FileTypeUtils returns -1 for an unrecognised name; the null returned then makes refreshView
     * keep whatever icon is already shown.
     */
    private Drawable getFileIcon(String fileName)
    {
        int fileType = FileTypeUtils.getFileTypeId(fileName);
        if(fileType != -1)
            return FileTypeUtils.getFileTypeIcon(this, fileType);
        return null;
    }

    /**
     * A whole item passed under extraFileInfo wins; otherwise an item is built from the separate
     * extras, with missing numbers defaulting to 0 and the long group id narrowed to int. In both
     * branches the raw name is saved to originalFileName before the timestamp suffix is added.
     */
    private void readIntentExtras()
    {
        fileItem = (GroupFileItemVO) getIntent().getSerializableExtra(extraFileInfo);
        long groupId = getIntent().getLongExtra(extraGroupId, 0);
        int fileId = getIntent().getIntExtra(extraFileId, 0);
        String userName = getIntent().getStringExtra(extraUserName);
        long fileSize = getIntent().getLongExtra(extraFileSize, 0);
        String fileName = getIntent().getStringExtra(extraFileName);

        if(fileItem == null)
        {
            fileItem = new GroupFileItemVO();
            fileItem.setGroupId((int) groupId);
            fileItem.setId(fileId);
            fileItem.setUserName(userName);
            fileItem.setFileSize(fileSize);

            originalFileName = fileName;
            //set new fileName
            fileItem.setFileName(appendTimestamp(fileName));
        }
        else
        {
            originalFileName = fileItem.getFileName();
            //set new fileName
            fileItem.setFileName(appendTimestamp(fileItem.getFileName()));
        }

        resolveFileItem(fileItem);
        // The loading overlay consumes every touch so the controls under it cannot be tapped while
        // a request is in flight.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Membership is read once here; after this it changes only through joinGroup and
        // applyToGroup.
        joined = isJoined(fileItem.getGroupId());
    }

    /**
     * Inserts "_" plus PreferenceStore's current local time before the last dot: "report.v2.pdf"
     * becomes "report.v2_" + time + ".pdf". A null or empty name, or one without a dot such as
     * "README", is returned unchanged.
     */
    private String appendTimestamp(String fileName)
    {
        if(TextUtils.isEmpty(fileName))
            return fileName;

        if(fileName.contains("."))
        {
            int index = fileName.lastIndexOf(".");
            String endfix = fileName.substring(index);
            String newName = fileName.substring(0, index) + "_" + PreferenceStore.getInstance().getCurrentLocalTime() + endfix;
            return newName;
        }
        return fileName;
    }
    /**
     * Draws at once from whatever is known; only an item with no path triggers a server request,
     * and an item that already has a path is drawn without reloading its download state.
     */
    private void resolveFileItem(GroupFileItemVO fileItem)
    {
        if(fileItem == null)
            return;

        if(TextUtils.isEmpty(fileItem.getFilePath()))
        {
            refreshView(fileItem);
            requestFileInfo(fileItem.getGroupId(), fileItem.getId());
        }
        else
        {
            refreshView(fileItem);
        }
    }

    /**
     * Offline, it shows the connect-fail pane without any loading state. Otherwise it shows
     * loading and calls getFileInfo: success merges the result into fileItem, redraws and loads
     * any saved download state; error -3210302, marked as deleted, shows the empty pane and resets
     * the title; any other error shows the connect-fail pane.
     */
    private void requestFileInfo(long groupId, int fileId)
    {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_file_network_error_tip), Toast.LENGTH_SHORT).show();

            fileParentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            connectFailView.setVisibility(View.VISIBLE);
            return;
        }

        showLoading();
        GroupFileApi.getFileInfo(groupId, fileId, new RemoteServiceCallback() {
            @Override
            public void onDataReceived(@NotNull BaseResponseData result) {
                handleSuccess((GroupFileInfoResult) result);
            }

            @Override
            public boolean onErrorIntercepted(int codeId, @Nullable String msg) {
                hideLoading();

                if (codeId == -3210302) {  //is deleted
                    fileParentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    connectFailView.setVisibility(View.GONE);
                    titleView.setText(getString(R.string.cc_group_file_title));
                } else {
                    fileParentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    connectFailView.setVisibility(View.VISIBLE);
                }
                return false;
            }

            protected void handleSuccess(@NotNull GroupFileInfoResult result) {
                hideLoading();
                // With no data the overlay is already hidden and the screen keeps its earlier
                // content.
                if (result.getData() != null) {
                    GroupFileInfoVo fileInfo = result.getData();
                    updateFileItem(fileItem, fileInfo);

                    refreshView(fileItem);
                    loadDownloadState(fileItem);
                }
            }
        });
    }

    /**
     * Appends "?userId=" and the current user id to the URL, so "host/f.pdf" with user 42 becomes
     * "host/f.pdf?userId=42"; refreshUrlUserId later finds this "userId=" marker to swap in a new
     * id.
     */
    private String appendUserId(String downloadUrl)
    {
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(downloadUrl).append("?").append("userId=").append(AccountLoginManager.getInstance().getUserId());
        return sbUrl.toString();
    }



    /**
     * Overwrites the item with the server's values, including the file name, which replaces the
     * timestamped name set in readIntentExtras. It then fills a new or reused DownloadVo whose URL
     * equals the new path, so downloadObserver's URL check matches events for this file.
     */
    private void updateFileItem(GroupFileItemVO fileItem, GroupFileInfoVo fileInfo)
    {
        if(fileItem != null && fileInfo != null)
        {
            fileItem.setFileSize(fileInfo.getFileSize());
            fileItem.setId(fileInfo.getFileId());
            fileItem.setGroupId(fileInfo.getGroupId());
            fileItem.setDownLoadCount(fileInfo.getDownCount());

            // The path is replaced only when the server returns one; otherwise the earlier path,
            // possibly empty, is kept.
            if(!TextUtils.isEmpty(fileInfo.getFilePath()))
            {
                String url = fileInfo.getFilePath();
                fileItem.setFilePath(appendUserId(url));
            }

            fileItem.setUploadTime(fileInfo.getCreateTime());
            fileItem.setUserId(fileInfo.getCreateUser());
            fileItem.setFileName(fileInfo.getFileName());
            if(TextUtils.isEmpty(originalFileName))
                originalFileName = fileInfo.getFileName();

            DownloadVo downloadVo;
            if(fileItem.getDownloadVo() == null)
                downloadVo = new DownloadVo();
            else
                downloadVo = fileItem.getDownloadVo();
            downloadVo.setName(fileItem.getFileName());
            downloadVo.setTotalSize(fileItem.getFileSize());
            // Status 0 sends refreshView to its default branch (download button and size) until
            // loadDownloadState or the observer supplies the real state; startDownload also sends
            // its analytics event only while the status is 0.
            downloadVo.setStatus(0);
            downloadVo.setUrl(fileItem.getFilePath());
            fileItem.setDownloadVo(downloadVo);
        }
    }

    /**
     * Branches are checked in order: progress 100 first (open-file button, already-downloaded
     * text), then status 3 or 1 (bar plus finished/total sizes), then status 8 (pending text, bar
     * at 0), else the download button with size and count. An item without a DownloadVo gets that
     * same default layout.
     */
    private void refreshView(GroupFileItemVO fileItem)
    {
        if(fileItem != null)
        {
            Drawable icon = getFileIcon(fileItem.getFileName());
            if(icon != null)
                fileTypeIcon.setImageDrawable(icon);

            fileNameView.setText(originalFileName);
            userNameView.setText(VoConverter.describeUser(fileItem.getUserId(), fileItem.getUserName(), "", "", "", false));
            // The upload time is formatted against the current local time from PreferenceStore, so
            // the text can be relative to now.
            updateTimeView.setText(TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime(), fileItem.getUploadTime()));

            if(fileItem.getDownloadVo() != null)
            {
                if(fileItem.getDownloadVo().getProgress() == 100)
                {
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setText(getString(R.string.cc_group_file_open_file));
                    statusView.setVisibility(View.GONE);
                    progressStatusView.setVisibility(View.VISIBLE);
                    progressStatusView.setText(getString(R.string.cc_group_file_already_downloaded));
                    fileSizeView.setVisibility(View.GONE);
                }
                else if(fileItem.getDownloadVo().getStatus() == 3
                        || fileItem.getDownloadVo().getStatus() == 1)//running status
                {
                    downloadButton.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(fileItem.getDownloadVo().getProgress());
                    fileSizeView.setVisibility(View.GONE);
                    progressStatusView.setVisibility(View.VISIBLE);
                    progressStatusView.setText(getString(R.string.cc_group_file_download_status, FileSizeFormatter.formatFileSize(fileItem.getDownloadVo().getFinishedSize()), FileSizeFormatter.formatFileSize(fileItem.getFileSize())));
                }
                else if(fileItem.getDownloadVo().getStatus() == 8)//wait  status
                {
                    downloadButton.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    fileSizeView.setVisibility(View.GONE);
                    progressStatusView.setVisibility(View.VISIBLE);
                    progressStatusView.setText(getString(R.string.cc_group_file_download_pending_status, FileSizeFormatter.formatFileSize(fileItem.getDownloadVo().getFinishedSize()), FileSizeFormatter.formatFileSize(fileItem.getFileSize())));
                }
                else//normal status
                {
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setText(getString(R.string.cc_group_file_download));
                    statusView.setVisibility(View.GONE);
                    progressStatusView.setVisibility(View.GONE);
                    fileSizeView.setVisibility(View.VISIBLE);
                    fileSizeText.setText(FileSizeFormatter.formatFileSize(fileItem.getFileSize()));
                    // Reads the count from the field rather than the parameter; every caller
                    // passes the field itself, so the two are the same object.
                    showDownloadCount(this.fileItem.getDownLoadCount());
                }
            }
            else
            {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.cc_group_file_download));
                statusView.setVisibility(View.GONE);
                progressStatusView.setVisibility(View.GONE);
                fileSizeView.setVisibility(View.VISIBLE);
                fileSizeText.setText(FileSizeFormatter.formatFileSize(fileItem.getFileSize()));
                showDownloadCount(this.fileItem.getDownLoadCount());
            }
        }
    }

    /**
     * Zero or a negative count hides the label; otherwise NumberFormatUtils.formatWanCount
     * shortens the number before it goes into the count string.
     */
    private void showDownloadCount(int downloadedCount)
    {
        if(downloadedCount > 0)
        {
            downloadedCountView.setVisibility(View.VISIBLE);
            String formatValue = NumberFormatUtils.formatWanCount(this, downloadedCount);
            downloadedCountView.setText(String.format(getString(R.string.cc_group_file_download_count), formatValue));
        }
        else
            downloadedCountView.setVisibility(View.GONE);
    }


    /**
     * The cancel icon is handled only when online, logged in and not tapped too soon; it is then
     * disabled and DownloadManager.subscribe is called for this path. A non-null result replaces
     * the stored DownloadVo, redraws and re-enables the icon, while a null result leaves it
     * disabled until a status event calls enableActions.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.iv_cancel_download)
        {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.makeText(this, getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if(!AccountLoginManager.getInstance().isLoggedIn())
            {
                AccountLoginManager.getInstance().login(this, false, null);
                return;
            }

            // ClickThrottle drops rapid repeat taps so one gesture cannot send two subscribe
            // requests.
            if (ClickThrottle.isTooSoon()) {
                return;
            }

            cancelDownloadView.setEnabled(false);
            DownloadManager.getInstance().subscribe(fileItem.getFilePath(), new BaseObservable.DataListener() {
                @Override
                public void onData(Object item) {
                    onDownloadResult((DownloadVo) item);
                }

                void onDownloadResult(DownloadVo item) {
                    if (item != null) {
                        fileItem.setDownloadVo(item);
                        refreshView(fileItem);
                        cancelDownloadView.setEnabled(true);
                    }
                }
            });
        }
        else if(v.getId() == R.id.btn_download)
        {
            if (ClickThrottle.isTooSoon())
            {
                return;
            }

            handleDownloadClick(fileItem);
        }
    }
    /**
     * Creates a DownloadVo from the path and name on first use. Status 6 opens the local file
     * instead of downloading; otherwise a member downloads at once and a non-member goes through
     * joinGroup, which starts this same DownloadVo only if membership comes back true.
     */
    private void handleDownloadClick(GroupFileItemVO fileItem)
    {
        if(fileItem != null)
        {
            DownloadVo downloadVo = null;
            if(fileItem.getDownloadVo() == null)
            {
                downloadVo = new DownloadVo();
                downloadVo.setUrl(fileItem.getFilePath());
                downloadVo.setName(fileItem.getFileName());
                fileItem.setDownloadVo(downloadVo);
            }
            else
            {
                downloadVo = fileItem.getDownloadVo();
            }

            //file is downloaded,open it
            if(downloadVo.getStatus() == 6)
            {
                openFile(downloadVo.getFilePath(), downloadVo.getName());
                return;
            }

            if(joined)
                startDownload(downloadVo);
            else
            {
                // Copied to a final local so the anonymous callback below can capture it.
                final DownloadVo pendingVo = downloadVo;
                joinGroup(this.fileItem.getGroupId(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onJoinResult((Boolean) o);
                    }

                    void onJoinResult(Boolean isJoin) {
                        if (isJoin) {
                            startDownload(pendingVo);
                        }
                    }

                    // joinGroup only ever invokes onSuccess on this callback, so this method is
                    // never reached from there.
                    @Override
                    public void onFailure(Integer errorCode, String message) {
                    }
                });
            }
        }
    }
    /**
     * Logged-out users get an empty token instead of a stored access token.
     */
    private String getToken()
    {
        return AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
    }
    /**
     * Offline or logged out it stops after a toast or a login prompt, so the user must tap again
     * afterwards. Otherwise loading stays visible while checkJoined runs: true hides it, sets
     * joined and runs the pending download; false hands off to loadGroupInfo, which hides loading
     * itself and shows the join dialog.
     */
    private void joinGroup(final int groupId, final ResultCallback pendingDownload)
    {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_file_network_error_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        if(!AccountLoginManager.getInstance().isLoggedIn())
        {
            AccountLoginManager.getInstance().login(this, false, null);
            return;
        }

        showLoading();
        ServiceLocator.getInstance().getDeviceRepository().checkJoined(getToken(), groupId, AccountLoginManager.getInstance().getUserId(), ObserverWrappers.adaptResultListener(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleJoinResult((Boolean) o);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                hideLoading();
            }

            private void handleJoinResult(Boolean isJoin) {
                try {
                    if (isJoin) {
                        hideLoading();
                        joined = isJoin;

                        if (pendingDownload != null) {
                            pendingDownload.onSuccess(isJoin);
                        }
                    } else {
                        loadGroupInfo(groupId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }
    /**
     * Assumes loadingImage's drawable is an AnimationDrawable; any other drawable makes this cast
     * throw ClassCastException, and the same holds in hideLoading.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        ((AnimationDrawable) loadingImage.getDrawable()).stop();
    }

    /**
     * Looks up LessonNavigator in ServiceRegistry and opens the group by id; nothing happens if no
     * navigator is registered.
     */
    protected void openGroupByName(int groupId, String groupName) {
        LessonNavigator chatOpener = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (chatOpener != null) {
            chatOpener.openGroup(this, groupId);
        }
    }

    /**
     * Maps group state to the dialog's button code: a full group always gets 2000; otherwise
     * verifyType 0, 1, 2 and 3 give 2002, 2001, 2005 and 2003, and any other value stays -1.
     * Example: an open group with verifyType 1 gets 2001, and tapping it opens the chat through
     * joinClickListener.
     */
    private void showJoinDialog(String groupName, String price, boolean charge, boolean full, int verifyType, int groupId) {
        JoinGroupDialog.Builder builder = new JoinGroupDialog.Builder();

        groupName = TextUtils.isEmpty(groupName) ? "" : groupName;
        price = TextUtils.isEmpty(price) ? "" : price;
        int btnState = -1;
        if (full) {
            btnState = 2000;
        }
        else {
            if (verifyType == 0) {
                btnState = 2002;
            }
            else if (verifyType == 1) {
                btnState = 2001;
            }
            else if (verifyType == 2) {
                btnState = 2005;
            }
            else if (verifyType == 3) {
                btnState = 2003;
            }
        }
        // A charged group is marked 3001 and a free one 3000; the business type is fixed at 1000.
        int chargeType = charge ? 3001 : 3000;

        builder.setContext(this)
                .setGroupPrice(price)
                .setGroupName(groupName)
                .setGroupId(groupId)
                .setGroupChargeType(chargeType)
                .setBtnText(btnState)
                .setBusinessType(1000)
                .setBtnClickLister(joinClickListener);

        JoinGroupDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Reached from joinGroup while the loading overlay is still showing, so every exit path here
     * hides it.
     */
    private void loadGroupInfo(int groupId) {
        //load group info
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hideLoading();
            Toast.makeText(this, getResources().getString(R.string.cc_group_file_network_error_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        ServiceLocator.getInstance().getDeviceRepository().fetchGroupInfo(groupId, true, new ResultCallback<GroupBaseInfo>() {
            @Override
            public void onSuccess(GroupBaseInfo result) {
                hideLoading();
                showJoinDialog(result.getGroupName(), result.getPrice(), result.isCharge(), result.isFull(), result.getVerifyType(), result.getGroupId());
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                hideLoading();
            }
        });
    }


    private boolean isJoined(long groupId) {
        return ServiceLocator.getInstance().getDeviceRepository().isMember(groupId);
    }

    /**
     * Opens the group chat through LessonNavigator when one is registered; this is
     * joinClickListener's action for 2001.
     */
    private void openGroupZone(long groupId) {
        LessonNavigator chatOpener = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (chatOpener != null) {
            chatOpener.openChat(this, groupId);
        }
    }

    /**
     * Calls DialogNavigator.openLive when that service is registered; joinClickListener uses it
     * for 2003.
     */
    private void openGroupDetail(long groupId) {
        DialogNavigator liveOpener = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (liveOpener != null) {
            liveOpener.openLive(this, groupId);
        }
    }

    /**
     * Sends applyJoin on the concurrent executor, off the main thread. Success only sets joined,
     * so the next tap on the download button starts the download without a membership check; this
     * method does not start it and ignores failure.
     */
    private void applyToGroup(final int groupId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_file_network_error_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final ResultCallback<String> joinResultCallback = new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    joined = true;
                }

                @Override
                public void onFailure(Integer errorCode, String message) {
                }
            };

            ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.getInstance().getDeviceRepository().applyJoin(groupId, CcAccountStore.getInstance().getUserName(), ObserverWrappers.adaptResultListener(joinResultCallback));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline or logged out it stops after a toast or login prompt. Otherwise the download button
     * stays disabled until addDownload reports: any non-zero code re-enables it and shows that
     * code's toast, while code 0 leaves re-enabling to the downloadObserver status events.
     */
    private void startDownload(DownloadVo downloadVo)
    {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(this, getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if(!AccountLoginManager.getInstance().isLoggedIn())
        {
            AccountLoginManager.getInstance().login(this, false, null);
            return;
        }

        downloadButton.setEnabled(false);

        Logger.debug(tag, "download");
        DownloadManager.getInstance().addDownload(new BaseObservable.ItemMatcher<DownloadVo>() {
            @Override
            public boolean match(int code, DownloadVo item) {
                return handleResult(code, item);
            }

            private boolean handleResult(int code, DownloadVo item) {
                boolean handle = false;
                if(code != 0)
                    downloadButton.setEnabled(true);

                switch (code) {
                    case 0: {
                        // getDownloadVo is non-null here because handleDownloadClick sets it
                        // before startDownload; the analytics event is sent only while the status
                        // is still 0.
                        if (fileItem != null && fileItem.getDownloadVo().getStatus() == 0) {
                            BIReportBuilder.create().initEvent(GroupFileDownloadActivity.this, "group_zone_filedown").addParam("groupid", fileItem.getGroupId()).addParam("fileid", fileItem.getId()).addParam("title", fileItem.getFileName()).sendEvent();
                        }
                        handle = true;
                    }
                    break;
                    // Code 3 is the one known failure for which the matcher returns false; it
                    // picks the toast by checking connectivity, as the observer's status 5 does.
                    case 3: {
                        if (!NetworkUtils.isNetworkAvailable(GroupFileDownloadActivity.this)) {
                            ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_network_error_tip));
                        } else {
                            ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_io_error));
                        }
                        handle = false;
                    }
                    break;
                    case 9: {
                        ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_sdcard_full));
                        handle = true;
                    }
                    break;
                    case 10: {
                        ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_url_error));
                        handle = true;
                    }
                    break;
                    case 8: {
                        ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_sdcard_error));
                        handle = true;
                    }
                    break;
                    case 2: {
                        ToastUtils.show(GroupFileDownloadActivity.this, getString(R.string.cc_group_file_net_error));
                        handle = true;
                    }
                    break;
                }
                return handle;
            }
        }, downloadVo);
    }

    /**
     * Asks GroupFileApi.downFileShare for this file; called when downloadObserver sees status 6.
     */
    private void requestFileUrl(long groupId, int fileId)
    {
        GroupFileApi.downFileShare(groupId, fileId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onPathLoaded((String) o);
            }

            void onPathLoaded(String path) {
            }

            @Override
            public void onFailure(Integer errCode, String msg) {
            }
        });
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless the app declares a
     * provider whose authority is the package name plus ".provider".
     */
    private String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }

    private void openFile(String url, String originalName)
    {
        File file = new File(url);
        if(null == file || !file.exists())
            return;

        int api = Build.VERSION.SDK_INT;
        if(api >= 24)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProvider.getUriForFile(this, getFileProviderAuthority(this), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, FileTypeUtils.getMimeType(FileTypeUtils.getFileTypeId(originalName)));

            try
            {
                startActivity(Intent.createChooser(intent, getString(R.string.cc_group_file_choose_preview_tool)));
            }
            catch (ActivityNotFoundException e)
            {
                ToastUtils.makeText(this, getString(R.string.cc_group_file_open_file_fail), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        else if(api >= 22)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), FileTypeUtils.getMimeType(FileTypeUtils.getFileTypeId(originalName)));

            try
            {
                startActivity(Intent.createChooser(intent, getString(R.string.cc_group_file_choose_preview_tool)));
            }
            catch (ActivityNotFoundException e)
            {
                ToastUtils.makeText(this, getString(R.string.cc_group_file_open_file_fail), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), FileTypeUtils.getMimeType(FileTypeUtils.getFileTypeId(originalName)));

            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                ToastUtils.makeText(this, getString(R.string.cc_group_file_open_file_fail), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * The parameter is only null-checked; the path is read from the field.
     * DownloadManager.loadItems runs on the fixed-pool scheduler, the first match is emitted, and
     * the main thread stores it and redraws. A non-zero code or an empty list emits nothing, so
     * the screen is left as it was.
     */
    private void loadDownloadState(GroupFileItemVO fileItem)
    {
        if(fileItem != null && !TextUtils.isEmpty(this.fileItem.getFilePath()))
        {
            io.reactivex.Observable.create(new ObservableOnSubscribe<DownloadVo>() {
                @Override
                public void subscribe(@NonNull final ObservableEmitter<DownloadVo> emitter) throws Exception {
                    DownloadManager.getInstance().loadItems(GroupFileDownloadActivity.this.fileItem.getFilePath(), new BaseObservable.ListMatcher<DownloadVo>() {
                        @Override
                        public boolean match(int code, List<DownloadVo> items) {
                            if (code == 0 && items != null && items.size() > 0) {
                                DownloadVo preItem = items.get(0);
                                emitter.onNext(preItem);
                                emitter.onComplete();
                            }
                            return false;
                        }
                    });
                }
            })
                    .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DownloadVo>() {
                        @Override
                        public void accept(@NonNull DownloadVo downloadVo) throws Exception {
                            if (downloadVo != null)
                            {
                                GroupFileDownloadActivity.this.fileItem.setDownloadVo(downloadVo);
                            }
                            refreshView(GroupFileDownloadActivity.this.fileItem);
                        }
                    });
        }
    }

    /**
     * Replaces everything from the last "userId=" to the end with the current account's id, so
     * "f.pdf?userId=42" becomes "f.pdf?userId=57" after switching to user 57; the DownloadVo URL
     * is updated too so downloadObserver still matches this file.
     */
    private void refreshUrlUserId() {
        if(fileItem != null) {
            String url = fileItem.getFilePath();
            if(!TextUtils.isEmpty(url) && url.contains("userId=")) {
                int index = url.lastIndexOf("userId=");
                String subUrl = url.substring(index);
                String newUrl = url.replace(subUrl, "userId=" + AccountLoginManager.getInstance().getUserId());
                fileItem.setFilePath(newUrl);

                if(fileItem.getDownloadVo() != null) {
                    fileItem.getDownloadVo().setUrl(newUrl);
                }
            }
        }
    }


    /**
     * Finishes the screen when the wallet repository's dot subject notifies with a
     * FollowObservable; notifications from other observables are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable != null && observable instanceof FollowObservable) {
            this.finish();
        }
    }

    /**
     * The unchecked cast to the generic T lets a checked Throwable leave onCreate without a throws
     * clause; it never returns normally, and the RuntimeException return type only lets callers
     * write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateBody a way to reach super.onCreate, which a static method cannot
     * call directly.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
