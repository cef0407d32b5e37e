package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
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

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The teacher's post edited from the "more" menu of its detail screen (PostDetailActivity): the editor opens with the
 * text the server holds and saves the new text, which the detail then shows.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class ArticleEditTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aPostEditedFromItsMenuIsSavedAndShown() throws Exception {
        AppServer server = SpaceScreens.start(app);
        Activity detail = openDetail(app, PostDetailActivity.class, "postDetail?postId=50001");
        BaseRichTextEditorActivity editor = edit(detail, "Say hello here", "Say hello, everyone");
        shadowOf(detail).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // kept as HTML, as the server gave it
        assertEquals("<p dir=\"ltr\">Say hello, everyone</p>", server.records().find("zoneThreads", "id", 50001L).get("content").getAsString());
        SpaceScreens.waitFor(() -> "Say hello, everyone".equals(SpaceScreens.headerText(list(detail), R.id.rt_content).trim()));
    }

    /** The teacher's post or homework opened by its link as the space's router opens it, once its text shows. */
    static Activity openDetail(Application app, Class<? extends Activity> screen, String link) throws Exception {
        GroupTestSession.signIn(app, "teacher", "teacher123");
        Activity detail = SpaceScreens.open(link, screen);
        SpaceScreens.waitFor(() -> !SpaceScreens.headerText(list(detail), R.id.rt_content).isEmpty());
        return detail;
    }

    /** The menu's first item (the author's "Edit"), and the editor it opens given the new text and sent. */
    static BaseRichTextEditorActivity edit(Activity detail, String old, String text) throws Exception {
        detail.findViewById(R.id.iv_more).performClick();
        TextView item = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0);
        assertEquals(detail.getString(R.string.cc_group_space_edit), item.getText().toString());
        item.performClick();
        Intent editorIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        BaseRichTextEditorActivity editor = Robolectric.buildActivity(BaseRichTextEditorActivity.class, editorIntent).setup().get();
        TextView content = editor.findViewById(com.quavivik.ralnotor.comment.R.id.rich_text_editor_content);
        SpaceScreens.waitFor(() -> old.equals(content.getText().toString().trim()));
        content.setText(text);
        editor.findViewById(com.quavivik.ralnotor.comment.R.id.rich_text_editor_send).performClick();
        SpaceScreens.waitFor(editor::isFinishing);
        return editor;
    }

    static RecyclerView list(Activity detail) {
        return ((LoadMoreRecyclerView) detail.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
    }
}
