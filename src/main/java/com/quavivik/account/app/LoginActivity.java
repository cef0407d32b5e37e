/*
 * Opens the account login page in an in-app web browser, using the X5 engine or the standard one
 * as the account option says. Each public entry point first clears or sets a temporary
 * AccountOption on AccountManager, then calls loadAccountWebBrowser, so the temporary option must
 * be in place before loading. loadAccountWebBrowser reads that option, falling back to the
 * SDK-wide one, and builds display options for both engines. It then asks DoraemonSDK to prepare
 * the "hjPassport" hybrid resource. In that callback it opens a fixed online page, an online URL
 * or a local package path, depending on the package config.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.html5.AccountWebBrowserLifeCycleCallback;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.html5.X5AccountWebBrowserLifeCycleCallback;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;

import app.core.Logger;

/**
 * Holds only static entry points, and no instance state.
 */
@Deprecated
public class LoginActivity {

    /**
     * Clearing the temporary option makes loadAccountWebBrowser fall back to the SDK-wide option
     * from HJAccountSDK.
     */
    public static void start(Context context) {
        AccountManager.instance().clearTemporaryOption();
        loadAccountWebBrowser(context);
    }

    /**
     * 加载网页登录页面
     */
    protected static void loadAccountWebBrowser(final Context context) {
        // The empty page name is used as the key in the package's entry map, so the main page
        // opens unless that map has an entry for "".
        loadAccountWebBrowser(context, "");
    }

    protected static void loadAccountWebBrowser(final Context context, final String specialPageName) {
        // A temporary option set by an earlier start or startH5 call takes precedence over the
        // SDK-wide option.
        AccountOption accountOption = AccountManager.instance().getTemporaryAccountOption();
        if (accountOption == null) {
            accountOption = HJAccountSDK.getInstance().getAccountOption();
        }

        // These values are copied into final locals so the asynchronous callback can read them.
        // They are taken at call time, so changes to the option after this point do not affect
        // this load.
        final boolean isSupportScreen = accountOption.isSupportFullScreen();
        final boolean isNavigationBarDarkMode = accountOption.isSetNavigationBarDarkMode();
        final boolean isStatusBarDarkMode = accountOption.isSetStatusBarDarkMode();
        final int defaultStatusBarColor = accountOption.getStatusBarColor();
        final int defaultNavigationBarColor = accountOption.getNavigationBarColor();

        final boolean isX5Enable = accountOption.isX5Enable();

        // The name and type here must match the resource registered in the no-config branch below.
        HJKitResource hjKitResource = new HJKitResource("hjPassport", HJKitResourceType.HYBRID);
        DoraemonSDK.getInstance().loadResource(context, hjKitResource, new DoraemonSDK.LoadResourceCallback() {
            @Override
            public void onPreparedFinished(BaseAssembledResourceModel assembledResourceModel) {
                // Options are built for both engines, but only the set that matches isX5Enable is
                // passed to a browser.
                AccountWebBrowserLifeCycleCallback loginLifeCycleCallback = new AccountWebBrowserLifeCycleCallback();

                // Starts from the SDK's current global browser options, then overrides them: empty
                // title, no action bar, no default share menu, no pass-back, and account login
                // skipped for this page. Bar colours and dark modes come from the account option.
                final WebBrowserOptions webOptions = new WebBrowserOptions.WebBrowserOptionsBuilder(HJWebBrowserSDK
                        .getInstance()
                        .getWebBrowserOptions())
                        .setWebBrowserTitle("")
                        .setWebBrowserLifeCycleCallback(loginLifeCycleCallback)
                        .setIsPassBack(false)
                        .setIsShareDefaultMenu(false)
                        .setIsShowActionBar(false)
                        .setIsSupportFullScreen(isSupportScreen)
                        .setIsSkipAccountLogin(true)
                        .setNavigationBarColor(defaultNavigationBarColor)
                        .setNavigationBarDarkMode(isNavigationBarDarkMode)
                        .setStatusBarColor(defaultStatusBarColor)
                        .setStatusBarDarkMode(isStatusBarDarkMode)
                        .build();

                X5AccountWebBrowserLifeCycleCallback x5LoginLifeCycleCallback = new X5AccountWebBrowserLifeCycleCallback();

                final X5WebBrowserOptions x5WebOptions = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder(X5HJWebBrowserSDK
                        .getInstance()
                        .getWebBrowserOptions())
                        .setWebBrowserTitle("")
                        .setWebBrowserLifeCycleCallback(x5LoginLifeCycleCallback)
                        .setIsPassBack(false)
                        .setIsShareDefaultMenu(false)
                        .setIsShowActionBar(false)
                        .setIsSupportFullScreen(isSupportScreen)
                        .setIsSkipAccountLogin(true)
                        .setNavigationBarColor(defaultNavigationBarColor)
                        .setNavigationBarDarkMode(isNavigationBarDarkMode)
                        .setStatusBarColor(defaultStatusBarColor)
                        .setStatusBarDarkMode(isStatusBarDarkMode)
                        .build();
                // The cast relies on a HYBRID resource producing a
                // HJKitHybridAssembledResourceModel; any other model type throws
                // ClassCastException here.
                HJKitHybridAssembledResourceModel hjKitHybridAssembledResourceModel = (HJKitHybridAssembledResourceModel) assembledResourceModel;
                HJKitHybridPackageConfig hjKitHybridPackageConfig = hjKitHybridAssembledResourceModel.getHJKitHybridPackageConfig();
                // When the context is null, nothing is opened and nothing is logged.
                if (context == null) {
                    return;
                }
                String mPath = "";
                // Without a package config, the fixed online login page opens and the same
                // resource name and type are registered with DoraemonSDK. This branch skips the
                // entry lookup and returns before the log line.
                if (hjKitHybridPackageConfig == null) {
                    if (!isX5Enable) {
                        HJWebBrowserSDK.getInstance().start(context, "https://static.example/co/pass/0.4.5-4app/login.html"
                                , new LoginJSEvent(), webOptions);
                    } else {
                        X5HJWebBrowserSDK.getInstance().start(context, "https://static.example/co/pass/0.4.5-4app/login.html"
                                , new X5LoginJSEvent(), x5WebOptions);
                    }
                    DoraemonSDK.getInstance()
                            .registerResource(context, new HJKitResource("hjPassport", HJKitResourceType.HYBRID));
                    return;
                }
                // Null when specialPageName is not a key in the entry map, which TextUtils.isEmpty
                // treats like an empty entry.
                String entryPage = hjKitHybridPackageConfig.getEntries().get(specialPageName);
                // The online route is taken only when the resource must be online and has no local
                // main page. Example: with entryPage "reset.html" and base online URL B, mPath is
                // B + "reset.html"; with no entry, mPath is the main online URL.
                if (hjKitHybridAssembledResourceModel.isMustOnline() && TextUtils.isEmpty(hjKitHybridAssembledResourceModel
                        .getMainPagePath())) {
                    //关闭原来的webview，新开一个webview在线加载登陆页
                    WebBrowserManager.getInstance().closeWindow();
                    if (TextUtils.isEmpty(entryPage)) {
                        mPath = hjKitHybridAssembledResourceModel.getMainOnlineUrl();
                    } else {
                        mPath = hjKitHybridAssembledResourceModel.getBaseOnlineUrl() + entryPage;
                    }
                    if (!isX5Enable) {
                        HJWebBrowserSDK.getInstance().start(context, mPath, new LoginJSEvent(), webOptions);
                    } else {
                        X5HJWebBrowserSDK.getInstance().start(context, mPath, new X5LoginJSEvent(), x5WebOptions);
                    }
                } else {
                    // Local route, also taken when the resource must be online but a local main
                    // page path exists. mPath is the main page path, or the base local path
                    // followed by the entry page.
                    if (TextUtils.isEmpty(entryPage)) {
                        mPath = hjKitHybridAssembledResourceModel.getMainPagePath();
                    } else {
                        mPath = hjKitHybridAssembledResourceModel.getBaseLocalPath() + entryPage;
                    }
                    if (!isX5Enable) {
                        HJWebBrowserSDK.getInstance().start(context, mPath, new LoginJSEvent(), webOptions);
                    } else {
                        X5HJWebBrowserSDK.getInstance().start(context, mPath, new X5LoginJSEvent(), x5WebOptions);
                    }
                }
                // Logs only the paths chosen from the package config, because the no-config branch
                // has already returned.
                Logger.log("load web browser path:" + mPath);
            }
        });
    }

    /**
     * @deprecated Use {@link #start(Context)}
     */
    @Deprecated
    public static void start(Context context, boolean isLoginWithPermission, boolean isNeedPaySuccessNotify) {
        // isLoginWithPermission and isNeedPaySuccessNotify are ignored; the call behaves like
        // start(Context) and clears any temporary option.
        start(context);
    }

    @Deprecated
    public static void start(Context context, boolean isLoginWithPermission) {
        // The flag is ignored and any temporary option is cleared, the same as start(Context).
        start(context);
    }

    @Deprecated
    public static void start(Context context, boolean isLoginWithPermission, boolean isNeedPaySuccessNotify,
                             boolean isFinishWhenSuccess, boolean isSavePassword) {
        // All four flags are ignored, unlike startH5, which has the same parameters and applies
        // them.
        start(context);
    }

    /**
     * @param isSavePassword         是否保存密码 true保存 false不保存
     */
    @Deprecated
    public static void startH5(Context context, boolean isLoginWithPermission, boolean isNeedPaySuccessNotify,
                               boolean isFinishWhenSuccess, boolean isSavePassword) {
        // Maps the legacy flags onto a new option. isNeedPaySuccessNotify becomes trial,
        // isFinishWhenSuccess shows the close button, isSavePassword saves the password, and
        // isLoginWithPermission becomes register-skip-interest.
        AccountOption accountOption = new AccountOption.AccountOptionBuilder()
                .setTrial(isNeedPaySuccessNotify)
                .setShowCloseButton(isFinishWhenSuccess)
                .setSavePassword(isSavePassword)
                .setRegisterSkipInterest(isLoginWithPermission)
                .build();
        // Stored as the temporary option so loadAccountWebBrowser picks it up instead of the
        // SDK-wide one.
        AccountManager.instance().setTemporaryOption(accountOption);
        loadAccountWebBrowser(context);
    }

    public static void start(Context context, AccountOption accountOption) {
        // The caller's option is used for this load in place of the SDK-wide one; start(Context)
        // clears it again.
        AccountManager.instance().setTemporaryOption(accountOption);
        loadAccountWebBrowser(context);
    }

}
