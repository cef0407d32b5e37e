package com.quavivik.ralnotor.comment;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;
import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
import com.quavivik.ralnotor.comment.ui.CommentListActivity;
import com.quavivik.ralnotor.comment.ui.ReplyListActivity;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;
import com.quavivik.ralnotor.richtexteditor.RichTextEditorToolbar;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton;
import com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.wordpress.aztec.AztecTextFormat;
import org.wordpress.aztec.spans.AztecAudioSpan;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.core.VoiceFileUtils;
import appserver.AppServer;

/**
 * The comments of a micro-lesson's lesson, opened from its study cards' comment count (the lesson's link from the main
 * screen): the list shows the lesson's comments, a comment written in the editor joins it with its picture, and a
 * comment's replies open from its row and take a new reply, and its author deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "commentlisttest")
public class CommentListTest extends MainScreenForTests {

    private AppServer server;

    /** The student signed in after the app's start, on the server that the app was pointed at. */
    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        logIn(10001, "student", "student123", "Student");
    }

    @Test
    public void aWrittenCommentJoinsTheList() throws Exception {
        CommentListActivity list = openComments();
        until(10000, () -> texts(list).contains("Hello everyone"));
        assertTrue(texts(list).contains("Hello everyone"));

        ShadowActivity.IntentForResult editorIntent = editorFrom(list);
        BaseRichTextEditorActivity editor = Robolectric.buildActivity(BaseRichTextEditorActivity.class, editorIntent.intent).setup().get();
        RichTextVisualEditor content = editor.findViewById(R.id.rich_text_editor_content);
        content.setText("See you in class");
        content.setSelection(content.length());
        // with a picture from the album, put in by the toolbar's picture button once uploaded
        toolbarButton(editor.findViewById(R.id.rich_text_editor_toolbar), RichTextToolbarButton.IMAGE).performClick();
        pickPicture(app, editor);
        until(10000, () -> !content.getImageUrls().isEmpty());
        editor.findViewById(R.id.rich_text_editor_send).performClick();
        until(10000, editor::isFinishing);

        ShadowActivity shadowEditor = Shadows.shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadowEditor.getResultCode());
        Shadows.shadowOf(list).receiveResult(editorIntent.intent, shadowEditor.getResultCode(), shadowEditor.getResultIntent());
        until(10000, () -> texts(list).contains("See you in class"));
        assertTrue(texts(list).contains("See you in class"));
        assertEquals(1, shownPictures(list.getWindow().getDecorView()));
        List<JsonObject> comments = server.records().where("zoneComments", "objectId", 30201L);
        assertTrue(comments.get(comments.size() - 1).get("content").getAsString().contains("See you in class<img src="));
    }

    /** The editor's toolbar: bold from its text popover formats the selected words, its undo takes that back, and Ctrl+B bolds them too. */
    @Test
    public void theEditorsToolbarBoldsTheSelectionAndUndoesIt() throws Exception {
        CommentListActivity list = openComments();
        BaseRichTextEditorActivity editor = Robolectric.buildActivity(BaseRichTextEditorActivity.class,
                editorFrom(list).intent).setup().visible().get();
        RichTextVisualEditor content = editor.findViewById(R.id.rich_text_editor_content);
        content.setText("See you in class");
        content.setSelection(0, 3);
        RichTextEditorToolbar toolbar = editor.findViewById(R.id.rich_text_editor_toolbar);
        toolbarButton(toolbar, RichTextToolbarButton.TEXT_STYLE).performClick();
        View popover = toolbar.getPopoverText().getRootContainerView();
        popover.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popover.layout(0, 0, popover.getMeasuredWidth(), popover.getMeasuredHeight());
        RecyclerView items = popover.findViewById(com.quavivik.ralnotor.richtexteditor.R.id.popover_list);
        items.getChildAt(0).findViewById(com.quavivik.ralnotor.richtexteditor.R.id.togglebutton).performClick();
        assertEquals(Arrays.asList(AztecTextFormat.FORMAT_BOLD), content.getAppliedStyles(0, 3));
        assertTrue(content.getAppliedStyles(4, 7).isEmpty());

        assertTrue(toolbarButton(toolbar, RichTextToolbarButton.UNDO).isEnabled());
        toolbarButton(toolbar, RichTextToolbarButton.UNDO).performClick();
        assertEquals("See you in class", content.getText().toString());
        assertTrue(content.getAppliedStyles(0, 3).isEmpty());
        // Ctrl+B on the toolbar bolds the selected words too
        content.setSelection(4, 7);
        toolbar.onKeyUp(KeyEvent.KEYCODE_B, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B, 0, KeyEvent.META_CTRL_ON));
        assertEquals(Arrays.asList(AztecTextFormat.FORMAT_BOLD), content.getAppliedStyles(4, 7));
    }

    @Test
    public void aReplyToACommentIsAdded() throws Exception {
        ReplyListActivity replies = openReplies();
        ((TextView) replies.findViewById(R.id.reply_edit)).setText("Me too");
        send(replies);
        assertTrue(texts(replies).contains("Me too"));
        List<JsonObject> stored = server.records().where("zoneReplies", "commentId", 60101L);
        assertEquals("Me too", stored.get(0).get("content").getAsString());
        // the comment is the student's own: no follow button on its author
        assertEquals(View.INVISIBLE, replies.findViewById(R.id.iv_follow).getVisibility());
    }

    /** A picture picked from the album for a reply is uploaded, goes out in the reply's content and shows in its row. */
    @Test
    public void aReplyWithAPictureIsSentAndShown() throws Exception {
        ReplyListActivity replies = openReplies();
        View sendButton = replies.findViewById(R.id.tv_send_msg);
        assertFalse(sendButton.isEnabled());
        replies.findViewById(R.id.reply_image).performClick();
        pickPicture(app, replies);
        // the send button waits for the picture's upload
        until(10000, sendButton::isEnabled);
        ((TextView) replies.findViewById(R.id.reply_edit)).setText("Our board");
        send(replies);

        String content = server.records().where("zoneReplies", "commentId", 60101L).get(0).get("structContent").getAsString();
        String url = JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject().get("src").getAsString();
        assertTrue(url, url.contains("/chat/images/"));
        assertTrue(texts(replies).contains("Our board"));
        assertEquals(1, shownPictures(replies.getWindow().getDecorView()));
    }

    /** An audio recorded for a reply (the reply's audio button, then done) is uploaded and goes out in the reply's content. */
    @Test
    public void aReplyWithARecordedAudioIsSent() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        ReplyListActivity replies = openReplies();
        View sendButton = replies.findViewById(R.id.tv_send_msg);
        replies.findViewById(R.id.reply_audio).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        replies.findViewById(com.quavivik.ralnotor.audiocomponent.R.id.audio_complete).performClick();
        // the send button waits for the audio's upload
        until(10000, sendButton::isEnabled);
        ((TextView) replies.findViewById(R.id.reply_edit)).setText("Listen");
        send(replies);

        assertTrue(texts(replies).contains("Listen"));
        String content = server.records().where("zoneReplies", "commentId", 60101L).get(0).get("structContent").getAsString();
        JsonObject audio = JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("audios").get(0).getAsJsonObject();
        assertEquals("https://file.api.example/zone/audios/" + server.records().all("zoneAudios").get(0).get("id").getAsString(),
                audio.get("src").getAsString());
    }

    /** A tap on the play mark of a comment's audio fetches it from the server, its mark showing the download, and plays it. */
    @Test
    public void aCommentsAudioIsFetchedAndPlayedOnATap() throws Exception {
        JsonObject audio = new JsonObject();
        audio.addProperty("data", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4}));
        String url = "https://file.api.example/zone/audios/" + server.records().add("zoneAudios", audio).get("id").getAsString();
        audioInTheComment("src=\"" + url + "\" duration=\"3\"");
        String localPath = VoiceFileUtils.getVoicePath(url, app);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(localPath), new ShadowMediaPlayer.MediaInfo(3000, 0));

        AztecAudioSpan span = tapAudio(openReplies(), false);
        until(10000, () -> "PLAYING".equals(span.getAttributes().getValue("status_play")));
        assertEquals("PLAYING", span.getAttributes().getValue("status_play"));
        assertEquals("DOWNLOADED", span.getAttributes().getValue("status_download"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(localPath).toPath()));
    }

    /** An audio that the server does not have shows the download's failure on its mark. */
    @Test
    public void anAudioThatCannotBeFetchedShowsTheFailure() throws Exception {
        audioInTheComment("src=\"https://file.api.example/zone/audios/404\" duration=\"3\"");
        AztecAudioSpan span = tapAudio(openReplies(), false);
        until(10000, () -> "DOWNLOAD_ERROR".equals(span.getAttributes().getValue("status_download")));
        assertEquals("DOWNLOAD_ERROR", span.getAttributes().getValue("status_download"));
    }

    /** An audio whose upload failed is sent again on a tap on its upload mark, and takes the address the server gives. */
    @Test
    public void anAudioWhoseUploadFailedIsSentAgainOnATap() throws Exception {
        File recorded = new File(app.getCacheDir(), "take.m4a");
        Files.write(recorded.toPath(), new byte[]{5, 6, 7});
        audioInTheComment("src=\"" + recorded.getPath() + "\" duration=\"3\" status_upload=\"UPLOAD_ERROR\"");
        AztecAudioSpan span = tapAudio(openReplies(), true);
        until(10000, () -> span.getAttributes().getValue("src").startsWith("https://"));

        JsonObject stored = server.records().all("zoneAudios").get(0);
        assertEquals("https://file.api.example/zone/audios/" + stored.get("id").getAsString(), span.getAttributes().getValue("src"));
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{5, 6, 7}), stored.get("data").getAsString());
        assertFalse(span.getAttributes().hasAttribute("status_upload"));
    }

    @Test
    public void theAuthorDeletesAComment() throws Exception {
        CommentListActivity list = openComments();
        until(10000, () -> texts(list).contains("Hello everyone"));
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        rows.getChildAt(1).findViewById(R.id.image_reply_more).performClick();
        // the author's menu: edit, delete, cancel; then the confirmation
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.cc_commtent_delete_text));
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton).performClick();
        until(10000, () -> !texts(list).contains("Hello everyone"));
        assertFalse(texts(list).contains("Hello everyone"));
        assertTrue(server.records().where("zoneComments", "objectId", 30201L).isEmpty());
    }

    /** A comment's like, from its row: the row shows it liked and the server keeps the like, the list loaded again shows it; a second tap takes it back. */
    @Test
    public void aCommentIsLikedFromItsRowAndUnlikedAgain() throws Exception {
        CommentListActivity list = openComments();
        until(10000, () -> texts(list).contains("Hello everyone"));
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        // the student's like of the comment 60101 of the lesson 30201, as a comment's like (type 2)
        String like = "10001:60101:30201:2";
        rows.getChildAt(1).findViewById(R.id.tv_like).performClick();
        until(10000, () -> !server.records().where("zoneLikes", "key", like).isEmpty());
        texts(list);
        assertEquals("1", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_like)).getText().toString());
        assertEquals(1, server.records().where("zoneLikes", "key", like).size());

        // the list loaded again shows the like's count, and the row taps it back
        CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, list.getIntent()).setup().visible().get();
        until(10000, () -> texts(again).contains("Hello everyone"));
        RecyclerView reloaded = ((LoadMoreRecyclerView) again.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        assertEquals("1", ((TextView) reloaded.getChildAt(1).findViewById(R.id.tv_like)).getText().toString());
        reloaded.getChildAt(1).findViewById(R.id.tv_like).performClick();
        until(10000, () -> server.records().where("zoneLikes", "key", like).isEmpty());
        assertTrue(server.records().where("zoneLikes", "key", like).isEmpty());
    }

    /** The author's menu opens the editor with the comment loaded from the server; the edited text replaces it. */
    @Test
    public void theAuthorEditsAComment() throws Exception {
        CommentListActivity list = openComments();
        until(10000, () -> texts(list).contains("Hello everyone"));
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        rows.getChildAt(1).findViewById(R.id.image_reply_more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.cc_commtent_edit_text));
        ShadowActivity.IntentForResult editorIntent = Shadows.shadowOf(list).getNextStartedActivityForResult();
        BaseRichTextEditorActivity editor = Robolectric.buildActivity(BaseRichTextEditorActivity.class, editorIntent.intent).setup().get();
        TextView content = editor.findViewById(R.id.rich_text_editor_content);
        until(10000, () -> "Hello everyone".contentEquals(content.getText()));
        assertEquals("Hello everyone", content.getText().toString());

        content.setText("Hello everyone, class at eight");
        editor.findViewById(R.id.rich_text_editor_send).performClick();
        until(10000, editor::isFinishing);
        ShadowActivity shadowEditor = Shadows.shadowOf(editor);
        Shadows.shadowOf(list).receiveResult(editorIntent.intent, shadowEditor.getResultCode(), shadowEditor.getResultIntent());
        until(10000, () -> texts(list).contains("class at eight"));
        assertTrue(texts(list).contains("Hello everyone, class at eight"));
        assertEquals("<p dir=\"ltr\">Hello everyone, class at eight</p>",
                server.records().find("zoneComments", "objectId", 30201L).get("content").getAsString());
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The replies of the list's first comment, opened from its row, with the reply input open. */
    private ReplyListActivity openReplies() throws InterruptedException {
        CommentListActivity list = openComments();
        until(10000, () -> texts(list).contains("Hello everyone"));
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        rows.getChildAt(1).findViewById(R.id.ll_root_group).performClick();
        Intent started = Shadows.shadowOf(list).getNextStartedActivity();
        ReplyListActivity replies = Robolectric.buildActivity(ReplyListActivity.class, started).setup().visible().get();
        until(10000, () -> texts(replies).contains("Hello everyone"));
        replies.findViewById(R.id.tv_add_reply).performClick();
        until(10000, () -> replies.findViewById(R.id.rl_reply).getVisibility() == View.VISIBLE);
        return replies;
    }

    /** The list's comment as written with an audio of these attributes before its text. */
    private void audioInTheComment(String attributes) {
        server.records().find("zoneComments", "id", 60101L).addProperty("content", "<audio " + attributes + "></audio>Hello everyone");
    }

    /** The toolbar's button of the action: the buttons stand in the actions' order. */
    private static View toolbarButton(RichTextEditorToolbar toolbar, RichTextToolbarButton action) {
        return toolbar.getChildAt(action.ordinal()).findViewById(com.quavivik.ralnotor.richtexteditor.R.id.image);
    }

    /** Taps the play mark (or the upload mark) of the audio in the comment's content, where the span has drawn them. */
    private static AztecAudioSpan tapAudio(ReplyListActivity replies, boolean uploadMark) throws InterruptedException {
        RichTextVisualEditor content = replies.findViewById(R.id.rt_content);
        until(10000, () -> content.getText().getSpans(0, content.length(), AztecAudioSpan.class).length > 0);
        AztecAudioSpan span = content.getText().getSpans(0, content.length(), AztecAudioSpan.class)[0];
        texts(replies);
        content.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // the span takes its marks 5 right and 60 below where it drew them
        int x = (uploadMark ? span.getSelfLeftRoundRect().right : 0) + 10;
        int y = span.getSelfRect().centerY() + 60;
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return span;
    }

    /** Sends the reply written and waits for its answer: the screen empties the input once the server took it. */
    private static void send(ReplyListActivity replies) throws InterruptedException {
        TextView input = replies.findViewById(R.id.reply_edit);
        replies.findViewById(R.id.tv_send_msg).performClick();
        until(10000, () -> input.length() == 0);
        assertEquals(0, input.length());
    }

    /** Picks a picture from the album in the choice that the screen's picture button opened. */
    public static void pickPicture(Context app, Activity screen) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.imageselector.R.id.choose_from_gallery).performClick();
        SelectCameraOrAlbumBlankActivity relay = Robolectric.buildActivity(SelectCameraOrAlbumBlankActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        Intent album = Shadows.shadowOf(relay).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "board.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        ImageItem picked = new ImageItem();
        picked.originPath = picture.getPath();
        ArrayList<ImageItem> pickedList = new ArrayList<>();
        pickedList.add(picked);
        Bundle extras = new Bundle();
        extras.putSerializable("bundle_fragment_search_circle_history", pickedList);
        Shadows.shadowOf(relay).receiveResult(album, Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    /** The pictures shown in the replies' (or comments') picture grids. */
    public static int shownPictures(View view) {
        if (view instanceof BriefImageDisplayLayout) {
            return view.getVisibility() == View.VISIBLE ? ((ViewGroup) view).getChildCount() : 0;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownPictures(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /** The comments of the lesson "Saying Hello", opened from its study cards' comment count, as the app's link opens them. */
    private CommentListActivity openComments() throws InterruptedException {
        openMain(-1, "exampleapp://app.example/weike_card?lessonId=30201");
        Activity cards = Robolectric.buildActivity(WeiKeStudyCardActivity.class, started(WeiKeStudyCardActivity.class.getName())).setup().visible().get();
        View count = cards.findViewById(R.id.weike_tv_comment_number);
        until(10000, () -> count.isShown() && count.getWidth() > 0);
        Thread.sleep(510); // past the app's guard against taps in quick succession
        count.performClick();
        return Robolectric.buildActivity(CommentListActivity.class, started(CommentListActivity.class.getName())).setup().visible().get();
    }

    /** The editor that the list's add bar opens for a new comment, once the server has allowed the user to comment. */
    private static ShadowActivity.IntentForResult editorFrom(CommentListActivity list) throws InterruptedException {
        View add = list.findViewById(R.id.tv_add_reply);
        assertTrue("the add bar is not shown", add.isShown() && add.getWidth() > 0);
        Thread.sleep(510); // past the app's guard against taps in quick succession
        add.performClick();
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        // past the list itself, which the study cards started for a result
        until(10000, () -> (opened[0] = Shadows.shadowOf(list).getNextStartedActivityForResult()) != null
                && BaseRichTextEditorActivity.class.getName().equals(opened[0].intent.getComponent().getClassName()));
        return opened[0];
    }

    /** The texts on the screen, laid out as on a 1080x1920 phone. */
    private static String texts(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
