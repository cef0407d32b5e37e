package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.group.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The screen a user put on a paid group's black list gets, as the user reaches it: the group, one of the user's, opened
 * from the contacts tab's groups after the app's start, is refused by the server (32813, with the reason), and the room
 * hands over to the black list (BlackListActivity): the group's name from the user's group store, the reason in the
 * paid group's words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "blacklisttest")
public class BlackListTest {

    private static final long PAID = 20009;

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aBlackListedMemberOpeningThePaidGroupIsShownItsNameAndTheReason() throws Exception {
        // the teacher's paid class (open type 1, a chat group with its live room), which the student joined and was then
        // put on the black list of
        JsonObject paid = JsonParser.parseString("{\"id\": 20009, \"name\": \"Paid Writing Class\", \"ownerId\": 10002,"
                + " \"memberIds\": [10002, 10001], \"isCharge\": 1, \"openType\": 1, \"modality\": 2,"
                + " \"blackList\": [{\"userId\": 10001, \"reason\": \"rude\"}]}").getAsJsonObject();
        AppServer.pointAppAt(app).records().add("groups", paid);

        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "student", "student123");
        user.group(PAID, "Paid Writing Class");
        BlackListActivity refused = user.opens(BlackListActivity.class);
        assertEquals("Paid Writing Class", ((TextView) refused.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(app.getString(R.string.cc_group_blacklist_forbid_enter_charge_group, "rude"),
                ((TextView) refused.findViewById(R.id.tv_blacklist_tips)).getText().toString());
    }
}
