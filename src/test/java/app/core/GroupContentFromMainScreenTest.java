package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.content.ui.ProgrammeActivity;
import com.quavivik.ralnotor.group.ui.GroupMaterialWebActivity;
import com.quavivik.ralnotor.group.ui.GroupSettingActivity;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.tgroup.ui.AllProgramListActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import appserver.AppServer;
import appserver.Records;

/**
 * The group's content screen from the app's start as a user goes: signed in from the contacts tab, its groups, the
 * class group's live room, its menu's content entry (the group navigator, registered by the group module's start);
 * from the content screen's bar, the group's settings and back, and the group's page, whose share button offers the
 * group's share from the server; a group not joined, from its link, applied for from the bar's join button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupcontentfrommainscreentest")
public class GroupContentFromMainScreenTest extends SignInFromStartForTests {

    @Test
    public void theGroupsContentScreenOpensFromTheMainScreenAndItsBarOpensTheSettingsAndGoesBack() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        GroupComponentActivity live = enterTheClassGroup(main).get();

        live.findViewById(com.quavivik.ralnotor.live.R.id.image_group_content).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupContentActivity.class.getName(), opened.getComponent().getClassName());
        GroupContentActivity content = open(GroupContentActivity.class, opened);
        assertEquals("English Speaking Group", ((TextView) content.findViewById(
                com.quavivik.ralnotor.group.R.id.cc_group_content_title)).getText().toString());

        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_setting);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(20001, settings.getLongExtra("extra_subject_id", 0));

        // the bar's back button closes the screen
        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_back);
        assertTrue(content.isFinishing());
    }

    @Test
    public void aGroupNotJoinedIsAppliedForFromItsBar() throws Exception {
        // the Grammar Club, which the student is not in, from its link: its bar's join button sends his application
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        GroupContentActivity content = user.link("exampleapp://app.example/groupchat?id=20002", GroupContentActivity.class);
        // its bar names the group, which he has not stored
        TextView title = content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_title);
        until(10000, () -> "Grammar Club".equals(title.getText().toString()));
        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_join);
        until(10000, () -> ServiceLocator.getInstance().getDeviceRepository().isApplying(20002));
        // applied for, not joined: the contacts' groups are still his own
        ListView groups = user.tapOpens(user.main, R.id.rl_frag_address_group, GroupDiscussListActivity.class)
                .findViewById(R.id.lv_discuss_group);
        until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("English Speaking Group", ((GroupDiscussBasicVO) groups.getAdapter().getItem(0)).getGroupDiscussName());
    }

    @Test
    public void aGroupNotJoinedShowsItsNextClassStudyRecordCoursesAndProgrammes() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        // the Grammar Club's next class, in half an hour, and its replay that the student studied
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long now = System.currentTimeMillis();
        Records records = AppServer.start().records();
        records.add("programs", program(40101, "Tenses in a week", 0, date.format(now + 30 * 60000), date.format(now + 90 * 60000)));
        records.add("programs", program(40102, "Articles", 11, null, null));
        JsonObject studied = new JsonObject();
        studied.addProperty("lessonId", 40102);
        studied.addProperty("userId", 10001);
        records.add("finishedLessons", studied);

        GroupContentActivity content = user.link("exampleapp://app.example/groupchat?id=20002", GroupContentActivity.class);
        View header = content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_header);
        until(10000, () -> shows(header, "Tenses in a week"));
        // its countdown to the class, the study record and the courses tag with the group's two programmes
        assertTrue(content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_header_recommend_time_count_layout).isShown());
        assertTrue(user.showing(header, "Last studied: Articles").isShown());
        assertTrue(user.showing(header, "2 courses").isShown());
        // the list: the programmes' pager, the count of the first one's lessons, its lessons
        RecyclerView list = content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_list);
        until(10000, () -> shows(list, "Everyday Grammar"));
        assertTrue(shows(list, "2 lessons"));
    }

    @Test
    public void aLiveRecommendedClassTakesHimIntoTheClass() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        AppServer.start().records().add("programs", program(40103, "Tenses live", 10, null, null));
        GroupContentActivity content = user.link("exampleapp://app.example/groupchat?id=20002", GroupContentActivity.class);
        View header = content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_header);
        until(10000, () -> shows(header, "Tenses live"));
        assertTrue(content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_header_recommend_tag_live_anim).isShown());
        user.tapShown(content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_recommend_layout));
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20002, room.getLongExtra("extra_subject_id", 0));
    }

    @Test
    public void aProgrammeRowOpensTheProgrammeTheCoursesTagTheGroupsProgrammeListAndTheListPagesOn() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        // 24 more programmes of the Grammar Club: with more than ten the list shows one a row, twenty a page, and the
        // courses tag offers all
        Records records = AppServer.start().records();
        for (int i = 1; i <= 24; i++) {
            JsonObject series = new JsonObject();
            series.addProperty("seriesId", 60010 + i);
            series.addProperty("seriesName", "Grammar step " + i);
            series.addProperty("seriesDesc", "");
            series.addProperty("createUserId", 10002);
            series.addProperty("groupId", 20002);
            series.addProperty("charge", 0);
            records.add("series", series);
        }
        records.add("programs", program(40104, "Tenses in a week", 0, null, null));
        GroupContentActivity content = user.link("exampleapp://app.example/groupchat?id=20002", GroupContentActivity.class);
        RecyclerView list = content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_list);
        until(10000, () -> shows(list, "Listening Daily"));
        ProgrammeActivity programme = user.tapOpens(user.showing(list, "Listening Daily"), ProgrammeActivity.class);
        assertEquals(60002, programme.getIntent().getLongExtra("programmeId", 0));

        AllProgramListActivity all = user.tapOpens(content, com.quavivik.ralnotor.group.R.id.cc_group_content_header_course_tag_all,
                AllProgramListActivity.class);
        assertEquals(20002, all.getIntent().getLongExtra("extra_subject_id", 0));
        // the group's programmes, as its board has them
        RecyclerView programmes = all.findViewById(com.quavivik.ralnotor.live.R.id.lv_recycle_view);
        until(10000, () -> shows(programmes, "Tenses in a week"));
        // the next page once the list's end is reached
        until(10000, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, "Grammar step 24");
        });
    }

    private static JsonObject program(long id, String name, int liveStatus, String start, String end) {
        JsonObject program = new JsonObject();
        program.addProperty("videoId", id);
        program.addProperty("videoName", name);
        program.addProperty("groupId", 20002);
        program.addProperty("createUserId", 10002);
        program.addProperty("liveStatus", liveStatus);
        if (start != null) {
            program.addProperty("forecastStartDate", start);
            program.addProperty("forecastEndDate", end);
        }
        return program;
    }

    @Test
    public void theGroupsPageFromTheBarSharesTheGroup() throws Exception {
        IndexActivity main = signInFromStart("teacher", "teacher123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        GroupComponentActivity live = enterTheClassGroup(main).get();
        live.findViewById(com.quavivik.ralnotor.live.R.id.image_group_content).performClick();
        GroupContentActivity content = open(GroupContentActivity.class, next());

        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_info);
        GroupMaterialWebActivity page = open(GroupMaterialWebActivity.class, next());
        Dialog before = ShadowDialog.getLatestDialog();
        tap(page, com.quavivik.ralnotor.group.R.id.iv_share_pic);
        until(5000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("Share the group", ((TextView) share.findViewById(R.id.shareTitleTextView)).getText().toString());
    }
}
