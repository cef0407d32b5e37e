package com.quavivik.ralnotor.content;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.content.ui.MySubscribeActivity;
import com.quavivik.ralnotor.content.ui.ProgramEditActivity;
import com.quavivik.ralnotor.content.ui.ProgrammeActivity;
import com.quavivik.ralnotor.content.ui.ProgrammeDescEditActivity;
import com.quavivik.ralnotor.content.ui.ProgrammeEditActivity;
import com.quavivik.ralnotor.content.ui.ProgrammeNameEditActivity;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import app.core.SchemeRouter2;
import app.core.ServiceLocator;
import appserver.AppServer;

/**
 * Programmes: the cover, name and description, edited by the owner from the programme page through their editors, saved on
 * the server, shown on the page and shared; the description's editor asking to save only a changed text;
 * my subscriptions' programme page, listing the programmes the user subscribed to from the server (its course and
 * micro-lesson tabs are PlayerFromMainScreenTest's and PartsNavigationTest's); a programme link opening the programme's
 * page, with its videos, one of which opens on the content page; a programme's video renamed in its editor, saved on the server and announced to the programme pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "programmestest")
public class ProgrammesTest extends MainScreenForTests {

    @Test
    public void theOwnerEditsTheNameAndDescriptionFromTheProgrammePage() throws Exception {
        // the programme's creator (seed.json) on its page, as the app's programme link opens it
        logIn(10002, "teacher", "teacher123", "Teacher");
        openMain(-1, SchemeRouter2.getSchemePrefix() + "programme?programmeId=501");
        ProgrammeActivity page = Robolectric.buildActivity(ProgrammeActivity.class, started(ProgrammeActivity.class.getName())).setup().get();
        View edit = page.findViewById(R.id.btn_edit);
        until(10000, () -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        ProgrammeEditActivity editor = startedFrom(page, ProgrammeEditActivity.class);

        editor.findViewById(R.id.programme_name).performClick();
        ProgrammeNameEditActivity name = startedFrom(editor, ProgrammeNameEditActivity.class);
        ((EditText) name.findViewById(R.id.name_edit)).setText("English Every Day");
        name.findViewById(R.id.action_text).performClick();
        returnTo(editor, name);
        editor.findViewById(R.id.programme_desc).performClick();
        ProgrammeDescEditActivity desc = startedFrom(editor, ProgrammeDescEditActivity.class);
        assertEquals("Short lessons for every day", ((EditText) desc.findViewById(R.id.multi_edit)).getText().toString());
        ((EditText) desc.findViewById(R.id.multi_edit)).setText("Ten minutes a day");
        desc.findViewById(R.id.action_text).performClick();
        returnTo(editor, desc);
        String cover = pickCover(editor);
        AppServer server = AppServer.start();
        until(10000, () -> server.records().find("series", "seriesId", 501).has("coverUrl"));
        // the saved cover's answer reaches the editor after the server stores it: back is pressed again until it does
        until(10000, () -> {
            editor.onBackPressed();
            return cover.equals(shadowOf(editor).getResultIntent().getStringExtra("programme_cover_url"));
        });
        returnTo(page, editor);

        // the introduction's pages, laid out as shown
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewPager pages = page.findViewById(R.id.viewpager);
        assertEquals("English Every Day", ((TextView) pages.findViewById(R.id.programme_name)).getText().toString());
        assertEquals("Ten minutes a day", ((TextView) pages.findViewById(R.id.programme_summary)).getText().toString());
        JsonObject stored = server.records().find("series", "seriesId", 501);
        assertEquals("English Every Day", stored.get("seriesName").getAsString());
        assertEquals("Ten minutes a day", stored.get("seriesDesc").getAsString());
        assertEquals(cover, stored.get("coverUrl").getAsString());

        // shared: the share panel once the server's share of it is in, whose copied link names it as it is now
        page.findViewById(R.id.btn_share).performClick();
        until(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sharePanelView) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_extra_view).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("English Every Day: "));
    }

    /** A photo picked from the gallery and cropped in the picker that the editor opens. */
    private String pickCover(Activity editor) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File photo = new java.io.File(app.getCacheDir(), "cover.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.programme_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.photoselector.R.id.choose_from_gallery).performClick();
        Activity selector = Robolectric.buildActivity(com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = shadowOf(selector).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(com.quavivik.ralnotor.photoselector.ui.CropImageActivity.class, crop).setup().get();
        until(10000, () -> ((android.widget.ImageView) cropper.findViewById(com.quavivik.ralnotor.photoselector.R.id.crop_image_view))
                .getDrawable() != null);
        cropper.findViewById(com.quavivik.ralnotor.photoselector.R.id.text_header).performClick();
        until(10000, cropper::isFinishing);
        shadowOf(selector).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        AppServer server = AppServer.start();
        until(10000, () -> server.records().find("uploadedImages", "id", 1) != null);
        return "https://file.api.example/images/1";
    }

    @Test
    public void backAsksToSaveOnlyAChangedDescription() {
        ProgrammeDescEditActivity unchanged = open().get();
        assertFalse(unchanged.findViewById(R.id.action_text).isEnabled());
        unchanged.findViewById(R.id.btn_back).performClick();
        assertTrue(unchanged.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        ProgrammeDescEditActivity changed = open().get();
        ((EditText) changed.findViewById(R.id.multi_edit)).setText("Something else");
        assertTrue(changed.findViewById(R.id.action_text).isEnabled());
        changed.findViewById(R.id.btn_back).performClick();
        assertFalse(changed.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void programmePageListsTheSubscribedProgrammesAndClearsAnUpdateOnceOpened() throws Exception {
        // my subscriptions, from the me tab, on the programme tab
        logIn(10001, "student", "student123", "Student");
        RecyclerView list = shownList(0, R.id.cc_content_program_recycler_view);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Everyday English", ((TextView) row.findViewById(R.id.programme_name)).getText().toString());
        assertEquals("Greetings", ((TextView) row.findViewById(R.id.content_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot).getVisibility());
        // the row spans the list, as its layout asks, so a tap anywhere on its line finds it
        assertEquals(list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), row.getWidth());

        // a tap on the row, as the list's touch listener reads it
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void aProgrammeLinkOpensTheProgrammePageThroughTheContentNavigator() throws Exception {
        logIn(10001, "student", "student123", "Student");
        openMain(-1, SchemeRouter2.getSchemePrefix() + "programme?programmeId=501");
        ActivityController<ProgrammeActivity> page = Robolectric.buildActivity(ProgrammeActivity.class,
                started(ProgrammeActivity.class.getName())).setup();
        ProgrammeActivity screen = page.get();
        // the programme's name on the first page of its introduction
        ViewPager pages = screen.findViewById(R.id.viewpager);
        long end = System.currentTimeMillis() + 10000;
        while (pages.findViewById(R.id.programme_name) == null || !((TextView) pages.findViewById(R.id.programme_name))
                .getText().toString().contains("Everyday English")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        // its videos, the group's, listed below it; the first one tapped opens on the content page
        ExpandableListView videos = screen.findViewById(R.id.content_list);
        while (screen.getContentItem(40001) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, videos.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Greetings live", screen.getContentItem(40001).getVideoName());
        videos.performItemClick(null, videos.getHeaderViewsCount() + 1, 0);
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("40001", content.getStringExtra("content_id"));
        // the subscriber's view of the programme recorded: its update is read
        AppServer server = AppServer.start();
        until(10000, () -> server.records().find("seriesSubscriptions", "seriesId", 501).get("isUpdate").getAsInt() == 0);
        // the page closed, so that it records no view with the next test's user
        page.pause().stop().destroy();
    }

    @Test
    public void aVideosNewNameIsSavedAndAnnouncedToTheProgrammePages() throws Exception {
        // the started live video of the group's programme (seed.json), its content page opened by the app's link for its
        // creator, whose edit button opens its editor
        logIn(10002, "teacher", "teacher123", "Teacher");
        List<Object> notices = new ArrayList<>();
        Observer programmePages = (observable, notice) -> notices.add(notice);
        ServiceLocator.getInstance().getTaskRepository().getLiveState().addObserver(programmePages);
        try {
            openMain(-1, SchemeRouter2.getSchemePrefix() + "program?videoId=40001");
            ContentActivity content = Robolectric.buildActivity(ContentActivity.class, started(ContentActivity.class.getName())).setup().get();
            View edit = content.findViewById(R.id.live_content_bottom_edit_llayout);
            until(10000, () -> edit.isShown() && edit.getWidth() > 0);
            edit.performClick();
            ProgramEditActivity activity = startedFrom(content, ProgramEditActivity.class);
            EditText name = activity.findViewById(R.id.name_content);
            long end = System.currentTimeMillis() + 10000;
            while (!"Greetings live".equals(name.getText().toString())) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            name.setText("Greetings, live");
            activity.findViewById(R.id.save).performClick();
            while (!activity.isFinishing()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, shadowOf(activity).getResultCode());
            assertEquals("Greetings, live", AppServer.start().records().find("programs", "videoId", 40001).get("videoName").getAsString());
            assertEquals(20001, ((TGroupProgramNotify) notices.get(0)).getGroupId());
        } finally {
            ServiceLocator.getInstance().getTaskRepository().getLiveState().deleteObserver(programmePages);
        }
    }

    /** The list of my subscriptions' tab, opened from the me tab's entry, once its first row is shown. */
    private RecyclerView shownList(int tab, int listId) throws InterruptedException {
        tap(openMain(IndexActivity.TAB_ME, null), R.id.rl_my_subscribe);
        MySubscribeActivity screen = Robolectric.buildActivity(MySubscribeActivity.class,
                started(MySubscribeActivity.class.getName())).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(tab, pager.getCurrentItem());
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(listId);
        long end = System.currentTimeMillis() + 10000;
        while (list.findViewHolderForAdapterPosition(0) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    /** The screen that the activity started for a result, as its intent creates it. */
    private static <T extends Activity> T startedFrom(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the screen's result, once it closed, to the activity that started it. */
    private static void returnTo(Activity caller, Activity screen) throws InterruptedException {
        until(10000, screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private ActivityController<ProgrammeDescEditActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgrammeDescEditActivity.class)
                .putExtra("programme_id", 501L)
                .putExtra("origin_text", "Short lessons for every day");
        return Robolectric.buildActivity(ProgrammeDescEditActivity.class, intent).setup();
    }
}
