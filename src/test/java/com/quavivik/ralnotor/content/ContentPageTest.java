package com.quavivik.ralnotor.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.content.ui.ProgramEditActivity;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.AnalyticsTracker;
import app.core.AppConfig6;
import app.core.AppEnvironment;
import app.core.ContentModule;
import app.core.GroupTestSession;
import app.core.OCSDownloadManager;
import app.core.PreferenceStore;
import app.core.ResultInfo;
import app.core.SchemeRouter2;
import app.core.ServiceRegistry;
import app.core.UserPreferences;
import appserver.AppServer;

/**
 * The content page: a content link opens it on the video's intro from the server (no edit button for a student); the
 * video's creator, opening it as a rating or a post does, opens its editor from its bottom bar, and the page closes
 * once he has deleted it there. A content's details over the
 * live room, opened as the room's course-detail button opens them (onPageEnter), show the video's name and intro, and
 * the intro's close closes them. A visitor reserves a forecast from its page's bottom bar, and a video's creator keeps
 * its courseware offline from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentPageTest {

    private ContentModule contentModule;
    private ActivityController<? extends Activity> page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        AccountManager2.getInstance().setApplication(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        PreferenceStore.getInstance().setContext(app);
        AppEnvironment.getInstance().init(app, "test");
        contentModule = new ContentModule();
        contentModule.install(app);
    }

    @After
    public void tearDown() {
        // the page closed, so that its player leaves no listener behind
        page.pause().stop().destroy();
        contentModule.stop();
        GroupTestSession.startAnonymous();
        AppServer.stop();
    }

    @Test
    public void aContentLinkOpensTheContentPageOnItsIntro() throws Exception {
        logIn(10001);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeRouter2.getInstance().openLink(host, SchemeRouter2.getSchemePrefix() + "program?videoId=40005"));
        ContentActivity page = open(ContentActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("Five ways to say hello", introText(page).getText().toString());
        assertEquals("Greetings", ((TextView) page.findViewById(R.id.content_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.live_content_bottom_edit_llayout).getVisibility());
    }

    @Test
    public void theCreatorDeletesTheContentAndItsPageCloses() throws Exception {
        logIn(10002);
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
    public void aVisitorReservesAForecastFromItsPage() throws Exception {
        logIn(10001);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeRouter2.getInstance().openLink(host, SchemeRouter2.getSchemePrefix() + "program?videoId=40006"));
        ContentActivity page = open(ContentActivity.class, shadowOf(host).getNextStartedActivity());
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
        // the creator's token as the account service issued it, on Wi-Fi, with the storage granted and room on the card
        logIn(10002);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", AccountManager2.getInstance().getAccessToken());
        token.addProperty("user_id", 10002);
        AppServer.start().records().add("tokens", token);
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences.getInstance().setContext(app);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
        logIn(10002);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(AnalyticsTracker.class).onPageEnter(room, "40005");
        ProgramDetailActivity details = open(ProgramDetailActivity.class, shadowOf(room).getNextStartedActivity());
        assertEquals("Five ways to say hello", introText(details).getText().toString());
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

    private static void logIn(int userId) {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putIntTo("cc_account", "cc_account_register_id", userId);
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return "token"; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, null, null);
    }
}
