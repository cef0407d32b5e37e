package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
import com.quavivik.ralnotor.group.space.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A post published in a group's space (GroupZoneActivity): a member, whose role may post (power 114 from the chat
 * server), writes it in the editor that the space's add button opens; the server keeps it in the group, the space
 * lists it and opens it.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the student's session is the only one it opens
@Config(instrumentedPackages = "groupzonepublishtest")
public class GroupZonePublishTest {

    private static final long GROUP = 20001;

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aMemberPublishesAPostAndTheSpaceListsIt() throws Exception {
        AppServer server = SpaceScreens.start(app, "student", "student123");
        // the member enters the group's room, then its space
        GroupTestSession.user().classGroup();
        GroupZoneActivity space = SpaceScreens.groupSpace();
        RecyclerView list = space.findViewById(R.id.zone_recycler_view);
        SpaceScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        SpaceScreens.tap(space.findViewById(R.id.actionbar_add));
        ShadowActivity.IntentForResult editorIntent = shadowOf(space).getNextStartedActivityForResult();
        BaseRichTextEditorActivity editor = Robolectric.buildActivity(BaseRichTextEditorActivity.class, editorIntent.intent).setup().get();
        ((TextView) editor.findViewById(com.quavivik.ralnotor.comment.R.id.rich_text_editor_content)).setText("My first post\nHello everyone");
        editor.findViewById(com.quavivik.ralnotor.comment.R.id.rich_text_editor_send).performClick();
        SpaceScreens.waitFor(editor::isFinishing);
        shadowOf(space).receiveResult(editorIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        JsonObject post = server.records().find("zoneThreads", "title", "My first post");
        assertEquals(GROUP, post.get("businessId").getAsLong());
        assertEquals(1, post.get("type").getAsInt());
        SpaceScreens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Intent opened = shadowOf(space).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.get("id").getAsString(), opened.getStringExtra("threadId"));
    }
}
