package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A member of the seed's class group, signed in from the app's start, enters its room from the contacts tab and may chat there.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the chat session of another test's start is not left to it
@Config(instrumentedPackages = "classgroupchatfromstarttest")
public class ClassGroupChatFromStartTest extends SignInFromStartForTests {

    @Test
    public void aMemberOfTheClassGroupMayChatInItsRoom() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        // the member's role holds the chat powers (63, 65): the room's input is open
        EditText input = enterTheClassGroup(main).get().findViewById(R.id.edittext_mymessage);
        until(() -> input.isEnabled());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aMemberRecallsHisMessageFromItsMenu() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        Activity room = enterTheClassGroup(main).get();
        EditText input = room.findViewById(R.id.edittext_mymessage);
        until(() -> input.isEnabled());
        input.setText("Wrong group, sorry");
        Thread.sleep(510); // past the click throttle (ClickThrottle, 500 ms) that the group list's tap set, as a person types
        room.findViewById(R.id.tv_send_msg).performClick();
        View list = room.findViewById(R.id.lv_msg_detail);
        until(() -> server.records().find("groupMessages", "fromId", 10001) != null && shows(list, "Wrong group, sorry"));
        // his role holds the recall power (121): the long-press menu offers it, and the server takes the recall
        textShowing(list, "Wrong group, sorry").performLongClick();
        View recall = ShadowDialog.getLatestDialog().findViewById(R.id.tv_recall);
        assertTrue(recall.isShown());
        recall.performClick();
        until(() -> server.records().find("groupMessages", "fromId", 10001).has("recallTime"));
        // taken, with no failure toast; the row stays as the app leaves it (no group recall notice is read by the app)
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
