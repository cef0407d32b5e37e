/*
 * Lets the user choose a group type (public, private or fee) and then opens CreateGroupActivity
 * with type code 1, 2 or 3 along with a price ceiling and a navigation flag. On creation it binds
 * the views, shows the fee option as disabled, and merges two asynchronous permission requests
 * into one stream. A whitelist result decides whether the private option opens directly or asks
 * for confirmation first, and a charge-permission result can enable the fee option and set the
 * price ceiling. A touch-blocking loading overlay stays up until the merged stream completes or
 * fails. Most clicks also send an analytics event naming the choice.
 */
package com.quavivik.ralnotor.group.ui;

import io.reactivex.Observable;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.widget.GroupTypeSelectView;
import com.quavivik.ralnotor.model.business.GroupChargePermissionDetailVo;
import com.quavivik.ralnotor.model.business.WhiteListVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.net.URLEncoder;

import org.aspectj.lang.JoinPoint;

import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.BaseObserver;
import app.core.ConfigManager;
import app.core.BIReportBuilder;
import app.core.ConfirmDialog;
import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.ResponseCallback;
import app.core.RxSchedulers;
import app.core.ServiceLocator;

public class SelectGroupTypeActivity extends AbstractActivity implements View.OnClickListener {

    private static final String EXTRA_GOTO_GROUP = "extra_goto_group";

    private ImageView backView;
    private GroupTypeSelectView publicTypeView;
    private GroupTypeSelectView privateTypeView;
    private GroupTypeSelectView feeTypeView;

    private TextView protocolView;

    private View loadingView;
    private ImageView loadingImage;

    /**
     * Stays 0.0 unless the charge-permission result reports charge type 1, yet it is passed to
     * CreateGroupActivity for all three group types.
     */
    private double maxPrice;
    /**
     * Read from the launching intent, defaulting to true when the extra is absent, and forwarded
     * unchanged to CreateGroupActivity.
     */
    private boolean gotoGroup;

    /**
     * Holds the most recent private-group confirmation dialog so a repeated click can dismiss it
     * before building a new one.
     */
    private Dialog privateGroupDialog;

    /**
     * Null until the whitelist request succeeds; while null, the private option is treated as not
     * allowed and shows the confirmation dialog.
     */
    private WhiteListVo whiteListVo;

    /**
     * Applies the page background colour to the window as a side effect, then returns false.
     */
    @Override
    protected boolean shouldRestoreWindowMode() {
        setWindowMode(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    /**
     * Builds an explicit intent carrying the gotoGroup flag and starts this screen from the given
     * context.
     */
    public static void start(Context context, boolean gotoGroup) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_GOTO_GROUP, gotoGroup);
        intent.setClass(context, SelectGroupTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotoGroup = getIntent().getBooleanExtra(EXTRA_GOTO_GROUP, true);
        setContentView(R.layout.cc_group_activity_select_group_type);
        bindViews();
        // Must run after bindViews, because the request callbacks use loadingImage and
        // feeTypeView, which are only assigned there.
        loadGroupPermissions();
    }

    /** The onCreate body as its closure (SelectGroupTypeBundleInvoker) runs it. */
    public static void onCreateBody(SelectGroupTypeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The target of the advised setContentView call (SelectGroupTypeInvoker). */
    public static void setContentViewBody(SelectGroupTypeActivity caller, SelectGroupTypeActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1001 also closes this chooser. Any other code or
        // result leaves it open.
        if (requestCode == 1001
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void bindViews() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        protocolView = findViewById(R.id.tv_group_type_protocal);
        protocolView.setOnClickListener(this);

        publicTypeView = findViewById(R.id.group_public_type);
        publicTypeView.setOnClickListener(this);

        privateTypeView = findViewById(R.id.group_private_type);
        privateTypeView.setOnClickListener(this);

        feeTypeView = findViewById(R.id.group_fee_type);
        feeTypeView.setOnClickListener(this);
        // The fee option's look-more action opens the group-management web page instead of
        // starting group creation.
        feeTypeView.setOnLookMoreListener(new GroupTypeSelectView.OnLookMoreListener() {
            @Override
            public void onLookMore() {
                openGroupManageWeb();
            }
        });

        loadingView = findViewById(R.id.group_loading_view);
        // The loading overlay swallows all touches while visible
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadingImage = loadingView.findViewById(R.id.iv_loading);

        // The fee option starts disabled with its extra view shown. Only a charge-permission
        // result with charge type 1 enables it later.
        updateFeeTypeState(false);
    }

    /**
     * 加载课程群的创建权限。
     * 目前包含私有课程群的白名单以及控制创建收费群聊的价格
     */
    private void loadGroupPermissions() {
        showLoading(true);
        // The two sources emit different types, so the merged stream is typed as Object and onNext
        // tells the results apart with instanceof. The stream completes only after both sources
        // complete.
        Observable.merge(buildWhiteListObservable(), buildChargePermissionObservable())
                .subscribeOn(RxSchedulers.scheduler())
                .observeOn(RxSchedulers.scheduler()).subscribe(new BaseObserver<Object>() {

            @Override
            public void onNext(@NonNull Object o) {
                if (o instanceof WhiteListVo) {
                    whiteListVo = (WhiteListVo) o;
                } else if (o instanceof GroupChargePermissionDetailVo) {
                    GroupChargePermissionDetailVo chargePermissionDetailVo = (GroupChargePermissionDetailVo) o;
                    // Any other charge type leaves the fee option disabled and maxPrice at 0.0.
                    if (chargePermissionDetailVo.getChargeType() == 1) {
                        maxPrice = chargePermissionDetailVo.getMaxPrice();
                        updateFeeTypeState(true);
                    }
                }
            }

            // An error from either source ends the merged stream. Results already received are
            // kept, and anything not yet applied stays at its default.
            @Override
            public void onError(@NonNull Throwable e) {
                showLoading(false);
            }

            @Override
            public void onComplete() {
                showLoading(false);
            }
        });
    }

    private Observable<WhiteListVo> buildWhiteListObservable() {
        return Observable.create(new ObservableOnSubscribe<WhiteListVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<WhiteListVo> emitter) throws Exception {

                ResponseCallback<WhiteListVo> whiteListCallback = new ResponseCallback<WhiteListVo>() {
                    @Override
                    public void onSuccess(WhiteListVo whiteListVo) {
                        // Each source emits one value and then completes, so each result reaches
                        // onNext at most once.
                        emitter.onNext(whiteListVo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        // The failure is only signalled while the emitter is still subscribed. The
                        // error code and message are not carried into the Throwable.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable());
                        }
                    }
                };

                // A user who is not logged in sends an empty token. The request still goes out
                // with whatever user id the login manager reports.
                String accessToken = AccountLoginManager.getInstance().isLoggedIn() ?
                        CcAccountStore.getInstance().getAccessToken() : "";
                // The token is URL-encoded as UTF-8 before being passed as a request parameter.
                accessToken = URLEncoder.encode(accessToken, "UTF-8");
                int userId = AccountLoginManager.getInstance().getUserId();
                ServiceLocator.getInstance().getBannerRepository().loadWhiteList(accessToken,
                        userId, whiteListCallback);
            }
        });
    }

    private Observable<GroupChargePermissionDetailVo> buildChargePermissionObservable() {
        return Observable.create(new ObservableOnSubscribe<GroupChargePermissionDetailVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<GroupChargePermissionDetailVo> emitter) throws Exception {

                ResponseCallback<GroupChargePermissionDetailVo> chargePermissionCallback = new ResponseCallback<GroupChargePermissionDetailVo>() {
                    @Override
                    public void onSuccess(GroupChargePermissionDetailVo groupChargePermissionDetailVo) {
                        emitter.onNext(groupChargePermissionDetailVo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable());
                        }
                    }
                };

                ServiceLocator.getInstance().getDeviceRepository().fetchChargePermission(chargePermissionCallback);
            }
        });
    }

    /**
     * Enabling and showing the extra view always move in opposite directions: enabled hides it,
     * disabled shows it.
     */
    private void updateFeeTypeState(boolean enable) {
        if (enable) {
            feeTypeView.setEnabled(true);
            feeTypeView.setExtraView(false);
        } else {
            feeTypeView.setEnabled(false);
            feeTypeView.setExtraView(true);
        }
    }

    private void showLoading(boolean show) {
        // If the loading image does not hold an AnimationDrawable, the call does nothing, so the
        // overlay is neither shown nor hidden.
        if (loadingImage.getDrawable() == null
                || !(loadingImage.getDrawable() instanceof AnimationDrawable)) {
            return;
        }

        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            loadingView.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Type codes 1 (public), 2 (private) and 3 (fee) are used both for
        // CreateGroupActivity and for the analytics event.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.group_fee_type) {
            CreateGroupActivity.start(this, 3, maxPrice, gotoGroup);
            trackCreateGroupType(3);
        } else if (id == R.id.group_public_type) {
            CreateGroupActivity.start(this, 1, maxPrice, gotoGroup);
            trackCreateGroupType(1);
        } else if (id == R.id.group_private_type) {
            // When permitted, creation starts directly. Otherwise a dialog explains the
            // restriction and still lets the user continue.
            if (isPrivateGroupAllowed(whiteListVo)) {
                CreateGroupActivity.start(this, 2, maxPrice, gotoGroup);
            } else {
                showPrivateGroupDialog();
            }
            // The private-type event is sent on every click, whether creation starts directly or
            // the dialog is shown.
            trackCreateGroupType(2);
        } else if (id == R.id.tv_group_type_protocal) {
            openGroupTypeExplain();
        }
    }

    /**
     * A missing result means not allowed. If the switch is off, everyone is allowed. If it is on,
     * only whitelisted users are: switch on with inWhitelist false returns false, and switch off
     * returns true.
     */
    private boolean isPrivateGroupAllowed(WhiteListVo whiteListVo) {
        if (whiteListVo == null) {
            return false;
        }
        return !whiteListVo.isSwitchStatus() || whiteListVo.isInWhitelist();
    }

    private void showPrivateGroupDialog() {
        // Any dialog still showing is closed first, so repeated clicks never stack two dialogs.
        dismissPrivateGroupDialog();

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.setTitle(getString(R.string.cc_group_private_group_authority_title)).
                setTitleSize(getResources().getDimension(R.dimen.cc_group_text_size_18)).
                setMessage(getString(R.string.cc_group_private_group_authority_content)).
                setMessageSize(getResources().getDimension(R.dimen.cc_group_text_size_16)).
                setContent(getString(R.string.cc_group_private_group_authority_sub_content)).
                setSureText(getString(R.string.cc_group_continue_create_group)).
                setSureSize(getResources().getDimension(R.dimen.cc_group_text_size_17)).
                setCancelText(getString(R.string.cc_group_cancel_create_group)).
                setCancelSize(getResources().getDimension(R.dimen.cc_group_text_size_17)).
                setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        dialog.dismiss();
                        // Continuing starts private-group creation with the same arguments as the
                        // direct path, then records action 1.
                        CreateGroupActivity.start(SelectGroupTypeActivity.this, 2, maxPrice, gotoGroup);
                        trackPrivateGroupRemind(1);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        trackPrivateGroupRemind(2);
                    }
                });
        privateGroupDialog = builder.create(this);
        privateGroupDialog.show();
    }

    private void dismissPrivateGroupDialog() {
        // The reference is cleared only when the dialog is still showing. A dialog the user
        // already dismissed stays referenced until the next call replaces it.
        if (privateGroupDialog != null && privateGroupDialog.isShowing()) {
            privateGroupDialog.dismiss();
            privateGroupDialog = null;
        }
    }

    private void openGroupManageWeb() {
        // The management page opens only for a logged-in user. The URL is the configured browser
        // base followed by "mbiz/manage".
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            String url = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6") + "mbiz/manage";
            CCBrowserSDK.getInstance().startWebActivity(this, "", url,
                    false);
        }
        // The analytics event is sent even when the user is not logged in and no page opens.
        trackTollGroupKnow();
    }

    private void openGroupTypeExplain() {
        // The explanation page URL comes entirely from configuration, and it opens regardless of
        // login state.
        String url = ConfigManager.getInstance().getConfig("ct_config_group_type");
        CCBrowserSDK.getInstance().startWebActivity(this, "", url);
        trackExplainClick();
    }

    /**
     * Reports the chosen type code together with the current user id.
     */
    private void trackCreateGroupType(int groupType) {
        BIReportBuilder.create().initEvent(this, "grpcreated_choosegrptype")
                .addParam("dev_type", "app")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("type", String.valueOf(groupType))
                .sendEvent();
    }

    private void trackExplainClick() {
        BIReportBuilder.create().initEvent(this, "click_grptype_explain")
                .addParam("dev_type", "app")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .sendEvent();
    }

    private void trackTollGroupKnow() {
        BIReportBuilder.create().initEvent(this, "click_tollgroup_know")
                .addParam("dev_type", "app")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .sendEvent();
    }

    /**
     * Action 1 records that the user continued from the private-group dialog, and action 2 records
     * a cancel.
     */
    private void trackPrivateGroupRemind(int action) {
        BIReportBuilder.create().initEvent(this, "grpcreated_privategroups_remind_creat")
                .addParam("dev_type", "app")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("action", String.valueOf(action))
                .sendEvent();
    }
}
