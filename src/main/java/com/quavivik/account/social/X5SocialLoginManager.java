/*
 * Starts QQ, WeChat or Weibo authorization, routes the result to a server bind call or to a
 * SocialBindCallback, and also unbinds platforms and records BI events. Each login overload builds
 * a platform login object wired to the shared mOnSocialLoginListener. When that listener reports
 * success for a logged-in non-guest user, bindThirdParty sends the openID and token to AccountAPI
 * and reports through mIBindResultListener; otherwise the result goes to mSocialBindCallback. Both
 * listener fields are read later from asynchronous callbacks, so they must be set before the
 * platform answers. clear drops the activity and the WeChat auth callback.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.Prefs;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.html5.SocialBindCallback;
import com.quavivik.account.utils.SSOUtil;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

import app.core.Logger;
import app.core.ToastUtil;
import app.core.SsoHandler;

public class X5SocialLoginManager {
    /**
     * Used for toasts and API callbacks. clear sets it to null, after which the toasts in
     * bindThirdParty's success callback are skipped.
     */
    private Activity mActivity;
    /**
     * Kept only by the two-argument login overload; the callback overload uses a local WeixinLogin
     * instead.
     */
    private WeixinLogin mWeixinLogin;
    private WeiboLogin mWeiboLogin;
    /**
     * Receives bind and unbind results. When it is null, bind success is not reported and the bind
     * failure toast is skipped.
     */
    private IBindResultListener mIBindResultListener;

    /**
     * Shared by every platform login object this class creates, so all three platforms report
     * through the same three branches.
     */
    private OnSocialLoginListener mOnSocialLoginListener = new OnSocialLoginListener() {

        @Override
        public void onSuccess(SocialLoginInfo result) {
            //如果绑定过的帐号在绑定方法进行回调
            if (AccountManager.instance().isLogin() && !AccountManager.instance().getUserInfo().isGuest()) {
                bindThirdParty(result);
                Logger.trace();
            } else {
                if (mSocialBindCallback != null) {
                    mSocialBindCallback.onSocialBindSuccess(result);
                }
                Logger.log(result.toString());
            }


        }

        @Override
        public void onFail(String errorMessage) {
            if (mSocialBindCallback != null) {
                mSocialBindCallback.onSocialBindFail(errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (mSocialBindCallback != null) {
                mSocialBindCallback.onSocialBindCancel();
            }
        }
    };
    /**
     * Set only by the callback overload of login and never reset, so a later login through another
     * overload still reports to the last callback set.
     */
    private SocialBindCallback mSocialBindCallback;

    public X5SocialLoginManager(Activity activity) {
        this.mActivity = activity;
        // Created eagerly so getSsoHandler has a Weibo object before any Sina login. A Sina login
        // replaces it with one built on the context passed to login.
        mWeiboLogin = new WeiboLogin(activity, mOnSocialLoginListener);
    }

    /**
     * Returns the platform login's own result. A platform outside the three cases starts nothing
     * and returns true.
     */
    public boolean login(Context context, SocialPlatform platform) {
        switch (platform) {
            case PLATFORM_QQ:
                QQLogin qqLogin = new QQLogin(context, mOnSocialLoginListener);
                return qqLogin.login();
            case PLATFORM_WEIXIN:
                mWeixinLogin = new WeixinLogin(context, mOnSocialLoginListener);
                return mWeixinLogin.login();
            case PLATFORM_SINA:
                mWeiboLogin = new WeiboLogin(context, mOnSocialLoginListener);
                return mWeiboLogin.login();
        }
        return true;
    }

    /**
     * Same dispatch as the two-argument overload, but the callback is stored first, so it is in
     * place before the platform can answer.
     */
    public boolean login(Context context, SocialPlatform platform, SocialBindCallback callback) {
        this.mSocialBindCallback = callback;
        switch (platform) {
            case PLATFORM_QQ:
                QQLogin qqLogin = new QQLogin(context, mOnSocialLoginListener);
                return qqLogin.login();
            case PLATFORM_WEIXIN:
                WeixinLogin weixinLogin = new WeixinLogin(context, mOnSocialLoginListener);
                return weixinLogin.login();
            case PLATFORM_SINA:
                mWeiboLogin = new WeiboLogin(context, mOnSocialLoginListener);
                return mWeiboLogin.login();
        }
        return true;
    }

    /**
     * Sets the listener before delegating, so results of this login reach it.
     */
    public boolean login(Context context, SocialPlatform platform, IBindResultListener listener) {
        setIBindResultListener(listener);
        return login(context, platform);
    }

    /**
     * Asks the server to unbind platformValue for the current user token. A success code shows a
     * toast, notifies the listener and clears the stored Weibo token and uid, whatever platform
     * was unbound. Any other code is routed through onRequestFail, so both failure paths report
     * onUnbindFail once.
     */
    public void unBind(final Context context, final int platformValue) {
        AccountAPI.unbind(platformValue, AccountManager.instance().getUserToken(), new AccountApiCallBack<BaseAccountModel>(mActivity) {

            @Override
            public void onRequestSuccess(BaseAccountModel result, int statusCode) {
                if (result.isSuccessCode(result.getCode())) {
                    ToastUtil.showToast(mActivity, R.string.unbind_success);
                    if (mIBindResultListener != null) {
                        mIBindResultListener.onUnbindSuccess(platformValue);
                    }
                    SSOUtil.clearWeiboTokenAndUID(context);
                } else {
                    onRequestFail(result, statusCode);
                }
            }

            @Override
            public boolean onRequestFail(BaseAccountModel result, int statusCode) {
                super.onRequestFail(result, statusCode);
                if (mIBindResultListener != null) {
                    mIBindResultListener.onUnbindFail(platformValue);
                }
                return true;
            }
        });
    }

    public void bindThirdParty(final SocialLoginInfo socialLoginInfo) {
        // 绑定第三方的行为
        final AccountBIHelper biUtils = AccountBIHelper.getInstance().buildEvent(mActivity, "account_thirdparty_bind");
        switch (SocialPlatform.valueOf(socialLoginInfo.platformValue)) {
            case PLATFORM_QQ:
                //qq
                biUtils.addExtData("type", "qq");
                break;
            case PLATFORM_WEIXIN:
                //微信
                biUtils.addExtData("type", "wexin");
                break;
            case PLATFORM_SINA:
                biUtils.addExtData("type", "weibo");
                //微博
                break;
        }

        AccountAPI.bindThirdPart(socialLoginInfo.platformValue, socialLoginInfo.openID, socialLoginInfo.accessToken, AccountManager.instance().getUserToken(), new AccountApiCallBack<BaseAccountModel>(mActivity) {

            @Override
            public void onRequestSuccess(BaseAccountModel result, int statusCode) {
                // Success here needs code 0 and a listener. A code-0 result with no listener falls
                // to the else branch and toasts the server message.
                if (result.getCode() == 0 && mIBindResultListener != null) {
                    if( mActivity != null) {
                        ToastUtil.showToast(mActivity, R.string.bind_success);
                    }
                    mIBindResultListener.onBindSuccess(socialLoginInfo.platformValue);
                } else{
                    if( mActivity != null) {
                        ToastUtil.showToast(mActivity, result.getMessage());
                    }
                }
                // Records success only for code 0, whether or not a listener is set.
                biUtils.addExtData("result", result.getCode() == 0 ? "success" : "fail").commit();

            }

            @Override
            public boolean onRequestFail(BaseAccountModel result, int statusCode) {
                super.onRequestFail(result, statusCode);
                // The toast and onBindFail happen for every failure code (never 0) when a listener
                // is set. The BI event is committed with the code in every case.
                if (result.getCode() != 0) {
                    if (mIBindResultListener != null) {
                        ToastUtil.showToast(mActivity, R.string.bindfail_tryagain);
                        mIBindResultListener.onBindFail(socialLoginInfo.platformValue);
                    }
                }
                biUtils.addExtData("result", "fail")
                        .addExtData("return_code", String.valueOf(result.getCode())).commit();
                return true;
            }
        });
    }

    /**
     * The request code is always 1. The parameter shadows the field, so the activity passed in is
     * the one used.
     */
    protected void startCascadeActivity(Intent intent, Activity mActivity) {
        mActivity.startActivityForResult(intent, 1);
    }

    public void setIBindResultListener(IBindResultListener listener) {
        this.mIBindResultListener = listener;
    }

    public OnSocialLoginListener getOnSocialLoginListener() {
        return mOnSocialLoginListener;
    }

    /**
     * Returns the handler of whichever WeiboLogin was made last: the constructor's, or the one
     * from the latest Sina login.
     */
    public SsoHandler getSsoHandler() {
        return mWeiboLogin.getSsoHandler();
    }

    /**
     * 添加Bi打点
     *
     * @param platformVaue 平台值
     */
    public static void AddBindLoginBI(Context ctx, boolean isSuccess, int errorCode, int platformVaue, boolean isFistLogin) {
        // Maps the platform to a logintype code: QQ "2", WeChat "3", Sina "4". Any other platform
        // leaves it empty.
        String logintype = "";
        SocialPlatform platForm = SocialPlatform.valueOf(platformVaue);
        switch (platForm) {
            case PLATFORM_QQ:
                logintype = "2";
                break;
            case PLATFORM_WEIXIN:
                logintype = "3";
                break;
            case PLATFORM_SINA:
                logintype = "4";
                break;
        }
        String result;
        if (isSuccess) {
            result = "success";
        } else {
            // For example, a failed login with errorCode 500 is recorded as fail{500}.
            result = "fail" + "{" + errorCode + "}";
        }
        // 第三方登录结果都记录
        AccountBIHelper ab = AccountBIHelper.getInstance().buildEvent(ctx, "login_login_result")
                .addExtData("result", result)
                .addExtData("is_thirdpaty_first_login", isFistLogin ? "1" : "0");
        ab.addExtData("logintype", logintype).commit();

        // 只记录app使用后的第一次登录结果
        if (Prefs.isFirstUseAppSession()) {
            AccountBIHelper.getInstance().buildEvent(ctx, "initial_login_result").
                    addExtData("result", result)
                    .addExtData("is_thirdpaty_first_login", isFistLogin ? "1" : "0")
                    .addExtData("logintype", logintype).commit();
        }

        // Runs after every call, success or not, so later calls skip initial_login_result for as
        // long as Prefs keeps this flag.
        Prefs.setIsFirstUseAppSessionFinished();
    }
    /**
     * Call when the owning activity goes away. It drops the activity reference and unregisters the
     * WeChat auth callback.
     */
    public void clear(){
        mActivity=null;
        BaseWXEntryActivity.setOnWXSendAuthCallback(null);
    }
}
