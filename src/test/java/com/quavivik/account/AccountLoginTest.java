package com.quavivik.account;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.AppConfig6;
import app.core.StudentSession;
import appserver.AppServer;

/**
 * Log in as the app asks for it (AccountLoginManager.login from any screen): the web login page answers its calls, and
 * the login that it hands back opens the app's session, read by the rest of the app; then log out.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "accountlogintest")
public class AccountLoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static <A extends Activity> A opened(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void theAppsLoginOpensTheWebLoginWhoseAnswerLogsTheAppIn() throws Exception {
        List<String> events = new ArrayList<>();
        AccountManager.instance().registerAccountObserver(new AccountManager.AccountObserver() {
            @Override
            public void onLogin(UserInfo userInfo) {
                events.add("login " + userInfo.getUserName());
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {
            }
        });
        // the app's login call: the privacy policy is agreed to, then the web login page opens
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountLoginManager.getInstance().login(host, false, null);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.R.id.sureButton).performClick();
        X5HJWebViewActivity page = opened(host, X5HJWebViewActivity.class);
        ShadowLooper.idleMainLooper();
        X5HJWebView webView = page.getFragment().webView();
        X5LoginJSEvent bridge = (X5LoginJSEvent) shadowOf(webView).getJavascriptInterface("HJApp");
        assertNotNull(bridge);

        bridge.account_getEnvironment("{}", "onEnv");
        ShadowLooper.idleMainLooper();
        String environment = shadowOf(webView).getLastLoadedUrl();
        assertTrue(environment, environment.contains("onEnv") && environment.contains("disabled_platform")
                && environment.contains("yyy_ralnotor"));

        // the page signs in with account and password and hands the app its cookie
        String token = new StudentSession(app).token("student", "student123");
        bridge.account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        until(5000, () -> AccountLoginManager.getInstance().isLoggedIn());
        // the rest of the app reads the login: the session is opened with the service's user
        assertTrue(AccountLoginManager.getInstance().isLoggedIn());
        assertEquals(10001, AccountLoginManager.getInstance().getUserId());
        assertTrue(AccountManager.instance().isLogin());
        assertEquals(token, AppConfig6.getInstance().getAccessToken());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("onLogin"));
        bridge.account_info("{}", "onInfo");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains(token));
        assertEquals("login student", events.get(events.size() - 1));
        bridge.navigator_closeWindow("{}", "onClose");
        assertTrue(page.isFinishing());

        Object[] loggedOut = new Object[1];
        AccountLoginManager.getInstance().logout(host, () -> loggedOut[0] = true);
        until(5000, () -> loggedOut[0] != null);
        assertFalse(AccountLoginManager.getInstance().isLoggedIn());
        assertFalse(AccountManager.instance().isLogin());
        assertNull(AppConfig6.getInstance().getAccessToken());
        assertEquals("logout", events.get(events.size() - 1));
    }
}
