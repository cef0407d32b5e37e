package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.JsonParser;
import com.quavivik.ralnotor.R;
import com.quavivik.restvolley.webapi.request.PostRequest;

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
import app.core.CcAccountStore;
import appserver.AppServer;

/** The settings' logout entry for a user who is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "settingslogouttest")
public class SettingsLogoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void aUserLogsOutFromTheSettings() throws Exception {
        AppServer.pointAppAt(app);
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", "student").addParams("paassword", "student123").syncExecute().data;
        String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        CcAccountStore.getInstance().saveAccount(10001, 0, 2, token, "", "student", "Student");
        MySettingActivity mine = Robolectric.buildActivity(MySettingActivity.class, new Intent(app, MySettingActivity.class)).setup().get();
        Button logout = mine.findViewById(R.id.btn_logout);
        assertTrue(logout.isShown());

        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        for (int tick = 0; tick < 100 && AccountLoginManager.getInstance().isLoggedIn(); tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(logout.isEnabled());
        assertEquals(app.getString(R.string.Logout_Tip_Message), logout.getText().toString());
        assertFalse(AccountLoginManager.getInstance().isLoggedIn());
    }

}
