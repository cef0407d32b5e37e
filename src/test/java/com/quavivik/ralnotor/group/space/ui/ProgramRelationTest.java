package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

/**
 * Linking a post to a programme of its group (ProgramRelationActivity.start, which no screen of the app calls): the
 * group's lessons after the "no link" row, the one picked handed back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class ProgramRelationTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void theGroupsLessonsAreOfferedAndThePickedOneIsHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        Activity publisher = Robolectric.buildActivity(Activity.class).setup().get();
        ProgramRelationActivity.start(publisher, 20001, 30102, 7);
        Intent intent = shadowOf(publisher).getNextStartedActivity();

        ProgramRelationActivity activity = Robolectric.buildActivity(ProgramRelationActivity.class, intent).setup().get();
        RecyclerView list = ((LoadMoreRecyclerView) activity.findViewById(R.id.recyclerview)).getRecyclerView();
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.sub_text).getVisibility()); // the "no link" row
        assertEquals(true, ((TextView) list.getChildAt(1).findViewById(R.id.program_name)).getText().toString().endsWith("Greetings"));
        // a lesson not yet live shows its scheduled time
        assertEquals("2030-09-02 14:00-14:45", ((TextView) list.getChildAt(2).findViewById(R.id.sub_text)).getText().toString());

        list.getChildAt(2).performClick();
        assertEquals(ProgramRelationActivity.RESULT_PROGRAM_SELECTED, shadowOf(activity).getResultCode());
        GroupProgramVO picked = (GroupProgramVO) shadowOf(activity).getResultIntent().getSerializableExtra(ProgramRelationActivity.EXTRA_PROGRAM);
        assertEquals(30102, picked.getVideoId());
        assertEquals("At the Shop", picked.getVideoName());
    }
}
