/*
 * Starts an offline download of a programme after a chain of checks: the programme exists, the
 * network is up, the user is logged in, the Wi-Fi-only preference allows it, storage permission is
 * granted and free space is enough. It then requests a session sign and either resumes an existing
 * task or creates a new one. A second path, checkDownloadable, asks whether a programme can be
 * downloaded and reports the status it finds. Both paths report results as integer codes through
 * ProgressListener3. Two flags in each instance drop repeated requests while one is still in
 * progress.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.util.HashMap;

public class DownloadActionHandler {

    private static final String logTag = DownloadActionHandler.class.getSimpleName();

    /**
     * True from the moment a sign request is sent until its success or failure callback runs.
     * While it is set, further taps are ignored.
     */
    private boolean signRequestPending = false;

    /**
     * True from the moment a task is submitted to the download manager until its result reaches
     * the selector. It blocks a second submission.
     */
    private boolean downloadInProgress = false;

    public void downloadForGroupStat(final Context context, final ProgramInfoVo program, final GroupStatBaseInfo groupInfo, final OCSDownloadInfo downloadInfo, final String userId, final ProgressListener3 listener) {
        // The group name falls back to the video name when groupInfo is null. In that case program
        // must not be null, because getVideoName is called before startDownloadAction checks for
        // null.
        String groupName = null;
        if (groupInfo != null) {
            groupName = groupInfo.getGroupName();
        } else {
            groupName = program.getVideoName();
        }

        startDownloadAction(context, program, groupName, downloadInfo, userId, listener);
    }

    public void downloadForGroup(final Context context, final ProgramInfoVo program, final GroupBaseInfo groupInfo, final OCSDownloadInfo downloadInfo, final String userId, final ProgressListener3 listener) {
        String groupName = null;
        if (groupInfo != null) {
            groupName = groupInfo.getGroupName();
        } else {
            groupName = program.getVideoName();
        }

        startDownloadAction(context, program, groupName, downloadInfo, userId, listener);
    }


    /**
     * Each early return stops the flow with nothing queued: a null program, no network (toast),
     * not logged in (opens login), or a Wi-Fi block (dialog). Only after all four checks pass is
     * permission requested.
     */
    public void startDownloadAction(final Context context, final ProgramInfoVo program, final String groupName, final OCSDownloadInfo downloadInfo, final String userId, final ProgressListener3 listener) {
        Logger.info(logTag, "onDownloadAction start .... ");
        if (program == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeText(context, R.string.cc_pubres_network_error_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(context, false, null);
            return;
        }

        Logger.info(logTag, "onDownloadAction network & userType is oK .... ");

        // wifi only
        if (!NetworkUtils.isWifiConnected(context) && PreferenceStore.getInstance().isDownloadWifiOnly(AccountLoginManager.getInstance().getUserId())) {
            // The Wi-Fi-only preference is read for the logged-in account. When it blocks, the
            // task is not queued, and confirming the dialog opens the settings (the navigator's
            // finishActivity), where the preference is switched.
            DialogHelper.showConfirmDialog(context,
                    context.getResources().getString(R.string.cc_content_wifi_setting),
                    context.getResources().getString(R.string.cc_content_go_setting),
                    context.getResources().getString(R.string.cc_pubres_action_cancel),
                    new ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            ActivityNavigator navigator = ServiceRegistry.getInstance().get(ActivityNavigator.class);
                            if (navigator != null) {
                                navigator.finishActivity(context);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            return;
        }

        Logger.info(logTag, "onDownloadAction is WIFI .... ");

        // This callback runs only after PermissionDispatcher grants the request below. It holds
        // the free-space check, the store directory setup and the sign request.
        final PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void permissionGranted() {
                int accountId = AccountLoginManager.getInstance().getUserId();
                //检查sdcard剩余空间, 至少需要300MB
                if (AppStoragePaths.selectSdInfo(context, accountId).getFreeSize() < 314572800L) {
                    Toast.makeText(context, context.getString(R.string.cc_content_sd_card_full), Toast.LENGTH_SHORT).show();
                    Logger.debug(logTag, "onDownloadAction permissionGranted free size not enough .... ");
                    return;
                }

                Logger.debug(logTag, "onDownloadAction permissionGranted free size enough .... ");

                // 1. 设置下载配置
                OCSDownloadManager.getInstance().setStoreDir(AppStoragePaths.getAppPath(context, accountId));

                Logger.debug(logTag, "onDownloadAction permissionGranted setDownloadDir success .... ");

                // 2. 获取userSign
                if (signRequestPending) {
                    return;
                }

                Logger.debug(logTag, "onDownloadAction permissionGranted hasRequestDownloading .... ");

                signRequestPending = true;
                String sourceId = "";
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    sourceId = CcAccountStore.getInstance().getAccessToken();
                }

                ServiceLocator.getInstance().getCacheRepository().requestSessionSign(sourceId, program.getVideoId(), program.getCoursewareId(), new ResultListener<OCSUserSignResVo>() {
                    @Override
                    public void onSuccess(OCSUserSignResVo ocsUserSignResVo) {

                        Logger.debug(logTag, "onDownloadAction getOCSUserSign success...");

                        // Status 2 means nothing is queued. Status 1 resumes the given task and
                        // reports 2. Any other status, or a null downloadInfo, builds a new task
                        // from the fresh sign.
                        if (downloadInfo != null && DownloadStatusUtil.convertDownloadStatus(downloadInfo.getDownloadStatus()) == 2) {
                            //已下载
                            signRequestPending = false;
                            return;
                        }
                        if (downloadInfo != null && DownloadStatusUtil.convertDownloadStatus(downloadInfo.getDownloadStatus()) == 1) {
                            // 继续下载
                            OCSDownloadManager.getInstance().resumeSmartly(downloadInfo);
                            listener.onProgressChanged(2);
                        } else {
                            // start download
                            startRealDownload(context, program, groupName, ocsUserSignResVo, listener, userId);
                        }
                        // Reset on every success branch and also in onFailure, so a later tap can
                        // send a new request.
                        signRequestPending = false;
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg) {
                        Logger.debug(logTag, "onDownloadAction getOCSUserSign fail...");
                        // errorCode is unboxed for these comparisons, so it must be non-null. Two
                        // codes show the invalid-source toast, one code reports 4 to the listener
                        // (the same mapping as in checkDownloadEnable), and every other code shows
                        // the generic failure toast.
                        if (errorCode == -3500092 || errorCode == -3500058) {
                            Toast.makeText(context, context.getString(R.string.cc_content_ocs_authority_source_invalid), Toast.LENGTH_SHORT).show();
                        } else if (errorCode == -3500090) {
                            listener.onProgressChanged(4);
                        } else {
                            Toast.makeText(context, context.getString(R.string.cc_content_download_fail), Toast.LENGTH_SHORT).show();
                        }
                        signRequestPending = false;
                    }
                });
            }

            @Override
            public void permissionDenied() {
                // A denial only logs. No flag is set, so the next tap can ask for permission
                // again.
                Logger.debug(logTag, "onDownloadAction requestPermissionOfSDCard permissionDenied...");
            }
        };

        Logger.debug(logTag, "onDownloadAction requestPermission start .... ");

            // Asks for the storage and phone-state permissions together. On denial the dispatcher
            // shows the denied message and offers to open the settings screen.
            final PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            permissionItem.settingText(context.getResources().getString(R.string.cc_core_permission_setting_text))
                    .needGotoSetting(true)
                    .deniedMessage(context.getResources().getString(R.string.cc_core_permission_download_deny_message))
                    .deniedButton(context.getResources().getString(R.string.cc_core_permission_cancel));
            PermissionDispatcher.with(context).request(permissionItem, new PermissionListener() {
                @Override
                public void permissionGranted() {
                    Logger.debug(logTag, "onDownloadAction permissionGranted .... ");
                    permissionCallback.permissionGranted();
                }

                @Override
                public void permissionDenied() {
                    Logger.debug(logTag, "onDownloadAction permissionDenied .... ");
                    permissionCallback.permissionDenied();
                }
            });


    }

    private void startRealDownload(final Context context, final ProgramInfoVo program, final String groupName, final OCSUserSignResVo ocsUserSignResVo, final ProgressListener3 listener, final String userId) {
        Logger.debug(logTag, "onDownloadAction  real start download ...");
        // Does nothing unless the programme's ocsStatus is 0 and a sign was received.
        if (program != null && program.getOcsStatus() == 0 && ocsUserSignResVo != null) {

            if (downloadInProgress) {
                return;
            }
            // For example, a coursewareId of "12345" gives lessonId 12345. A non-numeric or null
            // id throws, the exception is caught, and lessonId stays 0. The check below then
            // reports 4 and returns before downloadInProgress is set.
            long lessonId = 0;
            try {
                lessonId = Long.parseLong(program.getCoursewareId());
            } catch (Exception e) {
                Logger.error(logTag, "onDownloadAction  real start download lessonId format exception");
            }

            if (lessonId <= 0l) {
                listener.onProgressChanged(4);
                return;
            }

            downloadInProgress = true;

            String offlineUrl = program.getOcsOfflineUrl();

            // The task is keyed by the logged-in account id, the programme's group and the lesson
            // id, and uses the programme's offline URL.
            OCSDownloadInfo downloadInfo = new OCSDownloadInfo(offlineUrl, String.valueOf(AccountLoginManager.getInstance().getUserId()), new CacheRecord(program.getGroupId(), "", ""), new DownloadParams(lessonId, program.getVideoName(), 0), 0);

            downloadInfo.setUserSign(ocsUserSignResVo.getUserSign());
            downloadInfo.setTenantId(program.getTenantId());
            downloadInfo.setGroupId(program.getGroupId());

            OCSDownloadExtraVo extraVo = new OCSDownloadExtraVo();
            extraVo.setContentId(program.getVideoId());
            extraVo.setStatus(0);
            extraVo.setErrorMsg("");
            // The extra data is stored as JSON with the content id, status 0 and an empty error
            // message.
            downloadInfo.setExtra(JsonUtils.toJson(extraVo));

            downloadInfo.setGroupName(groupName);
            downloadInfo.setDownloadType(5);
            downloadInfo.setAutoStart(true);

            // The listener gets 2 before the manager has answered. A result other than 0 is
            // reported afterwards as 0.
            listener.onProgressChanged(2);

            OCSDownloadManager.getInstance().startDownload(downloadInfo, new Observable2.Selector<OCSDownloadInfo>() {

                @Override
                public boolean select(int result, OCSDownloadInfo[] data) {
                    return handleResult(result, data);
                }

                public boolean handleResult(int result, OCSDownloadInfo[] infos) {
                    // Cleared first, for every result, so any answer from the manager allows the
                    // next submission.
                    downloadInProgress = false;


                    switch (result) {
                        // Result 0 reports 2 again and breaks out of the switch; because result is
                        // 0, the check after the switch reports nothing more and the method
                        // returns true.
                        case 0:
                            listener.onProgressChanged(2);
                            Logger.debug(logTag, "add download task success...");
                            break;
                        case 2:
                            return true;
                        // Results 6 and 7 return false with no report. Results 2, 8, 9 and 10
                        // return true without changing the listener; 8, 9 and 10 show a toast
                        // first.
                        case 6:
                            return false;
                        case 7:
                            return false;
                        case 8:
                            Toast.makeText(context, context.getString(R.string.cc_content_sdcard_invalid), Toast.LENGTH_SHORT).show();
                            return true;
                        case 9:
                            Toast.makeText(context, context.getString(R.string.cc_content_sdcard_full), Toast.LENGTH_SHORT).show();
                            return true;
                        case 10:
                            Toast.makeText(context, context.getString(R.string.cc_content_download_url_add_error), Toast.LENGTH_SHORT).show();
                            return true;
                        default:
                            break;
                    }

                    // Any result not handled in the switch ends with a report of 0.
                    if (result != 0) {
                        listener.onProgressChanged(0);
                    }
                    return true;
                }
            });
            Logger.debug(logTag, "add download task...");
            // This analytics event is sent each time a task is submitted, whatever result the
            // selector receives.
            HashMap<String, Object> statParam = new HashMap<String, Object>();
            statParam.put("userid", userId);
            statParam.put("source", "android");
            statParam.put("videoid", program.getVideoId());
            BIReportHelper.reportEvent(context, "ocs_downloadclick", statParam);

        }
    }

    /**
     * The sign is checked only when OCS is available, the user is allowed to download and the
     * programme already carries a user sign. In any other case -1 is reported at once.
     */
    public void checkDownloadable(final ProgramInfoVo program, final ProgressListener3 listener, DownloadUpdateListener updateListener) {
        if (program.isOCSAvailable()
                && isDownloadAllowed(program)
                && !TextUtils.isEmpty(program.getUserSign())) {
            //服务器可用
            checkDownloadEnable(program, listener, updateListener);
        } else {
            listener.onProgressChanged(-1);
        }
    }

    /**
     * Access is allowed for the programme's creator, for a group member when permissionSetting is
     * 2, or for anyone when permissionSetting is 4. All other combinations return false.
     */
    private boolean isDownloadAllowed(ProgramInfoVo info) {
        boolean accessible = false;
        if (info.getCreateUserId() == AccountLoginManager.getInstance().getUserId()) {
            accessible = true;
        } else if (info.getPermissionSetting() == 2 && info.amIGroupMember()) {

            //仅限群成员观看
            accessible = true;
        } else if (info.getPermissionSetting() == 4) {
            accessible = true;
        }

        return accessible;
    }

    private void checkDownloadEnable(final ProgramInfoVo program, final ProgressListener3 listener, final DownloadUpdateListener updateListener) {
        if (program == null) {
            return;
        }

        Logger.debug(logTag, "checkDownloadEnable .... ");

        String sourceId = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            sourceId = CcAccountStore.getInstance().getAccessToken();
        }
        // Unlike startDownloadAction, this path sets no pending flag, so calls can overlap. The
        // listener goes through ObserverWrappers.adaptResultListener before it reaches the
        // repository.
        ServiceLocator.getInstance().getCacheRepository().requestSessionSign(sourceId, program.getVideoId(), program.getCoursewareId(), ObserverWrappers.adaptResultListener(new ResultListener<OCSUserSignResVo>() {
            @Override
            public void onSuccess(OCSUserSignResVo ocsUserSignResVo) {
                Logger.debug(logTag, "checkDownloadEnable success .... ");
                if (ocsUserSignResVo.getOcsStatus() == 0) {
                    // The lesson id is taken from the sign response, not from the programme. A
                    // non-zero ocsStatus reports -1.
                    queryDownloadStatus(ocsUserSignResVo.getCoursewareId(), listener, updateListener);
                } else {
                    listener.onProgressChanged(-1);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
                Logger.debug(logTag, "checkDownloadEnable fail .... ");
                if (errorCode == -3500090) {
                    listener.onProgressChanged(4);
                } else {
                    listener.onProgressChanged(-1);
                }
            }
        }));
    }

    /**
     * Only the first task in the returned array counts. Its info goes to updateListener, then its
     * converted status goes to listener. An empty array, a null array or a null first element
     * reports 0. The matcher always returns false.
     */
    private void queryDownloadStatus(long lessonId, final ProgressListener3 listener, final DownloadUpdateListener updateListener) {
        Logger.debug(logTag, "queryDownloadStatus start .... ");
        int accountId = AccountLoginManager.getInstance().getUserId();
        OcsDownloadApi.getInstance().queryLessonDownloads(accountId, String.valueOf(lessonId), new Observable2.Matcher2<OCSDownloadInfo>() {
            @Override
            public boolean match(int result, OCSDownloadInfo[] infos) {
                if (infos != null && infos.length > 0) {
                    OCSDownloadInfo update = infos[0];
                    Logger.debug(logTag, "queryDownloadStatus success .... ");
                    if (update != null) {
                        Logger.debug(logTag, "queryDownloadStatus success result .... ");
                        updateListener.onDownloadUpdate(update);
                        listener.onProgressChanged(DownloadStatusUtil.convertDownloadStatus(update.getDownloadStatus()));
                    } else {
                        listener.onProgressChanged(0);
                    }
                } else {
                    listener.onProgressChanged(0);
                }
                return false;
            }
        });
    }
}
