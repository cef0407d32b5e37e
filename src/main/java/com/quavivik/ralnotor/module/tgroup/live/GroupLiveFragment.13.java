package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.pb.legality.PacketLegality;
import java.util.Map;
import java.util.Observer;
import app.core.AccountLoginManager;
import app.core.PrioritizedCleanupListener;
import app.core.PrioritizedLogoutListener;
import app.core.ServiceRegistry;
import app.core.LessonNavigator;
import app.core.ControlListener;
import core.PlaybackProgressStore;
import core.ServiceLocator;
import app.core.ResultCallback2;
import app.core.ResultListener;
import app.core.PermissionCallback;
import app.core.ObserverWrappers;
import app.core.TimeFormatter;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.GroupServiceImpl;
import app.core.MessageListener;
import app.core.StateListener4;
import app.core.ProgressListener4;
import app.core.Interceptor;
import app.core.FinishCallback;
import app.core.PlaybackListener;
import app.core.MicListPresenter;
import app.core.WareActionListener;
import app.core.SimpleListener;
import app.core.PropsListDialog;
import app.core.SelectionChangeListener;
import app.core.Preparable;
import app.core.Releasable;
import app.core.Refreshable2;
import app.core.Updatable;
import app.core.Lifecycle2;
import app.core.Enableable;
import app.core.Task;
import app.core.Cancelable;
import app.core.Connection;
import app.core.ChatPanelPresenter;
import app.core.ToolPaletteDialog;
import app.core.WhiteboardCallback;
import app.core.WhiteboardShapeCodec;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The live-room fragment. It owns the chat input bar and the whiteboard text editor in
 * contentContainer2 and routes their events to the chat fragment, the presenters and the group
 * services.
 */
public class GroupLiveFragment extends AbstractFragment implements View.OnClickListener,
        MicAndHandUpFragment.MicListener, MicAndHandUpListFragment.Listener, ProgressListener4,
        MicListPresenter.MicVideoCallback, ToolPaletteDialog.OnToolActionListener,
        Updatable, Refreshable2, Cancelable, Releasable, Task, Enableable, SelectionChangeListener, WareActionListener,
        WhiteboardCallback, Preparable, ChatFragment.MessageActionListener, Lifecycle2, Connection, WidgetFragment.WidgetListener,
        CoursewareFragment.Callback, SimpleListener, MessageListener, Observer {
    private static final String CHAT_TAG = "Gchat";
    private static final int MAX_ITEM_COUNT = 30;

    private PropsListDialog liveSession;
    private ChatFragment chatFragment;
    private VoiceDialog voiceDialog;
    private ControlListener audioController;
    private TextWatcher inputWatcher;
    private DrawTextEditView drawTextEditView;
    private String currentTip;
    private View rootView;
    private TextView titleText;
    private boolean audioAllowed;
    private View contentView;
    private SendMsgViewV2 sendMsgView;
    private ViewGroup contentContainer2;
    private ChatPanelPresenter inputController;
    private Dialog confirmDialog;
    private MicAndHandUpListFragment micListFragment;
    private Dialog commonDialog;
    private LivePresenter livePresenter;
    private boolean hasAnnouncement;
    private LiveSaleView liveSaleView;
    private Dialog alertDialog;
    private int categoryValue;
    private int domainType;
    private long groupId2;
    private boolean hasVideoFlag;
    private boolean isLiveStarted;
    private LinearLayout contentLayout2;
    private LivePreviewView previewView;
    private final String logTag;
    private Map<String, WareFragment> wareFragments;
    private CompositeDisposable disposable;
    private boolean flowOwned;
    private PrioritizedCleanupListener accountChangeListener;
    private PrioritizedLogoutListener liveEventListener;
    boolean isInitialized;
    boolean isMicEnabled;
    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;
    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;
    private View bottomView;

    /**
     * True only when content_main is the first child of contentLayout2 and the white_board or ppt
     * fragment is present with a visible container. containsKey is tested before each get so a
     * missing type yields false.
     */
    private boolean isWhiteBoardVisible() {
        return contentLayout2.getChildAt(0) != null
                && contentLayout2.getChildAt(0).getId() == R.id.content_main
                && ((wareFragments.containsKey(WareFragment.Type.white_board.name())
                && wareFragments.get(WareFragment.Type.white_board.name()).getContainer().getVisibility() == View.VISIBLE)
                || (wareFragments.containsKey(WareFragment.Type.ppt.name())
                && wareFragments.get(WareFragment.Type.ppt.name()).getContainer().getVisibility() == View.VISIBLE));
    }

    /**
     * The early return keeps the cast and get below from running on a missing relay_video entry. A
     * true result needs relay type 2, content_main as the first child and a visible relay
     * container.
     */
    private boolean isRelayVideoVisible() {
        if (!wareFragments.containsKey(WareFragment.Type.relay_video.name())) {
            return false;
        }

        return ((RelayVideoFragment) wareFragments.get(WareFragment.Type.relay_video.name()))
                .getRelayType() == 2
                && contentLayout2.getChildAt(0) != null
                && contentLayout2.getChildAt(0).getId() == R.id.content_main
                && (wareFragments.containsKey(WareFragment.Type.relay_video.name())
                && wareFragments.get(WareFragment.Type.relay_video.name()).getContainer().getVisibility() == View.VISIBLE);
    }

    /**
     * getChildAt returns null when contentLayout2 has no children, so the null test must come
     * before getId.
     */
    private boolean isMainContentShown() {
        return contentLayout2.getChildAt(0) != null
                && contentLayout2.getChildAt(0).getId() == R.id.content_main;
    }

    private boolean isContentMainAtTop() {
        return contentLayout2.getChildAt(0) != null
                && contentLayout2.getChildAt(0).getId() == R.id.content_main;
    }

    /**
     * Builds the chat input bar and its ChatPanelPresenter and puts the bar first in
     * contentContainer2. livePresenter, groupId2, categoryValue, domainType, isLiveStarted,
     * hasVideoFlag and contentContainer2 must be set before this runs, because they are read once
     * here.
     */
    private void initSendMsgView() {
        sendMsgView = new SendMsgViewV2(getActivity(), true);
        sendMsgView.inject(livePresenter);
        sendMsgView.setOnChatListener(new SendMsgViewV2.OnChatListener() {
            @Override
            public void sendMessage(RichText text, int isFromPanelFlag) {

                // The mute check comes before any send. A muted user gets a toast and the panel
                // and keyboard are hidden. The text is left in the edit box because the method
                // returns before clearEditContent.
                UserGroupVo userGroupVo = ServiceLocator.getInstance().getPushRepository().getUserGroup(groupId2);
                if (userGroupVo != null && userGroupVo.isMuted()) {
                    if (sendMsgView != null) sendMsgView.hidePanelAndKeyboard();
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A null chatFragment counts as a failed send. The edit box is cleared only on
                // success, so text that failed to send stays in place for another try.
                boolean isSuccess = chatFragment != null && chatFragment.sendRichText(text, isFromPanelFlag);
                if (isSuccess) {
                    sendMsgView.clearEditContent();
                }
            }

            @Override
            public void sendMessage(EmoticonStickerElement sticker) {
                if (null != chatFragment) {
                    chatFragment.sendEmoticon(sticker);
                }
            }
        });
        sendMsgView.setAuthorityListener(new Interceptor() {
            @Override
            public boolean canHandle() {
                // In video mode the panel opens only when audioAllowed is set. A logged-out user
                // is also sent to login, but false is returned either way, so the panel does not
                // open on this call. Outside video mode only login is needed.
                if (hasVideoFlag) {
                    if (!audioAllowed) {
                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                            return false;
                        } else {
                            AccountLoginManager.getInstance().login(getActivity(), false, null);
                        }
                        return false;
                    }
                } else {
                    if (!AccountLoginManager.getInstance().isLoggedIn()) {
                        AccountLoginManager.getInstance().login(getActivity(), false, null);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void handle(PermissionCallback callback) {
                // The forbidden and disabled checks come first, so no system permission prompt
                // appears when audio could not be sent anyway.
                if (PlaybackProgressStore.getInstance().isAudioForbidden() || PlaybackProgressStore.getInstance().isAudioDisabled()) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_attend_live_send_audio_forbid), Toast.LENGTH_SHORT).show();
                } else {
                    requestPermissions(callback, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO"});
                }
            }
        });
        sendMsgView.setScrollBottomListener(new FinishCallback() {
            @Override
            public void onFinish() {
                if (chatFragment != null)
                    chatFragment.scrollAndHideTip();
            }
        });
        sendMsgView.setOnAtListener(new SendMsgViewV2.OnAtListener() {
            @Override
            public boolean onAuthority() {
                return GroupServiceImpl.instance.hasPowerFlag(groupId2, 102);
            }

            @Override
            public void onAt() {
                LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if(lessonNavigator != null) lessonNavigator.openLesson(getActivity(), (int)groupId2, 10, GroupLiveFragment.this);
            }
        });
        sendMsgView.setOnInputPanelStateChangeListener(new StateListener4() {
            @Override
            public void onVisibilityChanged(boolean isShow) {
                if (chatFragment != null) {
                    chatFragment.onScrollRequested(isShow);
                }
            }

            @Override
            public void onActiveChanged(boolean isActive) {
                if (chatFragment != null) {
                    chatFragment.onResumeScroll(isActive);
                }
            }
        });

        // The category, group id and domain type are passed once at construction. Later changes to
        // these fields do not reach this presenter.
        inputController = new ChatPanelPresenter(sendMsgView,
                getActivity(), categoryValue, groupId2, domainType);
        inputController.setPendingContext(this);
        inputController.setAddGroupListener(new ProgressListener4() {
            @Override
            public void onProgress(int progress) {
                GroupLiveFragment.this.onProgress(progress);
            }
        });
        inputController.setMicController(new PlaybackListener() {
            @Override
            public void onStatusChanged(int status) {
                requestMic(status);
            }

            @Override
            public void onDurationChanged(long duration) {
            }

            @Override
            public void onPositionChanged(long position) {
            }
        });
        inputController.setChatListener(new ChatPanelPresenter.ChatActionListener() {

            @Override
            public void sendAudio(byte[] bytes) {
                // Muted users are refused audio sends with the same toast as text, but the panel
                // is not hidden here.
                UserGroupVo userGroupVo = ServiceLocator.getInstance().getPushRepository().getUserGroup(groupId2);
                if (userGroupVo != null && userGroupVo.isMuted()) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != chatFragment) {
                    chatFragment.onRawImageReceived(bytes);
                }
            }

            @Override
            public void sendImageMessage(String fid, boolean isVideo) {
                if (null != chatFragment) {
                    chatFragment.sendImage(fid, isVideo);
                }
            }

            @Override
            public void updateInputState(boolean canAudio, boolean canText, boolean canImage) {
                if (null != chatFragment) {
                    chatFragment.setVoiceAllowed(canAudio);
                    chatFragment.setChatEnabled(canText);
                    chatFragment.setImageAllowed(canImage);
                    audioAllowed = canText;
                }
            }

            @Override
            public void startLive() {
                // The prepare state is reset before the network check. A failed start still leaves
                // no earlier prepare state behind.
                resetPrepareState();
                if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    GroupVo g = ServiceLocator.getInstance().getLogRepository().getGroup(groupId2);
                    if (g == null) {
                        Logger.error("GroupLiveFragment", "onPrepareLive:未获得群信息");
                        return;
                    }

                    // For live-limited groups the remaining time is fetched first. The live starts
                    // only from the dialog's confirm. A failed fetch is only logged, so nothing
                    // starts.
                    if (g.isLivelimited()) {
                        ServiceLocator.getInstance().getDeviceRepository()
                                .fetchLiveUsableTime(groupId2, ObserverWrappers.adaptResultListener(
                                        new ResultListener() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                handleUsableTime((GroupLiveUsableTimeVo) result);
                                            }

                                            public void handleUsableTime(GroupLiveUsableTimeVo result) {
                                                // The reply arrives asynchronously and may come
                                                // after the activity has finished. No dialog is
                                                // shown then.
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }

                                                showLiveTimeTip(result);
                                            }

                                            @Override
                                            public void onFailure(Integer code, String msg) {
                                                Logger.errorFormat("GroupLiveFragment", "获得直播限制信息异常:[%d][%s]", code, msg);
                                            }
                                        }));
                    } else {
                        startLiveWithPermission();
                    }
                }
            }

            private void showLiveTimeTip(final GroupLiveUsableTimeVo usable) {
                if (usable == null) {
                    return;
                }

                // Only a remaining time strictly above zero allows a start. At zero the time-up
                // message is shown with an empty title, and confirming does nothing.
                final boolean canStart = usable.getRemainingAvailableTime() > 0;
                String title = "";
                String message;
                if (canStart) {
                    title = getHostContext().getString(R.string.live_mobile_live_time_tip_title);
                    message = getHostContext().getString(R.string.live_mobile_live_time_tip,
                            TimeFormatter.format(getHostContext(), usable.getAvailableTime()),
                            TimeFormatter.format(getHostContext(), usable.getRemainingAvailableTime()));
                } else {
                    message = getHostContext().getString(R.string.live_mobile_live_time_up_tip,
                            TimeFormatter.format(getHostContext(),usable.getAvailableTime()));
                }

                showTipDialog(title, message, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (canStart) {
                            startLiveWithPermission();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }
                });
            }

            // The preview is prepared and the audio controller is marked as live only after the
            // permissions are granted. A denial leaves both unchanged.
            private void startLiveWithPermission() {
                requestPermissions(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        previewView.prepareLive();
                        if (audioController != null) {
                            audioController.setLiveStarted(true);
                        }
                    }

                    @Override
                    public void permissionDenied() {
                        // do nothing
                    }
                });
            }

            @Override
            public void onTakePhoto() {

            }

            @Override
            public void onSendStart() {

            }

            @Override
            public void onGiftClick() {
                beginLive();
            }
        });

        if (domainType == MessageVo.DOMAIN.Group.getValue()) {
            inputController.setHost(isLiveStarted);
            inputController.setReadOnly(hasVideoFlag);
            inputController.setInLive(isInLive());
            inputController.refreshChatState();
        }

        inputController.setHost(isLiveStarted);
        inputController.setReadOnly(hasVideoFlag);
        inputController.setInLive(isInLive());
        inputController.initPanel();
        inputController.setVoiceListener(livePresenter);
        // The panel is resumed only when the live has already started.
        if (null != inputController && isLiveStarted) {
            inputController.resume();
        }
        if (inputController != null) {
            inputController.unregisterProps();
        }

        // Index 0 puts the chat bar ahead of the whiteboard text editor, which goes in at index 1.
        contentContainer2.addView(sendMsgView, 0);
    }

    /**
     * Returns without showing anything when the activity is gone, so the listener is never called
     * in that case. The progress dialog is dismissed first so the notice is not left behind it.
     */
    private void showTipDialog(String title, String content, ConfirmListener listener) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgressDialog();
        confirmDialog = DialogHelper.showNoticeDialog(getActivity(), title, content,
                getHostContext().getString(R.string.common_known), listener);
    }

    /**
     * Passing true hides the chat bar and passing false shows it. drawTextEditView ends up GONE in
     * both branches.
     */
    private void setInputViewsVisible(boolean v) {
        if (v) {
            sendMsgView.setVisibility(View.GONE);
            drawTextEditView.setVisibility(View.GONE);
        } else {
            sendMsgView.setVisibility(View.VISIBLE);
            drawTextEditView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to inputController, which exists only after initSendMsgView has
        // run.
        inputController.onActivityResult(requestCode, resultCode, data);
    }

    private void initDrawTextEdit() {
        drawTextEditView = new DrawTextEditView(getContext());
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before use. Whitespace-only input disables send, and the
                // trimmed string is pushed to the whiteboard on every edit.
                String str = WhiteboardShapeCodec.trimWhitespace(s.toString());
                drawTextEditView.setSendable(!TextUtils.isEmpty(str));
                setWhiteBoardContent(str);
            }
        };
        drawTextEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is consumed. Other editor actions return false and get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = drawTextEditView.getEditText();
                    checkAndSendWhiteBoardText(content);
                    return true;
                }

                return false;
            }
        });
        drawTextEditView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSendWhiteBoardText(drawTextEditView.getEditText());
            }
        });

        drawTextEditView.setShowingListener(new DrawTextEditView.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // do nothing
            }
        });

        drawTextEditView.setVisibility(View.GONE);
        // Index 1 needs at least one child already in contentContainer2, because ViewGroup.addView
        // throws IndexOutOfBoundsException when the index is past the child count. So
        // initSendMsgView, which adds the chat bar at index 0, must run before this method.
        contentContainer2.addView(drawTextEditView, 1);
    }

    /**
     * Null or empty text undoes the whiteboard edit and skips the server check. Any other text
     * goes through the sensitive-word check. The whiteboard is cleared only when the check passes
     * and the activity is still alive.
     */
    private void checkAndSendWhiteBoardText(final String text) {
        if (TextUtils.isEmpty(text)) {
            undoWhiteBoard();
            return;
        }
        long userId = Long.valueOf(String.valueOf(AccountLoginManager.getInstance().getUserId()));
        ServiceLocator.getInstance().getRefundRepository().checkSensitiveWords((int)userId, text, PacketLegality.BussinessType.BUSSINESS_TYPE_WHITE_BOARD_TEXT, ObserverWrappers
                .adaptResultListener(new ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // 成功
                        handleCheckPassed((Integer) result);
                    }

                    public void handleCheckPassed(Integer result) {
                        Logger.info("checkSensitiveWordsForWBText pass");
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            clearWhiteBoard();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        Logger.info("checkSensitiveWordsForWBText failure");
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Failure code 1 gets the sensitive-word toast. Every other code is
                            // reported as a network error.
                            if (code == 1) {
                                ToastUtils.makeText(getHostContext(), R.string.live_sensitive_word, Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.makeText(getHostContext(), R.string.live_network_error_tip, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }));
    }
}
