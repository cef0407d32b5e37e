package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.icek.NativeEnumType;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The tests' session, for the screens' tests outside app.core: no one signed in, the student logged in, or a user signed in from the app's login page. */
public final class GroupTestSession {

    private GroupTestSession() {
    }

    /** The account module as the app's start injects it, with no one signed in. */
    public static void startAnonymous() {
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return null; }
            public String getDisplayText() { return null; }
            public int getResultCode() { return NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value(); }
        }, null, null);
    }

    /** The student signed in and logged in to the chat server as the app does (the server must be up); true once done. */
    public static boolean logIn(Application app) throws Exception {
        ChatUsersForTests.logInStudent(app);
        return true;
    }

    /**
     * Under the manifest's MainApplication: the user signed in as a login entry of the app signs in
     * (AccountLoginManager.login, the web login page, whose script hands the app the account service's cookie), once
     * the guest's session that the app's start opens is open; the chat session is then the user's.
     */
    public static void signIn(Application app, String account, String password) throws Exception {
        waitFor(() -> HJActionSessionManager.getInstance().getSessionStatus() == HJActionSessionStatus.SESSION_OPENED);
        AccountLoginManager.getInstance().login(app, false, null);
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(X5HJWebViewActivity.class.getName(), page.getComponent().getClassName());
        X5HJWebViewActivity login = Robolectric.buildActivity(X5HJWebViewActivity.class, page).setup().get();
        X5LoginJSEvent script = (X5LoginJSEvent) shadowOf(login.getFragment().webView()).getJavascriptInterface("HJApp");
        script.account_loginSuccess("{\"cookie\":\"" + ChatUsersForTests.token(app, account, password) + "\"}", "onLogin");
        waitFor(() -> AccountLoginManager.getInstance().isLoggedIn()
                && HJActionSessionManager.getInstance().getSessionStatus() == HJActionSessionStatus.SESSION_OPENED);
        script.navigator_closeWindow("{}", "onClose");
        ShadowLooper.idleMainLooper();
    }

    /** Signs the user out as the settings' logout does, so the next test starts as a new user, and stops the server. */
    public static void signOut(Application app) throws InterruptedException {
        ChatUsersForTests.logOut(app);
        AccountManager2.getInstance().clearAccount();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int tick = 0; tick < 500 && !condition.getAsBoolean(); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(true, condition.getAsBoolean());
    }

    /** Logs out again, so the next test's session starts as a new one, and stops the server. */
    public static void logOut(Application app) throws InterruptedException {
        ChatUsersForTests.logOut(app);
    }
}
