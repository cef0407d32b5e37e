/*
 * Process-wide entry point of the account library, held in one eagerly created instance. init
 * starts the image loader and then applies the caller's AccountOption on a background task: it
 * stores the option, flips the matching AccountManager switches, writes the full-screen preference
 * and may force the locale. init also registers two Doraemon resources when the first activity is
 * created. Static start methods open the login, register, account and secure-setting screens,
 * while instance fields hold one listener of each kind, exposed through getters. Until the
 * background task runs, getAccountOption returns the defaults built in the constructor.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.register.RegisterActivity;
import com.quavivik.account.utils.SSOUtil;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.imagerequest.HJImageLoader;

import java.util.Locale;

import app.core.AppConfig6;
import app.core.BackgroundTask;
import app.core.TaskScheduler;

/**
 * 账户统一基础库
 *
 * @see #startLogin(Context)
 * @see #startRegister(Context)
 * @see #startMyAccount(Context)
 *
 */
public class HJAccountSDK implements IAccount {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static HJAccountSDK sInstance = new HJAccountSDK();

    public static final String ACCOUNT_OFFLINE_PACKAGE_NAME = "hjPassport";

    private OnLoginCompleteListener mOnLoginCompleteListener;

    private OnLoginActivityFinishListener mOnLoginActivityFinishListener;

    private OnAccountEventListener mOnAccountEventListener;

    /**
     * Starts as the constructor's defaults and is replaced by the option passed to init. The
     * deprecated source overloads use it as the base for a copy.
     */
    private AccountOption mDefaultAccountOption;

    private HJAccountSDK() {
        // Defaults: Chinese-only locale, no full screen, all three social logins shown, interest
        // step skipped, no trial, no password saving.
        mDefaultAccountOption = new AccountOption.AccountOptionBuilder()
                .setInternationalization(false)
                .setIsMobileRegisterGiveGifts(false)
                .setIsSupportFullScreen(false)
                .setQQVisibility(true)
                .setWeChatVisibility(true)
                .setWeiboVisibility(true)
                .setRegisterSkipInterest(true)
                .setTrial(false)
                .setSavePassword(false)
                .build();
    }

    public static HJAccountSDK getInstance() {
        return sInstance;
    }

    @Override
    public AccountOption getAccountOption() {
        return mDefaultAccountOption;
    }

    @Deprecated
    void setAccountOption(AccountOption accountOption) {
        // Package-private and called from initAccountOption. It stores whatever it receives, so
        // after init with a null option, getAccountOption returns null.
        mDefaultAccountOption = accountOption;
    }

    /**
     * 初始化账号SDK
     */
    public static void init(final Application application, final AccountOption option) {
        // Runs synchronously, so the image loader is ready as soon as init returns.
        HJImageLoader.init(application);

        // Applies the option off the calling thread. init returns before the task finishes, so a
        // screen opened right away may still read the constructor defaults.
        TaskScheduler.executeTask(new BackgroundTask<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void aVoid) {
                initAccountOption(application.getApplicationContext(), option);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Void result) {
            }
        });

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // These registrations need an application context, and deferring them until the
                // first activity exists keeps them out of Application startup.
                DoraemonSDK.getInstance().registerResource(application.getApplicationContext(), new HJKitResource("registdialog.json", HJKitResourceType.CONFIG));

                //注册离线包
                DoraemonSDK.getInstance().registerResource(application.getApplicationContext(), new HJKitResource(ACCOUNT_OFFLINE_PACKAGE_NAME, HJKitResourceType.HYBRID));
                // Removing the callback inside the first onActivityCreated means the two
                // registrations happen once per init call; later activities do not repeat them.
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    private static void initAccountOption(Context appContext, AccountOption option) {

        // The option is stored before the null check, so a null option still replaces the defaults
        // but skips every switch below.
        HJAccountSDK.getInstance().setAccountOption(option);

        if (option != null) {

            // Each option flag maps to a paired on or off call, so AccountManager reflects the
            // option fully rather than only its true flags.
            if (option.isRegisterSkipInterest()) {
                AccountManager.instance().closeInterest();
            } else {
                AccountManager.instance().openInterest();
            }

            if (option.isSavePassword()) {
                AccountManager.instance().supportSavePassword();
            } else {
                AccountManager.instance().notSupportSavePassword();
            }
            if (option.isTrial()) {
                AccountManager.instance().openTrial();
            } else {
                AccountManager.instance().closeTrial();
            }
            if (option.isShowCloseButton()) {
                AccountManager.instance().showCloseButton();
            } else {
                AccountManager.instance().hideCloseButton();
            }
            if (option.isMailRegisterDisabled()) {
                AccountManager.instance().closeRegisterMail();
            } else {
                AccountManager.instance().openRegisterMail();
            }
            // Written through the AppConfig6 context rather than appContext, so AppConfig6 must
            // already hold a context when this task runs.
            PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putBoolean("is_support_full_screen", option.isSupportFullScreen());
            // When internationalization is enabled this does nothing, so the device locale stays
            // in effect.
            setInternationalization(appContext, option.isInternationalization());
        }
    }

    public static void startLogin(Context context) {
        LoginActivity.start(context);
    }

    @Deprecated
    public static void startLogin(Context context, String source) {
        AccountOption option = HJAccountSDK.getInstance().getAccountOption();
        // Builds a new option from the current one through the builder's copy constructor, sets
        // the source and passes the result to the option overload.
        AccountOption.AccountOptionBuilder optionBuilder = new AccountOption.AccountOptionBuilder(option);
        optionBuilder.setSource(source);

        startLogin(context, optionBuilder.build());
    }

    @Deprecated
    public static void startLogin(Context context, AccountOption option) {
        LoginActivity.start(context, option);
    }

    @Deprecated
    public static void startRegister(Context context) {
        RegisterActivity.start(context);
    }

    @Deprecated
    public static void startRegister(Context context, AccountOption option) {
        RegisterActivity.start(context, option);
    }

    @Deprecated
    public static void startRegister(Context context, String source) {
        AccountOption option = HJAccountSDK.getInstance().getAccountOption();
        // Same approach as the deprecated login overload: copy the current option, set the source,
        // and open the register screen with the new option.
        AccountOption.AccountOptionBuilder optionBuilder = new AccountOption.AccountOptionBuilder(option);
        optionBuilder.setSource(source);

        startRegister(context, optionBuilder.build());
    }

    public static void startMyAccount(Context context) {
        MyAccountActivity.start(context);
    }

    public static void startMyAccount(Context context, MyAccountPageOption option) {
        MyAccountActivity.start(context, option);
    }

    private static void setInternationalization(Context context, boolean isInternationalization) {

        // Only the Chinese-only case acts; an internationalized app keeps whatever locale the
        // resources already have.
        if (!isInternationalization) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Forces Simplified Chinese on the app resources and passes the same locale to the web
            // browser SDK, so native and web screens agree.
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, dm);
            HJWebBrowserSDK.getInstance().setLocale(config.locale);
        }
    }

    public static void bindWeibo(Context context, SSOUtil.BindCallback callback) {
        SSOUtil.bindWeibo(context, callback);
    }

    @Override
    public void setSupportCDNLogin(boolean isSupport) {
        // Sets the static flag on AccountAPI and the flag on the AccountSDKAPI singleton together,
        // so both API clients agree.
        AccountAPI.openCDN = isSupport;
        AccountSDKAPI.getInstance().setOpenCDN(isSupport);
    }

    /**
     * 关闭登录窗口的回调
     */
    public interface CloseWindowCallback {
        /**
         * The object passed to beforeCloseWindow; the listener calls closeLoginWindow when it is
         * ready for the window to close.
         */
        void closeLoginWindow();
    }

    /**
     * 登录窗口关闭之前的回调
     */
    public interface OnLoginActivityFinishListener {
        /**
         * Receives the close callback instead of the window closing directly, so the listener can
         * delay or wrap the close.
         */
        void beforeCloseWindow(CloseWindowCallback callback);
    }

    /**
     * 提供登录完成的 callback
     */
    public interface OnLoginCompleteListener {
        /**
         * Each result method receives a HandleLoginResultCallback, so the listener reports the
         * final outcome through it rather than by returning a value.
         */
        void onSuccess(UserInfo userInfo, int loginType, HandleLoginResultCallback callback);
        void onFailure(HandleLoginResultCallback callback);
    }

    /**
     * 为业务提供控制登录流程的权限
     */
    public interface HandleLoginResultCallback {
        /**
         * Handed to OnLoginCompleteListener; calling onSuccess or onFailure gives the business
         * code control over how the login ends.
         */
        void onSuccess(UserInfo userInfo);
        void onFailure(String message);
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one, and null clears it.
     */
    public void setOnLoginCompleteListener(OnLoginCompleteListener onLoginCompleteListener) {
        mOnLoginCompleteListener = onLoginCompleteListener;
    }

    public OnLoginCompleteListener getOnLoginCompleteListener() {
        return mOnLoginCompleteListener;
    }


    /**
     * Same single-slot rule: the latest listener replaces any earlier one.
     */
    public void setOnLoginActivityFinishListener(OnLoginActivityFinishListener onLoginActivityFinishListener) {
        mOnLoginActivityFinishListener = onLoginActivityFinishListener;
    }

    public OnLoginActivityFinishListener getOnLoginActivityFinishListener() {
        return mOnLoginActivityFinishListener;
    }

    public OnAccountEventListener getOnAccountEventListener() {
        return mOnAccountEventListener;
    }

    public void setOnAccountEventListener(OnAccountEventListener onAccountEventListener) {
        this.mOnAccountEventListener = onAccountEventListener;
    }

    @Override
    public void startSecureSettingActivity(@NonNull Context context, boolean tel, boolean email) {
        SecureSettingActivity.start(context, tel, email);
    }

    /**
     * Event names are plain strings, and one listener at a time is held in
     * mOnAccountEventListener.
     */
    public interface OnAccountEventListener {
        void onEvent(String eventName);
    }
}
