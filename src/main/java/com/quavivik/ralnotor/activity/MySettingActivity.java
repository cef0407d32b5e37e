/*
 * Runs the settings screen. It shows or hides the account sections, logout button, speaker row and
 * message row by login state, loads the avatar, and routes each row tap to another page or action.
 * Creation goes through PermissionAspect with a closure. onCreateBody then sets the layout, binds
 * views in initViews, applies login state in initJoinPoints, registers loginStateListener and a
 * wallet-repository toggle callback, and fetches the message setting. The speaker mode is stored
 * per user id in PreferenceStore and sent to the server, and the stored value is reverted when the
 * server fails or echoes a different value. onDestroy removes the listener and callback registered
 * at creation.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.MyAccountPageOption;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.common.preference.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.core.AccountLoginManager;
import app.core.Action;
import app.core.ActivityTransitions;
import app.core.BIReportHelper;
import app.core.ChatEvent;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.FlowServiceImpl;
import app.core.ImageLoaderHelper;
import app.core.ListenerManager;
import app.core.MediaServiceImpl;
import app.core.MySettingActivityActivityCall;
import app.core.MySettingActivityBundleCall;
import app.core.ObserverWrappers;
import app.core.PageNavigator;
import app.core.PermissionAspect;
import app.core.PreferenceStore;
import app.core.PrioritizedCleanupListener;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.ServiceLocator;


public class MySettingActivity extends SlideActivity implements View.OnClickListener {

    /**
     * Request and result codes pair up in onActivityResult. REQUEST_USER_INFO expects
     * RESULT_AVATAR_UPDATED with the new URL under AVATAR_URL_KEY, and REQUEST_MESSAGE_SETTING
     * expects RESULT_MESSAGE_SETTING_CHANGED; any other pairing is ignored.
     */
    public static final int REQUEST_USER_INFO = 1;
    public static final int REQUEST_MESSAGE_SETTING = 3;
    public static final int RESULT_AVATAR_UPDATED = 2;
    public static final String AVATAR_URL_KEY = "avatar_url";
    public static final int RESULT_MESSAGE_SETTING_CHANGED = 4;
    private View backImage;
    private View speakerSettingItem;
    /**
     * Registered with the lowest priority in onCreateBody and removed in onDestroy. Its work is
     * posted to the UI thread because initJoinPoints and finish touch views. A still signed-in
     * user gets the sections refreshed; otherwise the page closes with the exit animation.
     */
    private PrioritizedCleanupListener loginStateListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            super.onCleanup();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        initJoinPoints();
                    } else {
                        finish();
                        ActivityTransitions.exitToRightAnim(MySettingActivity.this);
                    }
                }
            });
        }
    };

    /**
     * Applies the page background colour as the window mode here and returns false to the base
     * class.
     */
    @Override
    protected boolean shouldRestoreWindowMode() {
        setWindowMode(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreateBody before the base class tears the page
        // down.
        ListenerManager.getInstance().removeCleanupListener(loginStateListener);
        ServiceLocator.getInstance().getWalletRepository().clearToggleCallback();
        super.onDestroy();
    }

    /**
     * Built in initViews with the default icon. Used both for the first avatar load and for the
     * reload after the user-info page returns.
     */
    private DisplayImageOptions avatarDisplayOptions;

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id. The user-info and message-setting pages are started
        // for a result so onActivityResult can refresh the avatar or the message label; the other
        // pages are plain starts, and ids without a case do nothing.
        switch (view.getId()) {
            case R.id.item_user_info_setting:
                Intent intent = new Intent();
                intent.setClass(MySettingActivity.this, UserInfoSettingActivity.class);
                this.startActivityForResult(intent, REQUEST_USER_INFO);
                ActivityTransitions.enterFromRightAnim(this);
                break;

            case R.id.item_bind_account:
                // Opens the account page with each optional section listed here hidden.
                MyAccountPageOption.MyAccountOptionBuilder myAccountOptionBuilder = new MyAccountPageOption.MyAccountOptionBuilder();
                myAccountOptionBuilder.setAvatarVisible(false)
                        .setUsernameVisible(false)
                        .setSecureSettingVisible(false)
                        .setLogoutVisible(false)
                        .setPayPasswordVisible(false)
                        .setRealNameVisible(false)
                        .setNickNameVisible(false);
                HJAccountSDK.startMyAccount(MySettingActivity.this, myAccountOptionBuilder.build());
                BIReportHelper.reportEvent(this,"click_tab_me_accountmng",null);
                break;

            case R.id.item_secure_setting:
                PageNavigator.openSecureSettings(this);
                break;

            case R.id.item_notice_setting:
                intent = new Intent();
                intent.setClass(MySettingActivity.this, SettingActivity.class);
                MySettingActivity.this.startActivity(intent);
                ActivityTransitions.enterFromRightAnim(this);
                break;

            case R.id.item_about:
                intent = new Intent();
                BIReportHelper.reportEvent(this, "setting_about", null);
                BIReportHelper.reportEventWithResource(this, "user_ui_behavior", R.string.event_23);
                intent.setClass(MySettingActivity.this, AboutActivity.class);
                MySettingActivity.this.startActivity(intent);
                ActivityTransitions.enterFromRightAnim(this);
                break;

            case R.id.image_back:
                finish();
                ActivityTransitions.exitToRightAnim(MySettingActivity.this);
                break;

            case R.id.btn_logout:
                showLogoutConfirm();
                break;

            // The click listener sits on the speaker icon itself, not on its row (see initViews).
            case R.id.image_setting_speaker_mode:
                toggleSpeakerMode();
                break;

            case R.id.item_receive_message:

                //跳转到消息设置页面
                intent = new Intent();
                intent.setClass(MySettingActivity.this, MessageSettingActivity.class);
                MySettingActivity.this.startActivityForResult(intent, REQUEST_MESSAGE_SETTING);
                ActivityTransitions.enterFromRightAnim(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: returning from the message page with result 4 re-reads message_receive_setting
        // from the ralnotor preferences. A value of 1, which is also the default when nothing is
        // stored, shows the all-person label; any other value, such as 2, shows the my-focus
        // label.
        if (requestCode == REQUEST_USER_INFO && resultCode == RESULT_AVATAR_UPDATED) {

            String avatarUrl = data.getStringExtra(AVATAR_URL_KEY);
            // An empty or missing URL leaves the current avatar in place.
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoaderHelper.getInstance().displayImage(avatarUrl, avatarImage, avatarDisplayOptions);
            }
        } else if (requestCode == REQUEST_MESSAGE_SETTING && resultCode == RESULT_MESSAGE_SETTING_CHANGED) {
            if (PreferenceHelper.getInstance(this).getIntFrom("ralnotor", "message_receive_setting", 1) == 1) {
                messageSettingText.setText(getString(R.string.message_setting_all_person));
            } else {
                messageSettingText.setText(getString(R.string.message_setting_my_focus));
            }
        }
    }

    /**
     * Fetches the message setting for the current user id. True is stored as 1 and shown as all
     * persons; false is stored as 2 and shown as my focus. This is the same preference key that
     * onActivityResult reads.
     */
    private void updateMessageReceiveSetting() {
        ServiceLocator.getInstance().getVideoRepository().fetchUserById(AccountLoginManager.getInstance().getUserId(), ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean checkValue) {
                if (checkValue) {
                    PreferenceHelper.getInstance(MySettingActivity.this).putIntTo("ralnotor", "message_receive_setting", 1);
                    messageSettingText.setText(getString(R.string.message_setting_all_person));
                } else {
                    PreferenceHelper.getInstance(MySettingActivity.this).putIntTo("ralnotor", "message_receive_setting", 2);
                    messageSettingText.setText(getString(R.string.message_setting_my_focus));
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                // On failure the label falls back to the stored value, which defaults to 1.
                if (PreferenceHelper.getInstance(MySettingActivity.this).getIntFrom("ralnotor", "message_receive_setting", 1) == 1) {
                    messageSettingText.setText(getString(R.string.message_setting_all_person));
                } else {
                    messageSettingText.setText(getString(R.string.message_setting_my_focus));
                }
            }
        }));
    }

    /****************** private method *********************/

    private View searchView;
    private TextView titleText;

    /**
     * These view references are filled in initViews. That must run after the layout is set and
     * before initJoinPoints or refreshSpeakerIcon dereference them.
     */
    private View userSettingPart;
    private View userInfoSettingItem;
    private View bindAccountItem;
    private View secureSettingItem;
    private View noticeSettingItem;
    private View aboutItem;
    private View receiveMessageItem;
    private TextView messageSettingText;

    private Button logoutButton;
    private ImageView avatarImage;
    private ImageView speakerModeImage;

    /**
     * Binds the action bar (back shown, search hidden, title set) and the settings rows, routes
     * the clickable ones to onClick, and builds the avatar display options last.
     */
    private void initViews() {
        backImage = findViewById(R.id.image_back);
        backImage.setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.search);
        titleText = (TextView) findViewById(R.id.actionbar_title);

        searchView.setVisibility(View.GONE);
        titleText.setText(getString(R.string.activity_title_setting));

        // 用户相关区域
        userSettingPart = findViewById(R.id.user_setting_part);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        userInfoSettingItem = findViewById(R.id.item_user_info_setting);
        bindAccountItem = findViewById(R.id.item_bind_account);
        secureSettingItem = findViewById(R.id.item_secure_setting);

        // 通用区域
        noticeSettingItem = findViewById(R.id.item_notice_setting);
        aboutItem = findViewById(R.id.item_about);

        logoutButton = (Button) findViewById(R.id.btn_logout);

        speakerModeImage = (ImageView) findViewById(R.id.image_setting_speaker_mode);
        speakerSettingItem = findViewById(R.id.item_speaker_setting);

        backImage.setOnClickListener(this);
        userInfoSettingItem.setOnClickListener(this);
        bindAccountItem.setOnClickListener(this);
        secureSettingItem.setOnClickListener(this);
        noticeSettingItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        speakerModeImage.setOnClickListener(this);

        //跳转消息设置
        receiveMessageItem = findViewById(R.id.item_receive_message);
        receiveMessageItem.setOnClickListener(this);
        messageSettingText = (TextView) findViewById(R.id.tvMessageSettingShow);

        avatarDisplayOptions = ImageLoaderHelper.getInstance().buildDisplayOptions(R.drawable.cc_core_default_icon);
    }

    private void initJoinPoints() {
        // Signed in: shows the user part, logout button, speaker row and message row, restores the
        // logout button's enabled look that logout() replaces, and requests the avatar. Signed
        // out: hides those four views. The speaker icon is refreshed in both cases.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            userSettingPart.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            speakerSettingItem.setVisibility(View.VISIBLE);
            logoutButton.setText(getString(R.string.logout));
            logoutButton.setBackgroundResource(R.drawable.cc_core_btn_box_dred_selecter);
            logoutButton.setTextColor(getResources().getColor(R.color.font_color_666666));
            logoutButton.setEnabled(true);

            // Avatar request for the current user with false as the second argument. A null result
            // or a failure leaves the avatar unchanged.
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(AccountLoginManager.getInstance().getUserId(), false, new ResultCallback<UserHeadInfoVo>() {
                @Override
                public void onSuccess(UserHeadInfoVo userHeadImgUrl) {
                    displayAvatar(userHeadImgUrl);
                }

                @Override
                public void onFailure(Integer errorCode, String msg) {
                }

                public void displayAvatar(UserHeadInfoVo userHeadInfo) {
                    if (userHeadInfo == null) {
                        return;
                    }

                    ImageLoaderHelper.getInstance().displayImage(userHeadInfo.getAvatarUrl(), avatarImage, avatarDisplayOptions);
                }
            });

            receiveMessageItem.setVisibility(View.VISIBLE);
        } else {
            userSettingPart.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            speakerSettingItem.setVisibility(View.GONE);
            receiveMessageItem.setVisibility(View.GONE);
        }
        refreshSpeakerIcon();
    }

    /**
     * Package-private, not private, so SpeakerModeObserver can call it when the speaker mode
     * changes.
     */
    final void refreshSpeakerIcon() {
        int userId = AccountLoginManager.getInstance().getUserId();
        boolean isSpeakerMode = PreferenceStore.getInstance().isHeadsetModeOn(userId);
        speakerModeImage.setSelected(isSpeakerMode);
    }

    private void showLogoutConfirm() {
        // Only confirming runs logout; cancel does nothing.
        DialogHelper.showConfirmDialog(MySettingActivity.this, getString(R.string.exit_app_confirm), getString(R.string.exit), getString(R.string.cancel), new ConfirmListener() {

            @Override
            public void onConfirm() {
                logout();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void logout() {
        // Reports the logout events, then puts the button into a disabled tip state so it can't be
        // tapped again. A showing floating window is torn down, media first and then the flow,
        // before the account logout runs. The logout's completion action at once starts a new
        // login with true as the flag. Any exception is printed and swallowed.
        try {
            BIReportHelper.reportEvent(this, "setting_logout", null);
            BIReportHelper.reportEventWithResource(this, "user_ui_behavior", R.string.event_26);

            logoutButton.setText(getString(R.string.Logout_Tip_Message));
            logoutButton.setBackgroundResource(R.drawable.cc_core_xml_box_dred_corner_clicked);
            logoutButton.setTextColor(getResources().getColor(R.color.font_color_666666));
            logoutButton.setEnabled(false);

            if (FlowServiceImpl.INSTANCE.flowDisplaying(0L)) {//关闭悬浮框
                MediaServiceImpl.INSTANCE.destroy();
                FlowServiceImpl.INSTANCE.destroyFlow();
            }

            AccountLoginManager.getInstance().logout(getApplication(), new Action() {
                @Override
                public void run() {
                    AccountLoginManager.getInstance().loginWithCallback(getApplication(), true, null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * app当前的播放模式，0：正常模式1：外放模式
     */
    private void toggleSpeakerMode() {
        // Example: mode off → store true, select the icon, report ear 1, send 1. Mode on → store
        // false, deselect the icon, report 0, send 0. The value sent is re-read from the store
        // after the write.
        int userId = AccountLoginManager.getInstance().getUserId();
        if (PreferenceStore.getInstance().isHeadsetModeOn(userId)) {
            PreferenceStore.getInstance().setHeadsetMode(userId, false);
            speakerModeImage.setSelected(false);
            trackVoiceEar(0);
        } else {
            PreferenceStore.getInstance().setHeadsetMode(userId, true);
            speakerModeImage.setSelected(true);
            trackVoiceEar(1);
        }
        updateMessageReceiveSetting(PreferenceStore.getInstance().isHeadsetModeOn(userId) ? 1 : 0);
    }

    private void updateMessageReceiveSetting(final int setting) {
        // A result that differs from setting is handled as a failure. A failure stores the
        // opposite of what was requested: setting 1 writes false, which returns the store to its
        // state before the toggle.
        ServiceLocator.getInstance().getVideoRepository().fetchUserLevel(setting, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                checkResult(result);
            }

            public void checkResult(Integer result) {
                if (result.intValue() != setting) {
                    onFailure(-1, "set failed");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                int userId = AccountLoginManager.getInstance().getUserId();
                PreferenceStore.getInstance().setHeadsetMode(userId, setting == 0);
            }
        });
    }

    private void trackVoiceEar(int ear) {
        // Reports a voice_ear link event whose payload is the ChatEvent's toJson2 output, with the
        // event type null and the int user id widened to long.
        final ChatEvent chatEvent = new ChatEvent();
        chatEvent.eventId = "voice_ear";
        chatEvent.eventType = null;
        chatEvent.ear = ear;
        chatEvent.userId = (long) AccountLoginManager.getInstance().getUserId();
        BIReportHelper.reportLinkEvent(getBaseContext(), chatEvent.eventType, chatEvent.eventId, chatEvent.toJson2());
    }

    // Join point static parts used by the aspects around setContentView and onCreate
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    /**
     * Both parts are set once by the static initializer before any instance exists. onCreate uses
     * onCreateJoinPoint, and onCreateBody uses setContentViewJoinPoint.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initStaticParts();
    }

    // Body of onCreate, run through the aspect's around advice
    public static final void onCreateBody(MySettingActivity target, Bundle savedInstanceState, JoinPoint jP) throws Throwable {
        // Order matters. The base onCreate runs first, then the layout is set through
        // FingerRootViewAspect's content-view advice with a join point for the setContentView
        // call. Only after that can initViews find the views that initJoinPoints, the callbacks
        // and the message fetch use. superOnCreate exists because this static method cannot call
        // super on target.
        target.superOnCreate(savedInstanceState);
        JoinPoint contentViewjoinPoint = Factory
                .makeJP(setContentViewJoinPoint, target, target, Conversions.intObject(R.layout.activity_my_setting));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(
                new MySettingActivityActivityCall(new Object[] {target, target,
                        Conversions.intObject(R.layout.activity_my_setting), contentViewjoinPoint}).linkClosureAndJoinPoint(4112));
        target.initViews();
        target.initJoinPoints();
        ListenerManager.getInstance().addCleanupListener(target.loginStateListener);
        // Each toggle notification from the wallet repository re-reads the stored speaker mode;
        // onDestroy clears this callback.
        ServiceLocator.getInstance().getWalletRepository().setToggleCallback(new SuccessCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean speakerMode) {
                target.refreshSpeakerIcon();
            }
        });
        // Runs last because its callback writes messageSettingText, which initViews binds.
        target.updateMessageReceiveSetting();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            // Does not call super directly. It builds the onCreate execution join point and hands
            // PermissionAspect a closure holding this, the bundle and that join point. Any
            // Throwable is rethrown unchecked and unwrapped.
            JoinPoint createJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new MySettingActivityBundleCall(new Object[]{this, savedInstanceState, createJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void setContentViewBody(MySettingActivity target, MySettingActivity context, int layoutId, JoinPoint jP) {
        // Plain setContentView on context with the given layout id.
        context.setContentView(layoutId);
    }
    
    private static void initStaticParts() {
    	// Builds the two static join-point descriptors with AspectJ's Factory: a method-call part
    	// for setContentView(int) and a method-execution part for onCreate(Bundle), each with its
    	// declaring class and void return.
    	Factory factory = new Factory("MySettingActivity.java", MySettingActivity.class);
    	
    	setContentViewJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.activity.MySettingActivity", "int", "layoutResID", "", "void"), 106);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.MySettingActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 105);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates unchanged.
        // The RuntimeException return type only lets callers write throw rethrow(...) so the
        // compiler sees the method exit.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
