package com.quavivik.ralnotor.groupfile.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.groupfile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.GroupTestSession;
import app.core.ProgressReporter;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * The group's owner pins a file to the group's board: the class group's room, entered from the app's start, the
 * group's files as the group file module's navigator opens them (ProgressReporter.reportLong, which no screen of the
 * app calls), the file's more button and "Add to the board" (the board service that the group module registers); the
 * server's board holds the file, and the file's more button then offers taking it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupfileboardtest")
public class GroupFileBoardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theOwnerPinsAFileToTheBoard() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "teacher", "teacher123");
        ServiceRegistry.getInstance().get(ProgressReporter.class).reportLong(user.classGroup(), 20001);
        RecyclerView list = user.opens(GroupFileActivity.class).findViewById(R.id.group_file_recycler_view);
        until(10000, () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.file_more).isShown());

        user.tapShown(list.getChildAt(0).findViewById(R.id.file_more));
        Dialog menu = ShadowDialog.getLatestDialog();
        user.tapShown(user.showing(menu.getWindow().getDecorView(), "Add to the board"));
        AppServer server = AppServer.start();
        until(10000, () -> server.records().find("boards", "objectId", "70001") != null);
        assertEquals(20001, server.records().find("boards", "objectId", "70001").get("groupId").getAsInt());

        until(10000, () -> {
            list.getChildAt(0).findViewById(R.id.file_more).performClick();
            return ShadowDialog.getLatestDialog() != menu;
        });
        assertNotNull(user.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove from the board"));
    }
}
