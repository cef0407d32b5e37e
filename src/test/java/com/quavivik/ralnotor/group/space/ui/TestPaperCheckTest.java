package com.quavivik.ralnotor.group.space.ui;

import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.headerText;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.sendCheck;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.ReplyTestPaperHWDetailActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import app.core.SchemeRouter2;
import appserver.AppServer;

/**
 * The teacher checks a student's test paper (ReplyTestPaperHWDetailActivity, opened from the work's link through the
 * space's scheme routes): the work shows its score, and the teacher's comment on it is sent as a reply.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class TestPaperCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aTestPapersWorkOpensWithItsScoreAndTakesTheTeachersCheck() throws Exception {
        AppServer server = SpaceScreens.start(app);
        JsonObject paper = new JsonObject();
        paper.addProperty("id", 50003);
        paper.addProperty("type", 3);
        paper.addProperty("businessId", 20001);
        paper.addProperty("title", "Unit test");
        paper.addProperty("createdUserId", 10002);
        server.records().add("zoneThreads", paper);
        JsonObject work = JsonParser.parseString("{id: 60003, objectId: 50003, createdUserId: 10001, content: '',"
                + " createdTime: '2024-03-03T10:00:00Z', extend: {paperWorkExtend: {rightAccuracy: '87.6', dealTime: 95}}}").getAsJsonObject();
        server.records().add("zoneComments", work);
        GroupTestSession.signIn(app, "teacher", "teacher123");

        // the work's link, as a message or a notice hands it to the app
        ReplyTestPaperHWDetailActivity check = SpaceScreens.open("assignment_reply?postId=50003&replyId=60003&type=3",
                ReplyTestPaperHWDetailActivity.class);
        RecyclerView replies = ((LoadMoreRecyclerView) check.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> "88%".equals(headerText(replies, R.id.tv_test_paper_right)));
        sendCheck(check, "Check question 3 again");

        waitFor(() -> server.records().where("zoneReplies", "commentId", 60003).size() == 1);
        waitFor(() -> headerText(replies, R.id.tv_reply_count).contains("1"));
    }
}
