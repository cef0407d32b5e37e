package com.quavivik.ralnotor.module.main.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.module.invitecode.ui.InvitationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.ServiceLocator;
import appserver.AppServer;

/**
 * A group's invitation code that the user copied opens the group's invitation over the main screen, as the app checks
 * the clipboard when it is back online: the group joined (his at once), or the code used by another user before or while
 * it shows; a code that the server doesn't know opens nothing and the server's message is shown.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the student signed in here stays in the app's preference singletons
@Config(instrumentedPackages = "invitationcodetest")
public class InvitationCodeTest extends MainScreenForTests {
    private static final String CODE = "V1234567abcDEF1234";

    /** The main screen open for the signed-in student, and the code copied when the app checks the clipboard (MainApplication, back online). */
    private void copied(String code) throws Exception {
        logIn(10001, "student", "student123", "Student");
        openMain(IndexActivity.TAB_DISCOVER, null);
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "Join my class: " + code + "!"));
        ServiceLocator.getInstance().getFileRepository().checkClipboardForInviteCode();
    }

    private InvitationCodeActivity copiedCodeOpened() throws Exception {
        copied(CODE);
        return Robolectric.buildActivity(InvitationCodeActivity.class, started(InvitationCodeActivity.class.getName())).setup().get();
    }

    private static JsonObject code() throws Exception {
        return AppServer.start().records().find("inviteCodes", "code", CODE);
    }

    @Test
    public void aCopiedCodeOpensItsGroupsInvitationAndJoinsTheGroup() throws Exception {
        // the code of a group that the student is not in, the Grammar Club
        code().addProperty("groupId", 20002);
        InvitationCodeActivity invitation = copiedCodeOpened();
        assertEquals("Grammar Club", ((TextView) invitation.findViewById(R.id.invitation_code_group_name)).getText().toString());
        TextView enter = invitation.findViewById(R.id.invitation_code_enter_group);
        assertTrue(enter.isEnabled());
        enter.performClick();
        until(3000, invitation::isFinishing);
        assertTrue(invitation.isFinishing());
        assertEquals(10001, code().get("usedUserId").getAsInt());
        // the group his at once (not only after his next login): his group's page, a member's (its settings, no join),
        // the group among his contacts' groups
        GroupContentActivity page = Robolectric.buildActivity(GroupContentActivity.class,
                started(GroupContentActivity.class.getName())).setup().get();
        assertEquals("Grammar Club", ((TextView) page.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_title)).getText().toString());
        View settings = page.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_setting);
        until(3000, settings::isShown);
        // its settings icon at the bar's right end (no 'more' for a member), off the back icon
        View screen = page.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertEquals(((View) settings.getParent()).getWidth(), settings.getRight());
        assertTrue(settings.getLeft() >= page.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_back).getRight());
        assertFalse(page.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_join).isShown());
        assertTrue(ServiceLocator.getInstance().getDeviceRepository().isMember(20002));
        assertTrue(ServiceLocator.getInstance().getSearchRepository().getGroupList().stream().anyMatch(group -> group.getGroupId() == 20002));
    }

    @Test
    public void aCodeTheServerDoesNotKnowOpensNothingAndSaysSo() throws Exception {
        copied("V7654321abcDEF4321");
        // the server's answer (-44502) is no invitation to show
        for (int tick = 0; tick < 100; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // the user hears the server's word
        until(3000, () -> "no such invitation code".equals(ShadowToast.getTextOfLatestToast()));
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
