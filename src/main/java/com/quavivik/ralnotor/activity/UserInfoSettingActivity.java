/*
 * Runs the signed-in user's profile screen, where the user can view and change the avatar and nick
 * name and see the user name. onCreate binds views and click handlers before loadUserInfo fills
 * the labels and requests the stored head info, because that work writes to the bound views.
 * Tapping the avatar row opens the photo picker and uploadAvatar sends the chosen path to
 * AccountFacade.requestToken; a non-empty URL goes to updateAvatar, which shows the image, caches
 * it and flags avatarChanged. Tapping the nick-name row opens an edit dialog, and a confirmed new
 * name passes a network check, a legality check and loginWithCredentials in that order; only
 * success updates the label and closes the dialog. Leaving through the back arrow or back key
 * hands the new avatar URL to the caller when it changed.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.pb.legality.PacketLegality;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.core.CcAccountStore;
import app.core.AppInitializer;
import app.core.AccountLoginManager;
import app.core.AccountFacade;
import app.core.ServiceLocator;
import app.core.ResultListener;
import app.core.ErrorResultCallback;
import app.core.ObserverWrappers;
import app.core.BIReportHelper;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ImageLoaderHelper;
import app.core.EditDialog;
import app.core.PhotoSelectCallback;
import app.core.PhotoPicker;
import app.core.ActivityTransitions;

import app.core.TextLengthUtils;

public class UserInfoSettingActivity extends SlideActivity implements View.OnClickListener {
    /**
     * Size key for the second head-info cache entry that updateAvatar writes, next to the entry
     * keyed by 0.
     */
    private static final int AVATAR_SIZE = 96;
    private final String TAG = "UserInfoSettingActivity";
    private ImageView avatarView;
    protected TextView nickNameView, userNameView;
    private DisplayImageOptions avatarOptions;
    /**
     * Kept so dismissRenameDialog can close the dialog after a successful rename or an unchanged
     * name. It is null when no dialog is tracked.
     */
    private Dialog renameDialog;
    private View imageBackView, searchView, itemAvatarView, itemNickNameView;
    private TextView titleView;
    /**
     * Set only by updateAvatar and read by finishWithResult to decide whether a result is
     * returned.
     */
    private boolean avatarChanged = false;
    /**
     * Latest uploaded avatar URL, returned to the caller as the "avatar_url" extra.
     */
    private String avatarUrl;

    @Override
    protected boolean shouldRestoreWindowMode() {
        // Paints the window with the page background colour, and the false return declines
        // restoring the window mode.
        setWindowMode(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        // Must run before loadUserInfo, which writes into nickNameView and userNameView and whose
        // callback uses avatarView and avatarOptions.
        initJoinPoints();
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initJoinPoints route clicks here, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.image_back:
                finishWithResult();
                break;
            case R.id.item_avatar:
                pickAvatar();
                break;
            case R.id.item_nick_name:
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Called from the upload callback with a non-empty URL. It marks the change for
     * finishWithResult, shows the image with the shared options and stores the same UserHeadInfoVo
     * under both cache keys.
     */
    public void updateAvatar(String avatarUrl) {
        avatarChanged = true;
        this.avatarUrl = avatarUrl;

        ImageLoaderHelper.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);

        UserHeadInfoVo userHeadInfoVo = new UserHeadInfoVo();
        userHeadInfoVo.setAvatarUrl(avatarUrl);
        int userId = AccountLoginManager.getInstance().getUserId();
        userHeadInfoVo.setUserId(userId);
        // Cache the new head info for both the default and the sized entry
        ServiceLocator.getInstance().getCouponRepository().updateHeadInfo(userId, 0, userHeadInfoVo);
        ServiceLocator.getInstance().getCouponRepository().updateHeadInfo(userId, AVATAR_SIZE, userHeadInfoVo);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event triggers finishWithResult, and the event is still passed
        // to super afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // With no avatar change no result is set, so the caller receives the Activity default
        // result.
        if(avatarChanged){
            Intent intent = new Intent();
            intent.putExtra("avatar_url", avatarUrl);
            // Result code 2 carries the new URL, and this is the only result code this class sets.
            setResult(2, intent);
        }
        finish();
        // The exit animation is requested right after finish() so the page leaves with the
        // right-side transition.
        ActivityTransitions.exitToRightAnim(this);
    }

    /**
     * Looks up the action bar and row views, hides the search view and titles the page. It
     * registers this activity as click listener for the back arrow, avatar row and nick-name row,
     * and builds avatarOptions.
     */
    private void initJoinPoints() {
        imageBackView = findViewById(R.id.image_back);
        imageBackView.setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.search);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        searchView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.my_setting_person_info));

        itemAvatarView = findViewById(R.id.item_avatar);
        avatarView = (ImageView) findViewById(R.id.avatar);
        itemNickNameView = findViewById(R.id.item_nick_name);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        userNameView = (TextView) findViewById(R.id.user_name);
        imageBackView.setOnClickListener(this);
        itemAvatarView.setOnClickListener(this);
        itemNickNameView.setOnClickListener(this);

        // These options carry the default icon drawable and are reused by every avatar display in
        // this class.
        avatarOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_default_icon);
    }

    private void loadUserInfo() {
        nickNameView.setText(CcAccountStore.getInstance().getNickName());
        userNameView.setText(CcAccountStore.getInstance().getUserName());

        int userId = AccountLoginManager.getInstance().getUserId();
        // The nick name and user name come straight from CcAccountStore, and only the avatar is
        // fetched. A failure is only logged and leaves avatarView as it was.
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userId, false, new ResultListener() {

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.error(TAG, String.format("getSmallUserHeadInfo failed >> result: %d; resultMsg: %s", result, resultMsg));
            }

            @Override
            public void onSuccess(Object value) {
                handleHeadInfo((UserHeadInfoVo) value);
            }

            public void handleHeadInfo(UserHeadInfoVo headInfo) {
                // A null head info is ignored, so the view keeps what it already shows.
                if (headInfo != null) {
                    ImageLoaderHelper.getInstance().displayImage(headInfo.getAvatarUrl(), avatarView, avatarOptions);
                }
            }
        });
    }

    private void pickAvatar() {
        // Only a successful pick reaches the upload, with the picked image passed on as a local
        // path.
        PhotoPicker.getInstance().showChooseDialog(this, true, 1, 1, new PhotoSelectCallback() {
            @Override
            public void onError(String tip) {
                // The picker's error is reported as the avatar-edit event; its text is not used.
                BIReportHelper.reportEvent(UserInfoSettingActivity.this, "click_edit_altar", null);
            }

            @Override
            public void onSuccess(String imageUrl) {
                uploadAvatar(imageUrl);
            }
        });
    }

    private void uploadAvatar(String localPath) {
        // The numeric user id is turned into a string because requestToken takes it in that form.
        final String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());

        AccountFacade.getInstance().requestToken(userId, localPath, new ErrorResultCallback<String>() {

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                // Every failure code shows the same network-error toast, and the avatar stays
                // unchanged.
                ToastUtils.makeText(UserInfoSettingActivity.this, getResources().getString(R.string.live_network_error_tip),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String url) {
                onAvatarUploaded(url);
            }

            public void onAvatarUploaded(String imageUrl) {
                Logger.log(TAG, imageUrl);
                // A null or empty URL counts as an upload failure even though the request
                // succeeded.
                if (!TextUtils.isEmpty(imageUrl)) {
                    updateAvatar(imageUrl);
                } else {
                    ToastUtils.makeText(UserInfoSettingActivity.this, R.string.live_upload_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showRenameDialog() {
        // Captured when the dialog opens and compared with the confirmed input to skip an
        // unchanged rename.
        final String nickName = CcAccountStore.getInstance().getNickName();

        EditDialog.Builder builder = new EditDialog.Builder();
        builder.setTitle(getString(R.string.cc_core_rename_nick_name_title))
                .setContent(nickName)
                .setInputFilter(new InputFilter() {
                    // Trims the typed text so the whole nick name stays within 10 length units
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned
                            dest, int dstart, int dend) {
                        // The check measures the existing text, without the part being replaced,
                        // plus the new input. If the total is within 10 units as counted by
                        // StringLengthUtils, the input is accepted as typed.
                        String head = dest.subSequence(0, dstart).toString();
                        String tail = dest.subSequence(dend, dest.length()).toString();
                        String comment = head + source.toString() + tail;
                        if (TextLengthUtils.getDisplayLength(comment) <= 10L) {
                            return source;
                        }
                        // Drops the last character of the new input until the whole text fits or
                        // nothing is left. For example, if head and tail measure 8 units and each
                        // pasted character adds one, pasting "xyz" gives 11, so "z" is dropped and
                        // "xy" is kept at 10.
                        while (TextLengthUtils.getDisplayLength(comment) > 10L && source.length() > 0) {
                            source = source.subSequence(0, source.length() - 1);
                            comment = head + source.toString() + tail;
                        }
                        // Returning an empty string tells the Android input framework to insert
                        // nothing, so input that cannot fit at all is refused.
                        if (source.length() == 0) {
                            return "";
                        } else {
                            return source;
                        }
                    }
                })
                .setSureText(getString(R.string.dialog_btn_ok))
                .setCancelText((CharSequence) getString(R.string.dialog_btn_cancel))
                .setListener(new EditDialog.EditListener() {
                   @Override
                    public void onConfirm(DialogInterface dialog, final String input) {
                       // An empty name shows a hint and returns, leaving the dialog open for
                       // another try.
                       if (TextUtils.isEmpty(input)) {
                           ToastUtils.makeText(UserInfoSettingActivity.this, R.string.dialog_rename_sub, Toast.LENGTH_SHORT).show();
                           return;
                       }

                       // Confirming the same name closes the dialog without any network call.
                       if (input.equals(nickName)) {
                           dismissRenameDialog();
                           return;
                       }
                       // The dialog stays open during the checks and is closed only by
                       // modifyNickName's success path.
                       checkNickName(input);
                   }



                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clears the tracked dialog before dismissing through the passed
                        // interface, so a later dismissRenameDialog does nothing.
                        if (renameDialog != null) {
                            renameDialog = null;
                        }
                        dialog.dismiss();
                    }
                });
        // If creating or showing the dialog throws, the stack trace is printed and the click has
        // no other visible effect.
        try {
            renameDialog = builder.create(this);
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkNickName(final String newNickName) {
        // When offline, only a toast is shown and the dialog stays open.
        if (!NetworkUtils.isNetworkAvailable(AppInitializer.getInstance().getContext())) {
            ToastUtils.makeText(AppInitializer.getInstance().getContext(), AppInitializer.getInstance().getContext().getString(R.string.load_net_error), Toast.LENGTH_SHORT).show();
        } else {
            // getUserId yields an int elsewhere in this class, so widening it to long and casting
            // back keeps the value unchanged.
            long uid = AccountLoginManager.getInstance().getUserId();
            ServiceLocator.getInstance().getRefundRepository().checkLegality((int) uid, newNickName, PacketLegality.BussinessType.BUSSINESS_TYPE_ALTER_NICKNAME, ObserverWrappers.adaptResultListener(new ResultListener() {
                @Override
                public void onFailure(Integer result, String resultMsg) {
                    Logger.debug("checkSensitiveWordsForUserNickName failure");
                    // Result 1 is shown as a sensitive-word message, and any other failure code is
                    // shown as a timeout.
                    if (result == 1) {
                        ToastUtils.makeText(AppInitializer.getInstance().getContext(), getResources().getString(R.string.text_has_sensitive_word), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(AppInitializer.getInstance().getContext(), getResources().getString(R.string.load_time_out), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(Object value) {
                    // The success value is cast but not inspected, so every success moves on to
                    // modifyNickName.
                    onCheckPassed((Integer) value);
                }

                public void onCheckPassed(Integer result) {
                    Logger.debug("checkSensitiveWordsForUserNickName pass");
                    modifyNickName(newNickName);
                }
            }));
        }
    }

    private void modifyNickName(final String newNickName) {
        // Sends the stored user token with the new name, and the Boolean success value is not
        // checked.
        String userToken = AccountManager.instance().getUserToken();
        AccountFacade.getInstance().loginWithCredentials(userToken, newNickName, new ErrorResultCallback<Boolean>() {
            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.log(TAG, "modify user nickName fail");
                // The server message is shown only when non-empty, the failure event is always
                // reported, and the dialog stays open.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.makeText(UserInfoSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                BIReportHelper.reportEvent(UserInfoSettingActivity.this, "nickname_edit_failed", null);
            }

            @Override
            public void onSuccess(Boolean value) {
                Logger.log(TAG, "modify user nickName success");
                // The label changes only after the server accepts the name, and then the dialog is
                // closed.
                nickNameView.setText(newNickName);
                dismissRenameDialog();
                ToastUtils.makeText(UserInfoSettingActivity.this, R.string.nick_name_change_ok, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void dismissRenameDialog() {
        // The null guard makes repeated calls harmless once the dialog is closed or cancelled.
        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }
    }

    /**
     * The woven form of onCreate that UserInfoSettingActivityBundleCall runs: the body this activity has.
     */
    public static final void onCreateAdvice(UserInfoSettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Forwards to the instance onCreate with the saved state, and the join point is not read.
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that UserInfoSettingActivityActivityCall runs.
     */
    public static final void setContentViewAdvice(UserInfoSettingActivity activity, UserInfoSettingActivity target, int layoutResID, JoinPoint joinPoint) {
        // Sets the layout on target only, and the activity and join point arguments are not read.
        target.setContentView(layoutResID);
    }
}
