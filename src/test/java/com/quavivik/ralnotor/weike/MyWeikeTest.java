package com.quavivik.ralnotor.weike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.course.common.remote.model.vo.CategoryVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.weike.ui.MyWeikeListActivity;
import com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity;
import com.quavivik.ralnotor.weike.ui.WeikeEditActivity;
import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;
import com.quavivik.ralnotor.weike.ui.WeikeInfoForTeacherActivity;
import com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.core.CcAccountStore;
import app.core.SchemeRouter2;
import appserver.AppServer;

/**
 * The teacher's micro-lessons, as the app opens them: the "weike_create_list" link (the course module's navigator)
 * lists them from the server (left by its back button), the list's create button opens the editor that creates one (with a cover uploaded, a group of the
 * teacher's recommended, picked on the recommendation screen), a row's edit action opens the editor on one, saved on
 * the server, its delete and share actions reach the server, a row opens the teacher's page of one, edited from there, a "weike" link opens a micro-lesson's page with its
 * lessons, subscribed from there, and a "weike_card" link opens a lesson's study cards, studied to the end and its
 * target marked reached, and the lesson shared from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "myweiketest")
public class MyWeikeTest extends SignInFromStartForTests {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        // the teacher of seed.json, signed in from the app's start; the links open from the main screen
        host = signInFromStart("teacher", "teacher123", com.quavivik.ralnotor.R.id.index_tab_address_book,
                com.quavivik.ralnotor.R.id.btn_anonymity_login);
    }

    @After
    public void tearDown() {
        CcAccountStore.getInstance().clearAccount();
        AppServer.stop();
    }

    @Test
    public void theTeachersMicroLessonsAreListedFromTheServer() throws Exception {
        Activity list = openMyList();
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.weike_recyclerview)).getRecyclerView();
        waitFor(() -> "Daily Phrases".equals(rowText(rows, 0, R.id.weike_name)));
        // the teacher's other course is no micro-lesson; the footer follows the one row
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("1", rowText(rows, 0, R.id.weike_lesson_count));
        // on the shelf (status 10): its action takes it off sale
        assertEquals(app.getString(R.string.cc_weike_off_shelf_course), rowText(rows, 0, R.id.weike_status));
        // its back button, where the teacher sees it, leaves the list
        tap(list, R.id.btn_back);
        assertTrue(list.isFinishing());
    }

    @Test
    public void aMicroLessonIsCreatedAndListed() throws Exception {
        Activity list = openMyList();
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.weike_recyclerview)).getRecyclerView();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        WeikeEditActivity editor = openEditor(list);
        ((EditText) editor.findViewById(R.id.weike_name)).setText("Numbers");
        ((EditText) editor.findViewById(R.id.learn_target)).setText("Count to ten");
        chooseCategory(editor);
        click(editor.findViewById(R.id.btn_create));
        waitFor(editor::isFinishing);
        assertEquals(2, shadowOf(editor).getResultCode());

        JsonObject created = server.records().find("courses", "title", "Numbers");
        assertEquals(10002, created.get("teacherId").getAsInt());
        assertEquals(1, created.get("courseType").getAsInt());
        assertEquals("Count to ten", created.get("courseTarget").getAsString());
        assertEquals(21, created.get("categoryId").getAsInt());
        // the list asks again once the editor is done
        shadowOf(list).receiveResult(editor.getIntent(), 2, new Intent());
        waitFor(() -> "Numbers".equals(rowText(rows, 1, R.id.weike_name)));
    }

    @Test
    public void aCoverPickedInTheEditorIsUploadedAndCreatedWithTheMicroLesson() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File photo = new java.io.File(app.getCacheDir(), "cover.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.GREEN);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        WeikeEditActivity editor = openEditor(openMyList());
        click(editor.findViewById(R.id.weike_cover_container));
        org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.quavivik.ralnotor.photoselector.R.id.choose_from_gallery).performClick();
        Activity selector = Robolectric.buildActivity(com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = shadowOf(selector).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(com.quavivik.ralnotor.photoselector.ui.CropImageActivity.class, crop).setup().get();
        waitFor(() -> ((android.widget.ImageView) cropper.findViewById(com.quavivik.ralnotor.photoselector.R.id.crop_image_view))
                .getDrawable() != null);
        cropper.findViewById(com.quavivik.ralnotor.photoselector.R.id.text_header).performClick();
        waitFor(cropper::isFinishing);
        shadowOf(selector).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        waitFor(() -> server.records().find("uploadedImages", "id", 1) != null);

        ((EditText) editor.findViewById(R.id.weike_name)).setText("Shapes");
        chooseCategory(editor);
        waitFor(() -> editor.findViewById(R.id.weike_cover_container).isEnabled());
        click(editor.findViewById(R.id.btn_create));
        waitFor(editor::isFinishing);
        assertEquals("https://file.api.example/images/1", server.records().find("courses", "title", "Shapes").get("coverUrl").getAsString());
    }

    @Test
    public void aMicroLessonIsEditedFromItsRowAndSavedOnTheServer() throws Exception {
        Activity list = openMyList();
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.weike_recyclerview)).getRecyclerView();
        waitFor(() -> "Daily Phrases".equals(rowText(rows, 0, R.id.weike_name)));
        layOut(rows);
        click(rows.getChildAt(0).findViewById(R.id.btn_more));
        // the row's actions: edit comes first
        ViewGroup actions = (ViewGroup) ((ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.cc_weike_action_item_edit_course), ((TextView) actions.getChildAt(0)).getText().toString());
        actions.getChildAt(0).performClick();
        Intent opened = started(list, WeikeEditActivity.class);
        WeikeEditActivity editor = Robolectric.buildActivity(WeikeEditActivity.class, opened).setup().visible().get();
        // the micro-lesson as the server has it: its name, category and tags
        EditText name = editor.findViewById(R.id.weike_name);
        waitFor(() -> "Daily Phrases".equals(name.getText().toString()));
        assertEquals("Languages-English", ((TextView) editor.findViewById(R.id.category_name)).getText().toString());
        assertEquals("Speaking", ((TextView) editor.findViewById(R.id.tag_name)).getText().toString());
        name.setText("Daily Phrases Plus");
        click(editor.findViewById(R.id.text_header));
        waitFor(editor::isFinishing);
        assertEquals(3, shadowOf(editor).getResultCode());
        JsonObject saved = server.records().find("courses", "id", 30002);
        assertEquals("Daily Phrases Plus", saved.get("title").getAsString());
        assertEquals(11, saved.get("categoryId").getAsInt());
        // the list asks again once the editor has saved
        shadowOf(list).receiveResult(opened, 3, shadowOf(editor).getResultIntent());
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && "Daily Phrases Plus".equals(rowText(rows, 0, R.id.weike_name)));
    }

    @Test
    public void aRowOpensTheTeachersPageWhoseEditReloadsTheList() throws Exception {
        Activity list = openMyList();
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.weike_recyclerview)).getRecyclerView();
        waitFor(() -> "Daily Phrases".equals(rowText(rows, 0, R.id.weike_name)));
        layOut(rows);
        click(rows.getChildAt(0));
        Intent opened = started(list, WeikeInfoForTeacherActivity.class);
        Activity page = Robolectric.buildActivity(WeikeInfoForTeacherActivity.class, opened).setup().visible().get();
        TextView name = page.findViewById(R.id.weike_name);
        waitFor(() -> "Daily Phrases".equals(name.getText().toString()));
        // its edit opens the editor on it; the name saved there shows on the page
        click(page.findViewById(R.id.btn_edit));
        Intent edit = started(page, WeikeEditActivity.class);
        WeikeEditActivity editor = Robolectric.buildActivity(WeikeEditActivity.class, edit).setup().visible().get();
        EditText nameEdit = editor.findViewById(R.id.weike_name);
        waitFor(() -> "Daily Phrases".equals(nameEdit.getText().toString()));
        nameEdit.setText("Daily Phrases Plus");
        click(editor.findViewById(R.id.text_header));
        waitFor(editor::isFinishing);
        shadowOf(page).receiveResult(edit, 3, shadowOf(editor).getResultIntent());
        waitFor(() -> "Daily Phrases Plus".equals(name.getText().toString()));
        // back on the list, which asks again on the page's result
        page.finish();
        assertEquals(5, shadowOf(page).getResultCode());
        shadowOf(list).receiveResult(opened, 5, shadowOf(page).getResultIntent());
        waitFor(() -> "Daily Phrases Plus".equals(rowText(rows, 0, R.id.weike_name)));
    }

    @Test
    public void aMicroLessonIsDeletedFromItsRowOnceConfirmed() throws Exception {
        Activity list = openMyList();
        ViewGroup actions = rowActions(list);
        // on the shelf: edit, detail, share, delete, remove from the shelf, a line between each
        assertEquals(app.getString(R.string.cc_weike_action_item_delete), ((TextView) actions.getChildAt(6)).getText().toString());
        actions.getChildAt(6).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        waitFor(() -> list.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE);
        assertEquals(null, server.records().find("courses", "id", 30002));
    }

    @Test
    public void aMicroLessonIsSharedFromItsRow() throws Exception {
        ViewGroup actions = rowActions(openMyList());
        assertEquals(app.getString(R.string.cc_weike_action_item_share), ((TextView) actions.getChildAt(4)).getText().toString());
        actions.getChildAt(4).performClick();
        // the share panel, once the server's share of it is in, under its title
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sharePanelView) != null);
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sharePanelView);
        assertEquals(app.getString(R.string.cc_weike_share_course_title),
                ((TextView) ((ViewGroup) panel.getParent()).getChildAt(1)).getText().toString());
        // under the channels, the copy of its link, which puts the link on the clipboard
        ViewGroup copy = panel.findViewById(R.id.item_extra_view);
        assertEquals(1, copy.getChildCount());
        assertEquals(app.getString(R.string.cc_share_copy_link), ((TextView) copy.getChildAt(0)).getText().toString());
        copy.performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?courseId=30002&channel=copy&platform=android"));
    }

    @Test
    public void aGroupOfTheTeachersIsRecommendedWithTheNewMicroLesson() throws Exception {
        Activity list = openMyList();
        WeikeEditActivity editor = openEditor(list);
        ((EditText) editor.findViewById(R.id.weike_name)).setText("Colours");
        chooseCategory(editor);
        click(editor.findViewById(R.id.group_recommend));
        Intent opened = started(editor, WeikeRecommendSettingActivity.class);
        Activity recommend = Robolectric.buildActivity(WeikeRecommendSettingActivity.class, opened).setup().visible().get();
        // the teacher's groups: the way to them shows once they are in
        View chooseGroup = recommend.findViewById(R.id.choose_my_group);
        waitFor(() -> chooseGroup.getVisibility() == View.VISIBLE);
        // a group id typed first, then another group picked from the list: the picked one is kept
        EditText typedId = recommend.findViewById(R.id.group_id_edit);
        typedId.requestFocus();
        typedId.setText("20001");
        chooseGroup.performClick();
        RecyclerView groups = ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.group_list);
        layOut(groups.getRootView());
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("Grammar Club", ((TextView) groups.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        groups.getChildAt(1).performClick();
        Thread.sleep(500); // time enough for a lookup of the typed id, which would replace the picked group
        ShadowLooper.idleMainLooper();
        ((EditText) recommend.findViewById(R.id.group_recommendation_edit)).setText("Practise with us");
        recommend.findViewById(R.id.btn_done).performClick();
        assertEquals(4, shadowOf(recommend).getResultCode());
        Intent chosen = shadowOf(recommend).getResultIntent();
        assertEquals(20002, ((GroupRecommendVo) chosen.getSerializableExtra("group_recommendation")).getGroupId());

        shadowOf(editor).receiveResult(opened, 4, chosen);
        click(editor.findViewById(R.id.btn_create));
        waitFor(editor::isFinishing);
        JsonObject created = server.records().find("courses", "title", "Colours");
        JsonObject recommended = created.getAsJsonArray("recommendation").get(0).getAsJsonObject();
        assertEquals("Grammar Club", recommended.get("groupName").getAsString());
        assertEquals("Practise with us", recommended.get("recommendReason").getAsString());
    }

    @Test
    public void aLessonsStudyCardsArePagedThroughFromItsLink() throws Exception {
        assertTrue(SchemeRouter2.getInstance().openLink(host, "exampleapp://app.example/weike_card?lessonId=30201"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WeiKeStudyCardActivity.class.getName(), started.getComponent().getClassName());
        Activity cards = Robolectric.buildActivity(WeiKeStudyCardActivity.class, started).setup().visible().get();
        RecyclerView pages = cards.findViewById(R.id.weike_recyclerviewpager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 3);
        layOut(cards.getWindow().getDecorView());
        // the lesson's two cards and the completion card with the lesson's target
        assertEquals("Hello!", ((TextView) pages.getChildAt(0).findViewById(R.id.weike_item_content)).getText().toString());
        // the pager stops on the last content card: the lesson is studied to the end, as the server keeps it
        pages.scrollToPosition(1);
        layOut(cards.getWindow().getDecorView());
        pages.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> server.records().find("finishedLessons", "lessonId", 30201) != null);
        pages.scrollToPosition(2);
        layOut(cards.getWindow().getDecorView());
        View completion = pages.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Greet a friend", ((TextView) completion.findViewById(R.id.weike_item_content)).getText().toString());
        assertEquals("Daily Phrases", ((TextView) completion.findViewById(R.id.weike_item_course_name)).getText().toString());
        // the target reached, kept for the teacher
        completion.findViewById(R.id.weike_item_lessons_reached_anim_view).performClick();
        waitFor(() -> server.records().find("lessonTargets", "lessonId", 30201) != null);
        assertEquals(1, server.records().find("lessonTargets", "userId", 10002).get("usefulness").getAsInt());
    }

    @Test
    public void aLessonIsSharedFromItsStudyCards() throws Exception {
        Activity cards = openCards();
        click(cards.findViewById(R.id.iv_share));
        // the share panel, once the server's share of the lesson is in, under its title; its copy entry copies the lesson's link
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sharePanelView) != null);
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sharePanelView);
        assertEquals(app.getString(R.string.cc_weike_share_lesson_title),
                ((TextView) ((ViewGroup) panel.getParent()).getChildAt(1)).getText().toString());
        panel.findViewById(R.id.item_extra_view).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Saying Hello https://www.classroom.example/weike_card?lessonId=30201&channel=copy&platform=android",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // a lesson with no cards yet, whose share button stays: it is shared the same way
        assertTrue(SchemeRouter2.getInstance().openLink(host, "exampleapp://app.example/weike_card?lessonId=30101"));
        Activity empty = Robolectric.buildActivity(WeiKeStudyCardActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> empty.findViewById(R.id.weike_fail_tip).getVisibility() == View.VISIBLE);
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(empty.findViewById(R.id.iv_share));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != first);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.item_extra_view).performClick();
        assertEquals("Greetings https://www.classroom.example/weike_card?lessonId=30101&channel=copy&platform=android",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLessonsCommentsOpenFromItsStudyCards() throws Exception {
        Activity cards = openCards();
        click(cards.findViewById(R.id.weike_tv_comment_number));
        Intent opened = started(cards, com.quavivik.ralnotor.comment.ui.CommentListActivity.class);
        assertEquals(30201, opened.getLongExtra("objectId", -1));
        assertEquals("2", opened.getStringExtra("businessType"));
        assertEquals("Saying Hello", opened.getStringExtra("title"));
    }

    @Test
    public void aMicroLessonsLinkOpensItsPageWithItsLessons() throws Exception {
        // one that the server doesn't hold: its page says it is not found
        assertTrue(SchemeRouter2.getInstance().openLink(host, "exampleapp://app.example/weike?courseId=39999"));
        Activity unknown = Robolectric.buildActivity(WeikeInfoForStudentActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> unknown.findViewById(R.id.course_not_found).getVisibility() == View.VISIBLE);
        assertTrue(SchemeRouter2.getInstance().openLink(host, "exampleapp://app.example/weike?courseId=30002"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WeikeInfoForStudentActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WeikeInfoForStudentActivity.class, started).setup().visible().get();
        TextView name = page.findViewById(R.id.weike_name);
        waitFor(() -> "Daily Phrases".equals(name.getText().toString()));
        // its name shows in the page's head, under the toolbar
        layOut(page.getWindow().getDecorView());
        assertTrue(name.getHeight() > 0 && name.getBottom() <= page.findViewById(R.id.appbar_layout).getHeight());
        // the target, the teacher, the catalogue, then the lesson, named once its page of lessons is in
        RecyclerView rows = page.findViewById(R.id.weike_recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && "Saying Hello".equals(rowText(rows, 3, R.id.lesson_name)));
        // subscribed from its button, kept on the server; the button then starts the lessons' study cards
        TextView action = page.findViewById(R.id.btn_action);
        assertEquals(app.getString(R.string.cc_weike_subscribe), action.getText().toString());
        click(action);
        waitFor(() -> app.getString(R.string.cc_weike_course_study_begin).equals(action.getText().toString()));
        assertEquals(10002, server.records().find("courseSubscriptions", "courseId", 30002).get("userId").getAsInt());
        click(action);
        Intent cards = started(page, WeiKeStudyCardActivity.class);
        assertEquals(30201, cards.getLongExtra("lessonId", -1));
    }

    /** The lesson's study cards as its "weike_card" link opens them, once its cards are in. */
    private Activity openCards() throws Exception {
        assertTrue(SchemeRouter2.getInstance().openLink(host, "exampleapp://app.example/weike_card?lessonId=30201"));
        Activity cards = Robolectric.buildActivity(WeiKeStudyCardActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        RecyclerView pages = cards.findViewById(R.id.weike_recyclerviewpager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 3);
        return cards;
    }

    /** The list as the course module's navigator opens it for the "weike_create_list" link. */
    private Activity openMyList() throws Exception {
        assertTrue(SchemeRouter2.getInstance().openLink(host, "exampleapp://app.example/weike_create_list"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MyWeikeListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MyWeikeListActivity.class, started).setup().visible().get();
    }

    /** The actions of the list's first row, as its more button offers them once the row is in. */
    private static ViewGroup rowActions(Activity list) throws InterruptedException {
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.weike_recyclerview)).getRecyclerView();
        waitFor(() -> "Daily Phrases".equals(rowText(rows, 0, R.id.weike_name)));
        layOut(rows);
        click(rows.getChildAt(0).findViewById(R.id.btn_more));
        return (ViewGroup) ((ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The editor in create mode, as the list's create button opens it. */
    private WeikeEditActivity openEditor(Activity list) throws Exception {
        click(list.findViewById(R.id.btn_create_weike));
        Intent opened = started(list, WeikeEditActivity.class);
        return Robolectric.buildActivity(WeikeEditActivity.class, opened).setup().visible().get();
    }

    /** The category and its entry handed back as WeikeCategorySelectActivity hands them (WeikeScreensTest). */
    private static void chooseCategory(WeikeEditActivity editor) throws InterruptedException {
        click(editor.findViewById(R.id.group_category));
        Intent opened = started(editor, com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity.class);
        Intent picked = new Intent();
        CategoryVo category = new com.google.gson.Gson().fromJson("{\"categoryId\":2,\"categoryName\":\"Exams\"}", CategoryVo.class);
        CategoryVo entry = new com.google.gson.Gson().fromJson("{\"categoryId\":21,\"categoryName\":\"IELTS\"}", CategoryVo.class);
        picked.putExtra("categoryInfo", category);
        picked.putExtra("entryCategoryInfo", entry);
        shadowOf(editor).receiveResult(opened, 6, picked);
    }

    /** The latest screen that the activity started for a result, of the class (the list's first-use help aside). */
    private static Intent started(Activity from, Class<?> screen) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** A tap, past the app's guard against taps in quick succession. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
    }

    /** The text of the row as the list's adapter shows it (bound as the list binds it). */
    private static String rowText(RecyclerView list, int row, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (row >= adapter.getItemCount()) {
            return null;
        }
        RecyclerView.ViewHolder holder;
        try {
            holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        } catch (IllegalStateException shownView) {
            return null; // the list's own empty or load-more view, already shown, stands in that row until the rows come
        }
        adapter.bindViewHolder(holder, row);
        View text = holder.itemView.findViewById(id);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
