package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ExpandableListView;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.course.ui.CourseDownloadCatalogueActivity;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.LinkedHashMap;

import app.core.ContentModule;
import app.core.ModuleBridge;
import app.core.ModuleLifecycle;
import app.core.OCSDownloadManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.SchemeRouter2;
import appserver.AppServer;

/** A lesson kept from the course's download catalogue, tapped on the study page once the network is gone. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the download store holds only this test's lessons
@Config(instrumentedPackages = "coursestudyofflinelessontest")
public class CourseStudyOfflineLessonTest extends MainScreenForTests {

    @Test
    public void aLessonKeptFromTheCataloguePlaysFromItsCopyWithNoNetwork() throws Exception {
        onWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(OCSDownloadManager.getInstance().getStoreDir(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn(10001, "student", "student123", "Student");
        // the login as the module lifecycle tells the modules of it: the store keeps the user's downloads under them
        LinkedHashMap<Class<? extends ModuleBridge>, ModuleBridge> modules = new LinkedHashMap<>();
        modules.put(ContentModule.class, new ContentModule());
        new ModuleLifecycle(modules).registerLoginListener(app, () -> { });
        // the study page's download button, and the course's first lesson picked in the catalogue and kept
        openMain(IndexActivity.TAB_ME, SchemeRouter2.getSchemePrefix() + "course_study?courseId=30001");
        ActivityController<CourseStudyActivity> page = Robolectric.buildActivity(CourseStudyActivity.class,
                started(CourseStudyActivity.class.getName())).setup();
        CourseStudyActivity study = page.get();
        row(study.findViewById(R.id.course_study_recycler_view), R.id.course_study_lesson_name_text_view);
        study.findViewById(R.id.course_study_cache).performClick();
        page.pause().stop();
        ActivityController<CourseDownloadCatalogueActivity> catalogue = Robolectric.buildActivity(
                CourseDownloadCatalogueActivity.class, started(CourseDownloadCatalogueActivity.class.getName())).setup();
        ExpandableListView units = catalogue.get().findViewById(R.id.catalogue_list);
        row(units, R.id.catalogue_group_name);
        units.getChildAt(units.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))).performClick();
        catalogue.get().findViewById(R.id.catalogue_download).performClick();
        // the catalogue closes as it asks for the lesson: the study page is back on top
        catalogue.pause();
        page.restart().resume();
        catalogue.stop().destroy();
        OCSDownloadInfo[] kept = {null};
        for (int tick = 0; tick < 500 && (kept[0] == null || kept[0].getStatus() != 305); tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            OCSDownloadManager.getInstance().queryByCourseId(30001, (state, infos) -> {
                kept[0] = infos != null && infos.length > 0 ? infos[0] : null;
                return true;
            });
        }
        assertEquals(305, kept[0].getStatus());

        // the network gone, and no server to ask: the lesson tapped plays from its copy
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppServer.stop();
        Thread.sleep(510); // past the click throttle
        row(study.findViewById(R.id.course_study_recycler_view), R.id.course_study_lesson_name_text_view).performClick();
        playUntilPlaying();
        assertTrue(PlayerController.getInstance().isPlaying());
        assertFalse(PlayerBusiness.getInstance().getCurrentItem().mIsOnline);
        assertEquals(new File(kept[0].getFilePath()).getPath(), PlayerBusiness.getInstance().getCurrentItem().mMediaPath);
    }
}
