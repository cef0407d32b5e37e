/*
 * Drives the chat input bar and its expandable action panel for one room conversation, deciding
 * which panel actions (pictures, camera, mobile live, mic, feedback) appear and which input modes
 * are allowed from per-room power flags, login state and the host, read-only and in-live modes.
 * The constructor stores the input view and room identity; the mode setters are meant to run
 * before initPanel, which builds the panel, attaches the emoji view and, in group chats, binds a
 * cached countdown timer to the mute display. Mute notices, the countdown timer and
 * refreshChatState all write the mute display and share the muteViewSuppressed flag. Panel taps
 * lead to permission requests, image pickers, the browser or ChatActionListener callbacks, and
 * chosen images leave through sendImageMessage; destroy releases views and listeners.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupDelMuteNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMuteNtfVo;
import com.quavivik.ralnotor.emoticon.core.EmoticonView;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView;
import com.quavivik.ralnotor.widget.ChatPanelView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.lzy.imagepicker.bean.ImageItem;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@ApiParam
public class ChatPanelPresenter implements BICallback {
    /**
     * Host mode shows the props container and gates photo actions on power flag 64; non-host mode
     * shows the voice container and may add the mic item.
     */
    private boolean isHost;
    /**
     * Read-only hides the mobile-live action while in live, shows it without enabling it
     * otherwise, and feeds setPropsGiftEnable and the chat-limit check.
     */
    private boolean readOnly;
    private boolean inLive;
    private Context context;
    private ChatActionListener chatListener;
    private ViewBridge voiceListener;
    private PlaybackListener micController;
    private AddGroupListener addGroupListener;
    /**
     * Titles and icons are parallel lists: index i of one pairs with index i of the other, so
     * every add to one has a matching add to the other.
     */
    private List<Integer> panelTitles = new ArrayList<>();
    private List<Integer> panelIcons = new ArrayList<>();
    private SendMsgViewV2 sendMsgView;
    private ChatPanelView chatPanelView;
    private FlowerView flowerView;

    private long roomId;
    private int domain;
    /**
     * Only stored and returned through isPropsOpen and setPropsOpen; nothing else in the presenter
     * reads it.
     */
    private boolean propsOpen = false;
    private Object pendingContext;
    private int messageCategory;
    /**
     * Recomputed by updatePropsState; when true the flower view is left alone by
     * showFlowerAnimation, resume, registerProps and unregisterProps.
     */
    private boolean propsDisabled;
    /**
     * Per-room timer taken from RecordCache in group chats only, so it stays null for other
     * conversations and destroy checks it.
     */
    private CountdownTimer muteState;
    /**
     * True while the group's chat-limit view owns the input bar; every path that would show the
     * mute countdown checks it first so the two views do not overlap.
     */
    private boolean muteViewSuppressed = false;

    /**
     * Receives mute add and mute remove notices for the room after registerProps; other notice
     * subtypes and null are ignored.
     */
    private SuccessCallback<TGroupMuteNtfVo> muteNotifyListener = new SuccessCallback<TGroupMuteNtfVo>() {
        @Override
        public void onSuccess(TGroupMuteNtfVo result) {
            if (result == null) {
                return;
            }
            if (result instanceof TGroupAddMuteNtfVo) {
                TGroupAddMuteNtfVo add = (TGroupAddMuteNtfVo) result;
                // Remaining seconds are the ban length minus the seconds elapsed since its start.
                // Example: forbid 600, start 1000, local clock 1,300,000 ms gives 600 - (1300 -
                // 1000) = 300.
                long restTime = add.getForbidTime()
                        - (PreferenceStore.getInstance().getCurrentLocalTime() / 1000L - add.getStartTime());
                // A local clock behind the start time makes elapsed negative and rest larger than
                // the ban; it is capped at the full ban length.
                if (restTime > add.getForbidTime()) {
                    restTime = add.getForbidTime();
                }
                if (sendMsgView != null) {
                    sendMsgView.setMute(true);
                    if (!muteViewSuppressed) {
                        sendMsgView.setMuteView(true, (int) restTime);
                    }
                }
                // Re-evaluates chat permissions after the mute change, which also rebuilds the
                // panel and props state.
                refreshChatState();
                if (voiceListener != null) {
                    // Passes a voice event with the code as shown to the bridge so the voice side
                    // can react to the new mute.
                    voiceListener.register(new VoiceEvent(65564));
                }
            } else if (result instanceof TGroupDelMuteNtfVo) {
                // Clearing the mute removes the countdown unless the chat-limit view is in charge
                // of the bar.
                if (sendMsgView != null) {
                    sendMsgView.setMute(false);
                    if (!muteViewSuppressed) {
                        sendMsgView.setMuteView(false, 0);
                    }
                }
                refreshChatState();
            }
        }
    };

    private ImageScanCallback pictureListener = new ImageScanCallback() {
        @Override
        public void onScanStart() {

        }

        @Override
        public void onScanComplete(boolean isSelectOri, List<ImageItem> images) {
            // Forwards the picked list with the original-image choice; sendImages skips null items
            // and empty paths.
            sendImages(images, isSelectOri);
        }

        @Override
        public void onScanFailed() {
            ToastUtils.makeText(context, context.getString(R.string.live_send_pic_null), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Camera capture result; onSendStart is signalled on success, error and cancel alike, and only
     * success sends the photo.
     */
    private PhotoSelectCallback photoCallback = new PhotoSelectCallback() {
        @Override
        public void onSuccess(String imagePath) {
            if (chatListener != null) {
                chatListener.onSendStart();
            }
            sendImageByPath(imagePath, false);
        }

        @Override
        public void onError(String errorMsg) {
            if (chatListener != null) {
                chatListener.onSendStart();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (chatListener != null) {
                chatListener.onSendStart();
            }
        }
    };

    private ChatPanelView.OnChatPanelListener chatPanelListener = new ChatPanelView.OnChatPanelListener() {
        @Override
        public void selectPhoto() {
            // Hosts need power flag 64 to pick pictures; without it, a logged-out host is sent to
            // login and a logged-in host gets no action.
            if (isHost) {
                if (GroupServiceImpl.instance.hasPowerFlag(roomId, 64)) {
                    pickPhotos();
                    trackPicClick();
                } else {
                    if (!isUserLoggedIn()) {
                        openLogin();
                    }
                }
            } else {
                // Non-hosts only need to be logged in; the pick is tracked only when the picker is
                // actually opened.
                if (!isUserLoggedIn()) {
                    openLogin();
                } else {
                    pickPhotos();
                    trackPicClick();
                }
            }
        }

        @Override
        public void takePhoto() {
            // The listener hears about the camera tap before any permission or login check, so it
            // fires even when no photo is taken.
            if (chatListener != null) {
                chatListener.onTakePhoto();
            }
            if (isHost) {
                if (GroupServiceImpl.instance.hasPowerFlag(roomId, 64)) {
                    PhotoPicker.getInstance().pickPhoto(context, false, photoCallback);
                    trackCameraClick();
                } else {
                    if (!isUserLoggedIn()) {
                        openLogin();
                        return;
                    }
                }
            } else {
                if (!isUserLoggedIn()) {
                    openLogin();
                } else {
                    PhotoPicker.getInstance().pickPhoto(context, false, photoCallback);
                    trackCameraClick();
                }
            }
        }

        @Override
        public void onMic() {
            if (micController != null) {
                // The long room id is narrowed to int for the mic controller.
                micController.onStatusChanged((int) roomId);
            }

        }

        @Override
        public void gotoFeedback() {
            try {
                // Language type is 0 when the device locale language is Chinese and 1 for every
                // other language.
                int languageType = context.getResources().getConfiguration().locale.getLanguage().equals(new Locale("zh").getLanguage()) ? 0 : 1;
                // Builds the feedback page address from a configured base plus the current time,
                // room id, language type and a fixed room type of 2.
                String url = ConfigManager.getInstance().getConfig("school_group_feedback_address") + "?currentTime=" + System.currentTimeMillis() + "&isCC=1&roomId=" + roomId + "&languageType=" + languageType + "&roomType=" + 2;
                // The inner address is URL-encoded as UTF-8 so its own query survives as one
                // parameter of the oauth redirect address.
                String feedBackUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6") + "redirect/oauth?url=" + URLEncoder.encode(url, "UTF-8");
                CCBrowserSDK.getInstance().startWebActivity(context, "", feedBackUrl, false);
                trackHelpClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrepareLive() {
            // Live only starts after camera, phone-state and audio permissions are granted; denial
            // does nothing.
            PermissionCallback callback = new PermissionCallback() {

                @Override
                public void permissionGranted() {
                    if (chatListener != null) {
                        chatListener.startLive();
                    }
                }

                @Override
                public void permissionDenied() {

                }

            };

            requestStartLivePermission(callback);
        }
    };

    public void setHost(boolean host) {
        this.isHost = host;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setInLive(boolean inLive) {
        this.inLive = inLive;
    }

    public void setVoiceListener(ViewBridge voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setChatListener(ChatActionListener chatListener) {
        this.chatListener = chatListener;
    }

    public void setAddGroupListener(AddGroupListener addGroupListener) {
        this.addGroupListener = addGroupListener;
    }

    public void setMicController(PlaybackListener micController) {
        this.micController = micController;
    }

    /**
     * Recomputes props visibility and panel items for changed modes or permissions without
     * re-attaching views or the mute timer.
     */
    public void refresh() {
        updatePropsState();
        rebuildPanelItems();
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Requires a non-null input view. rebuildPanelItems must run before registerChatPanelView
     * because it creates chatPanelView on first use.
     */
    public void initPanel() {
        updatePropsState();
        rebuildPanelItems();
        addEmojiView();
        sendMsgView.registerChatPanelView(chatPanelView, true);
        chatPanelView.setChatPanelListener(chatPanelListener);
        sendMsgView.initInputLayout(false);
        // Only group chats in the group domain have a mute countdown; other conversations skip the
        // timer entirely.
        if (messageCategory == MessageVo.CATEGORY.GroupChat.getValue() && domain == MessageVo.DOMAIN.Group.getValue()) {
            muteState = RecordCache.getInstance().getRecord(roomId);
            // The timer callbacks use post so each view update is queued onto the input view's
            // message queue rather than run directly from the timer callback.
            muteState.setListener(new CountdownTimer.TickListener() {
                @Override
                public void onTick(final int second) {
                    if (sendMsgView != null) {
                        sendMsgView.post(new Runnable() {
                            public void run() {
                                sendMsgView.setMute(true);
                                if (!muteViewSuppressed) {
                                    sendMsgView.setMuteView(true, second);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {
                    if (sendMsgView != null) {
                        sendMsgView.post(new Runnable() {
                            public void run() {
                                sendMsgView.setMute(false);
                                if (!muteViewSuppressed) {
                                    sendMsgView.setMuteView(false, 0);
                                }
                            }
                        });
                    }
                }
            });
            // Restores a mute that is still counting down from an earlier session, since the timer
            // is cached per room; zero seconds left means no mute view.
            int rest = muteState.getSecondsLeft();
            if (rest != 0) {
                if (sendMsgView != null) {
                    sendMsgView.setMute(true);
                    if (!muteViewSuppressed) {
                        sendMsgView.setMuteView(true, rest);
                    }
                }
            }
        }
    }

    /**
     * The emoji view reports its analytics back through onBICallback on this presenter.
     */
    private void addEmojiView() {
        EmoticonView emoticonView = new EmoticonView(context);
        emoticonView.registerBIImpl(this);
        if (sendMsgView != null) {
            sendMsgView.registerChatEmojiView(emoticonView);
        }
    }

    /**
     * Only stores its arguments; views and listeners are set up later by the setters and
     * initPanel.
     */
    public ChatPanelPresenter(SendMsgViewV2 view, Context context, int messageCategory, long roomId, int domain) {
        this.sendMsgView = view;
        this.messageCategory = messageCategory;
        this.roomId = roomId;
        this.domain = domain;
        this.context = context;
    }

    @Override
    public void onBICallback(String eventType, HashMap<String, String> event) {
        // Emoticon events get the room id added as group id; the caller's map is changed in place
        // before the report is sent.
        if (TextUtils.equals(eventType, BIHelper.Companion.getEVENT_KEY_EMOTICON_TYPE())) {
            event.put(BIHelper.Companion.getEVENT_DATA_KEY_groupid(), String.valueOf(roomId));
        }
        BIReportBuilder.create().initEvent(context, eventType).addParams(event).sendEvent();
    }

    /**
     * Rebuilds the action list from current permissions, then hands feature switches to the panel.
     * Pictures and camera are always listed; the support flags decide whether they work.
     */
    private void rebuildPanelItems() {
        panelTitles.clear();
        panelIcons.clear();
        // Outside the group domain picture and camera support is always on; in groups it follows
        // power flag 64.
        boolean isSupportPicture = domain == MessageVo.DOMAIN.Group.getValue() ? GroupServiceImpl.instance.hasPowerFlag(roomId, 64) : true;
        boolean isSupportCamera = isSupportPicture;
        boolean isAllowMic = GroupServiceImpl.instance.hasPowerFlag(roomId, 91);
        boolean isSupportShowFeedback = GroupServiceImpl.instance.hasPower(roomId, 4);
        boolean isShowMobileLive = false;
        boolean isSupportMobileLive = false;

        panelTitles.add(R.string.live_panel_picture);
        panelIcons.add(R.drawable.live_btn_select_picture_selector);
        panelTitles.add(R.string.live_panel_take_photo);
        panelIcons.add(R.drawable.live_btn_takephoto_selector);

        if  ((domain == MessageVo.DOMAIN.Group.getValue())) {
            boolean hasLogAuth = ServiceLocator.getInstance().getLogRepository().supportsMobileLive(roomId);
            boolean hasMobileLiveFlag = GroupServiceImpl.instance.hasPowerFlag(roomId,
                    29);

            // Mobile live table: read-only and in live hides it; read-only with log auth and flag
            // 29 shows it disabled; writable with both shows it enabled; anything else hides it.
            if (readOnly) {
                if (inLive) {
                    isShowMobileLive = false;
                    isSupportMobileLive = false;
                } else if (hasLogAuth && hasMobileLiveFlag) {
                    isShowMobileLive = true;
                    isSupportMobileLive = false;
                } else {
                    isShowMobileLive = false;
                    isSupportMobileLive = false;
                }
            } else {
                if (hasLogAuth && hasMobileLiveFlag) {
                    isShowMobileLive = true;
                    isSupportMobileLive = true;
                } else {
                    isShowMobileLive = false;
                    isSupportMobileLive = false;
                }
            }

            if (isShowMobileLive) {
                panelTitles.add(R.string.live_panel_mobile_live);
                panelIcons.add(R.drawable.live_btn_mobile_live_selector);
            }
        }

        // The mic item is offered only to non-hosts in group conversations holding power flag 91.
        if (!isHost && (domain == MessageVo.DOMAIN.Group.getValue())) {
            if (isAllowMic) {
                panelTitles.add(R.string.live_panel_on_wheat);
                panelIcons.add(R.drawable.live_btn_on_wheat_selector);
            }
        }
        if (isSupportShowFeedback) {
            panelTitles.add(R.string.live_panel_feed_back);
            panelIcons.add(R.drawable.live_btn_trouble_feedback_selector);
        }
        // The panel is created once with these list instances; later rebuilds clear and refill the
        // same lists before updateChatPanel.
        if (chatPanelView == null) {
            chatPanelView = new ChatPanelView(context, panelTitles, panelIcons);
        }
        chatPanelView.setIsSupportPicture(isSupportPicture);
        chatPanelView.setIsSupportCamera(isSupportCamera);
        chatPanelView.setIsAllowMic(isAllowMic);
        chatPanelView.setIsSupportShowFeedback(isSupportShowFeedback);
        chatPanelView.setShowMobileLive(isShowMobileLive);
        chatPanelView.setIsSupportMobileLive(isSupportMobileLive);
        chatPanelView.updateChatPanel();
    }

    /**
     * Forwards the count to the flower presenter only when the flower view exists and props are
     * not disabled.
     */
    public void showFlowerAnimation(int count) {
        if (flowerView != null && flowerView.getPresenter() != null && !propsDisabled) {
            flowerView.getPresenter().setTargetUserId(count);
        }
    }

    /**
     * Changes only the mic switch and redraws; the item list itself is not rebuilt here.
     */
    public void setMicAllowed(boolean isAllowed) {
        if (chatPanelView != null) {
            chatPanelView.setIsAllowMic(isAllowed);
            chatPanelView.updateChatPanel();
        }
    }

    public void setPendingContext(Object context) {
        pendingContext = context;
    }

    /**
     * Without an active flower view the presenter falls back to querying the reward total, which
     * drives the props red dot.
     */
    public void resume() {
        if (flowerView == null || flowerView.getPresenter() == null || propsDisabled) {
            queryFlowerCount();
        } else {
            flowerView.getPresenter().registerCallbacks();
        }
    }

    private void pickPhotos() {
        requestPicturePermission(context, new PermissionCallback() {

            @Override
            public void permissionGranted() {
                // Defaults the pending context to this presenter's context only when none was
                // supplied through setPendingContext.
                if (pendingContext == null) {
                    pendingContext = context;
                }
                PickerOptions.PickerOptionsBuilder builder = new PickerOptions.PickerOptionsBuilder();
                // Allows multi-select of up to 9 images with no in-picker camera and no crop; the
                // cache directory and camera path are taken from string resources as shown.
                builder.setMultiSelect(true).setShowCamera(false).setCrop(false).setMaxSelectCount(9).setCacheDirectory(context.getString(R.string.cc_core_select_image_title)).setCameraFilePath(context.getString(R.string.cc_pubres_action_send));
                ImagePicker2.getInstance().start(context, builder.build(), pictureListener);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    private void requestStartLivePermission(PermissionCallback callback) {
        Logger.d("requestPicturePermission", "requestPicturePermission");
        // Starting live needs camera, phone-state and audio permissions together; a denial can
        // direct the user to system settings.
        PermissionItem p = new PermissionItem(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO);
        p.settingText(context.getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true)
                .deniedMessage(context.getString(R.string.cc_core_permission_start_live_deny_message)).deniedButton(context.getString(R.string.cc_core_permission_cancel));

        PermissionDispatcher.with(context).request(p, new PermissionListener() {

            @Override
            public void permissionGranted() {
                Logger.d("requestPicturePermission", "permissionGranted");
                callback.permissionGranted();

            }

            @Override
            public void permissionDenied() {
                Logger.d("requestPicturePermission", "permissionDenied");
                callback.permissionDenied();

            }
        });
    }


    /**
     * Only successful results are handled; request code 10 carries an at-mention picked elsewhere,
     * and other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        AtElement atUser = new AtElement();
                        // A missing user id extra becomes 0; the name extras may be null and are
                        // passed on as they are.
                        atUser.setUserId(data.getIntExtra("at_user_id", 0));
                        atUser.setUserName(data.getStringExtra("at_user_name"));
                        atUser.setNickName(data.getStringExtra("at_nick_name"));
                        atUser.setgNickName(data.getStringExtra("at_gnick_name"));
                        if (sendMsgView != null) {
                            // Inserts the mention into the text box with the second argument fixed
                            // at 1.
                            sendMsgView.addAtToEditText(atUser, 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends each image separately in list order; a null list, null items and empty paths are
     * skipped without error.
     */
    private void sendImages(List<ImageItem> list, boolean sendSourcePhoto) {
        if (list == null) {
            return;
        }
        for (final ImageItem item : list) {
            if (item == null) {
                continue;
            }
            String data = item.path;
            if (!TextUtils.isEmpty(data)) {
                sendImageByPath(data, sendSourcePhoto);
            }
        }
    }

    /**
     * Without a chat listener the image is dropped and only a debug line is logged.
     */
    private void sendImageByPath(String imagePath, boolean sendSourcePhoto) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (chatListener != null) {
            chatListener.sendImageMessage(imagePath, sendSourcePhoto);
        } else {
            Logger.d("sendMsgImage", "sendMsgImage by path failed because of empty data or null of onSendMsgListener");
        }
    }


    private void trackPicClick() {
        BIReportHelper.reportEvent(context, "click_chat_toolbar_plus_sendpic", null);
    }

    private void trackCameraClick() {
        BIReportHelper.reportEvent(context, "click_chat_toolbar_plus_camera", null);
    }


    /**
     * Reports the help click with the room id as a number and the current user id as a string.
     */
    public void trackHelpClick() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("dev_type", "app");
        data.put("groupid", roomId);
        data.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        BIReportHelper.reportEvent(context, "Help_Click", data);
    }

    /**
     * The flower presenter is refreshed only when the flower view is active and props are enabled.
     */
    public void unregisterProps() {
        if (flowerView != null && flowerView.getPresenter() != null && !propsDisabled) {
            flowerView.getPresenter().refreshFlowerInfo();
        }
        // registerProps registers for this room's notices; this removes the listener itself. Keep
        // the two calls paired.
        ServiceLocator.getInstance().getTaskRepository().subscribeMute(muteNotifyListener);
    }

    /**
     * Subscribes muteNotifyListener to this room's mute notices; the flower presenter is touched
     * only when props are enabled.
     */
    public void registerProps() {
        Logger.d("flower", " registerListener isAllowShowProps : " + propsDisabled);
        if (flowerView != null && flowerView.getPresenter() != null && !propsDisabled) {
            flowerView.getPresenter().unregisterCallbacks();
        }
        ServiceLocator.getInstance().getTaskRepository().fetchMute(roomId, muteNotifyListener);
    }

    /**
     * Derives chat and emoji rights from power flags 63 and 65 and pushes them to the input bar,
     * panel and listener. View changes that depend on login run only for logged-in users.
     */
    public void refreshChatState() {
        boolean chatAuth = GroupServiceImpl.instance.hasPowerFlag(roomId, 63);
        boolean emotionAuth = GroupServiceImpl.instance.hasPowerFlag(roomId, 65);
        boolean isAllowedChat = false;
        boolean isAllowedEmoji = false;
        boolean isAllowSendImage = true;
        // Reset first so a previous chat-limit state does not hide mute views once chat is allowed
        // again.
        muteViewSuppressed = false;
        if (emotionAuth) {
            isAllowedEmoji = true;
            if (isUserLoggedIn()) {
                if (sendMsgView != null) {
                    sendMsgView.setAllowSendEmojiView();
                }
            }
        } else {
            if (isUserLoggedIn()) {
                if (sendMsgView != null) {
                    sendMsgView.setDisAllowSendEmojiView();
                }
            }
        }
        // Holding either the chat or the emoji right counts as allowed chat.
        if (chatAuth || emotionAuth) {
            isAllowedChat = true;
            if (isUserLoggedIn()) {
                if (sendMsgView != null) {
                    sendMsgView.setGroupMute(false);
                    sendMsgView.setAllowChatView();
                }

                UserGroupVo vo = ServiceLocator.getInstance().getPushRepository().getUserGroup(roomId);
                // A user still muted in this group gets the mute view with the seconds left on the
                // room's cached timer.
                if (vo != null && vo.isMuted()) {
                    CountdownTimer tempCountdownTimer = RecordCache.getInstance().getRecord(roomId);
                    if (sendMsgView != null) {
                        sendMsgView.setMute(true);
                        sendMsgView.setMuteView(vo.isMuted(), tempCountdownTimer.getSecondsLeft());
                    }
                }
            }
        } else {
            if (isUserLoggedIn()) {
                GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(roomId);
                // The chat-limit view takes over only for writable sessions whose group reports a
                // chat limit; a missing group record leaves it off.
                muteViewSuppressed = !readOnly && groupVo != null && groupVo.isChatLimited();
                if (sendMsgView != null) {
                    sendMsgView.setGroupMute(muteViewSuppressed);
                    if (muteViewSuppressed) {
                        sendMsgView.hideMuteView();
                    }
                    sendMsgView.setDisAllowChatView(buildDisallowText(groupVo, muteViewSuppressed));
                }
            }
        }

        if (sendMsgView != null) {
            sendMsgView.setIsAllowChat(isAllowedChat);
        }
        // Panel items and props state depend on the same flags, so both are recomputed after every
        // permission change.
        rebuildPanelItems();
        updatePropsState();
        if (chatListener != null) {
            if (domain == MessageVo.DOMAIN.Group.getValue()) {
                // Outside the group domain images stay allowed; inside it they follow power flag
                // 64.
                isAllowSendImage = GroupServiceImpl.instance.hasPowerFlag(roomId, 64);
            }
            chatListener.updateInputState(isAllowedEmoji, isAllowedChat, isAllowSendImage);
        }
    }

    private void updatePropsState() {
        // Props are disabled by flag 108 or a logged-out user, but only when the board switch is
        // on. Example: logged out with the board off leaves props enabled.
        propsDisabled = GroupServiceImpl.instance.hasPowerFlag(roomId, 108) || !AccountLoginManager.getInstance().isLoggedIn();
        boolean boardEnabled = ServiceRegistry.getInstance().get(LiveSwitches.class).isBoardEnabled();
        propsDisabled = propsDisabled && boardEnabled;

        if (sendMsgView == null) {
            return;
        }
        // In live both the props and voice containers are hidden and nothing else here runs.
        if (inLive) {
            sendMsgView.hidePropsContainer();
            sendMsgView.hideVoiceContainer();
            return;
        }
        if (isHost) {
            sendMsgView.showPropsContainer();
            sendMsgView.setPropsShowContent(!propsDisabled);
            if (propsDisabled) {
                // With props disabled the gift button stays, enabled according to readOnly, and
                // taps are throttled before reaching onGiftClick.
                sendMsgView.setPropsGiftEnable(readOnly);
                sendMsgView.getPropsGiftContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatListener != null && !ClickThrottle.isTooSoon()) {
                            chatListener.onGiftClick();
                        }
                    }
                });
                if (flowerView != null) {
                    flowerView.getPresenter().unregisterCallbacks();
                }
            } else {
                // The flower view is created and added only once; later calls keep the existing
                // instance and its count.
                if (flowerView == null) {
                    flowerView = new FlowerView(context, (int) roomId);
                    flowerView.setOnAddGroupListener(addGroupListener);
                    sendMsgView.getFlowerContainer().addView(flowerView);
                    flowerView.getPresenter().refreshFlowerInfo();
                    // Starts the displayed count at zero until the refreshed flower info arrives.
                    flowerView.onFlowerCountChanged(0);
                }
            }
            sendMsgView.hideVoiceContainer();
        } else {
            sendMsgView.showVoiceContainer();
            sendMsgView.hidePropsContainer();
        }
    }

    private boolean isUserLoggedIn() {
        return AccountLoginManager.getInstance().isLoggedIn();
    }

    public void queryFlowerCount() {
        // The callback holds the presenter weakly, so a slow reply does not keep a destroyed
        // presenter alive.
        ServiceLocator.getInstance().getNotifyRepository().queryRewardTotal((int) roomId, new FlowerCountCallback(this));
    }

    public void setPropsRedDotVisible(boolean isShow) {
        if (sendMsgView != null) {
            sendMsgView.setPropsRedDotVisible(isShow);
        }
    }

    public boolean isPropsOpen() {
        return propsOpen;
    }

    public void setPropsOpen(boolean propsOpen) {
        this.propsOpen = propsOpen;
    }

    /**
     * Returns an empty text for a missing group; a valid daily window gives a time-range tip,
     * other limits a generic limited text, and no limit a plain not-allowed text.
     */
    private String buildDisallowText(GroupVo groupVo, boolean isDayLimit) {
        if (groupVo == null) {
            return "";
        }
        if (isDayLimit) {
            String chatTip;
            // Begin and end are minutes of the day; the range tip is used only when begin is 0 or
            // more and end is after midnight and before 1440.
            if (groupVo.getChatBegin() >= 0 && groupVo.getChatEnd() > 0 && groupVo.getChatEnd() < 24 * 60) {
                chatTip = buildMuteTimeText(groupVo.getChatBegin(), groupVo.getChatEnd());
            } else {
                chatTip = context.getResources().getString(R.string.live_group_chat_limited);
            }
            return chatTip;
        }
        return context.getResources().getString(R.string.live_disallow_chat);
    }

    private String buildMuteTimeText(int chatBegin, int chatEnd) {
        String muteText;
        try {
            // The first 11 characters of today's formatted date-time are kept as a date prefix and
            // the clock text is appended, so toTimeString can convert a full date-time string.
            String reTime = TimeFormatter.formatDateTime(new Date().getTime());
            reTime = reTime.substring(0, 11);
            String beginTimeTmp = reTime + formatTime(chatBegin);
            String endTimeTmp = reTime + formatTime(chatEnd);
            beginTimeTmp = TimeFormatter.toTimeString(beginTimeTmp);
            endTimeTmp = TimeFormatter.toTimeString(endTimeTmp);
            // Only the characters from index 11 on, the time part, are shown after conversion.
            beginTimeTmp = beginTimeTmp.substring(11, beginTimeTmp.length());
            endTimeTmp = endTimeTmp.substring(11, endTimeTmp.length());
            muteText = context.getResources().getString(R.string.live_group_mute_tips, beginTimeTmp, endTimeTmp);
        } catch (Exception e) {
            // Any parsing or formatting failure falls back to the unconverted HH:mm texts.
            muteText = context.getResources().getString(R.string.live_group_mute_tips, formatTime(chatBegin), formatTime(chatEnd));
        }
        return muteText;
    }

    /**
     * Turns minutes of the day into zero-padded HH:mm. Example: 545 gives 9 hours and 5 minutes,
     * so 09:05; zero or negative gives 00:00.
     */
    private String formatTime(int totalMinutes) {
        if (totalMinutes > 0) {
            String hour = String.valueOf(totalMinutes / 60);
            if (hour.length() < 2) {
                hour = "0" + hour;
            }
            String minute = String.valueOf(totalMinutes % 60);
            if (minute.length() < 2) {
                minute = "0" + minute;
            }
            return hour + ":" + minute;
        } else {
            return "00:00";
        }
    }

    /**
     * Static with a weak reference so the pending reward query does not hold the presenter; a
     * collected presenter makes the result a no-op.
     */
    static class FlowerCountCallback implements DataCallback {
        private WeakReference<ChatPanelPresenter> presenterRef = null;

        public FlowerCountCallback(ChatPanelPresenter presenter) {
            presenterRef = new WeakReference<ChatPanelPresenter>(presenter);
        }

        @Override
        public void onFailure(Integer result, String msg) {
            Logger.i("请求献花数量失败 result = " + result + ", resultMsg = " + msg);
        }

        @Override
        public void onSuccess(Object result) {
            // The success result is expected to be an Integer count.
            onFlowerCount((Integer) result);
        }

        public void onFlowerCount(Integer result) {
            ChatPanelPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            Logger.i("请求献花数量成功 result = " + result);
            if (presenter.sendMsgView != null) {
                // The red dot shows only for a positive count.
                presenter.sendMsgView.setPropsRedDotVisible(result > 0);
            }
        }
    }

    private void requestPicturePermission(final Context context, final PermissionCallback callback) {
        Logger.d("requestPicturePermission", "requestPicturePermission");
        // Picking images needs both storage read and write permission, with a settings shortcut on
        // denial.
        PermissionItem p = new PermissionItem(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.settingText(context.getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true)
                .deniedMessage(context.getString(R.string.cc_core_permission_picture_deny_message)).deniedButton(context.getString(R.string.cc_core_permission_cancel));

        PermissionDispatcher.with(context).request(p, new PermissionListener() {

            @Override
            public void permissionGranted() {
                Logger.d("requestPicturePermission", "permissionGranted");
                callback.permissionGranted();

            }

            @Override
            public void permissionDenied() {
                Logger.d("requestPicturePermission", "permissionDenied");
                callback.permissionDenied();
            }
        });
    }

    private void openLogin() {
        AccountLoginManager.getInstance().login(context, false, null);
    }

    /**
     * Listeners are dropped first so callbacks arriving during teardown find nothing to call. Both
     * views must still exist here because they are used without null checks.
     */
    public void destroy() {
        setMicController(null);
        setAddGroupListener(null);
        setChatListener(null);
        voiceListener = null;
        if (flowerView != null) {
            flowerView.setOnAddGroupListener(null);
            flowerView = null;
        }
        sendMsgView.destroy();
        sendMsgView = null;
        chatPanelView.setChatPanelListener(null);
        chatPanelView = null;
        // The cached timer is detached and stopped so it no longer drives this presenter's mute
        // display.
        if (muteState != null) {
            muteState.setListener(null);
            muteState.stop();
        }
    }

    /**
     * Callbacks the host screen implements to start live, send images and receive input permission
     * changes.
     */
    public interface ChatActionListener {

        void startLive();

        void onTakePhoto();

        void onGiftClick();

        void sendAudio(byte[] data);

        void onSendStart();

        void sendImageMessage(String imagePath, boolean options);

        void updateInputState(boolean isAllowedEmoji, boolean isAllowedChat, boolean isAllowSendImage);

    }

}
