package com.quavivik.ralnotor.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.course.ui.CourseDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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
import app.core.PreferenceStore;
import app.core.ResultInfo;
import app.core.ServiceRegistry;
import appserver.AppServer;

/** Course detail: opened by the course navigator (as a course link does), it shows the course and its lessons from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseDetailTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        AccountManager2.getInstance().setApplication(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        PreferenceStore.getInstance().setContext(app);
        // the student of seed.json, logged in with a token
        PreferenceHelper.getInstance(app).putIntTo("cc_account", "cc_account_register_id", 10001);
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return "token"; }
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

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.course_detail_recycler_view);
        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (names.size() < 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            names = lessonNames(list);
        }
        assertEquals("1. Greetings", names.get(0));
        assertEquals("2. At the Shop", names.get(1));
    }

    private static List<String> lessonNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.course_detail_lesson_name_text_view);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
