package app.core;

import android.app.Application;
import android.content.Context;

import com.quavivik.ralnotor.account.pass.CookieModel;

import java.util.function.Supplier;

/**
 * The account module started as the app starts it, for the tests that open a chat session: the web account service's
 * side (PassAccountAdapter, shell's) is not under test and keeps no session; the saved token is the one supplied.
 */
final class AccountModuleForTests {

    private AccountModuleForTests() {
    }

    /** The web account service's side, handed to the account module (AccountFacade) as the app's start hands it. */
    static void useAccountService() {
        AccountFacade.getInstance().setDelegates(new AccountService() {
            public void init(Application app) { }
            public void initWithCallback(Application app, InitCallback callback) { }
            // the login page that a session opens, closed by the user, who is logged in already
            public void startSession(Context context, boolean isLogin, AccountSession session) {
                session.onStart();
                session.onCancel();
            }
            public void clearSession(Context context) { }
            public String getSessionId() { return ""; }
            public void requestToken(String node, String token, ErrorResultCallback<String> callback) { }
            public void loginWithCredentials(String userName, String password, ErrorResultCallback<Boolean> callback) { }
            public void fetchCookie(String protocol, ErrorResultCallback<CookieModel> callback) { }
        }, null);
    }

    static void start(Application app, final Supplier<String> savedToken) {
        useAccountService();
        startWith(app, savedToken);
    }

    /** The account module started as the app starts it, on the account service's side handed to it before. */
    static void startWith(Application app, final Supplier<String> savedToken) {
        AccountLoginManager manager = AccountLoginManager.getInstance();
        manager.injectDependencies(new DisplayInfoProvider() {
            public String getTitle(Context context) { return "1"; }
            public String getDescription(Context context) { return context.getPackageName(); }
            public int getIconResId(Context context) { return 1; }
            public String getButtonText(Context context) { return "1.0"; }
            public String getHint(Context context) { return "1.0"; }
        }, new ResultInfo() {
            public String getTitle() { return savedToken.get(); }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, new AccountListeners() {
            public void registerLoginListener(Application context, LoginListener loginListener) { }
            public void registerLogoutListener(Application context, LogoutListener logoutListener) { }
            public void registerSessionListener(Application context, SessionListener sessionListener) { }
            public void registerCallback(Application context, int callbackTag, DoneCallback callback) { }
        }, new TimedSource() {
            public long getTime() { return 60000; }
            public boolean isExpired() { return false; }
        });
        manager.init(app);
    }
}
