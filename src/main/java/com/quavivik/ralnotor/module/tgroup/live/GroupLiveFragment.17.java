package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.social.sdk.SocialSDK;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.ActionCallbacks;
import app.core.BIReportBuilder;
import app.core.BindChecker;
import app.core.CcLogicPreferences;
import app.core.ConfirmDialog2;
import app.core.ContentPresenter;
import app.core.ContentStudyRecord;
import app.core.ControlListener;
import app.core.Cancelable;
import app.core.Connection;
import app.core.Enableable;
import app.core.EmojiUtils2;
import app.core.GroupServiceImpl;
import app.core.ImageDialog;
import app.core.Lifecycle2;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.MemberListPage;
import app.core.MessageBuilder;
import app.core.MessageChannel;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.NotifyObserver;
import app.core.PreferenceStore;
import app.core.PrioritizedCleanupListener;
import app.core.PrioritizedLifecycleListener;
import app.core.PrioritizedLogoutListener;
import app.core.Preparable;
import app.core.ProgressListener4;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.SelectionChangeListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ShareService;
import app.core.SimpleListener;
import app.core.SimpleResultCallback;
import app.core.Task;
import app.core.TimeFormatter;
import app.core.ToastUtils;
import app.core.ToggleCallback;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.UserInfoPage;
import app.core.VoConverter;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WidgetManager2;
import app.core.WorkflowCallback;
import app.core.WxRouterConstants;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * T群直播
 */
public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener,
        MicAndHandUpListFragment.MicListListener, Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener,
        MessageListener, MicListPresenter.MicVideoCallback, Releasable, ToolPaletteDialog.OnToolActionListener, Connection,
        WhiteboardCallback, Lifecycle2, MicAndHandUpFragment.MicHandUpListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable, CoursewareFragment.CoursewareListener, ChatFragment.ChatListener {
    private static final String CHAT_TAG = "Gchat";
    private VoiceDialog voiceDialog;
    private ControlListener audioController;
    private ContentPresenter contentManager;
    private WidgetManager2 liveInfoHelper;
    private ControlFragment controlFragment;

    private View rootView;
    private View rootView2;
    private String liveTitle;
    private String currentTip;
    private View answerPanel;
    private View overlayView;
    private View headerView;
    private DrawTextEditView drawTextEditView;
    private SecurityView securityView;
    private SendMsgViewV2 sendMsgView;
    private ViewGroup containerLayout;
    private Dialog confirmDialog;
    private MicAndHandUpListFragment micListFragment;
    private MicAndHandUpFragment micHandUpFragment;
    private VoiceDialog otherVoiceDialog;

    private PrioritizedLifecycleListener groupLiveCallback;
    private PrioritizedCleanupListener accountChangeListener;
    private PrioritizedLogoutListener liveEventListener;

    private View bottomBar;
    private CircleImageViewV2 avatarView;

    /**
     * The current group; incoming ids are compared with it to decide whether to switch.
     */
    private long groupId2;
    /**
     * A one-shot request taken from the intent and cleared as soon as the switch starts.
     */
    private boolean needSwitchActive;

    private WidgetFragment widgetFragment;

    boolean stateFlag;
    boolean displayFlag;
    NotifyObserver<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    NotifyObserver<LiveOperatorStateVo> operatorStateObserver;
    NotifyObserver<TGroupAnnouncementNotifyVo> announcementObserver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused, so a recreated view returns the same
        // rootView instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_activity_live, container, false);
        }

        // These listeners are registered each time onCreateView runs, including when rootView is
        // reused.
        ListenerManager.getInstance().addLifecycleListener(groupLiveCallback);
        ListenerManager.getInstance().addCleanupListener(accountChangeListener);
        ListenerManager.getInstance().addLogoutListener(liveEventListener);
        initLiveListeners();
        return rootView;
    }

    public void handleArguments(Bundle args) {
        // Dialogs and the sale view are cleared on every call, even when the group does not
        // change.
        dismissDialogFragment();
        removeSaleView();
        long groupId = args.getLong("extra_subject_id", -1);
        // Acts only when the id is present (not -1) and differs from the current group.
        // Re-delivering the same group leaves it in place.
        if (groupId != groupId2 && groupId != -1) {
            Logger.debug("CREATE_FLOW", "reload-notifyCloseGroup mSubjectId: " + groupId2 + "; groupId: " + groupId);
            GroupNotifyInfo groupNotifyInfo = new GroupNotifyInfo();
            groupNotifyInfo.setGroupId(groupId);
            groupNotifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
            // The refresh notification for the new id is posted before switchGroup runs, and it
            // excludes group chat.
            ServiceLocator.getInstance().getTaskRepository().postGroupNotify(groupNotifyInfo);

            switchGroup(groupId);
        }
    }

    public String getLiveTitle() {
        return this.liveTitle;
    }

    public void setRoomController(ControlListener roomController) {
        this.audioController = roomController;
    }

    @Override
    public void onUserChanged(UserInfoPage event) {
        int userId = AccountLoginManager.getInstance().getUserId();
        // The event's page value is treated as a user id and isSuccess as granted/revoked. Ids of
        // 0 or below are ignored everywhere in this method.
        int user = event.getPage();
        boolean authorized = event.isSuccess();

        // Only the signed-in user's own grant changes this screen. answerPanel and contentManager
        // must already be set when that happens.
        if (user == userId && user > 0) {
            if (authorized) {
                if (controlFragment != null) {
                    controlFragment.showDesktopMode();
                }

                if (audioController != null) {
                    audioController.setInteractEnabled(true);
                }
                answerPanel.setVisibility(View.VISIBLE);
                // Switching to the current content again brings the main content back when another
                // view is covering it.
                if (!isMainContentShowing()) {
                    // force switch to main content
                    contentManager.switchContent(contentManager.getCurrentContent());
                }
            } else {
                if (controlFragment != null) {
                    controlFragment.restoreNormalMode();
                }

                if (audioController != null) {
                    audioController.setInteractEnabled(false);
                }

                answerPanel.setVisibility(View.GONE);
                ToastUtils.show(getSafeContext(), getSafeContext().getString(R.string.live_interact_ppt_end_tip)
                );
            }
        }

        // The mic list is updated for any positive user id, not only the signed-in user.
        if (micListFragment != null && user > 0) {
            micListFragment.setUserAuthority(user, authorized);
        }
    }

    @Override
    public void onPermissionChanged(MemberListPage event) {
        if (event == null) {
            return;
        }
        int userId = AccountLoginManager.getInstance().getUserId();
        // getCount() is used as the user id. This path only grants and never revokes. It also
        // leaves answerPanel alone.
        int user = event.getCount();
        if (user == userId && user > 0) {
            if (controlFragment != null) {
                controlFragment.showDesktopMode();
            }

            if (audioController != null) {
                audioController.setInteractEnabled(true);
            }
            if (!isMainContentShowing()) {
                // force switch to main content
                contentManager.switchContent(contentManager.getCurrentContent());
            }
        }

        if (micListFragment != null && user > 0) {
            // The user is added to the mic list whether or not it is the signed-in user.
            micListFragment.addAuthorizedUser(user);
        }
    }

    private void addStudyRecord() {
        if (getActivity() == null) {
            return;
        }
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId2);
        // A record is only made when the activity state is 1 and the live info has a non-empty
        // content id.
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null && !TextUtils.isEmpty(activityInfo.getLiveInfo().getContentId())) {
            StudyRecordVo studyRecord = new StudyRecordVo();
            try {
                // A content id that does not parse as a long drops the whole record; nothing is
                // saved or reported.
                studyRecord.setContentId(Long.parseLong(activityInfo.getLiveInfo().getContentId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            studyRecord.setContentName(activityInfo.getLiveInfo().getName());
            studyRecord.setContentType(1);
            studyRecord.setContentStatus(0);
            studyRecord.setCoverUrl(activityInfo.getLiveInfo().getImageUrl());

            studyRecord.setGroupId((int) groupId2);
            studyRecord.setCreatedTime(TimeFormatter.format(PreferenceStore.getInstance().getCurrentLocalTime()));
            List<ContentStudyRecord> list = new ArrayList<>();
            list.add(VoConverter.toContentStudyRecord(studyRecord));
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                BIReportBuilder.create()
                        .initEvent(getActivity(), "Program_Progress")
                        .addParam("userid", AccountLoginManager.getInstance().getUserId())
                        .addParam("menuid", studyRecord.getContentId() + "")
                        .addParam("status", "live")
                        .addParam("CurrentTime", "0")
                        .addParam("length", "0")
                        .addParam("RecordTime", studyRecord.getCreatedTime())
                        .sendEvent();
                // This branch already requires a login, so the token is the access token unless
                // the login state changes between the two checks.
                String token = AccountLoginManager.getInstance().isLoggedIn() ? AccountManager2.getInstance().getAccessToken() : "";
                ServiceLocator.getInstance().getCacheRepository().postStudyRecords(token, list, new SimpleResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The Boolean result is not inspected; any success clears the channel's
                        // listeners and updates the stored record.
                        onStudyRecordAdded(result);
                    }

                    public void onStudyRecordAdded(Boolean result) {
                        MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
                        if (messageChannel != null) {
                            Logger.info("GroupLiveFragment", "getService notifyAddStudyRecordFinished.............");
                            // Skipped when no MessageChannel is registered; the record update
                            // below still runs.
                            messageChannel.clearListeners();
                        }

                        ServiceLocator.getInstance().getWalletRepository().updateStudyRecord(studyRecord);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        // A failed post is only logged; no local copy is saved on this path.
                        Logger.info("GroupLiveFragment", "postStudyRecordList fail.............");
                    }
                });
            } else {
                // When signed out, the record is only stored locally and no BI event is sent.
                ServiceLocator.getInstance().getCacheRepository().saveStudyRecord(studyRecord);
            }
        }
    }

    @Override
    public void onMessageAction(MessageVo message) {
        // Messages that arrive after the UI is gone are dropped, not queued.
        if (isUiGone()) {
            return;
        }

        String content = message.getContent();
        RichText richText = MessageBuilder.toRichText(message);
        // Content type 12 with rich text shows its display text instead of the raw content. An
        // @all message gets the at-all label on its own line first.
        if (message.getContentType() == 12 && richText != null) {
            content = richText.getDisplayContent();
            if (richText.isAtAll()) {
                content = getString(R.string.live_at_all) + "\n" + content;
            }
        }
        SpannableStringBuilder spannableString = EmojiUtils2.parse(getActivity(), content);
        sendMsgView.append(spannableString);
    }

    private void checkStudyStatus() {
        if (isUiGone()) {
            return;
        }
        // The prompt is limited to once a day through the shown-today flag.
        if (CcLogicPreferences.getInstance().isLiveRecordShownToday()) {
            return;
        }

        checkPermissionOrLogin(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleStatus(result);
            }

            public void handleStatus(Boolean result) {
                // The dialog is shown only when the check reports false, i.e. when the user is not
                // logged in.
                if (!result) {
                    showStudyAlarmDialog(false);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
            }
        });
    }

    private void checkPermissionOrLogin(final SimpleResultCallback<Boolean> callback) {
        ServiceRegistry.getInstance().get(BindChecker.class).checkBindForLogin(getActivity(),
                new Function2<Boolean, Boolean, Unit>() {
                    public Unit handleBindResult(Boolean result, Boolean isLogin) {
                        if (callback != null) {
                            // The second flag (isLogin) is what reaches the callback; the bind
                            // result itself is dropped.
                            callback.onSuccess(isLogin);
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke(Boolean result, Boolean isLogin) {
                        return handleBindResult(result, isLogin);
                    }
                },
                new Function0<Unit>() {
                    public Unit handleBindDenied() {
                        if (isUiGone()) {
                            return null;
                        }
                        // When binding is denied, the callback only fires (with false) for a
                        // signed-out user. Otherwise it is never called.
                        if (!AccountLoginManager.getInstance().isLoggedIn()) {
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke() {
                        return handleBindDenied();
                    }
                });
    }

    private void checkPermissionOrRetry(final SimpleResultCallback<Boolean> callback) {
        ServiceRegistry.getInstance().get(BindChecker.class).checkBindForRetry(getActivity(),
                new Function2<Boolean, Boolean, Unit>() {
                    public Unit handleBindResult(Boolean result, Boolean isLogin) {
                        if (callback != null) {
                            callback.onSuccess(isLogin);
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke(Boolean result, Boolean isLogin) {
                        return handleBindResult(result, isLogin);
                    }
                },
                new Function0<Unit>() {
                    public Unit handleBindDenied() {
                        if (isUiGone()) {
                            return null;
                        }
                        // Same contract as checkPermissionOrLogin: isLogin is forwarded, and a
                        // denial only reports false when signed out.
                        if (!AccountLoginManager.getInstance().isLoggedIn()) {
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke() {
                        return handleBindDenied();
                    }
                });
    }

    /**
     * 学习提醒
     */
    private void showStudyAlarmDialog(final boolean isSuccess) {
        if (isUiGone()) {
            return;
        }

        ImageDialog.Builder dialogBuild = new ImageDialog.Builder();
        dialogBuild.setListener(new ImageDialog.ImageDialogListener() {

            @Override
            public void onSure(DialogInterface dialog) {
                dialog.dismiss();
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    openComponentActivity(isSuccess);
                } else {
                    AccountLoginManager.getInstance().login(getActivity(), false, new ActionCallbacks.EmptyActionCallbacks() {
                        @Override
                        public void onCancel() {
                            if (!isSuccess) {
                                // Marking the prompt as shown on cancel keeps checkStudyStatus
                                // from asking again today.
                                CcLogicPreferences.getInstance().markLiveRecordShown();
                            }
                            checkPermissionOrLogin(new SimpleResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    handleLogin(result);
                                }

                                public void handleLogin(Boolean result) {
                                    // The component page opens only when the re-check still
                                    // reports false after the cancelled login.
                                    if (!result) {
                                        openComponentActivity(isSuccess);
                                    }
                                }

                                @Override
                                public void onFailure(Integer code, String message) {
                                }
                            });
                        }

                        @Override
                        public void setResultCallback(ActionCallbacks.ResultCallback result) {
                            // The result callback is answered at once so the login flow is not
                            // left waiting.
                            result.onResult();
                        }
                    });
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dismissProgressDialog();

        SpannableString contentString = new SpannableString(getString(R.string.live_chat_live_study_tips));
        // Both spans cover characters 2 to 8, so the tips string must have at least 8 characters
        // or setSpan throws IndexOutOfBoundsException.
        contentString.setSpan(new ForegroundColorSpan(Color.BLACK),
                2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                2, 8,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString title = new SpannableString(getString(R.string.live_chat_live_study_complete));
        title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, title.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Replaces any earlier dialog held in confirmDialog; only the latest one stays referenced.
        confirmDialog = dialogBuild
                .setCancelText(this.getString(R.string.live_chat_not_open_right_now))
                .setImage(isSuccess ? R.drawable.live_study_tips_img : R.drawable.cc_icon_remind)
                .setSureText(getString(R.string.live_chat_open_alarm))
                .setSureColor(R.color.cc_uikit_white)
                .setMessage(isSuccess ? title : getString(R.string.live_chat_live_alarm))
                .setContent(isSuccess ? contentString : getString(R.string.live_chat_reverse_tips))
                .create(getActivity());
        confirmDialog.show();

        // Only the failure path sets the daily flag; the success prompt can appear again the same
        // day.
        if (!isSuccess) {
            trackWechatExist(String.valueOf(groupId2));
            CcLogicPreferences.getInstance().markLiveRecordShown();
        } else {
            trackLiveWechatExist();
        }
    }

    /**
     * 打开微信通知组件页面，微信可用时弹出接收通知的弹框
     */
    private void openComponentActivity(boolean isSuccess) {
        ShareService shareService = ServiceRegistry.getInstance().get(ShareService.class);
        // Does nothing when no ShareService is registered.
        if (shareService != null) {
            ToggleCallback callback = new ToggleCallback() {
                @Override
                public void onResult(boolean isWechatInstalled) {
                    // The receive dialog is only offered when WeChat is installed.
                    if (isWechatInstalled) {
                        showWechatReceiveDialog(isSuccess);
                    }
                }
            };
            // The callback is set before the component opens so it is in place when the WeChat
            // check reports back.
            shareService.setWechatCallback(callback);
            shareService.openComponent(
                    getActivity(), GroupComponentActivity.class, String.valueOf(groupId2),
                    WxRouterConstants.Companion.getWxFromIdentity(),
                    isSuccess ? WxRouterConstants.Companion.getWxActivityScene() : WxRouterConstants.Companion.getWxIntentKeyRespCode());
        }
    }

    /**
     * 接收微信通知的弹框
     */
    private void showWechatReceiveDialog(final boolean isActivity) {
        if (isUiGone()) {
            return;
        }

        ConfirmDialog2.ConfirmDialogBuilder dialogBuild = new ConfirmDialog2.ConfirmDialogBuilder();
        dialogBuild.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onSure(DialogInterface dialog) {
                dialog.dismiss();
                //打开微信
                SocialSDK.getWXAPI(getActivity()).openWXApp();
                // isActivity picks the event family: false reports grouptalk_* with the group id,
                // true reports live_* events.
                if (!isActivity) {
                    trackWechatReceive(String.valueOf(groupId2));
                } else {
                    trackLiveWechatReceive();
                }
            }
        });
        dismissProgressDialog();

        confirmDialog = dialogBuild.setTitleIcon(R.drawable.cc_icon_service)
                .setLeftIcon(R.drawable.cc_icon_wechat)
                .setSureText(getString(R.string.live_chat_wx_receive))
                .setSureColor(R.color.cc_uikit_white)
                .setMessage(getString(R.string.live_chat_receive_wx_alarm))
                .setContent(getString(R.string.live_chat_receive_wx_message))
                .create(getActivity());
        confirmDialog.show();

        if (!isActivity) {
            trackWechatClick(String.valueOf(groupId2));
        } else {
            // The current group id is reported as the program id for the live event.
            trackLiveWechatClick(String.valueOf(groupId2));
        }
    }

    private void trackWechatExist(String groupId) {
        //微信小卡片出现
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "grouptalk_wechat_exist")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    private void trackWechatClick(String groupId) {
        //微信小卡片点击
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "grouptalk_wechat_click")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    private void trackWechatReceive(String groupId) {
        //微信通知开启
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "grouptalk_wechat_receive")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    private void trackLiveWechatExist() {
        //微信小卡片出现
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "live_wechat_exist")
                .sendEvent();
    }

    private void trackLiveWechatClick(String programId) {
        //微信小卡片点击
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "live_wechat_click")
                .addParam("programid", programId)
                .sendEvent();
    }

    private void trackLiveWechatReceive() {
        //微信通知开启
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "live_wechat_receive")
                .sendEvent();
    }

    private int resolveOrientation() {
        if (isUiGone()) {
            // Portrait is the fallback when there is no live activity to ask.
            return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        return getActivity().getRequestedOrientation();
    }

    public void handleIntent(Intent intent) {
        // getExtras() must be non-null here. A missing id reads as 0 and is ignored, while
        // handleArguments re-reads the same extras with -1 as its own "missing" value.
        long id = intent.getExtras().getLong("extra_subject_id");
        // Read on every intent with a false default, so the switch only runs for intents that ask
        // for it.
        needSwitchActive = intent.getExtras().getBoolean("extra_need_switch_active", false);
        if (id != groupId2 && id != 0) {
            handleArguments(intent.getExtras());
        }

        if (needSwitchActive) {
            switchActiveRoom();
        }
    }

    private void switchActiveRoom() {
        Logger.debug("CC_LIVE_SCENE", "needSwitchActive = " + needSwitchActive);
        // Cleared before any work starts, so a second intent without the extra does not trigger
        // another switch.
        needSwitchActive = false;
        // The loading dialog is only shown here; closing it is left to whatever handles the switch
        // result.
        showLoadingDialog();
        // The callback reads groupId2 when the workflow event fires, not when it is registered, so
        // a group switch in between changes which room is requested.
        WorkflowCallback workflowCallback = new WorkflowCallback() {
            @Override
            public void onWorkflowEvent(long subjectId, int workType, @Nullable String params) {
                super.onWorkflowEvent(subjectId, workType, params);
                // Media is torn down before the switch request so the old room's streams are gone
                // before the new one starts.
                MediaServiceImpl.INSTANCE.destroy();
                requestSwitchActive(groupId2, false);
            }
        };
        GroupServiceImpl.instance.registerWorkflow(groupId2, workflowCallback);
    }
}
