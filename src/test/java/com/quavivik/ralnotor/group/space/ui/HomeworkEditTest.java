package com.quavivik.ralnotor.group.space.ui;

import static com.quavivik.ralnotor.group.space.ui.ArticleEditTest.edit;
import static com.quavivik.ralnotor.group.space.ui.ArticleEditTest.list;
import static com.quavivik.ralnotor.group.space.ui.ArticleEditTest.openDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The teacher's homework edited from the "more" menu of its detail screen (ShortAnswerHWDetailActivity): the editor
 * opens with the text the server holds and hands the new text on to the homework's setting screen, which saves it;
 * the detail then shows it.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class HomeworkEditTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aHomeworkEditedFromItsMenuIsSavedThroughItsSettingAndShown() throws Exception {
        AppServer server = SpaceScreens.start(app);
        Activity detail = openDetail(app, ShortAnswerHWDetailActivity.class, "assignment?postId=50002");
        BaseRichTextEditorActivity editor = edit(detail, "Record a short self-introduction", "Write a short self-introduction");
        AssignmentSettingActivity setting = AssignmentSettingTest.open(shadowOf(editor).getNextStartedActivity());
        AssignmentSettingTest.publish(setting, setting::isFinishing);

        assertEquals("<p dir=\"ltr\">Write a short self-introduction</p>", server.records().find("zoneThreads", "id", 50002L).get("content").getAsString());
        SpaceScreens.waitFor(() -> "Write a short self-introduction".equals(SpaceScreens.headerText(list(detail), R.id.rt_content).trim()));
    }
}
