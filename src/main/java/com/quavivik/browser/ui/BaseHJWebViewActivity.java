/*
 * Base activity for web browser screens. It sets the window's fullscreen state from the launching
 * intent, inflates the shared layout and listens to ActionBarCallbackManager for title changes.
 * Titles follow a priority: a title set by the app wins, a script title is shown only when the app
 * set none, and mWebSelfTitle holds the default name. onCreate registers the listener, and
 * onDestroy removes it, closes the shared loading dialog, stops media playback and clears share
 * listeners. Share and action callbacks are empty, so subclasses override only what they need.
 */
package com.quavivik.browser.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.util.StatusBarCompat;
import com.quavivik.commbrowser.R;
import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.js.LoadingDialog;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.util.media.JSMediaPlayHelper;

import app.core.Logger;
import app.core.ShareManager;

public abstract class BaseHJWebViewActivity extends ActionBarActivity implements
        ActionBarCallbackManager.OnActionBarChangedListener,
        ShareInstance.ShareCallback,
        ShareInstance.MiniProgramShareCallback {

    public static final String HJ_WEB_VIEW_FRAGMENT_TAG = "hj_web_view_fragment";

    /**
     * Intent extra keys; JS_WEB_VIEW_IS_FULL_SCREEN is read by setFullScreenStatus and counts as
     * false when absent.
     */
    public static final String JS_WEB_VIEW_IS_FULL_SCREEN = "js_web_view_is_full_screen";
    public static final String JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND = "js_web_view_is_transparent_background";

    // 默认状态栏颜色
    public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = 0;
    // 默认底部栏颜色
    public static final int DEFAULT_NAVIGATION_BAR_COLOR_VALUE = 0;

    protected boolean mIsTransparentBackground = false;
    protected boolean mIsShowLoadingPage;
    protected String mSource;
    protected String mUrl;
    protected String mTag;
    // 外部定制的title
    protected String mAppSettingTitle;
    // js修改的标题
    protected String mJSSettingTitle;
    // web页面自身的标题
    protected String mWebSelfTitle;
    /**
     * 系统 always_finish_activities 设置的值
     */
    protected int alwaysFinish;
    protected static final int FILECHOOSER_RESULTCODE = 1;

    public String getmAppSettingTitle() {
        return mAppSettingTitle;
    }

    public String getmJSSettingTitle() {
        return mJSSettingTitle;
    }

    public String getmWebSelfTitle() {
        return mWebSelfTitle;
    }

    public static final String METHOD_NAME_ON_PAUSE = "onPause";
    public static final String METHOD_NAME_ON_RESUME = "onResume";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the window is
        // configured before any content is attached.
        setFullScreenStatus();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hj_web_view);
        // The title starts empty; setUserDefinedTitle or a script title fills it later.
        setTitle("");

        // This pairs with unRegisterObserver in onDestroy, so a destroyed activity stops receiving
        // title and action changes.
        ActionBarCallbackManager.getInstance().registerObserver(BaseHJWebViewActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LoadingDialog is a single shared instance; if it is still showing, it is dismissed when
        // this screen goes away.
        if(LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismiss();
        }
        // The field is reset to 0 first, so it stays 0 below API 17, where Settings.Global does
        // not exist; from API 17 it reads the system setting, with 0 when unset.
        alwaysFinish = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysFinish = Settings.Global.getInt(getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }
        ActionBarCallbackManager.getInstance().unRegisterObserver(this);

        // Stops playback in JSMediaPlayHelper and drops ShareManager listeners, both obtained with
        // this activity as context.
        JSMediaPlayHelper.instance(this).stopPlay();
        ShareManager.getInstance(this).clearListeners();
    }

    @Override
    public void onActionBarTitleChanged(String title) {
        // The script title is always stored but shown only when no app title is set and it is not
        // empty; with mAppSettingTitle "Help", a script title "News" is kept in mJSSettingTitle
        // but not displayed.
        mJSSettingTitle = title;

        if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
            setTitle(mJSSettingTitle);
            Logger.info("set action bar title, js setting title:" + mJSSettingTitle);
        }
    }

    /**
     * No-op; subclasses override it to react to action bar action changes.
     */
    @Override
    public void onActionBarActionChanged(NavigatorActionData navigatorActionData) {
    }

    protected void setFullScreenStatus() {
        // Without an intent the window flags stay as they are. Each branch clears the opposite
        // flag, so fullscreen and force-not-fullscreen never both apply.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra(JS_WEB_VIEW_IS_FULL_SCREEN, false)) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    protected void setBackButtonStatus(boolean setIsBackButtonBeClose, int backButtonIcon) {
        // true shows the close icon; false shows backButtonIcon, where 0 selects the default back
        // arrow.
        setIsBackButtonBeCloseStatus(setIsBackButtonBeClose);
        if (setIsBackButtonBeClose) {
            setBack(R.drawable.web_browser_btn_close);
        } else {
            setBack(backButtonIcon == 0 ? R.drawable.common_icon_actionbar_back : backButtonIcon);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity  activity
     * @param statusBarColor   statusBarColor
     * @param isLigthStatus    isLigthStatus
     */
    public void setStatusBarColor(Activity activity, int statusBarColor, boolean isLigthStatus) {
        // 0 means keep the current color, so a fully transparent color int, which is also 0,
        // cannot be requested here.
        if (statusBarColor != DEFAULT_STATUS_BAR_COLOR_VALUE) {
            StatusBarCompat.compat(activity, statusBarColor, isLigthStatus);
        }
    }

    /**
     * 设置底部导航栏颜色
     *
     * @param activity  activity
     * @param navigationBarColor   navigationBarColor
     */
    public void setNavigationBarColor(Activity activity, int navigationBarColor) {
        // As with the status bar, 0 leaves the navigation bar color unchanged.
        if (navigationBarColor != DEFAULT_NAVIGATION_BAR_COLOR_VALUE) {
            StatusBarCompat.setNavigationBarColor(activity, navigationBarColor);
        }
    }

    /**
     * 设置底部导航栏样式
     *
     * @param activity  activity
     * @param navigationCallback    navigationCallback
     * @param isLigthNavigation    isLigthNavigation
     */
    public void setNavigationBarTheme(Activity activity, BaseHJWebBrowserSDK.NavigationCallback navigationCallback, boolean isLigthNavigation) {
        // Theme changes go through the callback; with a null callback nothing happens.
        if (null != navigationCallback) {
            navigationCallback.setNavigationDarkTheme(activity, isLigthNavigation);
        }
    }

    /**
     * 设置titile
     */
    protected void setUserDefinedTitle() {
        // The default name is stored as the page's own title. Only an app-supplied title is shown
        // here, and it also blocks later script titles in onActionBarTitleChanged.
        mWebSelfTitle = getString(R.string.web_browser_default_title_name);

        if (!TextUtils.isEmpty(mAppSettingTitle)) {
            setTitle(mAppSettingTitle);
            Logger.info("set action bar title, app setting title:" + mAppSettingTitle);
        }
    }

    // region | ShareCallback Method

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String platform) {
    }

    /**
     * Default no-op for mini-program shares; subclasses override it to handle them.
     */
    @Override
    public void onShare(Activity activity, ShareMiniProgramInfo miniProgramInfo, String platform) {
    }

    // endregion
}
