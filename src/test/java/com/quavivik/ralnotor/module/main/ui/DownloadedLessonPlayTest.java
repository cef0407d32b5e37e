package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperLandActivity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.content.download.ui.DownloadManagerActivity;
import com.quavivik.ralnotor.discover.DiscoverScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.core.CacheRecord;
import app.core.DownloadParams;
import app.core.OCSDownloadManager;
import app.core.OCSPlayerManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import appserver.AppServer;

/**
 * A lesson kept offline played from my downloads: the me tab's downloads, the finished course, its lesson in the player,
 * online once the user's sign is granted and offline from the kept copy alone.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's singletons (the top screen's tracker among them) hold the first application of a sandbox
@Config(instrumentedPackages = "downloadedlessonplaytest")
public class DownloadedLessonPlayTest extends MainScreenForTests {

    @Test
    public void aDownloadedLessonPlaysFromMyDownloadsOnlineAndOffline() throws Exception {
        // a user on Wi-Fi with a mounted card with room, who let the app read the phone and the storage
        onWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(OCSDownloadManager.getInstance().getStoreDir(), 100000, 100000, 100000);
        String card = app.getExternalFilesDirs(null)[0].getAbsolutePath();
        ShadowStatFs.registerStats(card.substring(0, card.indexOf("/Android")), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn(10001, "student", "student123", "Student");
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        // the course's first lesson (v5, in slices, its course content in the extra) downloaded to its end
        OCSDownloadInfo lesson = new OCSDownloadInfo(null, "10001", new CacheRecord(30001, "", "Everyday English"),
                new DownloadParams(30101, "Greetings", 5), 1);
        lesson.setUserSign("sign-10001");
        lesson.setTenantId("1");
        lesson.setExtra("{\"contentId\":\"30101\",\"contentType\":1,\"coursewareId\":30101}");
        OCSDownloadManager.getInstance().startDownload(lesson, null);
        for (int tick = 0; tick < 500 && status(lesson) != 305; tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(305, status(lesson));

        // my downloads: the finished course's lesson tapped online, where the user's sign is asked first
        tap(main, R.id.rl_my_download);
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class,
                started(DownloadManagerActivity.class.getName())).setup().get();
        ExpandableListView list = downloads.findViewById(com.quavivik.ralnotor.content.R.id.expdlv);
        assertEquals(OCSPlayerWrapperLandActivity.class.getName(),
                playerStartedByTapping(list).getComponent().getClassName());

        // then offline, with no server to ask: tapped again, the lesson opens in the player's landscape screen
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppServer.stop();
        OCSPlayerWrapperLandActivity player = Robolectric.buildActivity(OCSPlayerWrapperLandActivity.class,
                playerStartedByTapping(list)).setup().get();
        playUntilPlaying();
        // the kept copy plays: the lesson's folder with the user's sign, and the courseware's first page shown
        assertTrue(PlayerController.getInstance().isPlaying());
        OCSItemEntity playing = PlayerBusiness.getInstance().getCurrentItem();
        assertEquals(30101, playing.mLessonID);
        assertEquals(new File(OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0].getFilePath()).getPath(),
                playing.mMediaPath);
        assertEquals("sign-10001", playing.mXUserSign);
        assertTrue(DiscoverScreens.texts(player.getWindow().getDecorView()).contains("Hello!"));
    }

    /** The screen that the player module starts when the course's first lesson is tapped in the list. */
    private static Intent playerStartedByTapping(ExpandableListView list) throws InterruptedException {
        row(list, com.quavivik.ralnotor.content.R.id.tv_child_item_lesson_name);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View lessonRow = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(DiscoverScreens.texts(lessonRow).contains("Greetings"));
        list.performItemClick(lessonRow, position, list.getItemIdAtPosition(position));
        Intent next = null;
        for (int tick = 0; tick < 300 && next == null; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(OCSPlayerManager.getInstance().getApplication()).getNextStartedActivity();
        }
        assertNotNull("no player started", next);
        return next;
    }

    private static int status(OCSDownloadInfo lesson) {
        OCSDownloadInfo[] found = lesson.getId() > 0 ? OCSDownloadManager.getInstance().queryByIds(ids(lesson)) : null;
        return found != null && found.length > 0 ? found[0].getStatus() : 0;
    }

    private static List<String> ids(OCSDownloadInfo lesson) {
        return Collections.singletonList(String.valueOf(lesson.getId()));
    }
}
