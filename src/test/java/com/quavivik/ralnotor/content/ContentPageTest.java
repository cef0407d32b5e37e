package com.quavivik.ralnotor.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.content.ui.ProgramEditActivity;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import app.core.AnalyticsTracker;
import app.core.OCSDownloadManager;
import app.core.SchemeRouter2;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * The content page (a content link's way to it is ContentPlayerFromMainScreenTest's): the video's creator, opening it as a rating or a post does, opens its editor from its bottom bar, and the page closes
 * once he has deleted it there. A content's details over the
 * live room, opened as the room's course-detail button opens them (onPageEnter), show the video's name and intro, and
 * the intro's close closes them. A visitor sees a forecast's countdown over its player's dark area and reserves it from its page's bottom bar, and a video's creator keeps
 * its courseware offline from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "contentpagetest")
public class ContentPageTest extends MainScreenForTests {

    private ActivityController<? extends Activity> page;

    /** The page closed, so that its player leaves no listener behind. */
    @After
    public void closePage() {
        page.pause().stop().destroy();
    }

    @Test
    public void theCreatorDeletesTheContentAndItsPageCloses() throws Exception {
        logIn(10002, "teacher", "teacher123", "Teacher");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(AnalyticsTracker.class).onPageExit(host, "40005");
        ContentActivity page = open(ContentActivity.class, shadowOf(host).getNextStartedActivity());
        page.findViewById(R.id.live_content_bottom_edit_llayout).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(ProgramEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("40005", edit.getStringExtra("content_id"));
        ProgramEditActivity editor = Robolectric.buildActivity(ProgramEditActivity.class, edit).setup().get();
        TextView name = editor.findViewById(R.id.name_content);
        long end = System.currentTimeMillis() + 10000;
        while (!"Greetings".equals(name.getText().toString())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        editor.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton).performClick();
        while (!editor.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(AppServer.start().records().find("programs", "videoId", 40005));
        shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(page.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVisitorReservesAForecastFromItsPage() throws Exception {
        logIn(10001, "student", "student123", "Student");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeRouter2.getInstance().openLink(host, SchemeRouter2.getSchemePrefix() + "program?videoId=40006"));
        ContentActivity page = open(ContentActivity.class, shadowOf(host).getNextStartedActivity());
        // the forecast's countdown (white) over the player's area, dark behind it
        TextView days = page.findViewById(R.id.live_content_forecast_rest_day);
        SignInFromStartForTests.until(10000, () -> days.isShown() && days.getText().length() > 0);
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        int[] at = new int[2];
        days.getLocationInWindow(at);
        assertTrue(Color.luminance(picture.getPixel(at[0], at[1])) < 0.5f);
        TextView reserve = page.findViewById(R.id.live_content_bottom_reverse_tv);
        assertEquals(page.getString(R.string.cc_content_btn_order), reserve.getText().toString());
        // past the bottom bar's click throttle (half a second of the wall clock)
        Thread.sleep(510);
        reserve.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!page.getString(R.string.cc_content_ordered).equals(reserve.getText().toString())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, AppServer.start().records().where("reservations", "videoId", "40006").size());
    }

    @Test
    public void theCreatorKeepsTheVideosCoursewareOfflineFromItsPage() throws Exception {
        // the creator signed in, on Wi-Fi, with the storage granted and room on the card
        logIn(10002, "teacher", "teacher123", "Teacher");
        onWifi();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        String dir = app.getExternalFilesDirs(null)[0].getAbsolutePath();
        ShadowStatFs.registerStats(dir.substring(0, dir.indexOf("/Android/")), 100000, 100000, 100000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(AnalyticsTracker.class).onPageExit(host, "40005");
        ContentActivity page = open(ContentActivity.class, shadowOf(host).getNextStartedActivity());

        TextView cache = page.findViewById(R.id.live_content_bottom_cache_tv);
        // the page's cache button, once its check allows it, hands the video's courseware to the download manager
        OCSDownloadInfo[] kept = new OCSDownloadInfo[1];
        long end = System.currentTimeMillis() + 10000;
        while (kept[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            if (page.getString(R.string.cc_content_btn_download).equals(cache.getText().toString())) {
                page.findViewById(R.id.live_content_bottom_cache_llayout).performClick();
            }
            OCSDownloadManager.getInstance().queryAllDownloadInfos((state, infos) -> {
                for (OCSDownloadInfo info : infos != null ? infos : new OCSDownloadInfo[0]) {
                    kept[0] = info.getLessonId() == 30101 ? info : kept[0];
                }
                return true;
            });
        }
        assertEquals(page.getString(R.string.cc_content_btn_downloading), cache.getText().toString());
        assertEquals("40005", JsonParser.parseString(kept[0].getExtra()).getAsJsonObject().get("contentId").getAsString());
    }

    @Test
    public void theCourseDetailsShowTheVideoAndCloseFromItsIntro() throws Exception {
        logIn(10002, "teacher", "teacher123", "Teacher");
        // the intro's picture came without its size: it is shown at its own size
        AppServer.start().records().find("programs", "videoId", 40005).addProperty("intro", "{\"contentList\": ["
                + "{\"type\": \"txt\", \"textValue\": \"Five ways to say hello\"},"
                + "{\"type\": \"img\", \"imageSrc\": \"https://cdn.example/hello.png\", \"width\": \"\", \"height\": \"\"}]}");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(AnalyticsTracker.class).onPageEnter(room, "40005");
        ProgramDetailActivity details = open(ProgramDetailActivity.class, shadowOf(room).getNextStartedActivity());
        assertEquals("Five ways to say hello", introText(details).getText().toString());
        assertTrue(((ViewGroup) introText(details).getParent()).getChildAt(1) instanceof ImageView);
        assertEquals("Greetings", ((TextView) details.findViewById(R.id.content_detail_name)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.program_detail_progress).getVisibility());
        details.findViewById(R.id.content_intro_close).performClick();
        assertTrue(details.isFinishing());
    }

    /** The screen that the intent opens, once it shows the intro. */
    private <A extends Activity> A open(Class<A> screen, Intent intent) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<A> opened = Robolectric.buildActivity(screen, intent).setup();
        page = opened;
        long end = System.currentTimeMillis() + 10000;
        while (introText(page.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return opened.get();
    }

    /** The intro's first text, as RichTextView renders it in its container; null until it is shown. */
    private static TextView introText(Activity page) {
        ViewGroup intro = page.findViewById(R.id.content_intro_rich_text);
        ViewGroup container = intro == null ? null : (ViewGroup) intro.getChildAt(0);
        return container == null || container.getChildCount() == 0 ? null : (TextView) container.getChildAt(0);
    }
}
