package com.quavivik.ralnotor.groupfile.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.core.GroupTestSession;
import app.core.ProgressReporter;
import app.core.ServiceRegistry;

/**
 * A group file's screen as the user reaches it: the teacher sends the group's file into the class group's chat, and
 * the student, in the class group's room entered from the app's start, taps the file message there: the file's
 * information from the server, downloaded once the group confirms the member, then offered to a viewer; opened from
 * the group's board by its ids alone, it shows the server's name; a deleted file's message shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "groupfiledownloadscreentest")
public class GroupFileDownloadScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        downloadDir.mkdirs();
        ShadowStatFs.registerStats(downloadDir, 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    private static JsonObject file(int id, String name) {
        JsonObject file = new JsonObject();
        file.addProperty("fileid", id);
        file.addProperty("filename", name);
        file.addProperty("filesize", 51);
        file.addProperty("tgroupid", 20001);
        return file;
    }

    /** The file's message in the room's chat tapped where it is shown, and the file's screen that it opens. */
    private static GroupFileDownloadActivity tapTheFile(GroupTestSession.FromStart user, GroupComponentActivity room, String name)
            throws InterruptedException {
        RecyclerView chat = room.findViewById(com.quavivik.ralnotor.live.R.id.lv_msg_detail);
        // the newest message, at the chat's end, which the user scrolls to
        until(10000, () -> {
            chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
            return user.showing(chat, name) != null;
        });
        View message = user.showing(chat, name);
        while (message.getId() != com.quavivik.ralnotor.live.R.id.rl_content) {
            message = (View) message.getParent();
        }
        return user.tapOpens(message, GroupFileDownloadActivity.class);
    }

    @Test
    public void aMembersFileIsDownloadedAndOfferedToAViewerWhileADeletedOneShowsTheEmptyPage() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "student", "student123");
        GroupComponentActivity room = user.classOn();
        user.sendFileToTheClass("teacher", "teacher123", "Teacher", file(70001, "speaking-practice.txt"));
        GroupFileDownloadActivity activity = tapTheFile(user, room, "speaking-practice.txt");
        until(10000, () -> activity.findViewById(R.id.content_loading_view).getVisibility() == View.GONE);
        assertEquals("speaking-practice.txt", ((TextView) activity.findViewById(R.id.tv_file_name)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.group_file_image_back)).getDrawable());

        Button download = activity.findViewById(R.id.btn_download);
        user.tapShown(download);
        String open = app.getString(R.string.cc_group_file_open_file);
        until(10000, () -> open.contentEquals(download.getText()));
        Thread.sleep(600); // past the click throttle
        user.tapShown(download);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());

        // the same file from the group's board, which opens it by its ids alone: the name is the server's
        ServiceRegistry.getInstance().get(ProgressReporter.class).reportIndexed(room, 70001, 20001);
        GroupFileDownloadActivity byIds = user.opens(GroupFileDownloadActivity.class);
        until(10000, () -> byIds.findViewById(R.id.content_loading_view).getVisibility() == View.GONE);
        assertEquals("speaking-practice.txt", ((TextView) byIds.findViewById(R.id.tv_file_name)).getText().toString());

        user.sendFileToTheClass("teacher", "teacher123", "Teacher", file(79999, "old-notes.txt"));
        GroupFileDownloadActivity deleted = tapTheFile(user, room, "old-notes.txt");
        until(10000, () -> deleted.findViewById(R.id.download_empty_view).getVisibility() == View.VISIBLE);
    }
}
