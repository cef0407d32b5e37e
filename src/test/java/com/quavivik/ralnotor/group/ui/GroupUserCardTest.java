package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A member's card in a group (GroupUserCardActivity with the group and the current card): a card with a word the
 * legality service refuses is not saved; another is checked, saved on the server and handed back.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class GroupUserCardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    private static void submit(Activity activity, String card) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_card_content)).setText(card);
        activity.findViewById(R.id.text_header).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aRefusedCardStaysAndAnAcceptedOneIsSavedAndHandedBack() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        Intent intent = new Intent(app, GroupUserCardActivity.class)
                .putExtra("extra_group_id", 20001L).putExtra("extra_group_user_card", "Student");
        GroupUserCardActivity activity = Robolectric.buildActivity(GroupUserCardActivity.class, intent).setup().get();

        submit(activity, "idiot");
        assertEquals(app.getString(R.string.cc_group_sensitive_word), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ShadowToast.reset();
        submit(activity, " Anna ");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Anna", shadowOf(activity).getResultIntent().getStringExtra("groupNickName"));
        JsonObject group = server.records().find("groups", "id", 20001);
        assertEquals("Anna", group.getAsJsonObject("cards").get("10001").getAsString());
    }
}
