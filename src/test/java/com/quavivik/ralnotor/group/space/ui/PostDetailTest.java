package com.quavivik.ralnotor.group.space.ui;

import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.layOut;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.GroupTestSession;
import app.core.ServiceLocator;
import app.core.UserPreferences;
import appserver.AppServer;

/**
 * A post of the group space opened as the space's router opens it (PostDetailActivity with "threadId"): the post
 * from the server with its comments below it; a reply to a comment is sent, kept by the server and shown under the
 * comment; the post's author is followed from its follow button; liked and opened again, it shows its like, and its
 * share button opens its share menu. A reader reports the post with a reason from its "more" menu.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class PostDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theOpenedPostShowsItsCommentsAndTakesAReply() throws Exception {
        AppServer server = SpaceScreens.start(app, "student", "student123");
        PostDetailActivity activity = SpaceScreens.open("postDetail?postId=50001", PostDetailActivity.class);
        final RecyclerView list = ((LoadMoreRecyclerView) activity.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        // the header, the one comment and the footer
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layOut(list);
        assertEquals("Welcome to the group", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content_title)).getText().toString());
        // the author's follow button, as the student's relation to the teacher gives it: tapped, the student follows
        View follow = list.getChildAt(0).findViewById(R.id.iv_follow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        SpaceScreens.tap(follow);
        waitFor(() -> server.records().where("follows", "userId", 10001).size() == 1);
        assertEquals(10002, server.records().where("follows", "userId", 10001).get(0).get("toUserId").getAsInt());
        layOut(list);
        View comment = list.getChildAt(1);
        assertEquals("Hello everyone", ((TextView) comment.findViewById(R.id.tv_reply_content)).getText().toString());
        // the first comment's floor
        assertTrue(((TextView) comment.findViewById(R.id.tv_date_time)).getText().toString().startsWith("1楼"));

        SpaceScreens.tap(comment.findViewById(R.id.image_comment));
        ((EditText) activity.findViewById(R.id.reply_edit)).setText("Nice to meet you");
        SpaceScreens.tap(activity.findViewById(R.id.tv_send_msg));
        waitFor(() -> !server.records().where("zoneReplies", "commentId", 60001L).isEmpty());
        List<JsonObject> replies = server.records().where("zoneReplies", "commentId", 60001L);
        assertEquals("Nice to meet you", replies.get(0).get("content").getAsString());
        waitFor(() -> {
            layOut(list);
            return ((TextView) list.getChildAt(1).findViewById(R.id.tv_second_one)).getText().toString().contains("Nice to meet you");
        });
        // the post liked from its bottom bar
        SpaceScreens.tap(activity.findViewById(R.id.ll_fun_like));
        waitFor(() -> !server.records().all("zoneLikes").isEmpty());
        // opened again, the comment brings its reply from the server, and the post its like
        PostDetailActivity reopened = SpaceScreens.open("postDetail?postId=50001", PostDetailActivity.class);
        RecyclerView again = ((LoadMoreRecyclerView) reopened.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3);
        layOut(again);
        assertTrue(((TextView) again.getChildAt(1).findViewById(R.id.tv_second_one)).getText().toString().contains("Nice to meet you"));
        assertEquals("1", ((TextView) reopened.findViewById(R.id.tv_fun_like)).getText().toString());
        // shared from its bar: the post's share menu
        SpaceScreens.tap(reopened.findViewById(R.id.iv_share));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(GroupTestSession.user().showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                reopened.getString(R.string.cc_group_space_share_article)));
    }

    @Test
    public void aReaderReportsThePostWithAReason() throws Exception {
        AppServer server = SpaceScreens.start(app, "student", "student123");
        // the reasons of a report, in the app's configuration as it refreshes it when the network comes back
        ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        waitFor(() -> !UserPreferences.getInstance().getUserReport().isEmpty());
        PostDetailActivity activity = SpaceScreens.open("postDetail?postId=50001", PostDetailActivity.class);
        RecyclerView list = ((LoadMoreRecyclerView) activity.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        SpaceScreens.tap(activity.findViewById(R.id.iv_more));
        GroupTestSession.user().showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.cc_group_space_report)).performClick();
        GroupTestSession.user().showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Spam").performClick();
        waitFor(() -> !server.records().all("reports").isEmpty());
        JsonObject report = server.records().all("reports").get(0);
        assertEquals(1, report.get("reportType").getAsInt());
        assertEquals(10002, report.get("reportedUserId").getAsInt());
        assertEquals("Welcome to the group", report.get("title").getAsString());
    }
}
