package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * The splash ad of the launch screen: the app started as the launcher starts it shows, over the welcome page, the
 * ad that the ad server gives for the app's splash slot, journals its show, and a tap on it opens the main screen
 * with the ad's page and journals the click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "splashadtest")
public class SplashAdTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void launchScreenShowsTheSplashAdAndATapOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LoadingActivity.class);
        LoadingActivity screen = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();

        ImageView ad = (ImageView) screen.findViewById(R.id.splash_view).findViewById(com.quavivik.dsp.R.id.singleBannerImageView);
        boolean shown = false;
        for (int i = 0; i < 300 && (!shown || ad.getDrawable() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Intent journal;
            while ((journal = shadowOf(app).getNextStartedService()) != null) {
                shown |= DSPJournalService.ACTION_CAPTURE_DATA.equals(journal.getAction())
                        && "show".equals(((DSPJournalInfo) journal.getSerializableExtra(DSPJournalService.EXTRA_EVENT_INFO)).getEID());
            }
        }
        assertTrue(shown);
        assertNotNull(ad.getDrawable());

        ((View) ad.getParent().getParent()).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Uri.parse("https://www.classroom.example/promo/spring"), opened.getData());
        assertTrue(screen.isFinishing());
        boolean clicked = false;
        for (int i = 0; i < 300 && !clicked; i++) {
            Thread.sleep(10);
            Intent journal;
            while ((journal = shadowOf(app).getNextStartedService()) != null) {
                clicked |= DSPJournalService.ACTION_CAPTURE_DATA.equals(journal.getAction())
                        && "click".equals(((DSPJournalInfo) journal.getSerializableExtra(DSPJournalService.EXTRA_EVENT_INFO)).getEID());
            }
        }
        assertTrue(clicked);
    }
}
