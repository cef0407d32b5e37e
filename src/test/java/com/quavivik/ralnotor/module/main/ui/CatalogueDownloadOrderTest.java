package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.content.download.ui.DownloadManagerActivity;
import com.quavivik.ralnotor.course.ui.CourseDownloadCatalogueActivity;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import app.core.OCSDownloadManager;
import app.core.SchemeRouter2;
import appserver.AppServer;

/** A course's whole unit kept offline from its download catalogue: my downloads list its lessons in the course's order. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as DownloadedLessonPlayTest's
@Config(instrumentedPackages = "cataloguedownloadordertest")
public class CatalogueDownloadOrderTest extends MainScreenForTests {

    @Test
    public void lessonsKeptFromTheCatalogueAreListedInTheCourseOrder() throws Exception {
        // a user on Wi-Fi with a mounted card with room; the course's second lesson has its courseware too
        onWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(OCSDownloadManager.getInstance().getStoreDir(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject shop = AppServer.start().records().find("coursewares", "id", 30101).deepCopy();
        shop.addProperty("id", 30102);
        shop.getAsJsonArray("resourceUri").get(0).getAsJsonObject().addProperty("resourceUri", "lessons/30102/slices.txt");
        AppServer.start().records().add("coursewares", shop);
        logIn(10001, "student", "student123", "Student");

        // the course's study page from a link, its download button, and the unit picked whole in the catalogue
        IndexActivity main = openMain(IndexActivity.TAB_ME, SchemeRouter2.getSchemePrefix() + "course_study?courseId=30001");
        CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class,
                started(CourseStudyActivity.class.getName())).setup().get();
        row(study.findViewById(R.id.course_study_recycler_view), R.id.course_study_lesson_name_text_view);
        study.findViewById(R.id.course_study_cache).performClick();
        CourseDownloadCatalogueActivity catalogue = Robolectric.buildActivity(CourseDownloadCatalogueActivity.class,
                started(CourseDownloadCatalogueActivity.class.getName())).setup().get();
        ExpandableListView units = catalogue.findViewById(R.id.catalogue_list);
        assertTrue(waitForNames(units, R.id.child_name, 2));
        row(units, R.id.catalogue_group_name).findViewById(R.id.catalogue_group_name).performClick();
        // its lessons show as picked
        ImageView picked = row(units, R.id.child_name).findViewById(R.id.select_icon);
        assertEquals(R.drawable.cc_core_checkbox_pressed, shadowOf(picked.getDrawable().getCurrent()).getCreatedFromResId());
        catalogue.findViewById(R.id.catalogue_download).performClick();
        for (int tick = 0; tick < 1000 && finished() < 2; tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, finished());

        // my downloads: the course's lessons in its order
        tap(main, R.id.rl_my_download);
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class,
                started(DownloadManagerActivity.class.getName())).setup().get();
        ExpandableListView list = downloads.findViewById(com.quavivik.ralnotor.content.R.id.expdlv);
        waitForNames(list, com.quavivik.ralnotor.content.R.id.tv_child_item_lesson_name, 2);
        List<String> shown = names(list, com.quavivik.ralnotor.content.R.id.tv_child_item_lesson_name);
        assertTrue(shown.toString(), shown.get(0).endsWith("Greetings") && shown.get(1).endsWith("At the Shop"));
    }

    /** The course's lessons kept to their end. */
    private static int finished() throws InterruptedException {
        int[] done = {-1};
        OCSDownloadManager.getInstance().queryByCourseId(30001, (state, infos) -> {
            done[0] = 0;
            for (OCSDownloadInfo info : infos != null ? infos : new OCSDownloadInfo[0]) {
                done[0] += info.getStatus() == 305 ? 1 : 0;
            }
            return true;
        });
        for (int tick = 0; tick < 100 && done[0] < 0; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return done[0];
    }

    private static boolean waitForNames(ExpandableListView list, int id, int count) throws InterruptedException {
        for (int tick = 0; tick < 500 && names(list, id).size() < count; tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return names(list, id).size() == count;
    }

    /** The texts of the list's rows that show the view, top to bottom, once laid out. */
    private static List<String> names(ExpandableListView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 3840);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id);
            if (name != null && name.getText().length() > 0) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
