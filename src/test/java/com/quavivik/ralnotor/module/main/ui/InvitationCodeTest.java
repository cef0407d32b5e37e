package com.quavivik.ralnotor.module.main.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.invitecode.ui.InvitationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.ServiceLocator;
import appserver.AppServer;

/**
 * A group's invitation code that the user copied opens the group's invitation over the main screen, as the app checks
 * the clipboard when it is back online: the group joined, or the code used by another user before or while it shows.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the student signed in here stays in the app's preference singletons
@Config(instrumentedPackages = "invitationcodetest")
public class InvitationCodeTest extends MainScreenForTests {
    private static final String CODE = "V1234567abcDEF1234";

    /** The main screen open for the signed-in student, and the code copied when the app checks the clipboard (MainApplication, back online). */
    private InvitationCodeActivity copiedCodeOpened() throws Exception {
        logIn(10001, "student", "student123", "Student");
        openMain(IndexActivity.TAB_DISCOVER, null);
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "Join my class: " + CODE + "!"));
        ServiceLocator.getInstance().getFileRepository().checkClipboardForInviteCode();
        return Robolectric.buildActivity(InvitationCodeActivity.class, started(InvitationCodeActivity.class.getName())).setup().get();
    }

    private static JsonObject code() throws Exception {
        return AppServer.start().records().find("inviteCodes", "code", CODE);
    }

    @Test
    public void aCopiedCodeOpensItsGroupsInvitationAndJoinsTheGroup() throws Exception {
        InvitationCodeActivity invitation = copiedCodeOpened();
        assertEquals("English Speaking Group", ((TextView) invitation.findViewById(R.id.invitation_code_group_name)).getText().toString());
        TextView enter = invitation.findViewById(R.id.invitation_code_enter_group);
        assertTrue(enter.isEnabled());
        enter.performClick();
        until(3000, invitation::isFinishing);
        assertTrue(invitation.isFinishing());
        assertEquals(10001, code().get("usedUserId").getAsInt());
    }

    @Test
    public void aCodeUsedByAnotherUserCannotBeUsed() throws Exception {
        code().addProperty("used", true);
        code().addProperty("usedUserId", 10002);
        TextView enter = copiedCodeOpened().findViewById(R.id.invitation_code_enter_group);
        assertFalse(enter.isEnabled());
        assertEquals(app.getString(R.string.invitation_code_used), enter.getText().toString());
    }

    @Test
    public void aCodeTakenByAnotherUserBeforeJoiningLeavesTheScreenOpenAndDisabled() throws Exception {
        InvitationCodeActivity invitation = copiedCodeOpened();
        code().addProperty("used", true);
        code().addProperty("usedUserId", 10002);
        TextView enter = invitation.findViewById(R.id.invitation_code_enter_group);
        enter.performClick();
        until(3000, () -> !enter.isEnabled());
        assertFalse(enter.isEnabled());
        assertFalse(invitation.isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(10002, code().get("usedUserId").getAsInt());
    }
}
