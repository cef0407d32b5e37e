package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.comment.CommentListTest;
import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.richtexteditor.RichTextEditorToolbar;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.wordpress.aztec.spans.AztecAudioSpan;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A post published in a group's space (GroupZoneActivity): a member, whose role may post (power 114 from the chat
 * server), writes it in the editor that the space's add button opens; the server keeps it in the group, the space
 * lists it and opens it. The editor's picture button puts a picture from the album in the post's text, its sound
 * button an audio recorded, each once uploaded; the space's row and the post's page show them.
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

    /** The editor toolbar's button of the action: the buttons stand in the actions' order. */
    private static View toolbarButton(RichTextEditorToolbar toolbar, RichTextToolbarButton action) {
        return toolbar.getChildAt(action.ordinal()).findViewById(com.quavivik.ralnotor.richtexteditor.R.id.image);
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
        RichTextVisualEditor content = editor.findViewById(com.quavivik.ralnotor.comment.R.id.rich_text_editor_content);
        content.setText("My first post\nHello everyone");
        content.setSelection(content.length());
        // the toolbar's picture button: a picture from the album, uploaded, stands in the text
        RichTextEditorToolbar toolbar = editor.findViewById(com.quavivik.ralnotor.comment.R.id.rich_text_editor_toolbar);
        toolbarButton(toolbar, RichTextToolbarButton.IMAGE).performClick();
        CommentListTest.pickPicture(app, editor);
        SpaceScreens.waitFor(() -> !content.getImageUrls().isEmpty());
        assertTrue(content.getImageUrls().get(0), content.getImageUrls().get(0).contains("/chat/images/"));
        // its sound button: an audio recorded (then done), uploaded, stands in the text too
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        toolbarButton(toolbar, RichTextToolbarButton.AUDIO).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        editor.findViewById(com.quavivik.ralnotor.audiocomponent.R.id.audio_complete).performClick();
        SpaceScreens.waitFor(() -> content.getText().getSpans(0, content.length(), AztecAudioSpan.class).length == 1
                && content.getText().getSpans(0, content.length(), AztecAudioSpan.class)[0].getAttributes().getValue("src")
                .startsWith("https://file.api.example/zone/audios/"));
        editor.findViewById(com.quavivik.ralnotor.comment.R.id.rich_text_editor_send).performClick();
        SpaceScreens.waitFor(editor::isFinishing);
        shadowOf(space).receiveResult(editorIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        JsonObject post = server.records().find("zoneThreads", "title", "My first post");
        assertEquals(GROUP, post.get("businessId").getAsLong());
        assertEquals(1, post.get("type").getAsInt());
        SpaceScreens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the space's row shows its picture, and marks that it has one and a sound
        String pictureUrl = content.getImageUrls().get(0);
        View row = SpaceScreens.row(list, R.id.zone_common_content_text_title, "My first post");
        assertEquals("My first post\nHello everyone[Image][Audio]",
                ((TextView) row.findViewById(R.id.zone_common_content_text_description)).getText().toString());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.brief_layout)).getChildCount());
        // and its time, as the server keeps it
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(java.util.Date.from(java.time.Instant.parse(
                post.get("createdTime").getAsString()))), ((TextView) row.findViewById(R.id.zone_item_text_time)).getText().toString());
        Intent opened = shadowOf(space).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.get("id").getAsString(), opened.getStringExtra("threadId"));
        // the post's page, as a reader opens it, shows its text with the picture and the sound in it
        PostDetailActivity page = Robolectric.buildActivity(PostDetailActivity.class, opened).setup().get();
        RecyclerView thread = ((LoadMoreRecyclerView) page.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        SpaceScreens.waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() > 0);
        SpaceScreens.layOut(thread);
        RichTextVisualEditor shown = thread.getChildAt(0).findViewById(R.id.rt_content);
        assertEquals(Collections.singletonList(pictureUrl), shown.getImageUrls());
        AztecAudioSpan[] sounds = shown.getText().getSpans(0, shown.length(), AztecAudioSpan.class);
        assertEquals(1, sounds.length);
        assertTrue(sounds[0].getAttributes().getValue("src").startsWith("https://file.api.example/zone/audios/"));
    }
}
