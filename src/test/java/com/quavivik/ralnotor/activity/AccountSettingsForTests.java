package com.quavivik.ralnotor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

import app.core.StudentSession;

/**
 * The settings screen (MySettingActivity) for the student, who signed in from the "me" tab after the app's start, and
 * opened from that tab's setting entry; one test a class, each in its own sandbox (a session is opened once a sandbox).
 */
abstract class AccountSettingsForTests extends SignInFromStartForTests {

    /** The results of the requests that a test makes itself. */
    protected StudentSession session;
    protected MySettingActivity settings;
    private IndexActivity main;

    @Before
    public void openSettings() throws Exception {
        main = signInFromStart("student", "student123", R.id.index_tab_me, R.id.header_anonymous);
        session = new StudentSession(app);
        settings = openSettingsScreen();
    }

    /** The user info screen, as the settings' row opens it. */
    protected UserInfoSettingActivity openUserInfo() {
        settings.findViewById(R.id.item_user_info_setting).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UserInfoSettingActivity.class, opened).setup().get();
    }

    /** The settings, as the me tab's setting entry opens them. */
    protected MySettingActivity openSettingsScreen() throws InterruptedException {
        tap(main, R.id.rl_setting);
        Intent opened = next();
        // past the screens that the app's start opens on its own
        while (!MySettingActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = next();
        }
        return open(MySettingActivity.class, opened);
    }
}
