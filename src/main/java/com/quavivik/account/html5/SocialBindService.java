/*
 * Holds one lazily created singleton with a context and a social login manager, used to start
 * Weibo, WeChat or QQ binding. registerContext must run first: it builds the manager that every
 * bind call and getSocialLoginManager rely on. Each public bind method logs BI events and then
 * delegates to the four-argument bind. That bind checks that Weibo is installed, starts the login
 * and shows a toast if WeChat cannot start. clear drops the context and manager and resets the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.Prefs;
import com.quavivik.account.R;
import com.quavivik.account.social.X5SocialLoginManager;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.social.sdk.SocialPlatform;

import app.core.Logger;
import app.core.ToastUtil;

public class SocialBindService implements IBindResultListener {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static SocialBindService sInstance;
    private Context mContext;

    private X5SocialLoginManager mSocialLoginManager;

    public static SocialBindService getInstance() {
        if (sInstance == null) {
            synchronized (SocialBindService.class) {
                if (sInstance == null) {
                    sInstance = new SocialBindService();
                }
            }
        }
        return sInstance;
    }

    private SocialBindService() {
    }

    public void registerContext(Context context) {
        mContext = context;
        // The cast throws ClassCastException for any context that is not an Activity.
        mSocialLoginManager = new X5SocialLoginManager((Activity) context);
    }

    public void bindWeibo(SocialBindCallback callback) {
        // The logintype values follow the platform: 4 for Weibo, 3 for WeChat, 2 for QQ.
        // "initial_login" is sent in addition only during the app's first-use session.
        AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "4").commit();
        if (Prefs.isFirstUseAppSession()) {
            AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "4").commit();
        }

        bind(mContext, SocialPlatform.PLATFORM_SINA.getValue(), this, callback);
    }

    public void bindWeChat(SocialBindCallback callback) {
        AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "3").commit();
        if (Prefs.isFirstUseAppSession()) {
            AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "3").commit();
        }

        bind(mContext, SocialPlatform.PLATFORM_WEIXIN.getValue(), this, callback);
    }

    public void bindQQ(SocialBindCallback callback) {
        AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "2").commit();
        if (Prefs.isFirstUseAppSession()) {
            AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "2").commit();
        }

        bind(mContext, SocialPlatform.PLATFORM_QQ.getValue(), this, callback);
    }

    private void bind(Context context, int platform, IBindResultListener listener) {
        // This overload sets the listener before starting login and passes no callback.
        mSocialLoginManager.setIBindResultListener(listener);
        boolean isSuccess = mSocialLoginManager.login(context, SocialPlatform.valueOf(platform));
        Logger.log("bind:" + platform + ",canBind:" + isSuccess);
        if (!isSuccess && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtil.show(context, R.string.no_webchat);
        }
    }

    private void bind(Context context, int platform, IBindResultListener listener, SocialBindCallback callback) {
        // Weibo binding needs the "com.sina.weibo" package installed; without it a toast is shown
        // and login never starts. Other platforms pass this check.
        if (!AppUtils.checkAppExists(context, "com.sina.weibo") && platform == SocialPlatform.PLATFORM_SINA.getValue()) {
            ToastUtil.show(context, R.string.no_weibo);
            return;
        }
        boolean isSuccess = mSocialLoginManager.login(context, SocialPlatform.valueOf(platform), callback);
        Logger.log("bind:" + platform + ",canBind:" + isSuccess);
        // Here the listener is set only after login has been started, unlike the three-argument
        // overload.
        mSocialLoginManager.setIBindResultListener(listener);
        // A false return from login produces a toast only for WeChat; QQ and Weibo failures are
        // only logged.
        if (!isSuccess && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtil.show(context, R.string.no_webchat);
        }
    }

    public X5SocialLoginManager getSocialLoginManager() {
        return mSocialLoginManager;
    }

    /**
     * All four result methods have empty bodies, so results delivered to this listener change
     * nothing here.
     */
    @Override
    public void onUnbindSuccess(int social) {
    }

    @Override
    public void onUnbindFail(int social) {
    }


    @Override
    public void onBindSuccess(int social) {
    }

    @Override
    public void onBindFail(int social) {
    }

    public void clear() {
        mContext = null;
        // The singleton is reset only when a manager exists. If registerContext never ran, clear
        // leaves sInstance in place.
        if (mSocialLoginManager != null) {
            mSocialLoginManager.clear();
            mSocialLoginManager = null;
            sInstance = null;
        }
    }
}
