/*
 * Shows a user's profile card as a full-window activity with a transparent background, driven by
 * the user and group ids in its launch intent. onCreate reads the extras and binds the views. It
 * then starts independent requests for the avatar, the card data and the sign badge, and each
 * fills its own views when it answers. The follow relation, kept in relationState, decides the
 * chat and follow button styles and widths, which names are shown and which menu entries appear;
 * follow and unfollow requests update it locally and pass the new state to notifyProfileRelation.
 * Two observables and an account cleanup listener are registered in onCreate and removed in
 * onDestroy, and their callbacks rebind the relation, the follower count or the names on the UI
 * thread. When isUserProtected holds, names are masked, the chat, follow and count areas are
 * hidden, the homepage is refused and the more menu offers only reporting.
 */
package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoDataVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.ViewWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.PersonNavigator;
import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.ConfirmListener;
import app.core.DensityUtils;
import app.core.DialogHelper;
import app.core.ConfigManager;
import app.core.EventObservable;
import app.core.GroupServiceImpl;
import app.core.ImageLoaderHelper;
import app.core.LessonNavigator;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.MessageNotifier;
import app.core.NumberFormatUtils;
import app.core.ObserverWrappers;
import app.core.PrioritizedCleanupListener;
import app.core.RemindPopup;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SharePopupDialog;
import app.core.ShareParams;
import app.core.ToastUtils;
import app.core.UserPreferences;
import app.core.VoConverter;

/**
 * 名片页
 */

public class PersonCardActivity extends AbstractActivity implements View.OnClickListener, Observer {

    /**
     * Tag for the error log written when the card request fails.
     */
    private String logTag = PersonCardActivity.class.getSimpleName();

    /**
     * Intent extra keys written by launchFull and read back in onCreate; a key missing from the
     * intent makes onCreate fall back to its default (-1 user id, group 0, channel 0, not from
     * chat, valid to chat).
     */
    private static String KEY_USER_ID = "key_userId";
    private static String KEY_FROM_USER_CHAT = "key_is_from_user_chat";
    private static String KEY_VALID_TO_CHAT = "key_is_valid_to_chat";
    private static String KEY_FROM_CHANNEL = "key_from_channel";
    private static String KEY_GROUP_ID = "key_groupId";

    /**
     * Last non-null card response; stays null until loadPersonCard succeeds, and the remark and
     * share menu actions check it before doing anything.
     */
    private PersonCardVo personCardVo;
    /**
     * Only dismissed here (close, back, destroy and the MSG_DISMISS_TIP message), and every
     * dismissal is null-checked.
     */
    private RemindPopup loadingDialog;

    /**
     * ANIMATION_DURATION_MS is the length of the chat slide and of both chat-width animations.
     */
    private static final long SHORT_DELAY_MS = 150;
    private static final long LONG_DELAY_MS = 1000;
    private static final long ANIMATION_DURATION_MS = 450;

    // views
    private View chatButton;
    private View followButton;
    private View closeButton;
    private View wholeView;
    private View chatFollowView;
    private TextView nickNameView;
    private TextView remarkNameView;
    private TextView followerCountView;
    private TextView fansCountView;
    private View followDataView;
    private View fansDataView;
    private View personCardView;
    private View followDataPart;
    private TextView chatStateView;
    private TextView followerStateView;
    ImageView avatarView;
    private ImageView followStateIconView;
    private ImageView anchorImageView;
    private ImageView chatIconView;
    private View protectUserNameView;
    private View moreButton;
    private ImageView signImageView;
    /**
     * Holds the report dialog while it is showing; its dismiss listener sets it back to null.
     */
    private BottomItemDialog bottomDialog;
    /**
     * Built on the first share and reused afterwards, so its title and link keep the values from
     * that first build.
     */
    private SharePopupDialog shareDialog;
    /**
     * Replaced on each showTipDialog call, after any visible earlier tip has been dismissed.
     */
    private Dialog tipDialog;

    /**
     * Read from the intent extras with -1 as the default; the avatar, sign, card, follow and
     * report requests all use it.
     */
    private int userId;
    /**
     * When true, the chat button finishes this card instead of opening a new chat page.
     */
    private boolean fromUserChat;
    /**
     * Defaults to true; launchFull can pass false, and the chat button then only shows a toast.
     */
    private boolean validToChat = true;
    /**
     * Starts at -1 (unknown) and is replaced by the card, follow and unfollow responses and by
     * MessageNotifier updates; the button styles, the more-menu entries and the analytics label
     * all read it.
     */
    private int relationState = -1;
    /**
     * Set after the first chat slide so animateChatButton runs its animation at most once per
     * activity.
     */
    private boolean chatAnimated;

    /**
     * Defaults to 0 when the extra is missing; used for the protection check, the group nickname
     * lookup, the report room id and the report channel label.
     */
    private int groupId;
    private String displayName;
    /**
     * Both are filled lazily by the first showReportMenu call and reused for later report menus.
     */
    private List<ReportTypeItem> reportTypes;
    private String[] reportTypeNames;

    /**
     * Raw counts from the card; followerCount is then moved by one on each MessageNotifier update
     * for this user, and openFollowList passes these values on.
     */
    private int followingCount = 0;
    private int followerCount = 0;
    /**
     * The only message code PersonCardHandler acts on; any other code is ignored.
     */
    private static final int MSG_DISMISS_TIP = 1;

    /**
     * Adapter that lets ObjectAnimator animate the chat button's layout width through setWidth.
     */
    private ViewWrapper chatButtonWrapper;

    /**
     * Display options set up in onCreate before any avatar load; they use the core default icon
     * drawable.
     */
    DisplayImageOptions avatarOptions = null;

    /**
     * Relation codes compared with values from the card, follow and unfollow responses: -1
     * unknown, 0, 1, 2 and 3; follow clicks in states 1 and 3 ask to unfollow, and states 1 and 3
     * also choose the wide chat layout.
     */
    private final int STATE_UNKNOWN = -1;
    private final int STATE_STRANGER = 0;
    private static final int STATE_FOLLOWING = 1;
    private static final int STATE_FOLLOWER = 2;
    private final int STATE_MUTUAL = 3;
    /**
     * Created with the activity; the handler holds it only through a WeakReference, so a pending
     * message does not keep a finished activity reachable.
     */
    private final PersonCardHandler handler = new PersonCardHandler(this);

    /**
     * Shortcut for launchFull with validToChat set to true.
     */
    public static void launch(Context context, int userId, int groupId,
                              boolean fromUserChat, int fromChannel) {
        launchFull(context, userId, groupId, fromUserChat, true, fromChannel);
    }

    /**
     * Packs all arguments into intent extras under the KEY_ constants; context only needs to be
     * able to start activities.
     */
    public static void launchFull(Context context, int userId, int groupId, boolean fromUserChat,
                                  boolean validToChat, int fromChannel) {
        Intent starter = new Intent(context, PersonCardActivity.class);
        starter.putExtra(KEY_USER_ID, userId);
        starter.putExtra(KEY_FROM_USER_CHAT, fromUserChat);
        starter.putExtra(KEY_VALID_TO_CHAT, validToChat);
        starter.putExtra(KEY_GROUP_ID, groupId);
        starter.putExtra(KEY_FROM_CHANNEL, fromChannel);

        context.startActivity(starter);
    }

    @Override
    protected boolean shouldApplyFlag() {
        return false;
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is made to fill the screen with a transparent background (color 0 is fully
        // transparent), and a touch outside the window finishes the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_personal_activity_personal_card);
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // Extras are read before initViews, because initViews compares userId with the logged-in
        // user to hide the follow button.
        userId = getIntent().getIntExtra(KEY_USER_ID, -1);
        fromUserChat = getIntent().getBooleanExtra(KEY_FROM_USER_CHAT, false);
        validToChat = getIntent().getBooleanExtra(KEY_VALID_TO_CHAT, true);
        groupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);

        // Must be set before the avatar calls below, which pass these options to the image loader.
        avatarOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.cc_core_default_icon);

        // All later steps touch view fields, so initViews has to run first.
        initViews();
        // Any id other than 0, including the -1 default, requests the head info; its success
        // callback loads the avatar URL into avatarView.
        if (userId != 0) {
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userId, true, new ResultListener<UserHeadInfoVo>() {

                @Override
                public void onSuccess(UserHeadInfoVo user) {
                    showAvatar(user);
                }

                // A failed head-info request changes nothing, so the avatar keeps whatever the
                // layout shows.
                @Override
                public void onFailure(Integer status, String msg) {
                    return;
                }

                void showAvatar(UserHeadInfoVo user) {
                    if (user != null) {
                        ImageLoaderHelper.getInstance().displayImage(user.getAvatarUrl(), avatarView, avatarOptions);
                    }
                }
            });
        } else {
            ImageLoaderHelper.getInstance().displayImage("", avatarView, avatarOptions);
        }
        // The channel defaults to 0 here, so a missing extra is still reported; only an explicit
        // -1 skips the open-profile event.
        int fromChannel = getIntent().getIntExtra(KEY_FROM_CHANNEL, 0);
        trackOpenProfile(userId, fromChannel);
        // The card and sign requests are independent and may answer in either order, since each
        // binds separate views.
        loadPersonCard();
        loadSignInfo();
        // These three registrations are undone in onDestroy; a missing removal would leave this
        // activity registered with the shared observables after it is destroyed.
        ListenerManager.getInstance().addCleanupListener(accountListener);
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getMarkObservable().addObserver(this);
        // Runs once, from the group data available at creation; later group changes do not re-run
        // it.
        updateProtectionViews();
    }

    /**
     * Shows the protected-name notice and hides the chat/follow buttons and the count area when
     * isUserProtected is true, and does the reverse otherwise.
     */
    private void updateProtectionViews() {
        if (isUserProtected()) {
            protectUserNameView.setVisibility(View.VISIBLE);
            chatFollowView.setVisibility(View.GONE);
            followDataPart.setVisibility(View.GONE);
        } else {
            protectUserNameView.setVisibility(View.GONE);
            chatFollowView.setVisibility(View.VISIBLE);
            followDataPart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters in the reverse of onCreate's order and dismisses the loading dialog before
        // the activity is torn down.
        ListenerManager.getInstance().removeCleanupListener(accountListener);
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getMarkObservable().deleteObserver(this);
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Dispatches every click listener set in initViews by view id. personCard has a listener but
     * no branch, so a tap on the card itself does nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnFollow) {
            onFollowClick();

        } else if (i == R.id.followData) {
            // 1 selects the following list and 2 the follower list; openFollowList also picks the
            // matching count from this value.
            openFollowList(1);

        } else if (i == R.id.fansData) {
            openFollowList(2);

        } else if (i == R.id.btnChat) {
            onChatButtonClick();

        } else if (i == R.id.btnClose || i == R.id.wholeView) {
            dismissLoadingDialog();
            finish();
            ActivityTransitions.exitToLeftAnim(this);

        } else if (i == R.id.personAvatar) {
            // Avatar and nickname taps both open the profile page and pass a different type code
            // to the navigator.
            openProfile(true);

        } else if (i == R.id.nickName) {
            openProfile(false);

        } else if (i == R.id.btn_more) {
            showMoreMenu();

        }
    }

    /**
     * Lowest-priority account cleanup hook; after the base class handles it, the card is requested
     * again with the token that is current at that time.
     */
    private PrioritizedCleanupListener accountListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            super.onCleanup();
            loadPersonCard();
        }
    };

    /**
     * Observer callback for both registered observables. The work is posted to the UI thread
     * because it touches views, and the observable type decides how the payload is read.
     */
    @Override
    public void update(Observable observable, Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observable instanceof MessageNotifier) {
                    // A MessageNotifier payload must be a UserFollowRelationNotify; null payloads
                    // are ignored before the cast.
                    if (o == null) {
                        return;
                    }
                    UserFollowRelationNotify followRelationVo = (UserFollowRelationNotify) o;
                    int tempUserId = followRelationVo.getUserId();
                    int tempRelationState = followRelationVo.getRelationState();
                    relationState = tempRelationState;
                    // Only updates for the card's user change the buttons and the count. For
                    // example, with followerCount 10, state 1 or 3 shows 11 and expands the chat
                    // button, while any other state shows 9 and collapses it.
                    if (tempUserId == userId) {
                        updateRelationViews(tempRelationState);
                        if (tempRelationState == STATE_FOLLOWING ||
                                tempRelationState == STATE_MUTUAL) {
                            followerCount += 1;
                            fansCountView.setText(NumberFormatUtils.formatWanCount(PersonCardActivity.this, followerCount));
                            // expand chat button
                            expandFollowButton();
                        } else {
                            followerCount -= 1;
                            fansCountView.setText(NumberFormatUtils.formatWanCount(PersonCardActivity.this, followerCount));
                            // collapse chat button
                            collapseFollowButton();
                        }
                    }
                } else if (observable instanceof EventObservable) {
                    // An EventObservable payload is a user id; only a change for this card's user,
                    // after the card has loaded, re-reads the stored remark and rebinds the names.
                    if (o != null && (int) o == userId) {
                        if (personCardVo != null) {
                            String remarkName = ServiceLocator.getInstance().getStorageRepository().get(personCardVo.getUserId());
                            bindNameView(relationState, displayName, remarkName);
                        }
                    }
                }
            }
        });
    }

    /**
     * Back is handled here and consumed, so it closes with the same left exit transition as the
     * close button; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissLoadingDialog();
            finish();
            ActivityTransitions.exitToLeftAnim(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clears the reference only when the dialog is showing; a tip that has been created but is no
     * longer showing stays referenced until the next call.
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Does nothing once the activity is finishing, and replaces any visible tip, so at most one
     * tip dialog is on screen at a time; both buttons only close it.
     */
    private void showTipDialog(String tip) {
        if (isFinishing()) {
            return;
        }
        dismissTipDialog();
        tipDialog = DialogHelper.showDialog(this,
                tip, getString(R.string.common_known),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Positions a short toast from the top right relative to the anchor image. On a 1080 px wide
     * screen at density 3 with a 90 px anchor: margin = (1080 - 780) / 2 = 150, and offsetX =
     * (int)(150 + 45 + 48 - 1080 * 53 / 720.0) = (int)163.5 = 163.
     */
    private void showRemindToast(int strId) {
        int margin = (DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 260)) / 2;
        int offsetX = (int) (margin + anchorImageView.getWidth() / 2 + DensityUtils.dpToPx(this, 16) - DensityUtils.getScreenWidth(this) * 53 / (720.0));
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Centers the card height inside the visible frame, adds the anchor's top and subtracts
        // 35dp; all views must already be laid out or their sizes read as 0.
        int offsetY = (outRect.height() - wholeView.getHeight()) / 2 + anchorImageView.getTop() - DensityUtils.dpToPx(this, 35);
        ToastUtils.makeOffsetToast(this, Gravity.TOP | Gravity.RIGHT, offsetX,
                offsetY, strId, R.drawable.cc_core_remind_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static nested handler, so it holds no implicit outer reference; each message checks that the
     * activity is still reachable before using it.
     */
    static class PersonCardHandler extends Handler {
        private final WeakReference<PersonCardActivity> activityRef;

        public PersonCardHandler(PersonCardActivity activity) {
            activityRef = new WeakReference<PersonCardActivity>(activity);
        }

        public void handleMessage(Message msg) {
            PersonCardActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_DISMISS_TIP:
                        activity.dismissLoadingDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Finds every view the activity uses and routes their clicks to onClick; the find calls must
     * match ids in the layout set in onCreate, or the fields stay null.
     */
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.personAvatar);
        chatButton = findViewById(R.id.btnChat);
        closeButton = findViewById(R.id.btnClose);
        nickNameView = (TextView) findViewById(R.id.nickName);
        followerCountView = (TextView) findViewById(R.id.followerCount);
        fansCountView = (TextView) findViewById(R.id.fansCount);
        followButton = findViewById(R.id.btnFollow);
        followStateIconView = (ImageView) findViewById(R.id.followStateIcon);
        followerStateView = (TextView) findViewById(R.id.followerState);
        followDataView = findViewById(R.id.followData);
        fansDataView = findViewById(R.id.fansData);
        wholeView = findViewById(R.id.wholeView);
        personCardView = findViewById(R.id.personCard);
        signImageView = (ImageView) findViewById(R.id.image_sign);
        moreButton = findViewById(R.id.btn_more);

        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        followDataView.setOnClickListener(this);
        fansDataView.setOnClickListener(this);
        wholeView.setOnClickListener(this);
        personCardView.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // Viewing one's own card hides the follow button; updateRelationViews can set it visible
        // again once a relation state arrives.
        if (userId == AccountLoginManager.getInstance().getUserId()) {
            followButton.setVisibility(View.GONE);
        }
        // The wrapper is created here so expandFollowButton and collapseFollowButton can animate
        // the chat button's width.
        chatButtonWrapper = new ViewWrapperImpl(chatButton);

        remarkNameView = (TextView) findViewById(R.id.remarkName);
        chatIconView = (ImageView) findViewById(R.id.chatIcon);
        chatStateView = (TextView) findViewById(R.id.chatState);
        followDataPart = findViewById(R.id.followDataPart);
        protectUserNameView = findViewById(R.id.protectUserNameView);
        chatFollowView = findViewById(R.id.chat_follow_view);
    }

    /**
     * A signed user takes precedence over an authenticated one. Business type 1 or 2 chooses the
     * organization or personal badge, and any other type, or neither flag, hides the badge; a null
     * data object leaves the badge untouched.
     */
    private void bindSignInfo(SellerSignInfoVo vo) {
        SellerSignInfoDataVo dataVo = vo.getData();
        if (dataVo == null) {
            return;
        }
        if (dataVo.isSign()) {
            // 签约用户
            if (dataVo.getBusinessType() == 1) {
                // 机构
                showSignImage(R.drawable.cc_core_organization_sign);
            } else if (dataVo.getBusinessType() == 2) {
                // 个人
                showSignImage(R.drawable.cc_core_personal_sign);
            } else {
                signImageView.setVisibility(View.GONE);
            }
        } else if (dataVo.isAuth()) {
            // 认证用户
            if (dataVo.getBusinessType() == 1) {
                // 机构
                showSignImage(R.drawable.cc_core_organization_auth);
            } else if (dataVo.getBusinessType() == 2) {
                // 个人
                showSignImage(R.drawable.cc_core_personal_auth);
            } else {
                signImageView.setVisibility(View.GONE);
            }
        } else {
            // 普通用户
            signImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the drawable before making the badge visible, so the old image is never shown.
     */
    private void showSignImage(int resId) {
        signImageView.setImageResource(resId);
        signImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Skips the request for ids of 0 or below; a null or failed response leaves the badge as the
     * layout defines it.
     */
    private void loadSignInfo() {
        if (userId <= 0) {
            return;
        }
        ServiceLocator.getInstance().getFavoriteRepository().getSellerSignInfo(userId,
                ObserverWrappers.adaptResultListener(
                        new ResultListener<SellerSignInfoVo>() {
                            @Override
                            public void onSuccess(SellerSignInfoVo sellerSignInfoVo) {
                                if (sellerSignInfoVo != null) {
                                    bindSignInfo(sellerSignInfoVo);
                                }
                            }

                            @Override
                            public void onFailure(Integer code, String message) {
                                return;
                            }
                        }));
    }

    /**
     * Sends an empty access token when logged out. On success a non-null card is stored in
     * personCardVo and bound; on failure a toast is shown unless the activity is finishing.
     */
    private void loadPersonCard() {
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }
        ServiceLocator.getInstance().getFavoriteRepository().getPersonCard(accessToken, userId,
                ObserverWrappers.adaptResultListener(
                        new ResultListener() {
                            @Override
                            public void onSuccess(Object response) {
                                handlePersonCard((PersonCardVo) response);
                            }

                            @Override
                            public void onFailure(Integer status, String msg) {
                                if (!isFinishing()) {
                                    // For status -40402 the server's own message is shown; every
                                    // other failure shows the generic network error text.
                                    if (status.intValue() == -40402) {
                                        ToastUtils.makeToast(PersonCardActivity.this, msg,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        ToastUtils.makeToast(PersonCardActivity.this, getString(R.string.cc_pubres_network_error_tip),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // The failure is logged even when the activity is finishing and no
                                // toast was shown.
                                Logger.error(logTag, "status : " + status + " msg:" + msg);
                            }

                            private void handlePersonCard(PersonCardVo vo) {
                                if (vo != null) {
                                    personCardVo = vo;
                                    bindPersonCard(vo);
                                }
                            }
                        }));
    }

    /**
     * Fills counts, buttons, layout widths and names from one card response, and stores the counts
     * and display name that later updates and menus reuse.
     */
    private void bindPersonCard(PersonCardVo userProfile) {
        Logger.debug("GOOD", "bindData..........");
        relationState = userProfile.getRelationStatus();
        followerCountView.setText(NumberFormatUtils.formatWanCount(PersonCardActivity.this,
                userProfile.getMeFollowedCount()));
        fansCountView.setText(NumberFormatUtils.formatWanCount(PersonCardActivity.this,
                userProfile.getFollowedMeCount()));

        updateRelationViews(userProfile.getRelationStatus());
        // States 1 and 3 choose the wide chat button and narrow follow button; the others split
        // the width evenly.
        boolean state = isFollowRelation(userProfile.getRelationStatus());
        applyLayoutMode(state);

        relationState = userProfile.getRelationStatus();
        // The nickname is used when it is non-empty, otherwise the user name.
        displayName = TextUtils.isEmpty(userProfile.getNickName()) ?
                userProfile.getUserName() : userProfile.getNickName();
        followingCount = userProfile.getMeFollowedCount();
        followerCount = userProfile.getFollowedMeCount();
        String remarkName = ServiceLocator.getInstance().getStorageRepository().get(userProfile.getUserId());
        bindNameView(relationState, displayName, remarkName);
    }

    /**
     * The remark falls back to the group nickname for this group and user. Only in state 3 with a
     * non-empty remark are two lines shown: the remark in remarkNameView and displayName below it.
     * In every other case remarkNameView shows the group nickname if there is one, otherwise
     * displayName, and nickNameView is hidden. For example, in state 3 with no stored remark and
     * group nickname "Bo", the top line reads "Bo" and the second line shows displayName.
     */
    private void bindNameView(int relationState, String displayName, String remarkName) {
        String groupNickName = ServiceLocator.getInstance().getCommentRepository().getUserCard(groupId, userId);
        if (TextUtils.isEmpty(remarkName)) {
            remarkName = groupNickName;
        }
        boolean isProtect = isUserProtected();
        if (relationState == STATE_MUTUAL) {
            if (!TextUtils.isEmpty(remarkName)) {
                // Protection masks both lines through VoConverter.maskName, keeping the same
                // layout as the unmasked case.
                if (isProtect) {
                    remarkNameView.setText(VoConverter.maskName(remarkName));
                    nickNameView.setVisibility(View.VISIBLE);
                    nickNameView.setText(VoConverter.maskName(displayName));
                } else {
                    remarkNameView.setText(remarkName);
                    nickNameView.setVisibility(View.VISIBLE);
                    nickNameView.setText(displayName);
                }
            } else {
                if (!TextUtils.isEmpty(groupNickName)) {
                    displayName = groupNickName;
                }
                if (isProtect) {
                    remarkNameView.setText(VoConverter.maskName(displayName));
                } else {
                    remarkNameView.setText(displayName);
                }
                nickNameView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(groupNickName)) {
                displayName = groupNickName;
            }
            if (isProtect) {
                remarkNameView.setText(VoConverter.maskName(displayName));
            } else {
                remarkNameView.setText(displayName);
            }
            nickNameView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the group exists, has user protection turned on, the card is not the viewer's
     * own, and the viewer lacks power 10 in that group; an unknown group id always gives false.
     */
    private boolean isUserProtected() {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        boolean isProtected = false;
        if (groupVo != null) {
            isProtected = groupVo.isUserProtection();
        }
        isProtected = isProtected && !isSelf(userId);
        long group_id = groupId;
        if (isProtected) {
            isProtected = !GroupServiceImpl.instance.hasPower(group_id, 10);
        }
        return isProtected;
    }

    /**
     * Compares with the logged-in account's id.
     */
    private boolean isSelf(int userId) {
        return userId == AccountLoginManager.getInstance().getUserId();
    }

    /**
     * Follow-style states, in which the viewer can unfollow; every other code, including -1,
     * counts as not following.
     */
    private boolean isFollowRelation(int relationState) {
        switch (relationState) {
            case STATE_MUTUAL:
            case STATE_FOLLOWING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Posts the chat slide on the activity's handler after the given delay in milliseconds; the
     * slide itself runs at most once because of chatAnimated.
     */
    private void scheduleChatAnimation(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateChatButton();
            }
        }, delay);
    }

    /**
     * @param mode true: chat 189 & follow 39
     *             false: 114 & 114
     */
    private void applyLayoutMode(boolean mode) {
        // The widths are dp values converted by setViewWidth, which also sets both buttons to 39dp
        // high.
        if (mode) {
            setViewWidth(chatButton, 189);
            setViewWidth(followButton, 39);
        } else {
            setViewWidth(chatButton, 114);
            setViewWidth(followButton, 114);
        }
    }

    /**
     * Slides the chat button right by half its own width plus half the avatar width plus 20dp; for
     * example, 300 px and 200 px wide views at density 2 give 150 + 100 + 40 = 290 px over 450 ms.
     */
    private void animateChatButton() {
        if (chatAnimated) {
            return;
        }
        float chatOffset = chatButton.getWidth() / 2 + avatarView.getWidth() / 2 + DensityUtils.dpToPx(this, 20);
        ObjectAnimator animation = ObjectAnimator.ofFloat(chatButton, "translationX", chatOffset);
        animation.setDuration(ANIMATION_DURATION_MS).start();
        chatAnimated = true;
    }

    /**
     * Sets the follow button straight back to 114dp and animates the chat button's width from its
     * current layout width to 114dp, matching applyLayoutMode(false).
     */
    private void collapseFollowButton() {
        setViewWidth(followButton, 114);

        // collapse chat button
        PropertyValuesHolder pvhW = PropertyValuesHolder.ofInt("width", DensityUtils.dpToPx(this, 114));
        ObjectAnimator sizeAnimator = ObjectAnimator.ofPropertyValuesHolder(chatButtonWrapper, pvhW);
        sizeAnimator.setDuration(ANIMATION_DURATION_MS).start();
    }

    /**
     * Narrows the follow button to 39dp at once and animates the chat button to 189dp, matching
     * applyLayoutMode(true).
     */
    private void expandFollowButton() {
        setViewWidth(followButton, 39);
        // expand chat button
        PropertyValuesHolder pvhW = PropertyValuesHolder.ofInt("width", DensityUtils.dpToPx(this, 189));
        ObjectAnimator sizeAnimator = ObjectAnimator.ofPropertyValuesHolder(chatButtonWrapper, pvhW);
        sizeAnimator.setDuration(ANIMATION_DURATION_MS).start();
    }

    /**
     * Writes the dp width converted to pixels into LinearLayout or RelativeLayout params and
     * always sets the height to 39dp; params of any other type are left unchanged.
     */
    private void setViewWidth(View button, int width) {
        if (button.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) button.getLayoutParams();
            linear.width = DensityUtils.dpToPx(this, width);
            linear.height = DensityUtils.dpToPx(this, 39);
            button.setLayoutParams(linear);
        } else if (button.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams linear = (RelativeLayout.LayoutParams) button.getLayoutParams();
            linear.width = DensityUtils.dpToPx(this, width);
            linear.height = DensityUtils.dpToPx(this, 39);
            button.setLayoutParams(linear);
        }
    }

    /**
     * Applies the background, icon, text color and visibility of both buttons for a relation code;
     * -1 hides both buttons.
     */
    private void updateRelationViews(int relationState) {
        switch (relationState) {
            case STATE_UNKNOWN:
                chatButton.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                break;
            case STATE_STRANGER:
                chatButton.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
                chatButton.setBackgroundResource(R.drawable.cc_personal_card_unfollow_chat_selector);
                chatIconView.setImageResource(R.drawable.cc_personal_card_icon_chat_unfollow);
                chatStateView.setTextColor(getResources().getColor(R.color.cc_personal_unfollow_chat_color));
                followButton.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.cc_personal_card_follow_chat_selector);
                followStateIconView.setImageResource(R.drawable.cc_personal_card_unfollow_user);
                followerStateView.setVisibility(View.VISIBLE);
                break;
            case STATE_FOLLOWING:
                chatButton.setVisibility(View.VISIBLE);
                chatButton.setBackgroundResource(R.drawable.cc_personal_card_follow_chat_selector);
                chatIconView.setImageResource(R.drawable.cc_personal_card_icon_chat_follow);
                chatStateView.setTextColor(getResources().getColor(R.color.cc_personal_follow_chat_color));
                followButton.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.cc_personal_card_follow_selector);
                followStateIconView.setImageResource(R.drawable.cc_personal_card_followed);
                followerStateView.setVisibility(View.GONE);
                break;
            // State 2 shares its branch with every unlisted code, so unexpected values get the
            // not-following look with both buttons visible.
            case STATE_FOLLOWER:
            default:
                chatButton.setVisibility(View.VISIBLE);
                chatButton.setBackgroundResource(R.drawable.cc_personal_card_unfollow_chat_selector);
                chatIconView.setImageResource(R.drawable.cc_personal_card_icon_chat_unfollow);
                chatStateView.setTextColor(getResources().getColor(R.color.cc_personal_unfollow_chat_color));
                followButton.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.cc_personal_card_follow_chat_selector);
                followStateIconView.setImageResource(R.drawable.cc_personal_card_unfollow_user);
                followerStateView.setVisibility(View.VISIBLE);
                break;
            case STATE_MUTUAL:
                // mutual concern
                chatButton.setVisibility(View.VISIBLE);
                chatButton.setBackgroundResource(R.drawable.cc_personal_card_follow_chat_selector);
                chatStateView.setTextColor(getResources().getColor(R.color.cc_personal_follow_chat_color));
                chatIconView.setImageResource(R.drawable.cc_personal_card_icon_chat_follow);
                followButton.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.cc_personal_card_follow_selector);
                followStateIconView.setImageResource(R.drawable.cc_personal_card_mutal_concern);
                followerStateView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Type 1 passes the following count and any other type the follower count; nothing happens
     * when no PersonNavigator is registered.
     */
    private void openFollowList(int type) {
        int count = (type == 1) ? followingCount : followerCount;
        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        if (router != null) {
            router.openTriple(this, type, userId, count);
        }
    }

    /**
     * Login comes first and the chat permission second; each check ends the click with a prompt or
     * a toast.
     */
    private void onChatButtonClick() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            requireLogin();
            return;
        }
        if (!validToChat) {
            ToastUtils.makeToast(this, getString(R.string.cc_personal_card_is_invalid_to_chat),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // When the card was opened from a chat with this user, closing the card returns there
        // instead of opening another chat page.
        if (fromUserChat) {
            finish();
            ActivityTransitions.exitToLeftAnim(this);
        } else {
            openChatPage();
        }
        // The send-message event is reported for both the close-back path and the new-chat path.
        trackSendMessage();
    }

    /**
     * Opens a user-domain chat with this user, if a LessonNavigator is registered.
     */
    private void openChatPage() {
        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (navigator != null)
            navigator.openChatWithPosition(this, userId,
                    MessageVo.DOMAIN.User.getValue(), MessageVo.CATEGORY.Chat.getValue());
    }

    /**
     * Needs a logged-in account. States 1 and 3 go through the unfollow confirmation; every other
     * state, including -1, sends a follow request at once and reports it.
     */
    private void onFollowClick() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            requireLogin();
            return;
        }
        if (relationState == STATE_FOLLOWING ||
                relationState == STATE_MUTUAL) {
            showUnfollowConfirm();
            return;
        }
        trackFollowAction(userId, true);
        requestFollow();
    }

    /**
     * The follow button stays disabled from the request until its response, so repeated taps
     * cannot send duplicate requests; each path of both callbacks re-enables it.
     */
    private void requestFollow() {
        followButton.setEnabled(false);
        String at = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            at = CcAccountStore.getInstance().getAccessToken();
        }
        ServiceLocator.getInstance().getFavoriteRepository().follow(at, userId,
                ObserverWrappers.adaptResultListener(
                        new ResultListener() {
                            @Override
                            public void onSuccess(Object response) {
                                handleFollowResult((PersonFollowResVo) response);
                            }

                            @Override
                            public void onFailure(Integer status, String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.makeToast(PersonCardActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtils.makeToast(PersonCardActivity.this, getString(R.string.cc_personal_card_follow_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                                followButton.setEnabled(true);
                            }

                            // A non-null result replaces relationState, restyles the buttons,
                            // broadcasts the new state for this user and expands the chat button;
                            // a null result only shows the failure toast.
                            private void handleFollowResult(PersonFollowResVo personFollowResult) {
                                if (personFollowResult != null) {
                                    relationState = personFollowResult.getRelationState();
                                    updateRelationViews(personFollowResult.getRelationState());
                                    UserFollowRelationNotify notifyObj = new UserFollowRelationNotify();
                                    notifyObj.setUserId(userId);
                                    notifyObj.setRelationState(personFollowResult.getRelationState());
                                    ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(notifyObj);
                                    expandFollowButton();
                                } else {
                                    ToastUtils.makeToast(PersonCardActivity.this, getString(R.string.cc_personal_card_follow_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                                followButton.setEnabled(true);
                            }
                        }));
    }

    /**
     * Mirrors requestFollow: the button is disabled for the duration of the call, and the response
     * is an Integer relation code rather than a result object.
     */
    private void requestUnfollow() {
        followButton.setEnabled(false);
        String at = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            at = CcAccountStore.getInstance().getAccessToken();
        }
        ServiceLocator.getInstance().getFavoriteRepository().unfollow(at, userId,
                ObserverWrappers.adaptResultListener(
                        new ResultListener() {
                            @Override
                            public void onSuccess(Object response) {
                                handleUnfollowResult((Integer) response);
                            }

                            @Override
                            public void onFailure(Integer status, String msg) {
                                followButton.setEnabled(true);
                                ToastUtils.makeToast(PersonCardActivity.this, getString(R.string.cc_personal_card_unfollow_fail),
                                        Toast.LENGTH_SHORT).show();
                            }

                            private void handleUnfollowResult(Integer personFollowResult) {
                                // Codes of 0 or above are treated as the new relation state and
                                // collapse the chat button; a negative code is shown as an
                                // unfollow failure.
                                if (personFollowResult >= 0) {
                                    relationState = personFollowResult;
                                    updateRelationViews(personFollowResult);
                                    UserFollowRelationNotify notifyObj = new UserFollowRelationNotify();
                                    notifyObj.setUserId(userId);
                                    notifyObj.setRelationState(personFollowResult);
                                    ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(notifyObj);
                                    collapseFollowButton();
                                } else {
                                    ToastUtils.makeToast(PersonCardActivity.this, getString(R.string.cc_personal_card_unfollow_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                                followButton.setEnabled(true);
                            }
                        }));
    }

    /**
     * Protected users get a toast instead of the profile page. Otherwise the avatar passes type 17
     * and the nickname type 19 to the navigator, along with fromUserChat.
     */
    private void openProfile(boolean isAvatar) {
        boolean isProtect = isUserProtected();
        if (isProtect) {
            ToastUtils.makeToast(this, getString(R.string.cc_personal_username_protect_forbid_homepage),
                    Toast.LENGTH_SHORT).show();
        } else {
            int type = 0;
            if (isAvatar) {
                type = 17;
            } else {
                type = 19;
            }
            PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
            if (router != null) {
                router.openLong(this, userId, type, fromUserChat);
            }
        }
    }

    /**
     * Reports a follow action from the viewer to followedUserId; true is sent as "live_follow" and
     * false as "unfollow".
     */
    private void trackFollowAction(long followedUserId, boolean isLive) {
        BIReportBuilder.create()
                .initEvent(this, "ralnotor_user_profile_follow_action")
                .addParam("userid", String.valueOf(followedUserId))
                .addParam("followerid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("action", isLive ? "live_follow" : "unfollow")
                .addParam("type", "card")
                .addParam("source", "android")
                .sendEvent();
    }

    /**
     * Reports the card being opened for every channel value except -1.
     */
    private void trackOpenProfile(int userId, int fromChannel) {
        if (fromChannel != -1) {
            BIReportBuilder.create()
                    .initEvent(this, "ralnotor_open_user_profile")
                    .addParam("userid", String.valueOf(userId))
                    .addParam("type", "card")
                    .addParam("channel", String.valueOf(fromChannel))
                    .addParam("source", "android")
                    .sendEvent();
        }
    }

    /**
     * Reports the message attempt with the viewer, the target and the relation label taken from
     * relationState at click time.
     */
    private void trackSendMessage() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("senderid", AccountLoginManager.getInstance().getUserId());
        params.put("condition", getRelationLabel());
        params.put("type", "card");
        params.put("source", "android");
        BIReportHelper.reportEvent(this, "ralnotor_user_profile_send_message",
                params);
    }

    /**
     * Each of these reporters sends the same "mycard_select" event and differs only in the
     * "position" value naming the chosen menu entry.
     */
    private void trackHomepageSelect() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("position", "homepage");
        BIReportHelper.reportEvent(this, "mycard_select",
                params);
    }

    private void trackNicknameSelect() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("position", "nickname");
        BIReportHelper.reportEvent(this, "mycard_select",
                params);
    }

    private void trackShareSelect() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("position", "share");
        BIReportHelper.reportEvent(this, "mycard_select",
                params);
    }

    private void trackMoreSelect() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("position", "more");
        BIReportHelper.reportEvent(this, "mycard_select",
                params);
    }

    private void trackCancelSelect() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("position", "cancel");
        BIReportHelper.reportEvent(this, "mycard_select",
                params);
    }

    /**
     * Reported once for every more-menu opening, whichever of the two menu variants was shown.
     */
    private void trackMoreMenuShown() {
        BIReportHelper.reportEvent(this, "mycard_3point",
                null);
    }

    /**
     * Maps relation codes 0 to 3 to analytics labels; -1 and any other code give an empty label.
     */
    private String getRelationLabel() {
        String relationLabel = "";
        switch (relationState) {
            case STATE_STRANGER:
                relationLabel = "stranger";
                break;
            case STATE_FOLLOWING:
                relationLabel = "following";
                break;
            case STATE_FOLLOWER:
                relationLabel = "follower";
                break;
            case STATE_MUTUAL:
                relationLabel = "B_concern";
                break;
        }
        return relationLabel;
    }

    /**
     * Only the first item (position 0) confirms; it sends the unfollow request and then reports
     * it, and any other item just closes the dialog.
     */
    private void showUnfollowConfirm() {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder
                .setContext(this)
                .setTitle(getString(R.string.cc_personal_card_unfollow_tip))
                .setItems(getResources().getStringArray(R.array.cc_personal_card_unfollow_confirm))
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            requestUnfollow();
                            trackFollowAction(userId, false);
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * Builds one of two bottom menus. Protected users get only report and cancel; everyone else
     * gets homepage, a remark entry in state 3, share, more and cancel.
     */
    private void showMoreMenu() {
        if (isUserProtected()) {
            final List<String> items = new ArrayList<String>();
            final String reportLabel = getString(R.string.cc_personal_title_report);
            items.add(reportLabel);
            String cancel = getString(R.string.cc_personal_person_card_setting_cancel);
            items.add(cancel);
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
            builder
                    .setContext(this)
                    .setItems(items.toArray(new String[items.size()]))
                    .setLineHeight(8)
                    .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                    .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Items are recognized by their label text rather than by position, so
                            // the menu keeps working whichever entries were added.
                            if (items.get(position).equals(reportLabel)) {
                                if (AccountLoginManager.getInstance().isLoggedIn()) {
                                    showReportMenu();
                                    // A positive group id reports the tip-off as coming from a
                                    // group chat, otherwise from a private chat; logged-out users
                                    // are sent to login instead.
                                    String channel = groupId > 0 ? "group_chat" : "private_chat";
                                    trackTipOff(AccountLoginManager.getInstance().getUserId(), userId, channel);
                                } else {
                                    requireLogin();
                                }
                            } else {
                                trackCancelSelect();
                            }
                        }
                    });
            BottomItemDialog more = builder.build();
            more.show();
        } else {
            // The stored remark is read once when the menu is built and passed to the remark page
            // as its starting text.
            final String remarkName = ServiceLocator.getInstance().getStorageRepository()
                    .get(userId);
            final List<String> items = new ArrayList<String>();

            String homepage = getString(R.string.cc_personal_person_card_setting_homepage);
            items.add(homepage);

            final String remark = getString(R.string.cc_personal_person_card_setting_remark);
            // The remark entry appears only for mutual relations, which shifts every later item's
            // position.
            if (relationState == STATE_MUTUAL) {
                items.add(remark);
            }
            final String share = getString(R.string.cc_personal_person_card_setting_share);
            items.add(share);

            final String more = getString(R.string.cc_personal_person_card_setting_more);
            items.add(more);

            String cancel = getString(R.string.cc_personal_person_card_setting_cancel);
            items.add(cancel);

            final String finalHomepage = homepage;
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
            builder
                    .setContext(this)
                    .setItems(items.toArray(new String[items.size()]))
                    .setLineHeight(8)
                    .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                    .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            String item = items.get(position);
                            if (item.equals(finalHomepage)) {
                                openProfile(true);
                                trackHomepageSelect();
                            } else if (item.equals(remark)) {
                                // The remark page opens only after the card has loaded, with
                                // RESULT_FIRST_USER as the request code that onActivityResult
                                // checks.
                                if (personCardVo != null) {
                                    PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
                                    if (router != null) {
                                        router.openForResult(PersonCardActivity.this, userId, remarkName, Activity.RESULT_FIRST_USER);
                                    }
                                }
                                trackNicknameSelect();
                            } else if (item.equals(share)) {
                                shareProfile();
                                trackShareSelect();
                            } else if (item.equals(more)) {
                                PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
                                if (router != null) {
                                    router.openTyped(PersonCardActivity.this, userId, groupId);
                                }
                                trackMoreSelect();
                            } else {
                                trackCancelSelect();
                            }
                        }
                    });
            builder.build().show();
        }
        // Reported after either menu is shown, before any item is chosen.
        trackMoreMenuShown();
    }

    /**
     * The report names are parsed from the stored user report setting once, with a cancel label
     * appended last, and the parsed types are kept alongside. When reportTypes has as many entries
     * as the names before cancel, tapping cancel fails the size check and sends nothing; for
     * example, with 3 types, position 3 is skipped.
     */
    private void showReportMenu() {
        if (reportTypeNames == null || reportTypeNames.length == 0) {
            ReportTypeVo reportVo = VoConverter.parseReportTypeVo(UserPreferences.getInstance().getUserReport());
            List<String> reportNames = VoConverter.toReportNameList(reportVo);
            // The cancel label is added only when at least one report name was parsed; otherwise
            // reportTypeNames stays unset and the next call tries again.
            if (reportNames != null && reportNames.size() > 0) {
                reportNames.add(getString(R.string.cc_pubres_action_cancel));
                reportTypeNames = reportNames.toArray(new String[reportNames.size()]);
            }

            if (reportVo != null) {
                reportTypes = reportVo.getChineseReportTypeList();
            }
        }
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder
                .setContext(this)
                .setTitle(getString(R.string.cc_core_select_accuse_type))
                .setItems(reportTypeNames)
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Submits the report type at the tapped position, with the group id as the
                        // room, and reports the chosen type with the same channel rule as the
                        // tip-off click.
                        if (reportTypes != null && reportTypes.size() > position) {
                            ReportTypeItem item = reportTypes.get(position);
                            submitAccuse(item.getReportType(), groupId);
                            String channel = groupId > 0 ? "group_chat" : "private_chat";
                            trackTipOffType(AccountLoginManager.getInstance().getUserId(), userId, item.getReportType(), channel);
                        }
                    }
                });
        // The dismiss listener clears bottomDialog, so the field is non-null only while a report
        // menu is open.
        bottomDialog = builder.build();
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomDialog = null;
            }
        });
        bottomDialog.show();
    }

    /**
     * Submits a report about this card's user through saveProfile with empty file id and content,
     * the given report type and roomId as the room.
     */
    private void submitAccuse(int type, int roomId) {
        String at = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            at = CcAccountStore.getInstance().getAccessToken();
        }
        String fileId = "";
        String content = "";
        ServiceLocator.getInstance().getFavoriteRepository().saveProfile(at, roomId, fileId,
                content, type, userId,
                new ResultListener() {
                    @Override
                    public void onSuccess(Object response) {
                        handleSubmitResult((Boolean) response);
                    }

                    @Override
                    public void onFailure(Integer status, String msg) {
                        ToastUtils.makeToast(PersonCardActivity.this, getString(R.string.cc_core_accuse_fail),
                                Toast.LENGTH_SHORT).show();
                    }

                    private void handleSubmitResult(Boolean result) {
                        // Only a true result shows the success tip; false leaves the screen
                        // unchanged without a message.
                        if (result) {
                            showTipDialog(getString(R.string.cc_core_accuse_submit_success));
                        }
                    }
                });
    }

    /**
     * Reports the tap on the report entry, naming the reporting and the reported user ids and the
     * chat channel.
     */
    private void trackTipOff(int tipOffUser, int tipedOffUser, String channel) {
        BIReportBuilder.create().initEvent(this, "Tip_Off_Click")
                .addParam("dev_type", "android")
                .addParam("source", channel)
                .addParam("tip_off_userid", String.valueOf(tipOffUser))
                .addParam("tiped_off_userid", String.valueOf(tipedOffUser))
                .sendEvent();
    }

    /**
     * Same fields as trackTipOff plus the chosen report type code.
     */
    private void trackTipOffType(int tipOffUser, int tipedOffUser, int type, String channel) {
        BIReportBuilder.create().initEvent(this, "Tip_Off_Type_Click")
                .addParam("dev_type", "android")
                .addParam("source", channel)
                .addParam("tip_off_userid", String.valueOf(tipOffUser))
                .addParam("tiped_off_userid", String.valueOf(tipedOffUser))
                .addParam("tip_off_type", String.valueOf(type))
                .sendEvent();
    }

    /**
     * Only the remark page's result (request RESULT_FIRST_USER, result code 2) is handled. Its
     * "result_text" becomes the remark, so the names are rebound with the current relation state
     * and display name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity.RESULT_FIRST_USER &&
                resultCode == 2) {
            String result = data.getStringExtra("result_text");
            bindNameView(relationState, displayName, result);
        }
    }

    /**
     * Works only after the card has loaded. The dialog is built on the first call, with the title,
     * description, avatar image, link and copy text, and is shown again on later calls if it is
     * not already showing.
     */
    private void shareProfile() {
        if (personCardVo != null) {
            if (shareDialog == null) {
                ShareParams vo = new ShareParams();
                vo.title = getString(R.string.cc_personal_homepage_share_title, displayName);
                vo.description = getString(R.string.cc_personal_homepage_share_message);
                vo.imageUrl = personCardVo.getAvatar();
                String baseUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
                // The link is the configured web base URL followed by "m/u/" and the user id; for
                // user 42 it ends in "m/u/42".
                vo.link = baseUrl + "m/u/" + String.valueOf(personCardVo.getUserId());
                vo.shareType = 1;
                String copy = vo.title + " " + vo.link;
                SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
                builder
                        .setActivity(this)
                        .setTitle(getString(R.string.cc_personal_homepage_title))
                        .setShareParams(vo)
                        .setCopyText(copy)
                        .setResultListener(new ShareReportListener(getApplicationContext()));
                shareDialog = builder.build();
                shareDialog.buildDialog();
            }
            if (!shareDialog.isShowing()) {
                shareDialog.show();
            }
        }
    }

    /**
     * Starts the account login flow from this activity; the card is not reloaded here directly.
     */
    private void requireLogin() {
        AccountLoginManager.getInstance().login(this, false, null);
    }

    /**
     * Exposes the target view's layout-param width and height to ObjectAnimator, which finds
     * setWidth and getWidth from the "width" property name. Because only an end value is given,
     * the animator reads the start value through getWidth.
     */
    class ViewWrapperImpl implements ViewWrapper {
        View mTargetView;

        public ViewWrapperImpl(View target) {
            mTargetView = target;
        }

        /**
         * Returns the layout-param value, which is a pixel size only after a width has been set
         * explicitly, as applyLayoutMode does; otherwise it may be one of the MATCH_PARENT or
         * WRAP_CONTENT constants.
         */
        public int getWidth() {
            return mTargetView.getLayoutParams().width;
        }

        /**
         * Each change requests a layout pass, because editing the params alone does not re-measure
         * the view.
         */
        public void setWidth(int width) {
            mTargetView.getLayoutParams().width = width;
            mTargetView.requestLayout();
        }

        public int getHeight() {
            return mTargetView.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTargetView.getLayoutParams().height = height;
            mTargetView.requestLayout();
        }
    }

    /**
     * Sets layoutResID as the content view of target; neither activity nor joinPoint affects what
     * it does.
     */
    public static void setContentViewBody(PersonCardActivity activity, PersonCardActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
