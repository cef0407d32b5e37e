package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.AccountLoginManager;

/** A new user who signs in from the login guide that the app's start shows reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "loginguidesignintest")
public class LoginGuideSignInTest extends SignInFromStartForTests {

    @Test
    public void aNewUserWhoLogsInFromTheGuideReachesTheMainScreen() throws Exception {
        IndexActivity main = start(guide -> {
            guide.findViewById(R.id.intro_login).performClick();
            logInOnThePage("student", "student123");
        });
        assertTrue(AccountLoginManager.getInstance().isLoggedIn());
        assertEquals(10001, AccountLoginManager.getInstance().getUserId());
        assertTrue(main.findViewById(R.id.index_tab_me).isShown());
    }
}
