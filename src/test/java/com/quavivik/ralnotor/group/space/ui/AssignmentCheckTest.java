package com.quavivik.ralnotor.group.space.ui;

import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.headerText;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.layOut;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.sendCheck;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.ReplyShortAnswerHWDetailActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The teacher checks a student's work: the homework's list of finished work (CompleteAssignmentListActivity) opens
 * the work (ReplyShortAnswerHWDetailActivity) through the space's router, and the teacher's comment on it is sent as
 * a reply and shown under it; the teacher pins the work on the homework.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class AssignmentCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theTeachersCheckOfAWorkIsSentAndShown() throws Exception {
        AppServer server = SpaceScreens.start(app);
        SpaceScreens.addStudentsWork(server);
        GroupTestSession.signIn(app, "teacher", "teacher123");

        // the homework's link, and its count of finished works tapped
        PostDetailActivity homework = SpaceScreens.open("postDetail?postId=50002", PostDetailActivity.class);
        RecyclerView thread = ((LoadMoreRecyclerView) homework.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 3);
        layOut(thread);
        SpaceScreens.tap(thread.getChildAt(0).findViewById(R.id.tv_assignment_count));
        CompleteAssignmentListActivity list = GroupTestSession.user().opens(CompleteAssignmentListActivity.class);
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        layOut(rows);
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ReplyShortAnswerHWDetailActivity.class.getName(), opened.getComponent().getClassName());

        ReplyShortAnswerHWDetailActivity check = Robolectric.buildActivity(ReplyShortAnswerHWDetailActivity.class, opened).setup().get();
        RecyclerView replies = ((LoadMoreRecyclerView) check.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> "Student".equals(headerText(replies, R.id.tv_reply_author)));
        sendCheck(check, "Well done, clearly spoken");

        waitFor(() -> server.records().where("zoneReplies", "commentId", 60002).size() == 1);
        List<JsonObject> sent = server.records().where("zoneReplies", "commentId", 60002);
        assertEquals("Well done, clearly spoken", sent.get(0).get("content").getAsString());
        assertEquals(10002, sent.get(0).get("createdUserId").getAsInt());
        waitFor(() -> headerText(replies, R.id.tv_reply_count).contains("1"));
        // the header and the teacher's reply, the loading row gone
        waitFor(() -> replies.getAdapter().getItemCount() == 2);

        // the work pinned on the homework from the check's bottom bar
        GroupTestSession.user().tapOn(check, R.id.ll_fun_top);
        waitFor(() -> server.records().find("zoneComments", "id", 60002).has("topSet"));
        assertEquals(1, server.records().find("zoneComments", "id", 60002).get("topSet").getAsInt());
        // once the app has the server's answer (a group open of an earlier test in this sandbox may toast after it)
        waitFor(() -> ShadowToast.showedToast(check.getString(R.string.cc_group_space_item_top_success)));
    }
}
