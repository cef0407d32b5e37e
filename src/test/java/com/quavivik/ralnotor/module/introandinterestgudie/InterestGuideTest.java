package com.quavivik.ralnotor.module.introandinterestgudie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.LoadingActivity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.interestgudie.RoleSelectActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.AppDataCache;
import app.core.ConfigManager;
import appserver.AppServer;

/**
 * The interest guide at the start: with the A/B test offering it, a new user who tries the app without an account
 * picks a role on the guide; the offered tags are kept under that role and the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the start runs from a fresh application, as on a new device
@Config(instrumentedPackages = "interestguidetest")
public class InterestGuideTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void aTouristsRoleAndTagsAreKeptBeforeTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        // the app's setting that puts every user in the guide's A/B test (the custom environment config)
        ConfigManager config = ConfigManager.getInstance();
        app.getSharedPreferences("environment_config_" + config.getEnvCode() + "_" + config.getSubEnvCode(), Context.MODE_PRIVATE)
                .edit().putString("abtest", "1").commit();
        config.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity screen = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoadingActivity.class)).setup().get();
        boolean guided = false;
        for (int step = 0; step < 10 && !(screen instanceof IndexActivity); step++) {
            if (screen.findViewById(R.id.intro_trial) != null) {
                screen.findViewById(R.id.intro_trial).performClick();
            }
            if (screen instanceof RoleSelectActivity) {
                // the first role
                guided = true;
                View roles = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
                ((ViewGroup) roles).getChildAt(0).performClick();
            }
            Intent next = null;
            for (int tick = 0; tick < 100 && next == null; tick++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("no screen follows " + screen.getClass().getName(), next);
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        assertTrue(guided);
        assertEquals(IndexActivity.class, screen.getClass());
        assertEquals(1, AppDataCache.getInstance().getSelectedLikeTags().getLikeType());
        assertEquals("English", AppDataCache.getInstance().getSelectedLikeTags().getTags().get(0).getTagName());
    }
}
