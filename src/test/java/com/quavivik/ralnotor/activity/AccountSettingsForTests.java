package com.quavivik.ralnotor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavivik.ralnotor.R;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.req.AuthorizeRequest;
import com.quavivik.account.api.model.resp.AuthorizeResponse;
import com.quavivik.restvolley.webapi.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.AccountFacade;
import app.core.AppConfig6;
import app.core.AppInitializer;
import app.core.AppEnvironment;
import app.core.PassAccountAdapter;
import app.core.PreferenceStore;
import app.core.StudentSession;
import appserver.AppServer;

/**
 * The settings screen (MySettingActivity, as the "me" tab opens it) for the student, whose session is open on the
 * server stand-in; one test a class, each in its own sandbox (a session is opened once a sandbox).
 */
abstract class AccountSettingsForTests {

    protected Application app;
    protected AppServer server;
    protected StudentSession session;
    protected MySettingActivity settings;
    private boolean signedInToTheAccountService;

    @Before
    public void openSettings() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        AppEnvironment.getInstance().init(app, app.getPackageName());
        AppConfig6.getInstance().setApplication(app);
        PreferenceStore.getInstance().setContext(app);
        session = new StudentSession(app);
        session.logIn(session.token("student", "student123"));
        settings = openSettingsScreen();
    }

    @After
    public void logOut() throws Exception {
        if (signedInToTheAccountService) {
            AccountManager.instance().logout(app);
            AccountManager.instance().clearAllObservers();
        }
        session.logOut();
        AppServer.stop();
    }

    /** The account service's side as the app's start sets it (AppInitializer), the student signed in there too. */
    protected void signInToTheAccountService() throws InterruptedException {
        AppInitializer.getInstance().init5(app);
        PassAccountAdapter pass = new PassAccountAdapter();
        pass.init(app);
        AccountFacade.getInstance().setDelegates(pass, null);
        UserInfo[] user = new UserInfo[1];
        AccountSDKAPI.getInstance().authorize(app, new AuthorizeRequest(new AuthorizeRequest.Builder("student", "student123")),
                new ResponseCallback<AuthorizeResponse>() {
                    @Override
                    public void onSuccess(int statusCode, AuthorizeResponse data, Map<String, String> headers,
                                          boolean notModified, long networkTimeMs, String message) {
                        user[0] = data.getData();
                    }
                });
        waitFor(() -> user[0] != null);
        AccountManager.instance().loginQuavivik(app, user[0]);
        signedInToTheAccountService = true;
    }

    /** The user info screen, as the settings' row opens it. */
    protected UserInfoSettingActivity openUserInfo() {
        settings.findViewById(R.id.item_user_info_setting).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UserInfoSettingActivity.class, opened).setup().get();
    }

    protected MySettingActivity openSettingsScreen() {
        return Robolectric.buildActivity(MySettingActivity.class, new Intent(app, MySettingActivity.class)).setup().get();
    }

    /** Runs the main looper until done (ten seconds at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
