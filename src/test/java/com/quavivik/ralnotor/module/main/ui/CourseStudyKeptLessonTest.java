package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.course.ui.CoursePlayerFragment;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;
import com.quavivik.ralnotor.discover.DiscoverScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import app.core.CacheRecord;
import app.core.ContentModule;
import app.core.DownloadParams;
import app.core.ModuleBridge;
import app.core.ModuleLifecycle;
import app.core.OCSDownloadManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.SchemeRouter2;

/** A lesson kept offline, tapped on its course's study page: the page's player plays the kept copy, and the page turns. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as PlayerFromMainScreenTest's
@Config(instrumentedPackages = "coursestudykeptlessontest")
public class CourseStudyKeptLessonTest extends MainScreenForTests {

    @Test
    public void aKeptLessonPlaysFromItsCopyOnTheStudyPage() throws Exception {
        // a user on Wi-Fi with a mounted card with room, whose course's first lesson is kept to its end
        onWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(OCSDownloadManager.getInstance().getStoreDir(), 100000, 100000, 100000);
        logIn(10001, "student", "student123", "Student");
        // the login as the module lifecycle tells the modules of it: the store keeps the user's downloads under them
        LinkedHashMap<Class<? extends ModuleBridge>, ModuleBridge> modules = new LinkedHashMap<>();
        modules.put(ContentModule.class, new ContentModule());
        new ModuleLifecycle(modules).registerLoginListener(app, () -> { });
        OCSDownloadInfo lesson = new OCSDownloadInfo(null, "10001", new CacheRecord(30001, "", "Everyday English"),
                new DownloadParams(30101, "Greetings", 5), 1);
        lesson.setUserSign("sign-10001");
        lesson.setTenantId("1");
        OCSDownloadManager.getInstance().startDownload(lesson, null);
        for (int tick = 0; tick < 500 && kept(lesson).getStatus() != 305; tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(305, kept(lesson).getStatus());

        // the course's study page from a link, and its first lesson tapped
        openMain(IndexActivity.TAB_ME, SchemeRouter2.getSchemePrefix() + "course_study?courseId=30001");
        ActivityController<CourseStudyActivity> page = Robolectric.buildActivity(CourseStudyActivity.class,
                started(CourseStudyActivity.class.getName())).setup();
        CourseStudyActivity study = page.get();
        View first = row(study.findViewById(R.id.course_study_recycler_view), R.id.course_study_lesson_name_text_view);
        Thread.sleep(510); // past the click throttle
        first.performClick();
        playUntilPlaying();

        // the page's player plays the kept copy, with the user's sign, its first page shown
        assertTrue(PlayerController.getInstance().isPlaying());
        OCSItemEntity playing = PlayerBusiness.getInstance().getCurrentItem();
        assertFalse(playing.mIsOnline);
        assertEquals(new File(kept(lesson).getFilePath()).getPath(), playing.mMediaPath);
        assertEquals("sign-10001", playing.mXUserSign);
        assertTrue(DiscoverScreens.texts(study.findViewById(R.id.course_detail_ocs_player)).contains("Hello!"));

        // after a second of study, the phone turned: the page turns itself (its manifest entry takes the turn), keeping its
        // lesson playing, and its player's landscape bar offers the speeds
        for (int tick = 0; tick < 100 && PlayerBusiness.getInstance().getUserStudyTime() == 0; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // (the page's own configuration turned, as Android hands it: the app's language stays)
        Configuration turned = new Configuration(study.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = study.getResources().getConfiguration().screenWidthDp;
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange(turned);
        assertSame(study, page.get());
        assertTrue(PlayerController.getInstance().isPlaying());
        assertEquals(View.VISIBLE, study.findViewById(com.quavivik.ocs.player.R.id.btn_speed).getVisibility());
        // destroyed without finishing, its player reports the stay, and it comes again
        page.recreate();
        assertNotNull(page.get().findViewById(R.id.course_study_recycler_view));
        // with the one player that it had
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CoursePlayerFragment).count());
    }

    private static OCSDownloadInfo kept(OCSDownloadInfo lesson) {
        OCSDownloadInfo[] found = lesson.getId() > 0 ? OCSDownloadManager.getInstance()
                .queryByIds(Collections.singletonList(String.valueOf(lesson.getId()))) : null;
        return found != null && found.length > 0 ? found[0] : lesson;
    }
}
