package com.quavivik.ralnotor.content.download;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.download.service.DownloadMonitorService;
import com.quavivik.ralnotor.content.download.ui.DownloadManagerActivity;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;
import com.quavivik.ralnotor.widget.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.PreferenceStore;
import app.core.CacheRecord;
import app.core.DownloadParams;
import app.core.OCSDownloadManager;
import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * My downloads: the lessons kept offline, announced by the download monitor (in the tray, when the user asks),
 * listed under their course on the finished tab and deleted from there; a lesson whose download failed listed on the
 * downloading tab with its error; a lesson kept while offline resumed from the downloading tab; a downloading lesson shown with its
 * progress and paused there; a lesson deleted there leaves the other rows unticked.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the download store holds only this test's lessons
@Config(instrumentedPackages = "downloadmanagertest")
public class DownloadManagerTest extends MainScreenForTests {

    @Before
    public void signedInWithRoomOnTheCard() throws Exception {
        // the student of seed.json, signed in
        logIn(10001, "student", "student123", "Student");
        // the device: a mounted card with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(OCSDownloadManager.getInstance().getStoreDir(), 100000, 100000, 100000);
        String card = app.getExternalFilesDirs(null)[0].getAbsolutePath();
        ShadowStatFs.registerStats(card.contains("/Android") ? card.substring(0, card.indexOf("/Android")) : card,
                100000, 100000, 100000);
    }

    @Test
    public void aKeptLessonIsListedUnderItsCourseAndDeleted() throws Exception {
        // the download monitor that the content module started marks the finished lesson as just downloaded
        startMonitor();
        OCSDownloadInfo lesson = download(30101, "sign-10001", 305);
        // (what the main screen's me tab reads for its dot)
        until(10000, () -> PreferenceStore.getInstance().hasAnyJustDownload(10001));
        Activity screen = open(0);
        until(10000, () -> texts(screen.findViewById(R.id.expdlv)).contains("Greetings"));
        assertTrue(texts(screen.findViewById(R.id.expdlv)).contains("Everyday English"));
        // its two tabs span the screen, so that each word has room for its line
        texts(screen.getWindow().getDecorView());
        assertEquals(1080, screen.findViewById(R.id.tap_page_indicator).getWidth());

        // edit, select all, delete
        screen.findViewById(R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.ll_allradio).performClick();
        screen.findViewById(R.id.bt_del).performClick();
        until(10000, () -> OCSDownloadManager.getInstance().queryByIds(ids(lesson)).length == 0);
        until(10000, () -> !texts(screen.findViewById(R.id.expdlv)).contains("Greetings"));
    }

    @Test
    public void aFinishedLessonIsAnnouncedInTheTrayAndOpensMyDownloads() throws Exception {
        // the user asked to be told of finished downloads (the settings' switch); the content module's monitor
        PreferenceStore.getInstance().setDownloadCompletely(10001, true);
        startMonitor();
        download(30101, "sign-10001", 305);
        NotificationManager tray = app.getSystemService(NotificationManager.class);
        until(10000, () -> !shadowOf(tray).getAllNotifications().isEmpty());
        Notification notice = shadowOf(tray).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.cc_content_download_taskbar_title_complete), shadowOf(notice).getContentTitle());
        notice.contentIntent.send();
        assertEquals(DownloadManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLessonIsListedOnTheDownloadingTab() throws Exception {
        // without the learner's sign the courseware can't be asked for: the download fails with code 12
        OCSDownloadInfo lesson = download(30102, "", 196);
        assertEquals(12, OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0].getErrorCode());
        Activity screen = open(1);
        until(10000, () -> texts(screen.getWindow().getDecorView()).contains("At the Shop"));
    }

    @Test
    public void aLessonKeptWhileOfflineIsResumedFromTheDownloadingTabToItsEnd() throws Exception {
        // kept while offline: the lesson waits for the network (193)
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(null);
        OCSDownloadInfo lesson = download(30101, "sign-10001", 193);
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity screen = open(1);
        ListView list = screen.findViewById(R.id.lv_downloading);
        until(10000, () -> texts(list).contains("Greetings"));

        // back on Wi-Fi its button asks the user's sign anew and downloads it to the end
        list.getChildAt(rowOf(list, "Greetings")).findViewById(R.id.layout_child_item_action).performClick();
        until(10000, () -> status(lesson) == 305);
    }

    @Test
    public void aLessonWhoseSignIsRefusedKeepsItsSignAndStoresTheError() throws Exception {
        OCSDownloadInfo lesson = download(30102, "", 196);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity screen = open(1);
        ListView list = screen.findViewById(R.id.lv_downloading);
        until(10000, () -> texts(list).contains("At the Shop"));

        // the server no longer knows the learner's token: it refuses the sign (-3500058)
        AppServer.start().records().remove("tokens", "user_id", 10001);
        list.getChildAt(rowOf(list, "At the Shop")).findViewById(R.id.layout_child_item_action).performClick();
        until(10000, () -> OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0].getExtra().contains("\"status\":-3500058"));
        assertEquals("", OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0].getUserSign());
    }

    @Test
    public void aDownloadingLessonIsPausedFromTheDownloadingTab() throws Exception {
        // the media host answers the lesson's second slice only when the test lets it
        JsonObject held = new JsonObject();
        held.addProperty("lessonId", 30101);
        held.addProperty("name", "r1-1.ts");
        AppServer.start().records().add("heldSlices", held);
        OCSDownloadInfo lesson = download(30101, "sign-10001", 190);
        // its first slice is in (17 bytes): the download waits for the second
        until(10000, () -> OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0].getDownloadedSize() == 17);
        Activity screen = open(1);
        ListView list = screen.findViewById(R.id.lv_downloading);
        until(10000, () -> texts(list).contains("Greetings"));
        // its ring shows how far it got: 17 of 59 bytes, of 360 degrees
        View row = list.getChildAt(rowOf(list, "Greetings"));
        assertEquals(103, ((RoundProgressBar) row.findViewById(R.id.action_rpb)).getProgress());

        row.findViewById(R.id.layout_child_item_action).performClick();
        until(10000, () -> status(lesson) == 193);
        // the slice answered late is the last one fetched: the lesson stops after it (40 of its 59 bytes)
        AppServer.start().records().remove("heldSlices", "name", "r1-1.ts");
        until(10000, () -> OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0].getDownloadedSize() == 40);
        OCSDownloadInfo stopped = OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0];
        assertEquals(193, stopped.getStatus());
        assertFalse(new File(stopped.getFilePath(), "lessons/30101/r1-2.ts").exists());
    }

    @Test
    public void aLessonDeletedFromTheDownloadingTabLeavesTheOtherRowUnticked() throws Exception {
        // one lesson kept under two courses, both failed
        OCSDownloadInfo first = download(30101, "", 196);
        OCSDownloadInfo second = download(new CacheRecord(30002, "", "Business English"), 30101, "", 196);
        Activity screen = open(1);
        ListView list = screen.findViewById(R.id.lv_downloading);
        until(10000, () -> rowOf(list, second) >= 0);

        // edit, tick the first, delete: the other row stays unticked, and ticked it is deleted too
        screen.findViewById(R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(rowOf(list, first)), rowOf(list, first), 0);
        screen.findViewById(R.id.bt_del).performClick();
        until(10000, () -> rowOf(list, first) < 0 && rowOf(list, second) >= 0);
        View row = list.getChildAt(rowOf(list, second));
        assertFalse(((CheckBox) row.findViewById(R.id.cb_child_item_isselect)).isChecked());
        list.performItemClick(row, rowOf(list, second), 0);
        screen.findViewById(R.id.bt_del).performClick();
        until(10000, () -> OCSDownloadManager.getInstance().queryByIds(ids(second)).length == 0);
    }

    /** The row of the downloading list that shows the download, or -1. */
    private static int rowOf(ListView list, OCSDownloadInfo lesson) {
        texts(list);
        for (int row = 0; row < list.getChildCount(); row++) {
            if (((OCSDownloadInfo) list.getItemAtPosition(row)).getId() == lesson.getId()) {
                return row;
            }
        }
        return -1;
    }

    /** The download monitor, as the content module started it at the app's start. */
    private void startMonitor() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        while (!DownloadMonitorService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        DownloadMonitorService monitor = Robolectric.buildService(DownloadMonitorService.class, started).create().get();
        // it joins the download manager's listeners from a thread of its own
        until(10000, () -> ReflectionHelpers.<List<?>>getField(OCSDownloadManager.getInstance(), "listeners")
                .contains(ReflectionHelpers.getField(monitor, "downloadListener")));
    }

    /** The row of the downloading list that shows the lesson. */
    private static int rowOf(ListView list, String lessonName) {
        for (int row = 0; row < list.getChildCount(); row++) {
            TextView name = list.getChildAt(row).findViewById(R.id.tv_child_item_lesson_name);
            if (name != null && lessonName.contentEquals(name.getText())) {
                return row;
            }
        }
        throw new AssertionError(lessonName + " is not listed");
    }

    private static int status(OCSDownloadInfo lesson) {
        return OCSDownloadManager.getInstance().queryByIds(ids(lesson))[0].getStatus();
    }

    /** The download manager as the app opens it, on the given tab. */
    private Activity open(int tab) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManagerActivity.start(host, tab);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadManagerActivity.class, started).setup().get();
    }

    /** A v5 lesson of course 30001 downloaded for the learner until it reaches the given status. */
    private OCSDownloadInfo download(long lessonId, String userSign, int status) throws Exception {
        return download(new CacheRecord(30001, "", "Everyday English"), lessonId, userSign, status);
    }

    /** A v5 lesson of the course downloaded for the learner until it reaches the given status. */
    private OCSDownloadInfo download(CacheRecord course, long lessonId, String userSign, int status) throws Exception {
        OCSDownloadInfo lesson = new OCSDownloadInfo(null, "10001", course,
                new DownloadParams(lessonId, lessonId == 30101 ? "Greetings" : "At the Shop", 5), 1);
        lesson.setUserSign(userSign);
        lesson.setTenantId("1");
        lesson.setExtra("{\"contentId\":\"" + lessonId + "\",\"contentType\":1,\"coursewareId\":" + lessonId + "}");
        OCSDownloadManager.getInstance().startDownload(lesson, null);
        until(10000, () -> {
            OCSDownloadInfo[] found = lesson.getId() > 0 ? OCSDownloadManager.getInstance().queryByIds(ids(lesson)) : null;
            return found != null && found.length > 0 && found[0].getStatus() == status;
        });
        return lesson;
    }

    private static List<String> ids(OCSDownloadInfo lesson) {
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(lesson.getId()));
        return ids;
    }

    /** The texts shown under the view, once laid out. */
    private static String texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
