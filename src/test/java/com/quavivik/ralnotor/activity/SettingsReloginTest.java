package com.quavivik.ralnotor.activity;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AccountLoginManager;
import app.core.StudentSession;
import appserver.AppServer;

/** The me tab's login, the settings' logout and a second login after the app has started again in the same sandbox. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the sessions it opens are not left to the other tests
@Config(instrumentedPackages = "settingsrelogintest")
public class SettingsReloginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** The me tab's header opens the web login (the privacy policy agreed to where it asks), where the student signs in. */
    private void logInFromTheMeTab(IndexActivity index, String token) throws InterruptedException {
        index.findViewById(R.id.header_anonymous).performClick();
        ShadowLooper.idleMainLooper();
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing() && policy.findViewById(R.id.sureButton) != null) {
            policy.findViewById(R.id.sureButton).performClick();
        }
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(X5HJWebViewActivity.class.getName(), opened.getComponent().getClassName());
        X5HJWebViewActivity page = Robolectric.buildActivity(X5HJWebViewActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        X5LoginJSEvent bridge = (X5LoginJSEvent) shadowOf(page.getFragment().webView()).getJavascriptInterface("HJApp");
        bridge.account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        until(10000, () -> AccountLoginManager.getInstance().isLoggedIn());
        bridge.navigator_closeWindow("{}", "onClose");
        until(10000, page::isFinishing);
    }

    @Test
    public void aUserWhoLoggedOutInTheSettingsLogsInAgain() throws Exception {
        AppServer.pointAppAt(app);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)
                .putExtra(IndexActivity.EXTRA_SELECT_INDEX, IndexActivity.TAB_ME)).setup().get();
        StudentSession student = new StudentSession(app);
        logInFromTheMeTab(index, student.token("student", "student123"));
        assertTrue(AccountLoginManager.getInstance().isLoggedIn());

        index.findViewById(R.id.rl_setting).performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class, opened).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        until(10000, () -> !AccountLoginManager.getInstance().isLoggedIn());
        assertFalse(AccountLoginManager.getInstance().isLoggedIn());
        until(10000, settings::isFinishing);
        // the login page that the logout opens is closed, and the app is started again in this sandbox, as each
        // test's start does (its IM login module is made anew)
        Intent loginPage = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(X5HJWebViewActivity.class, loginPage).setup().get().finish();
        app.onCreate();
        index = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)
                .putExtra(IndexActivity.EXTRA_SELECT_INDEX, IndexActivity.TAB_ME)).setup().get();

        logInFromTheMeTab(index, student.token("student", "student123"));
        assertTrue(AccountLoginManager.getInstance().isLoggedIn());
        assertEquals(10001, AccountLoginManager.getInstance().getUserId());
        // the me tab shows the user once the app has taken the login in
        TextView nickname = index.findViewById(R.id.text_nickname);
        until(10000, () -> nickname.getText().length() > 0);
        assertEquals("Student", nickname.getText().toString());
    }
}
