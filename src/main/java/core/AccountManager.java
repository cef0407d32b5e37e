/*
 * Forwards each account operation to an AccountService and each user-data read to a UserSession,
 * both supplied through init(AccountService, UserSession). Callers use the single INSTANCE; the
 * manager keeps no account state of its own, so every result comes from those two delegates.
 */
package core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.api.model.UserInfo;

import app.core.AccountListener;
import app.core.LoginConfig;

public class AccountManager implements AccountService, UserSession {

    public static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() { }

    /**
     * Null until init(AccountService, UserSession) runs; any forwarding method called before then
     * throws NullPointerException.
     */
    private AccountService service;

    private UserSession userSession;

    /**
     * Use static field directly
     */
    @Deprecated public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any other method. Calling it again replaces both delegates, while listeners
     * already registered stay on the old service object, not on this manager.
     */
    public void init(AccountService accountService, UserSession userSession) {
        this.service = accountService;
        this.userSession = userSession;
    }

    @Override
    public Boolean isBound() {
        return service.isBound();
    }

    @Override
    public Boolean checkValid(boolean force) {
        return service.checkValid(force);
    }

    @Override
    public Boolean isLoggedIn() {
        return service.isLoggedIn();
    }

    @Override
    public Boolean isLoginRequired() {
        return service.isLoginRequired();
    }

    @Override
    public void refreshSession() {
        service.refreshSession();
    }

    @Override
    public boolean checkLogin(Context context, boolean showLogin) {
        return service.checkLogin(context, showLogin);
    }

    @Override
    public boolean checkLoginWithRefresh(Context context, boolean forceLogin, boolean showLogin) {
        return service.checkLoginWithRefresh(context, forceLogin, showLogin);
    }

    @Override
    public void clearCache(Context context) {
        service.clearCache(context);
    }

    @Override
    public void logout(Context context) {
        service.logout(context);
    }

    @Override
    public void login(Context context, LoginConfig loginConfig) {
        service.login(context, loginConfig);
    }

    @Override
    public void loginSilently(Context context, LoginConfig loginConfig) {
        service.loginSilently(context, loginConfig);
    }

    /**
     * Not the same as the two-argument init: this one initialises the delegate service, so that
     * init must have run first.
     */
    @Override
    public void init(Context context) {
        service.init(context);
    }

    @Override
    public void showLogin(Context context, FeatureFlags2 featureFlags) {
        service.showLogin(context, featureFlags);
    }

    @Override
    public void openWebLogin(Activity activity, String sso) {
        service.openWebLogin(activity, sso);
    }

    @Override
    public void loginWithCallback(Context context, LoginCallback loginCallback) {
        service.loginWithCallback(context, loginCallback);
    }

    @Override
    public void setUserInfoCallback(UserInfoCallback userInfoCallback) {
        service.setUserInfoCallback(userInfoCallback);
    }

    @Override
    public void clearSession() {
        service.clearSession();
    }

    @Override
    public void setCallback(Callback callback) {
        service.setCallback(callback);
    }

    /**
     * User data comes from the UserSession delegate, which may be a different object from the
     * service that handles login and logout.
     */
    public String getUserName() {
        return userSession.getUserName();
    }

    public Long getUserId() {
        return userSession.getUserId();
    }

    public String getToken() {
        return userSession.getToken();
    }

    public UserInfo getUserInfo() {
        return userSession.getUserInfo();
    }

    /**
     * Listeners are held by the delegate service; this manager keeps no list of its own.
     */
    public void registerListener(AccountListener l) {
        service.registerListener(l);
    }

    @Override
    public void unRegisterListener(AccountListener l) {
        service.unRegisterListener(l);
    }

    @Override
    public void clearAllListener() {
        service.clearAllListener();

    }
}
