package com.quavivik.ralnotor.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.course.ui.CourseDetailActivity;
import com.quavivik.ralnotor.course.ui.CourseDownloadCatalogueActivity;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.ApiConfigHolder;
import app.core.AppConfig6;
import app.core.ContentModule;
import app.core.CourseNavigator;
import app.core.DefaultApiConfig;
import app.core.DurationTracker;
import app.core.OCSDownloadManager;
import app.core.PreferenceStore;
import app.core.ResultInfo;
import app.core.ServiceRegistry;

import appserver.AppServer;

/**
 * Course detail and study: opened by the course navigator (as a course link does), each shows the course's lessons
 * from the server; the detail page shows the course's intro and its ratings too.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the download store holds no lesson that another test kept
@Config(application = Application.class, instrumentedPackages = "coursedetailtest")
public class CourseDetailTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        AccountManager2.getInstance().setApplication(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        PreferenceStore.getInstance().setContext(app);
        // the student of seed.json, logged in with the token the account server issued
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", "student").addParams("paassword", "student123").syncExecute().data;
        String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        PreferenceHelper.getInstance(app).putIntTo("cc_account", "cc_account_register_id", 10001);
        PreferenceHelper.getInstance(app).putStringTo("cc_account", "cc_account_access_token", token);
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return token; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, null, null);
        // as AppInitializer and CoreModuleInitializer set up the app and its course module
        ApiConfigHolder.setProvider(new DefaultApiConfig());
        new ContentModule().install(app);
        ServiceRegistry.getInstance().register(DurationTracker.class, new CourseNavigator());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void openedCourseShowsItsLessons() throws Exception {
        // a screen with a link to the course
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(DurationTracker.class).trackStart(host, 30001);
        Intent started = shadowOf(host).getNextStartedActivity();
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, started).setup().get();

        List<String> names = lessonNames((RecyclerView) activity.findViewById(R.id.course_detail_recycler_view),
                R.id.course_detail_lesson_name_text_view);
        assertEquals("1. Greetings", names.get(0));
        assertEquals("2. At the Shop", names.get(1));
    }

    @Test
    public void openedCourseShowsItsIntroAndItsRatings() throws Exception {
        // the course as its teacher described it, and a student's rating of it, on the server
        AppServer server = AppServer.start();
        server.records().find("courses", "id", 30001).addProperty("intro", "Short dialogues for every day");
        JsonObject rating = new JsonObject();
        rating.addProperty("objectId", 30001);
        rating.addProperty("businessType", 3);
        rating.addProperty("ratingUserId", 10003);
        rating.addProperty("stars", 5);
        rating.addProperty("ratingContent", "Clear lessons");
        rating.add("tagIds", new JsonArray());
        rating.addProperty("createdTime", "2024-01-05 10:00:00.000");
        rating.addProperty("updatedTime", "2024-01-05 10:00:00.000");
        rating.addProperty("stickSet", false);
        server.records().add("ratings", rating);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(DurationTracker.class).trackStart(host, 30001);
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.course_detail_recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (!shownTexts(list).contains("1 ratings")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String shown = shownTexts(list);
        assertTrue(shown, shown.contains("Short dialogues for every day"));
        assertTrue(shown, shown.contains("5.0"));
    }

    @Test
    public void studyPageListsTheLessons() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(DurationTracker.class).trackDuration(host, 30001);
        Intent started = shadowOf(host).getNextStartedActivity();
        CourseStudyActivity activity = Robolectric.buildActivity(CourseStudyActivity.class, started).setup().get();

        List<String> names = lessonNames((RecyclerView) activity.findViewById(R.id.course_study_recycler_view),
                R.id.course_study_lesson_name_text_view);
        assertEquals("1. Greetings", names.get(0));
        assertEquals("2. At the Shop", names.get(1));
    }

    @Test
    public void lessonPickedInTheCatalogueIsKeptOffline() throws Exception {
        // the device: a mounted card with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(OCSDownloadManager.getInstance().getStoreDir(), 100000, 100000, 100000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(DurationTracker.class).trackDuration(host, 30001);
        CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the course is shown before its download button opens the catalogue
        lessonNames((RecyclerView) study.findViewById(R.id.course_study_recycler_view), R.id.course_study_lesson_name_text_view);
        study.findViewById(R.id.course_study_cache).performClick();
        CourseDownloadCatalogueActivity catalogue = Robolectric.buildActivity(CourseDownloadCatalogueActivity.class,
                shadowOf(study).getNextStartedActivity()).setup().get();

        ExpandableListView list = (ExpandableListView) catalogue.findViewById(R.id.catalogue_list);
        View greetings = null;
        long end = System.currentTimeMillis() + 10000;
        while (greetings == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.child_name);
                if (name != null && name.getText().toString().endsWith("Greetings")) {
                    greetings = list.getChildAt(i);
                }
            }
        }
        greetings.performClick();
        catalogue.findViewById(R.id.catalogue_download).performClick();

        // the course's stored lessons, asked again until the picked one is done
        OCSDownloadInfo[] kept = new OCSDownloadInfo[1];
        while (kept[0] == null || kept[0].getStatus() != 305) {
            assertTrue("timed out", System.currentTimeMillis() < end + 10000);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            OCSDownloadManager.getInstance().queryByCourseId(30001, (state, infos) -> {
                for (OCSDownloadInfo info : infos != null ? infos : new OCSDownloadInfo[0]) {
                    kept[0] = info.getLessonId() == 30101 ? info : kept[0];
                }
                return true;
            });
        }
        OCSDownloadInfo stored = kept[0];
        assertEquals(30101, stored.getLessonId());
        assertTrue(new File(stored.getFilePath(), "lessons/30101/r1-2.ts").exists());
        // kept as the course's content, which my downloads ask the sign for when it is played
        JsonObject extra = JsonParser.parseString(stored.getExtra()).getAsJsonObject();
        assertEquals(1, extra.get("contentType").getAsInt());
        assertEquals("30101", extra.get("contentId").getAsString());
    }

    /** The names in the list's lesson rows once two have loaded. */
    private static List<String> lessonNames(RecyclerView list, int nameId) throws InterruptedException {
        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (names.size() < 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            names = shownNames(list, nameId);
        }
        return names;
    }

    /** Every text of the list's rows, once laid out. */
    private static String shownTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder texts = new StringBuilder();
        collect(list, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> shownNames(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(nameId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
