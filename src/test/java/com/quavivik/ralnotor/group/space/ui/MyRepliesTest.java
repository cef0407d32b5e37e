package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupTestSession;

/**
 * The user's replies (the me tab's "my posts", MyTopicActivity, its second tab, ReplyFragment): the comments the
 * student wrote in the groups' spaces, newest first, each under its post's title; one tapped opens its post.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class MyRepliesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theStudentsRepliesAreListedAndOneOpensItsPost() throws Exception {
        MyTopicActivity screen = MyTopicTest.open(app, false);
        ((ViewGroup) screen.findViewById(R.id.my_topic_tabs)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof ReplyFragment) {
                list = page.getView().findViewById(R.id.post_recycler_view);
            }
        }
        RecyclerView replies = list;
        SpaceScreens.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        SpaceScreens.layOut(replies);
        View reply = replies.getChildAt(0);
        assertEquals("Hello everyone", ((TextView) reply.findViewById(R.id.zone_common_content_text_description)).getText().toString());
        assertEquals("From the post: Welcome to the group", ((TextView) reply.findViewById(R.id.reply_item_text_topic)).getText().toString());

        reply.findViewById(R.id.reply_item_container).performClick();
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("50001", post.getStringExtra("threadId"));
    }
}
