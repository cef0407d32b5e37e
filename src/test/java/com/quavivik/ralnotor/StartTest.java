package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.activity.MainApplication;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.core.AccountLoginManager;
import appserver.AppServer;

/**
 * The program's start in its host: Android (Robolectric) creates MainApplication from the manifest, the
 * launcher starts LoadingActivity, and the screens that the app's own navigation opens are followed until the
 * main screen. Each screen's texts are printed and its picture saved under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "starttest")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static final File SCREENS = new File("target/start");

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void startReachesTheMainScreenOnTheTabOfTheLoginState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        AppServer.pointAppAt(app);
        // the user grants what the welcome page asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LoadingActivity.class);
        Activity screen = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        for (int step = 0; step < 10 && !(screen instanceof IndexActivity); step++) {
            show(screen);
            // a new user tries the app without an account where the screen offers it
            View trial = screen.findViewById(R.id.intro_trial);
            if (trial != null) {
                // tapped where it is seen: a label to read, a size to tap
                assertTrue("the trial entry shows nothing", trial.getWidth() > 0 && ((TextView) trial).getText().length() > 0);
                trial.performClick();
            }
            Intent next = null;
            // the welcome page stays 4.2 s and an ad may show before the app moves on
            for (int tick = 0; tick < 100 && next == null; tick++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("no screen follows " + screen.getClass().getName(), next);
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        show(screen);
        assertTrue(screen instanceof IndexActivity);
        // a new user is not logged in: the main screen opens on the discover tab
        assertFalse(AccountLoginManager.getInstance().isLoggedIn());
        assertEquals(IndexActivity.TAB_DISCOVER, ((IndexActivity) screen).getSelectedTab());
    }

    /** Prints the texts that the screen shows and saves its picture. */
    private static void show(Activity screen) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + screen.getClass().getSimpleName() + texts);
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, screen.getClass().getSimpleName() + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
