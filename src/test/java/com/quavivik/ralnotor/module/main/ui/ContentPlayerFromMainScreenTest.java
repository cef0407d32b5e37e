package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.discover.DiscoverScreens;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.SchemeRouter2;

/** The content page's player: a content link from the main screen opens the page, whose player plays the video's courseware. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as PlayerFromMainScreenTest's
@Config(instrumentedPackages = "contentplayerfrommainscreentest")
public class ContentPlayerFromMainScreenTest extends MainScreenForTests {

    private ActivityController<ContentActivity> page;

    /** The page closed, so that its player leaves no listener behind. */
    @After
    public void closePage() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void aContentLinksVideoPlaysInTheContentPagesPlayer() throws Exception {
        // on Wi-Fi, where the page plays without asking
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        logIn(10001, "student", "student123", "Student");
        openMain(IndexActivity.TAB_ME, SchemeRouter2.getSchemePrefix() + "program?videoId=40005");
        page = Robolectric.buildActivity(ContentActivity.class, started(ContentActivity.class.getName())).setup();

        // the video's courseware with the user's sign, its first page shown in the page's player
        playUntilPlaying();
        assertTrue(PlayerController.getInstance().isPlaying());
        OCSItemEntity playing = PlayerBusiness.getInstance().getCurrentItem();
        assertEquals(30101, playing.mLessonID);
        assertEquals("sign-10001", playing.mXUserSign);
        assertTrue(DiscoverScreens.texts(page.get().findViewById(R.id.content_ocs_player)).contains("Hello!"));
        // the lesson's barrages asked for under its id: the answer kept in the lesson's cache folder
        File barrages = new File(app.getExternalFilesDir(null), "barrages/30101");
        for (int tick = 0; tick < 300 && !barrages.isDirectory(); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(barrages.isDirectory());
    }
}
