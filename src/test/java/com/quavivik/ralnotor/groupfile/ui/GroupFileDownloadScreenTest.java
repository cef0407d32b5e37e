package com.quavivik.ralnotor.groupfile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ralnotor.groupfile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A group file's screen as the group's board opens it (the group's and the file's ids): the file's information from
 * the server, downloaded once the group confirms the member, then offered to a viewer; a deleted file shows the
 * empty page.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "groupfiledownloadscreentest")
public class GroupFileDownloadScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointAppAt(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        downloadDir.mkdirs();
        ShadowStatFs.registerStats(downloadDir, 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    private GroupFileDownloadActivity open(int fileId) {
        Intent intent = new Intent(app, GroupFileDownloadActivity.class).putExtra("extra_group_id", 20001L)
                .putExtra("extra_file_id", fileId).putExtra("extra_file_name", "speaking-practice.txt");
        return Robolectric.buildActivity(GroupFileDownloadActivity.class, intent).setup().get();
    }

    private static void await(GroupFileDownloadActivity activity, int viewId, int visibility) throws InterruptedException {
        for (int i = 0; i < 300 && activity.findViewById(viewId).getVisibility() != visibility; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aMembersFileIsDownloadedAndOfferedToAViewerWhileADeletedOneShowsTheEmptyPage() throws Exception {
        GroupTestSession.signIn(app, "student", "student123");
        GroupFileDownloadActivity activity = open(70001);
        await(activity, R.id.content_loading_view, android.view.View.GONE);
        assertEquals("speaking-practice.txt", ((TextView) activity.findViewById(R.id.tv_file_name)).getText().toString());

        Button download = activity.findViewById(R.id.btn_download);
        download.performClick();
        String open = app.getString(R.string.cc_group_file_open_file);
        for (int i = 0; i < 500 && !open.contentEquals(download.getText()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(open, download.getText().toString());
        Thread.sleep(600); // past the click throttle
        download.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());

        GroupFileDownloadActivity deleted = open(79999);
        await(deleted, R.id.download_empty_view, android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, deleted.findViewById(R.id.download_empty_view).getVisibility());
    }
}
