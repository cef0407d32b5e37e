package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.GroupAtActivity;
import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

/**
 * The room's @ mention: the member list of the class's group, opened as the live room opens it (GroupRouter), comes
 * from the server by index letter, and the member picked goes back to the chat as the mention; the person card of a
 * member reports the member to the server with the type picked, and one's own card offers no report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "livementiontest")
public class LiveMentionTest extends ChatUsersForTests {

    @Test
    public void theMemberPickedIsMentionedAndTheCardReportsOthersOnly() throws Exception {
        logInStudent(app);
        // the heads' lookups go out as the app's config (CoreInitializer, not yet in the build) sets it
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        Intent intent = new Intent(app, GroupAtActivity.class).putExtra("extra_group_id", 20001);
        final GroupAtActivity activity = Robolectric.buildActivity(GroupAtActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        View teacher = await(() -> memberRow(list, "Teacher"));
        assertTrue(memberRow(list, "Student") != null);

        teacher.performClick();

        Intent mention = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TEACHER, mention.getIntExtra("at_user_id", 0));
        assertEquals("teacher", mention.getStringExtra("at_user_name"));
        assertTrue(activity.isFinishing());

        // the cards, in the same test (one login a sandbox)
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        PersonCardInLiveActivity.start(room, 20001, TEACHER, STUDENT, 0, false);
        PersonCardInLiveActivity card = Robolectric.buildActivity(PersonCardInLiveActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_accuse).getVisibility());
        // the report types as the app's configuration stores them
        UserPreferences.getInstance().setContext(app);
        UserPreferences.getInstance().setUserReport("{\"chinese\":[{\"3\":\"Spam\"}]}");
        card.findViewById(R.id.tv_accuse).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types.isShowing());
        clickText(types.getWindow().getDecorView(), "Spam");
        JsonObject report = await(() -> server.records().find("userReports", "reportedUserId", TEACHER));
        assertEquals(3, report.get("reportType").getAsInt());
        assertEquals(STUDENT, report.get("userId").getAsInt());
        card.findViewById(R.id.btnClose).performClick();
        assertTrue(card.isFinishing());

        PersonCardInLiveActivity.start(room, 20001, STUDENT, STUDENT, 0, false);
        PersonCardInLiveActivity own = Robolectric.buildActivity(PersonCardInLiveActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, own.findViewById(R.id.tv_accuse).getVisibility());
    }
}
