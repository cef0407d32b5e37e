package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.ArticleEditRouter;
import app.core.GroupTestSession;
import app.core.ServiceRegistry;

/**
 * The user's posts (the me tab's "my posts": the group space's router opens MyTopicActivity, whose first page is
 * PublishFragment): the threads the teacher wrote, homework too, newest first; one tapped opens its homework screen.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class MyTopicTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theTeachersPostsAreListedAndOneOpens() throws Exception {
        MyTopicActivity screen = open(app, true);
        RecyclerView list = screen.findViewById(R.id.post_recycler_view);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 1920);
        // the homework's title behind its mark
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.zone_common_content_text_title)).getText().toString().endsWith("Introduce yourself"));
        assertEquals("Welcome to the group", ((TextView) list.getChildAt(1).findViewById(R.id.zone_common_content_text_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.publish_item_container).performClick();
        Intent homework = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity", homework.getComponent().getClassName());
        assertEquals("50002", homework.getStringExtra("threadId"));
    }

    /** The screen as the me tab's "my posts" opens it through the space's router, for the teacher or the student. */
    static MyTopicActivity open(Application app, boolean teacher) throws Exception {
        SpaceScreens.start(app, teacher ? "teacher" : "student", teacher ? "teacher123" : "student123");
        return GroupTestSession.user().tab(com.quavivik.ralnotor.R.id.index_tab_me, com.quavivik.ralnotor.R.id.rl_my_post,
                MyTopicActivity.class);
    }
}
