package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.CommentListTest;
import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A short-answer homework done by a student (ShortAnswerHWDetailActivity, opened from the group's homework tab as the
 * tab opens it): the homework shown, an answer with a picture handed in through the editor its "do the homework" button
 * opens, and the answer then shown as the student's own work.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class ShortAnswerHWDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    /**
     * A student opens the short-answer homework from the tab, hands in an answer through the editor its "do the
     * homework" button opens, and sees it as their own work on the homework's screen.
     */
    @Test
    public void aStudentHandsInAShortAnswerAndSeesItAsTheirOwn() throws Exception {
        server = SpaceScreens.start(app, "student", "student123");
        // the homework's link, as a message or a notice hands it to the app
        ShortAnswerHWDetailActivity homework = SpaceScreens.open("assignment?postId=50002", ShortAnswerHWDetailActivity.class);
        RecyclerView list = ((LoadMoreRecyclerView) homework.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        View commit = homework.findViewById(R.id.tv_commit_assignment);
        // not handed in yet: the "do the homework" bar, under the homework's text
        SpaceScreens.waitFor(() -> homework.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        SpaceScreens.layOut(list);
        assertEquals("Introduce yourself", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content_title)).getText().toString());
        // the homework's header as wide as the screen's list
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());

        commit.performClick();
        ShadowActivity.IntentForResult editorIntent = shadowOf(homework).getNextStartedActivityForResult();
        BaseRichTextEditorActivity editor = Robolectric.buildActivity(BaseRichTextEditorActivity.class, editorIntent.intent).setup().get();
        RichTextVisualEditor content = editor.findViewById(R.id.rich_text_editor_content);
        content.setText("My name is Student");
        content.setSelection(content.length());
        // a picture from the album put in the answer by the toolbar's picture button
        RichTextEditorToolbar toolbar = editor.findViewById(R.id.rich_text_editor_toolbar);
        toolbar.getChildAt(RichTextToolbarButton.IMAGE.ordinal()).findViewById(com.quavivik.ralnotor.richtexteditor.R.id.image).performClick();
        CommentListTest.pickPicture(app, editor);
        SpaceScreens.waitFor(() -> !content.getImageUrls().isEmpty());
        editor.findViewById(R.id.rich_text_editor_send).performClick();
        SpaceScreens.waitFor(editor::isFinishing);
        shadowOf(homework).receiveResult(editorIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals("<p dir=\"ltr\">My name is Student<img src=\"" + content.getImageUrls().get(0) + "\"></p>",
                server.records().where("zoneComments", "objectId", 50002L).get(0).get("content").getAsString());
        // the screen loads again with the answer as the student's own work, the bar gone
        SpaceScreens.waitFor(() -> homework.findViewById(R.id.bottom_bar).getVisibility() == View.GONE
                && list.getAdapter().getItemCount() > 3);
        SpaceScreens.layOut(list);
        assertEquals("My name is Student", ((TextView) list.getChildAt(2).findViewById(R.id.tv_reply_content)).getText().toString());
        // with its picture
        assertEquals(1, CommentListTest.shownPictures(list.getChildAt(2)));
        // with its date, and no empty box of replies under it
        assertFalse(((TextView) list.getChildAt(2).findViewById(R.id.tv_date_time)).getText().toString().isEmpty());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ll_second_level).getVisibility());
    }
}
