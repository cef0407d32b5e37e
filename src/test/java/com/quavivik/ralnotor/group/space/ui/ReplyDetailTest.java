package com.quavivik.ralnotor.group.space.ui;

import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.layOut;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A comment of a group-space post, opened from the post's screen by a tap on its row (ReplyDetailActivity, as the
 * space's router opens it): the comment under its thread's title with its replies; a reply sent is kept by the
 * server and shown in the list.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class ReplyDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aTappedCommentOpensWithItsRepliesAndTakesOne() throws Exception {
        AppServer server = SpaceScreens.start(app, "student", "student123");
        PostDetailActivity post = SpaceScreens.open("postDetail?postId=50001", PostDetailActivity.class);
        final RecyclerView posts = ((LoadMoreRecyclerView) post.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3);
        layOut(posts);
        SpaceScreens.tap(posts.getChildAt(1).findViewById(R.id.ll_root_group));
        Intent opened = shadowOf(post).getNextStartedActivity();
        assertEquals(ReplyDetailActivity.class.getName(), opened.getComponent().getClassName());

        ReplyDetailActivity comment = Robolectric.buildActivity(ReplyDetailActivity.class, opened).setup().get();
        final RecyclerView replies = ((LoadMoreRecyclerView) comment.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        // the comment as the header, no reply yet, the footer
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 2);
        layOut(replies);
        assertEquals("Welcome to the group", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_original_title)).getText().toString());
        // a comment never edited shows no edit time
        assertEquals(View.GONE, replies.getChildAt(0).findViewById(R.id.tv_edit_date).getVisibility());

        SpaceScreens.tap(comment.findViewById(R.id.tv_add_reply));
        ((EditText) comment.findViewById(R.id.reply_edit)).setText("Thanks for the welcome");
        SpaceScreens.tap(comment.findViewById(R.id.tv_send_msg));
        waitFor(() -> replies.getAdapter().getItemCount() == 3);
        assertEquals("Thanks for the welcome",
                server.records().where("zoneReplies", "commentId", 60001L).get(0).get("content").getAsString());
        layOut(replies);
        assertTrue(((TextView) replies.getChildAt(1).findViewById(R.id.tv_reply_content)).getText().toString().contains("Thanks for the welcome"));
    }
}
