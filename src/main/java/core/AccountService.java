/*
 * Covers session checks and refresh, several login entry points, logout, cache and session
 * clearing, and callback setters, each taking the Context or Activity it acts on.
 */
package core;

import android.app.Activity;
import android.content.Context;

import app.core.AccountListener;
import app.core.IListenerManager;
import app.core.LoginConfig;

/**
 * Account operations that AccountManager forwards to. Listener registration comes from
 * IListenerManager.
 */
public interface AccountService extends IListenerManager<AccountListener> {

    //服务初始化
    void init(android.content.Context context);

    //回调
    void setCallback(Callback callback);

    /**
     * Four checks return boxed Boolean, so an implementation may return null and callers that
     * unbox must allow for it.
     */
    Boolean isBound();

    Boolean checkValid(boolean forceRefresh);

    boolean checkLoginWithRefresh(Context context, boolean forceCheck, boolean showLogin);

    void refreshSession();

    Boolean isLoggedIn();

    Boolean isLoginRequired();

    boolean checkLogin(android.content.Context context, boolean showLogin);

    void clearCache(Context context);

    void loginWithCallback(Context context, LoginCallback callback);

    void login(android.content.Context context, LoginConfig loginConfig);

    void loginSilently(Context context, LoginConfig loginConfig);

    void showLogin(android.content.Context context, FeatureFlags2 featureFlags);

    void openWebLogin(Activity activity, String sso);

    void logout(android.content.Context context);

    void setUserInfoCallback(UserInfoCallback callback);

    void clearSession();
}
