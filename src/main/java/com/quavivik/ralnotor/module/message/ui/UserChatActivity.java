/*
 * Runs a one-to-one chat with the user whose id arrives in the launching intent. A ChatFragment
 * shows the messages, a SendMsgViewV2 input bar driven by ChatPanelPresenter sends them, and a
 * header shows the title, a headset icon and a bar that is visible only when the two users are not
 * friends. The single ChatPresenter is created first and handed to the fragment, the input view
 * and any voice overlays, so they share one event channel; voice events come back to onVoice and
 * drive an overlay in voiceContainer. Repository observers and the login cleanup listener
 * registered in onCreate are removed in onDestroy, and the discuss callback set in onStart is
 * cleared there too. The more menu opens the partner's profile or a report flow that posts a
 * report and logs analytics events.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.logic.object.DiscussNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.ChatPresenter;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.ralnotor.widget.popwindow.ListIconPopWindowNoDividerAdapter;
import com.quavivik.ralnotor.widget.popwindow.ListPopWindow;
import com.quavivik.ralnotor.widget.popwindow.OnPopWindowItemClickListener;
import com.quavivik.ralnotor.widget.popwindow.PopWindowIconItem;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.PersonNavigator;
import app.core.BIReportHelper;
import app.core.BroadcastObservable;
import app.core.ChatEvent;
import app.core.ChatPanelPresenter;
import app.core.ClickThrottle;
import io.reactivex.functions.Consumer;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.DensityUtils;
import app.core.EmojiUtils2;
import app.core.EventObservable;
import app.core.ExecutorManager;
import app.core.FinishCallback;
import app.core.Interceptor;
import app.core.AppState;
import app.core.LiveSwitches;
import app.core.ListenerManager;
import app.core.MessageBuilder;
import app.core.MessageListener;
import app.core.NetworkUtils;
import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.ObserverWrappers;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.PrioritizedCleanupListener;
import app.core.PreferenceStore;
import app.core.ReadyCallback;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.InputPanelStateListener;
import app.core.StatusBarHelper;
import app.core.StoreProvider;
import app.core.ToastUtils;
import app.core.UserPreferences;
import app.core.VoConverter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 私聊聊天界面
 */

public class UserChatActivity extends AbstractActivity implements View.OnClickListener, MessageListener, Observer, ChatFragment.MessageActionListener{
    /**
     * Cap for the unread badge: a count at or above it shows MAX_COUNT_TEXT instead of the number,
     * so 98 shows "98" while 99 or 150 shows "99+".
     */
    private static final int MAX_DISPLAY_COUNT = 99;
    private static final String MAX_COUNT_TEXT = MAX_DISPLAY_COUNT + "+";
    private ChatFragment chatFragment;
    private ImageButton backButton;
    private ImageView moreButton;
    private TextView titleText;
    /**
     * Shared event channel. register posts a VoiceEvent, and put/remove add or drop a receiver
     * such as this activity or a VoiceDialog.
     */
    private ChatPresenter chatPresenter;
    /**
     * Chat partner's id, read from the intent extra. It is cast to int wherever it is passed to
     * repositories and analytics, which keeps only its low 32 bits.
     */
    private long subjectId;
    private ViewGroup inputLayer;
    private SendMsgViewV2 sendMsgView;
    private ChatPanelPresenter inputController;
    /**
     * category and subjectDomain come from the intent and are only forwarded, to the fragment
     * arguments and to ChatPanelPresenter.
     */
    private int category;
    private int subjectDomain;
    /**
     * Header bar that refreshInputVisibility shows when the users are not friends. It is hidden on
     * friendship, on an AddFriend notice, or on an error.
     */
    private View headView;
    /**
     * The one message dialog at a time; showMessageDialog dismisses the old one before storing a
     * new one.
     */
    private Dialog dialog;

    /**
     * Both report lists are filled lazily on the first report. The click handler indexes
     * reportTypeItems by the position clicked in reportTypeNames, and a position past the end of
     * reportTypeItems is ignored.
     */
    private List<ReportTypeItem> reportTypeItems;
    private String[] reportTypeNames;
    private ImageView headphoneIcon;
    private ListPopWindow popWindow;
    private BottomItemDialog bottomItemDialog;
    private LinearLayout voiceContainer;
    /**
     * tipVoiceDialog is the low-volume reminder and voiceDialog the recording overlay. Each is
     * added only after voiceContainer.removeAllViews(), so at most one of them is attached at a
     * time.
     */
    private VoiceDialog tipVoiceDialog;
    private VoiceDialog voiceDialog;
    private TextView newMessageCountText;

    @Override
    protected boolean shouldApplyFlag() {
        return false;
    }

    /**
     * Applies the page background colour through setWindowMode as a side effect, then returns
     * false to AbstractActivity.
     */
    @Override
    protected boolean shouldRestoreWindowMode() {
        setWindowMode(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    /**
     * Lowest-priority cleanup hook that closes the chat only if no account is logged in when
     * cleanup runs; a cleanup with a user still logged in leaves the screen open.
     */
    private PrioritizedCleanupListener loginStateListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
          if (!AccountLoginManager.getInstance().isLoggedIn()) {
              finish();
          }
        }
    };
    /**
     * Order matters. The presenter must exist before the fragment and input view receive it.
     * bindViews must run before initChatFragment, because updateUserInfo writes titleText and
     * headphoneIcon. initChatFragment reads subjectId, which registerObservers then passes to
     * addIdToSet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_userchat);
        chatPresenter = new ChatPresenter(this);
        // Adds this activity as a receiver so onVoice gets the events that the presenter carries;
        // onDestroy removes it again.
        chatPresenter.put(this);
        bindViews();
        initChatFragment();
        initSendView();
        registerObservers();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.igb_msg_detail_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.header_mid_ib);
        moreButton = (ImageView) findViewById(R.id.iv_info_more);
        moreButton.setOnClickListener(this);
        headView = findViewById(R.id.head_view);
        inputLayer = (ViewGroup) findViewById(R.id.layer_input);
        voiceContainer = (LinearLayout) findViewById(R.id.layer_voice_dialog);
        headphoneIcon = (ImageView) findViewById(R.id.iv_headphone);
        newMessageCountText = (TextView) findViewById(R.id.tv_new_message_number);
        // On Android M and later the layout root is marked to fit system windows, so its content
        // is inset by the system bars instead of drawing under them.
        if(StatusBarHelper.isSdkAtLeastM()){
            ViewGroup decorView = ((ViewGroup) findViewById(android.R.id.content));
            decorView.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    private void initChatFragment() {
        chatFragment = new ChatFragment();
        chatFragment.setMessageActionListener(this);
        Bundle args = new Bundle();
        // getExtras() must be non-null or this line throws a NullPointerException; a missing key
        // reads as 0.
        category = getIntent().getExtras().getInt("extra_category");
        subjectId = getIntent().getExtras().getLong("extra_subject_id");
        subjectDomain = getIntent().getExtras().getInt("extra_subject_domain");
        args.putInt("extra_category", category);
        args.putLong("extra_subject_id", subjectId);
        args.putInt("extra_subject_domain", subjectDomain);
        chatFragment.setArguments(args);
        chatFragment.setEventBus(chatPresenter);
        // sendMsgView is still null here because initSendView runs after this method, hence the
        // check before hiding the panel and keyboard.
        chatFragment.setInputCallback(new ReadyCallback() {
            @Override
            public void onReady() {
                if (sendMsgView != null) {
                    sendMsgView.hidePanelAndKeyboard();
                }
            }
        });
        chatFragment.setListener(this);
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved, instead of throwing; the fragment may then be missing after a state restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_content, chatFragment).commitAllowingStateLoss();
        // The title is first filled from whatever getUser returns for the partner id.
        UserInfoVo userInfoVo = ServiceLocator.getInstance().getVideoRepository().getUser((int) subjectId);
        updateUserInfo(userInfoVo);
        // A network lookup runs only when the cached profile gave no usable name, that is, when
        // mark, nick and user name were all empty or the profile was null.
        if (TextUtils.isEmpty(titleText.getText().toString())) {
            loadUserTitle((int) subjectId);
        }
    }

    /**
     * The config subject and the mark observable both call back into update(). addIdToSet
     * registers the partner id, and unregisterObservers undoes each of these four steps.
     */
    private void registerObservers() {
        ServiceLocator.getInstance().getWalletRepository().getConfigSubject().addObserver(this);
        ListenerManager.getInstance().addCleanupListener(loginStateListener);
        ServiceLocator.getInstance().getWalletRepository().getMarkObservable().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().addIdToSet(subjectId);
    }

    private void unregisterObservers() {
        ServiceLocator.getInstance().getWalletRepository().getConfigSubject().deleteObserver(this);
        ListenerManager.getInstance().removeCleanupListener(loginStateListener);
        ServiceLocator.getInstance().getWalletRepository().getMarkObservable().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().removeIdFromSet(subjectId);
    }

    /**
     * Builds a fresh popup each time. Item 0 opens the partner's profile; any other item, here
     * only item 1, starts a report.
     */
    private void showMoreMenu() {
        ListPopWindow.ItemConfiguration configuration = new ListPopWindow.ItemConfiguration();
        configuration.setLayoutResId(R.layout.live_item_pop_window_no_divider);
        configuration.setItemClickListener(new OnPopWindowItemClickListener() {
            @Override
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click counts only if the adapter returns a non-null item at the clicked
                // position.
                if (parent != null && parent.getAdapter() != null && parent.getAdapter().getItem(position) != null) {
                    if (position == 0) {
                        if (NetworkUtils.isNetworkAvailable(UserChatActivity.this)) {
                            // Rapid repeat taps are dropped by ClickThrottle, and the detail-click
                            // analytics event is logged only when the tap gets through.
                            if (!ClickThrottle.isTooSoon()) {
                                PersonNavigator activityRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
                                if (activityRouter != null) {
                                    activityRouter.openLong(UserChatActivity.this, subjectId, 7, true);
                                }
                                trackDetailClick();
                            }
                        } else {
                            ToastUtils.makeText(UserChatActivity.this, getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // 举报
                        showReportTypeDialog();
                        trackTipOffClick(AccountLoginManager.getInstance().getUserId(), (int) subjectId);
                    }
                }
            }
        });
        ListPopWindow.Builder builder = new ListPopWindow.Builder(this);
        builder.popWindowAdapter(new ListIconPopWindowNoDividerAdapter(R.id.pop_text, R.id.pop_line, R.id.pop_image, R.id.pop_point, R.id.pop_view))
                .animationStyleResId(android.R.style.Animation_Dialog).backgroundResId(R.drawable.cc_common_pop_bg).windowWidth(115).
                itemConfiguration(configuration);
        builder.appendListItem(new PopWindowIconItem(R.drawable.live_ic_im_my, getResources().getString(R.string.live_person_page_title), false));
        builder.appendListItem(new PopWindowIconItem(R.drawable.live_ic_im_report, getResources().getString(R.string.live_accuse), false));
        popWindow = builder.build();
        // The x offset moves the popup left by its own width, right by half the button width, then
        // right by 32/720 of the screen width; y lifts it by 5/720 of the screen width. On a 1080
        // px screen that is +48 px and -5400/720 = -7 px, since integer division truncates toward
        // zero.
        popWindow.showAsDropDown(moreButton, -popWindow.getWidth() + moreButton.getWidth() / 2 + ((DensityUtils.getScreenWidth(this)) * 32) / 720,
                (DensityUtils.getScreenWidth(this) * - 5) / 720);
    }

    /**
     * Report names are parsed from the stored user-report config. If that yields no names,
     * reportTypeNames stays null and parsing is retried on the next report.
     */
    private void showReportTypeDialog() {
        if (reportTypeNames == null || reportTypeNames.length == 0 ) {
            ReportTypeVo reportTypeVo = VoConverter.parseReportTypeVo(UserPreferences.getInstance().getUserReport());
            List<String> reportNameList  = VoConverter.toReportNameList(reportTypeVo);
            if (reportNameList != null && reportNameList.size() > 0) {
                // The cancel entry is appended last, so its position follows every parsed name;
                // clicking it reaches the bounds check below like any other position.
                reportNameList.add(getString(R.string.live_action_cancel));
                reportTypeNames = reportNameList.toArray(new String[reportNameList.size()]);

            }
            if (reportTypeVo != null) {
                // reportTypeItems is replaced only when parsing gave a non-null value object;
                // otherwise the previous list, if any, is kept.
                reportTypeItems = reportTypeVo.getChineseReportTypeList();
            }
        }
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setTitle(getString(R.string.live_select_accuse_type)).
                setItems(reportTypeNames).
                setLineHeight(5).
                setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only positions inside reportTypeItems send a report. With three items, position
                // 3 does nothing and the dialog just closes.
                if (reportTypeItems != null && reportTypeItems.size() > position) {
                    ReportTypeItem item = reportTypeItems.get(position);
                    reportUser(item.getReportType());
                    trackTipOffTypeClick(AccountLoginManager.getInstance().getUserId(), (int) subjectId, item.getReportType());
                }
            }
        });
        bottomItemDialog = builder.build();
        // Drops the field on dismiss so no closed dialog stays referenced.
        bottomItemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomItemDialog = null;
            }
        });
        bottomItemDialog.show();
    }

    /**
     * Sends a report on the partner with the chosen type. The token is the empty string when
     * logged out. A true result shows a confirmation dialog, false shows nothing, and onFailure
     * shows a toast.
     */
    private void reportUser(int reportType) {
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }
        int userId = (int) subjectId;
        ServiceLocator.getInstance().getFavoriteRepository().saveProfile(token, 0, "", "", reportType, userId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                // The result is cast to Boolean, so a non-Boolean result throws ClassCastException
                // here. A null result throws NullPointerException when it is unboxed in
                // onReportResult.
                onReportResult((Boolean) result);
            }

            public void onReportResult(Boolean success) {
                if (success) {
                    showMessageDialog(getString(R.string.live_accuse_sbumit_success));
                }
            }

            @Override
            public void onFailure(Integer err, String errMsg) {
                ToastUtils.makeText(UserChatActivity.this, getString(R.string.live_accuse_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A stored dialog that is not showing is left referenced; it is replaced the next time
     * showMessageDialog assigns the field.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns early while the activity is finishing, so no dialog is attached to a closing window.
     * Both confirm callbacks are empty, so either button just closes the dialog.
     */
    private void showMessageDialog(String content) {
        if (isFinishing()) {
            return;
        }
        dismissDialog();
        dialog =  DialogHelper.showDialog(this, content, getString(R.string.common_known), new ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * A null profile leaves the title as it was. The headset icon is refreshed either way, from
     * the logged-in user's headset setting rather than the partner's.
     */
    private void updateUserInfo(UserInfoVo userInfo) {
        if (userInfo != null) {
            setTitleFromNames(userInfo.getMarkName(), userInfo.getNickName(), userInfo.getUserName());
        }

        int currentUserId = AccountLoginManager.getInstance().getUserId();
        if (PreferenceStore.getInstance().isHeadsetModeOn(currentUserId)) {
            headphoneIcon.setVisibility(View.VISIBLE);
        } else {
            headphoneIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the first non-empty name in the order mark, nick, user. For example ("", "Ann", "a1")
     * sets "Ann"; if all three are empty, the current title stays.
     */
    private void setTitleFromNames(String markName, String nickName, String userName) {
        if (!TextUtils.isEmpty(markName)) {
            titleText.setText(markName);
        } else if (!TextUtils.isEmpty(nickName)) {
            titleText.setText(nickName);
        } else if (!TextUtils.isEmpty(userName)) {
            titleText.setText(userName);
        }

    }

    /**
     * Builds the input bar, wires its listeners, creates and initialises ChatPanelPresenter, and
     * only then inserts the bar at index 0 of inputLayer, ahead of any children already there.
     */
    private void initSendView() {
        sendMsgView = new SendMsgViewV2(this, false);
        sendMsgView.inject(chatPresenter);
        sendMsgView.setOnChatListener(new SendMsgViewV2.OnChatListener() {

            @Override
            public void sendMessage(RichText richText, int type) {
                // The draft is cleared only when the fragment accepts the text, so a rejected send
                // keeps what the user typed.
                if (chatFragment.sendRichText(richText, type)) {
                    sendMsgView.clearEditContent();
                }

            }

            @Override
            public void sendMessage(EmoticonStickerElement emoticonStickerElement) {
                chatFragment.sendEmoticon(emoticonStickerElement);
            }
        });
        // canHandle returns true, so every audio request reaches handle. When AppState flag E or G
        // is set, only a toast is shown and the callback is never called; otherwise phone-state
        // and record-audio permissions are requested.
        sendMsgView.setAuthorityListener(new Interceptor() {
            @Override
            public boolean canHandle() {
                return true;
            }

            @Override
            public void handle(PermissionCallback callback) {
                if (AppState.getInstance().isFlagE() || AppState.getInstance().isFlagG()) {
                    ToastUtils.makeText(UserChatActivity.this, getString(R.string.live_attend_live_send_audio_forbid), Toast.LENGTH_SHORT).show();
                } else {
                    requestAudioPermission(callback, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
                }
            }
        });
        sendMsgView.setScrollBottomListener(new FinishCallback() {
            @Override
            public void onFinish() {
                if (chatFragment != null) {
                    chatFragment.scrollAndHideTip();
                }
            }
        });
        // Panel visibility and activity changes are passed on to the fragment so it can adjust its
        // scrolling.
        sendMsgView.setOnInputPanelStateChangeListener(new InputPanelStateListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (chatFragment != null) {
                    chatFragment.onScrollRequested(visible);
                }
            }

            @Override
            public void onActiveChanged(boolean active) {
                if (chatFragment != null) {
                    chatFragment.onResumeScroll(active);
                }
            }
        });

        inputController = new ChatPanelPresenter(sendMsgView, this, category, subjectId, subjectDomain);
        inputController.setChatListener(new ChatPanelPresenter.ChatActionListener() {
            @Override
            public void onSendStart() {

            }

            @Override
            public void updateInputState(boolean canJoin, boolean isForbid, boolean isUnwatchLive) {

            }

            @Override
            public void onGiftClick() {

            }

            // Recorded audio bytes are handed to the fragment's onRawImageReceived.
            @Override
            public void sendAudio(byte[] data) {
                if (chatFragment != null) {
                    chatFragment.onRawImageReceived(data);
                }
            }

            @Override
            public void onTakePhoto() {

            }

            @Override
            public void sendImageMessage(String filePath, boolean isFromAlbumOrCamera) {
                if (chatFragment != null) {
                    chatFragment.sendImage(filePath, isFromAlbumOrCamera);
                }
            }

            @Override
            public void startLive() {

            }
        });
        // initPanel runs after setChatListener, so the listener is in place before the panel
        // starts.
        inputController.initPanel();

        inputLayer.addView(sendMsgView, 0);

    }

    /**
     * Every request code and result goes to inputController.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        inputController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the request on the concurrent executor for a one-element id list. The first returned
     * entry's nk and acc feed setTitleFromNames with an empty mark name, so nk wins over acc. An
     * empty or null list, or a failure, leaves the title unchanged.
     */
    private void loadUserTitle(final int userId) {
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                List<Integer> userIdList = new ArrayList<Integer>();
                userIdList.add(userId);
                ServiceLocator.getInstance().getFollowRepository().loadUserSimpleInfos(userIdList, ObserverWrappers.adaptResultListener(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onUserInfoLoaded((List<UserSimpleInfo>) result);
                    }

                    public void onUserInfoLoaded(List<UserSimpleInfo> infoList) {
                        if (infoList == null || infoList.size() == 0) {
                            return;
                        }

                        UserSimpleInfo userSimpleInfo = infoList.get(0);
                        setTitleFromNames("", userSimpleInfo.getNk(), userSimpleInfo.getAcc());
                    }

                    @Override
                    public void onFailure(Integer err, String errMsg) {

                    }
                }));

            }
        });
    }

    /**
     * Despite its name, this controls headView. It reads the block state on the fixed pool and
     * handles it on the main thread. Blocked (2) stops at once. Otherwise it fetches the relation
     * status, stops if that is 2 or the block state is 3, and then checks friendship. For example,
     * state 0, status 0 and not friends shows the bar.
     */
    private void refreshInputVisibility(final int userId) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(ServiceLocator.getInstance().getVideoRepository().getBlockState(userId));
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        handleStatus((Integer) value);
                    }

                    public void handleStatus(final Integer status) throws Exception {
                        if (status == USER_STATE_BLOCKED) {
                            return;
                        }
                        String token = "";
                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                            token = CcAccountStore.getInstance().getAccessToken();
                        }
                        ServiceLocator.getInstance().getFavoriteRepository().getRelationStatus(token, userId, new ResultCallback<Integer>() {
                                    @Override
                                    public void onSuccess(Integer response) {
                                        if (response == USER_STATE_BLOCKED || status == USER_STATE_LIMITED) {
                                            return;
                                        }
                                        ServiceLocator.getInstance().getFollowRepository().checkBuddyRelation(AccountLoginManager.getInstance().getUserId(), userId, ObserverWrappers.adaptResultListener(new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                updateHeadVisibility((Boolean) result);
                                            }

                                            public void updateHeadVisibility(Boolean isFriend) {
                                                if (isFriend) {
                                                    headView.setVisibility(View.GONE);
                                                } else {
                                                    headView.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Integer err, String errMsg) {

                                            }
                                        }));
                                    }

                                    @Override
                                    public void onFailure(Integer err, String errMsg) {

                                    }

                                });

                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object value) throws Exception {
                        handleError((Throwable) value);
                    }

                    // In RxJava 2 the error consumer receives failures from the block-state lookup
                    // and also exceptions thrown while handling its value; both hide the header
                    // bar.
                    public void handleError(@NonNull Throwable throwable) throws Exception {
                        headView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The relationship is rechecked on every resume, so a change made on another screen, such as
     * adding the partner as a friend, shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshInputVisibility((int) subjectId);
    }

    /**
     * Installs the discuss callback on every start; onDestroy clears it. A nickname change with
     * non-empty text retitles the chat, Kickoff closes it, AddFriend hides the header bar, and
     * other types are ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ServiceLocator.getInstance().getWalletRepository().setDiscussCallback(new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                onDiscussNotify((DiscussNotifyInfo) result);
            }

            public void onDiscussNotify(DiscussNotifyInfo info) {
                switch (info.getType()) {
                    case ModifyNickName:
                        if (!TextUtils.isEmpty(info.getText())) {
                            titleText.setText(info.getText());
                        }
                        break;
                    case Kickoff:
                        finish();
                        break;
                    case AddFriend:
                        headView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Clears the callback, removes this activity from the presenter, and undoes registerObservers,
     * after super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceLocator.getInstance().getWalletRepository().clearDiscussCallback();
        chatPresenter.remove(this);
        unregisterObservers();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.igb_msg_detail_back) {
            finish();
        } else if (id == R.id.iv_info_more) {
            showMoreMenu();
        }
    }

    /**
     * Null messages are ignored. Type 3 opens the sender's profile and type 6 plays a voice
     * message; all other types do nothing.
     */
    @Override
    public void onMessage(MessageVo message, int type) {
        if (message == null) {
            return;
        }
        switch (type) {
            case 3:
                if (NetworkUtils.isNetworkAvailable(UserChatActivity.this)) {
                    // When getUser returns null for the sender, nothing opens and no toast
                    // appears.
                    UserInfoVo userInfo = ServiceLocator.getInstance().getVideoRepository().getUser((int) message.getFromId());
                    if (userInfo != null) {
                        PersonNavigator activityRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
                        if (activityRouter != null) {
                            activityRouter.openShort(UserChatActivity.this, userInfo.getUserId(), 0, true, 6);
                        }
                    }
                } else {
                    ToastUtils.makeText(UserChatActivity.this, getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                // While AppState flag E or G is set, voice playback is refused with a toast.
                if (AppState.getInstance().isFlagE() || AppState.getInstance().isFlagG()) {
                    ToastUtils.makeText(UserChatActivity.this, getString(R.string.live_live_stop_listen_audio), Toast.LENGTH_SHORT).show();
                } else {
                    if (chatFragment != null) {
                        chatFragment.playVoice(message, true);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * A first BACK press goes to the input bar first, which may consume it; otherwise the activity
     * finishes. Repeated BACK events and keys other than the volume keys return false. Volume keys
     * post VOLUME_ADJUST, which clears the low-volume tip, and then go to super so the volume
     * still changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (sendMsgView != null) {
                if (sendMsgView.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            chatPresenter.register(new VoiceEvent(VoiceEvent.EVENT_VOLUME_ADJUST));
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    /**
     * java.util.Observable notifies on the caller's thread. A BroadcastObservable delivers an
     * unread count, shown only while the voice switch is on. An EventObservable delivers a user
     * id, and the profile reload for this partner is sent to the UI thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof BroadcastObservable) {
            if (data != null) {
                LiveSwitches liveSwitches = ServiceRegistry.getInstance().get(LiveSwitches.class);
                if (liveSwitches != null && liveSwitches.isVoiceEnabled()) {
                    Integer count = (Integer) data;
                    if (count != null) {
                        updateNewMessageCount(count.intValue());
                    }
                }
            }
        } else if (observable instanceof EventObservable) {
            if (data != null) {
                Integer id = (Integer) data;
                // The Integer is unboxed and widened to long for the comparison, so id 42 matches
                // subjectId 42L.
                if (id == subjectId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoVo userInfoVo = ServiceLocator.getInstance().getVideoRepository().getUser((int)subjectId);
                            updateUserInfo(userInfoVo);

                        }
                    });

                }
            }
        }
    }

    /**
     * A positive count shows the badge, and zero or a negative count hides it. For example, 5
     * shows "5" and 120 shows "99+" inside the formatted string.
     */
    private void updateNewMessageCount(int count) {
        if (count > 0) {
            newMessageCountText.setVisibility(View.VISIBLE);
            String countText = "";
            if (count >= MAX_DISPLAY_COUNT) {
                countText = String.valueOf(MAX_COUNT_TEXT);
            } else {
                countText = String.valueOf(count);
            }
            newMessageCountText.setText(getString(R.string.live_new_message_count, countText));
        } else {
            newMessageCountText.setVisibility(View.GONE);
        }
    }

    // region 语音直播间处理
    private static final int LARGE_LIMIT = 10 * 1000;
    /**
     * Codes compared against the block state and relation status in refreshInputVisibility.
     */
    private static final int USER_STATE_BLOCKED = 2;
    private static final int USER_STATE_LIMITED = 3;
    private static final int USER_STATE_MUTED = 2;

    /**
     * The greenrobot annotation delivers on the main thread with priority 1, ahead of
     * default-priority subscribers in the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onVoice(final VoiceEvent event) {
        // This first switch only resets the send view. Codes EVENT_RECORD_STOP,
        // EVENT_RECORD_FAILED, EVENT_RECORD_CANCEL and EVENT_VOLUME_LOW fall through to both
        // switches, so the reset runs before the display change below. Codes
        // EVENT_RECORD_FORCE_STOP and EVENT_FORCE_CANCEL only reset.
        switch (event.getCode()) {
            case VoiceEvent.EVENT_RECORD_STOP:
            case VoiceEvent.EVENT_RECORD_FAILED:
            case VoiceEvent.EVENT_RECORD_FORCE_STOP:
            case VoiceEvent.EVENT_RECORD_CANCEL:
            case VoiceEvent.EVENT_VOLUME_LOW:
            case VoiceEvent.EVENT_FORCE_CANCEL:
                sendMsgView.reset();
                break;
            default:
                break;
        }

        switch (event.getCode()) {
            // Posted to voiceContainer so it runs on its message queue. The recording overlay is
            // created once and added as a receiver; it is attached as a 172 dp square only if it
            // is not already there, which also removes any volume tip.
            case VoiceEvent.EVENT_UI_RECORD:
                voiceContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceDialog == null) {
                            voiceDialog = new VoiceDialog(getBaseContext());
                            chatPresenter.put(voiceDialog);
                        }
                        if (voiceDialog.getParent() != voiceContainer) {
                            voiceContainer.removeAllViews();
                            int wrapContent = DensityUtils.dpToPx(getBaseContext(), 172.0F);
                            voiceDialog.setLayoutParams(new LinearLayout.LayoutParams(wrapContent, wrapContent));
                            voiceContainer.addView(voiceDialog);
                        }
                    }
                });
                break;
            case VoiceEvent.EVENT_LAST_TEN_SECOND:
                // The event data is cast to Integer, and only data equal to 10 logs the countdown
                // analytics event.
                if (((Integer) event.getData()).intValue() == 10) {
                    ChatEvent chatEvent = new ChatEvent();
                    chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                    chatEvent.eventId = "voice_countdown";
                    chatPresenter.register(new VoiceEvent(VoiceEvent.EVENT_UI_BI, chatEvent));
                }
                break;
            case VoiceEvent.EVENT_UI_SWITCH_RECORDED:
                ChatEvent chatEvent = new ChatEvent();
                chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                chatEvent.eventId = "voicemessage";
                chatPresenter.register(new VoiceEvent(VoiceEvent.EVENT_UI_BI, chatEvent));
                break;
            // The start event, unlike the other analytics events here, also carries the partner
            // id.
            case VoiceEvent.EVENT_RECORD_START:
                ChatEvent chatEvent1 = new ChatEvent();
                chatEvent1.sender = AccountLoginManager.getInstance().getUserId();
                chatEvent1.eventId = "voice_start";
                chatEvent1.userId = subjectId;
                chatPresenter.register(new VoiceEvent(VoiceEvent.EVENT_UI_BI, chatEvent1));
                break;
            // The send view was already reset in the first switch. Here the overlay is released,
            // removed from the presenter and dropped, and the container is emptied.
            case VoiceEvent.EVENT_RECORD_STOP:
            case VoiceEvent.EVENT_RECORD_FAILED:
            case VoiceEvent.EVENT_RECORD_CANCEL:
                voiceContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceDialog != null) {
                            voiceDialog.release();
                            chatPresenter.remove(voiceDialog);
                            voiceDialog = null;
                        }
                        voiceContainer.removeAllViews();
                    }
                });
                break;
            case VoiceEvent.EVENT_PLAY_COMPLETE:
                // Playback completion posts VOLUME_ADJUST, so any low-volume tip is removed.
                chatPresenter.register(new VoiceEvent(VoiceEvent.EVENT_VOLUME_ADJUST));
                break;
            // A recording that is too short releases the overlay and removes it as a receiver but
            // leaves it on screen. hideVoiceDialogTask removes it 1000 ms later and resets the
            // send view.
            case VoiceEvent.EVENT_RECORD_MIN_LIMIT:
                voiceContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceDialog != null) {
                            chatPresenter.remove(voiceDialog);
                            voiceDialog.release();
                            voiceContainer.postDelayed(hideVoiceDialogTask, 1000);
                        }
                    }
                });
                break;
            case VoiceEvent.EVENT_VOLUME_LOW:
                // Cancels a pending hideVoiceDialogTask, whose removeAllViews would otherwise take
                // down the tip added just below.
                voiceContainer.removeCallbacks(hideVoiceDialogTask);
                voiceContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tip is built once with its volume reminder showing and reused until
                        // VOLUME_ADJUST drops it.
                        if (tipVoiceDialog == null) {
                            tipVoiceDialog = new VoiceDialog(getBaseContext());
                            tipVoiceDialog.showVolumeRemind();
                        }
                        if (tipVoiceDialog.getParent() != voiceContainer) {
                            voiceContainer.removeAllViews();
                            int wrapContent = DensityUtils.dpToPx(getBaseContext(), 172.0F);
                            tipVoiceDialog.setLayoutParams(new LinearLayout.LayoutParams(wrapContent, wrapContent));
                            voiceContainer.addView(tipVoiceDialog);
                        }
                    }
                });
                break;
            case VoiceEvent.EVENT_VOLUME_ADJUST:
                voiceContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Detaches the tip only if it is still in voiceContainer, then drops it so
                        // the next low-volume event builds a fresh one.
                        if (tipVoiceDialog != null) {
                            if (tipVoiceDialog.getParent() == voiceContainer) {
                                voiceContainer.removeView(tipVoiceDialog);
                            }
                            tipVoiceDialog = null;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs after the short-recording delay. It acts only if voiceDialog is still set: it empties
     * the container, drops the overlay and resets the send view.
     */
    private Runnable hideVoiceDialogTask = new Runnable() {
        @Override
        public void run() {
            if (voiceDialog != null) {
                voiceContainer.removeAllViews();
                voiceDialog = null;
                sendMsgView.reset();
            }
        }
    };

    /**
     * Each initial touch-down anywhere posts VOLUME_ADJUST, so any tap clears the low-volume tip;
     * the event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            chatPresenter.register(new VoiceEvent(VoiceEvent.EVENT_VOLUME_ADJUST));
        }
        return super.dispatchTouchEvent(ev);
    }

    private void trackDetailClick() {
        BIReportHelper.reportEvent(this, "click_1vs1chat_detail", null);
    }

    /**
     * Logs who reported whom, with a fixed platform and source.
     */
    private void trackTipOffClick(int tip_off_userid, int tiped_off_userid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dev_type", "android");
        params.put("source", "private_chat");
        params.put("tip_off_userid", tip_off_userid);
        params.put("tiped_off_userid", tiped_off_userid);
        BIReportHelper.reportEvent(this, "Tip_Off_Click", params);
    }

    /**
     * Same fields as trackTipOffClick plus the chosen report type.
     */
    private void trackTipOffTypeClick(int tip_off_userid, int tiped_off_userid,int tip_off_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dev_type", "android");
        params.put("source", "private_chat");
        params.put("tip_off_userid", tip_off_userid);
        params.put("tiped_off_userid", tiped_off_userid);
        params.put("tip_off_type", tip_off_type);
        BIReportHelper.reportEvent(this, "Tip_Off_Type_Click", params);
    }

    /**
     * Wraps the permissions in one request with a settings shortcut and denial texts, and passes a
     * grant or denial to callback, which must be non-null.
     */
    private void requestAudioPermission(final PermissionCallback callback, String... permission) {
        PermissionItem permissionItem = new PermissionItem(permission);
        permissionItem.settingText(getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getString(R.string.cc_core_permission_record_deny_message))
                .deniedButton(getString(R.string.cc_core_permission_cancel));

        PermissionDispatcher.with(this).request(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                callback.permissionDenied();
            }
        });
    }

    /**
     * Inserts a message's text into the input bar. For content type 12 with parseable rich text,
     * the display content is used, with the at-all label on its own line first when the message
     * mentions everyone; any other message uses its raw content. Emoji spans are built before
     * appending.
     */
    @Override
    public void onMessageAction(MessageVo messageVo) {
        String content = messageVo.getContent();
        RichText richText = MessageBuilder.parseRichText(messageVo);
        if (messageVo.getContentType() == 12 && richText != null) {
            content = richText.getDisplayContent();
            if (richText.isAtAll()) {
                content = getString(R.string.live_at_all) + "\n" + content;
            }
        }
        SpannableStringBuilder span = EmojiUtils2.buildEmojiText(this, content);
        sendMsgView.append(span);
    }
    // endregion

    public static void onCreate(UserChatActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        // Static forwarder to the instance onCreate; the join point argument is not read.
        activity.onCreate(savedInstanceState);
    }

    /**
     * Calls setContentView on target; the activity and join point arguments are not read.
     */
    public static void invokeSetContentView(UserChatActivity activity, UserChatActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Forwards to the instance dispatchTouchEvent and returns its result.
     */
    public static boolean onTouchDownAdvice(UserChatActivity activity, MotionEvent ev, org.aspectj.lang.JoinPoint joinPoint) {
        return activity.dispatchTouchEvent(ev);
    }
}
