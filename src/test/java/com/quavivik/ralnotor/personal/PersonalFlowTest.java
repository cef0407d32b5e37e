package com.quavivik.ralnotor.personal;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.module.poster.ui.PosterShareActivity;
import com.quavivik.ralnotor.personal.ui.FocusFansActivity;
import com.quavivik.ralnotor.personal.ui.HomePageActivity;
import com.quavivik.ralnotor.personal.ui.MyFocusActivity;
import com.quavivik.ralnotor.personal.ui.adapter.HomePageAdapter;
import com.quavivik.ralnotor.model.personal.FocusFansUserInfoVo;
import com.quavivik.ralnotor.personal.ui.PersonCardActivity;
import com.quavivik.ralnotor.personal.ui.SearchFansActivity;
import com.handmark.pulltorefresh.cctalk.PullToRefreshListView;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;
import com.quavivik.ralnotor.personal.ui.UserInfoMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.CcAccountStore;
import app.core.PersonNavigatorImpl;
import app.core.ServiceLocator;
import app.core.StudentSession;
import appserver.AppServer;

/** The personal jobs as the app opens them, for the student logged in, against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: another test class's login state left in the shared one could make the card load fail
@Config(instrumentedPackages = "personalflowtest")
public class PersonalFlowTest {

    private static final int STUDENT = 10001;
    private static final int TEACHER = 10002;
    private static final String CODE = "V1234567abcDEF1234";

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        // the student signed in as the login screen does, once the guest's session of the app's start is saved
        MainScreenForTests.afterTheGuestsSession();
        CcAccountStore.getInstance().saveAccount(STUDENT, 0, 2, new StudentSession(app).token("student", "student123"), "", "student", "Student");
    }

    @After
    public void tearDown() {
        CcAccountStore.getInstance().clearAccount();
        AppServer.stop();
    }

    /** A code is "v" or "V", 7 digits and 10 letters or digits, found anywhere in a text; the clipboard is cleared only of that code. */
    @Test
    public void invitationCodesAreFoundInTextAndClearedFromTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "something else"));
        assertEquals(CODE, ServiceLocator.getInstance().getFileRepository().extractInvitationCode("see " + CODE + "!"));
        assertEquals("something else", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, ServiceLocator.getInstance().getFileRepository().extractInvitationCode("V1234567abc"));

        clipboard.setPrimaryClip(ClipData.newPlainText("", "join: " + CODE));
        assertEquals(CODE, ServiceLocator.getInstance().getFileRepository().extractInvitationCode(CODE));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void myFansListShowsAFanWhomIFollowBack() throws Exception {
        // as a page's "enter fans" call opens it (EnterFansProcessor)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PersonNavigatorImpl().openPair(host, 2, STUDENT);
        Activity activity = open(FocusFansActivity.class, shadowOf(host).getNextStartedActivity());
        ListView list = activity.findViewById(R.id.lv_focus_fans);
        until(10000, () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Teacher", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        assertEquals(app.getString(R.string.cc_personal_card_btn_unfocus), ((TextView) row.findViewById(R.id.tv_focus)).getText().toString());

        row.findViewById(R.id.focus_view).performClick();
        until(10000, () -> server.records().where("follows", "userId", STUDENT).size() == 1);
        until(10000, () -> app.getString(R.string.cc_personal_card_btn_mutual_follow).equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_focus)).getText().toString()));
    }

    @Test
    public void followingFromAPersonCardCountsTheNewFan() throws Exception {
        Activity card = openCard(TEACHER);
        TextView fans = card.findViewById(R.id.fansCount);
        until(10000, () -> "0".equals(fans.getText().toString()));
        card.findViewById(R.id.btnFollow).performClick();
        until(10000, () -> "1".equals(fans.getText().toString()));
        assertEquals(1, server.records().where("follows", "toUserId", TEACHER).size());
    }

    /** A followed user's card: the follow button asks first, and the confirmed unfollow takes the fan away. */
    @Test
    public void unfollowingFromAPersonCardIsConfirmedFirst() throws Exception {
        follow(STUDENT, TEACHER);
        Activity card = openCard(TEACHER);
        TextView fans = card.findViewById(R.id.fansCount);
        until(10000, () -> "1".equals(fans.getText().toString()));
        card.findViewById(R.id.btnFollow).performClick();
        assertEquals(1, server.records().where("follows", "toUserId", TEACHER).size());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getResources().getStringArray(R.array.cc_personal_card_unfollow_confirm)[0]);
        until(10000, () -> "0".equals(fans.getText().toString()));
        assertTrue(server.records().where("follows", "toUserId", TEACHER).isEmpty());
    }

    /** My own card's follows open my following list (MyFocusActivity) through the personal module's router. */
    @Test
    public void myFollowsOpenFromMyCardAndListWhomIFollow() throws Exception {
        follow(STUDENT, TEACHER);
        Activity card = openCard(STUDENT);
        card.findViewById(R.id.followData).performClick();
        Activity follows = open(MyFocusActivity.class, shadowOf(card).getNextStartedActivity());
        ListView list = follows.findViewById(R.id.lv_focus_fans);
        until(10000, () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Teacher", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void liveAlertsOfAFollowedUserAreSwitchedOnFromTheMorePage() throws Exception {
        JsonObject follow = follow(STUDENT, TEACHER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoMoreActivity.start(activity, TEACHER, 0);
        Activity more = open(UserInfoMoreActivity.class, shadowOf(activity).getNextStartedActivity());
        ImageView remind = more.findViewById(R.id.ivSwitchRemind);
        until(10000, () -> remind.getDrawable() != null);
        assertEquals(View.VISIBLE, more.findViewById(R.id.rlSwitchRemind).getVisibility());
        assertEquals(R.drawable.cc_pubres_switch_off, shadowOf(remind.getDrawable()).getCreatedFromResId());

        remind.performClick();
        until(10000, () -> shadowOf(remind.getDrawable()).getCreatedFromResId() == R.drawable.cc_pubres_switch_on);
        assertTrue(follow.get("liveAlert").getAsBoolean());
    }

    @Test
    public void searchingMyFansFindsThemByName() throws Exception {
        // as the group invitation's search opens it (InviteFansActivity.openSearch)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("userID", STUDENT);
        bundle.putLong("groupId", 20001L);
        new PersonNavigatorImpl().openWithBundle(host, bundle, 1);
        Activity activity = open(SearchFansActivity.class, shadowOf(host).getNextStartedActivity());
        EditText input = activity.findViewById(R.id.search_fans_edit);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.search_fans_list)).getRefreshableView();
        input.setText("TEACH");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(10000, () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        FocusFansUserInfoVo found = (FocusFansUserInfoVo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(TEACHER, found.getUserId());
        assertTrue(found.isGroupMember());

        input.setText("nobody");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView empty = activity.findViewById(R.id.empty_error_text);
        until(10000, () -> app.getString(R.string.cc_personal_search_result_empty).equals(empty.getText().toString()));
    }

    /** The share screen as the poster group chooser opens it: the group's poster shows; a group without one offers a retry. */
    @Test
    public void theChosenGroupsPosterShowsAndAGroupWithoutOneOffersARetry() throws Exception {
        JsonObject poster = new JsonObject();
        poster.addProperty("groupId", 20001);
        poster.addProperty("templateId", 1);
        poster.addProperty("posterImgUrl", "");
        server.records().add("posters", poster);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PosterShareActivity.Companion.startActivity(host, 20001L, "poster_group_choose");
        Activity share = open(PosterShareActivity.class, shadowOf(host).getNextStartedActivity());
        until(10000, () -> share.findViewById(R.id.share_poster).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, share.findViewById(R.id.retry).getVisibility());

        PosterShareActivity.Companion.startActivity(host, 20002L, "poster_group_choose");
        Activity none = open(PosterShareActivity.class, shadowOf(host).getNextStartedActivity());
        until(10000, () -> none.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.share_poster).getVisibility());
    }

    @Test
    public void aUsersHomePageShowsTheirCardAndTimelineAndFollows() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageActivity.Companion.startActivity(host, TEACHER, null, false);
        Activity page = open(HomePageActivity.class, shadowOf(host).getNextStartedActivity());
        TextView name = page.findViewById(R.id.user_remark);
        TextView fans = page.findViewById(R.id.tv_followCount);
        until(10000, () -> "Teacher".equals(name.getText().toString()));
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_meFollowedCount)).getText().toString());
        assertEquals("0", fans.getText().toString());
        // the count of those who follow the user is the one labelled followers
        assertEquals(app.getString(R.string.cc_personal_title_fans_other), ((TextView) ((ViewGroup) fans.getParent()).getChildAt(1)).getText().toString());
        HomePageAdapter adapter = (HomePageAdapter) ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter();
        until(10000, () -> adapter.getFootStatus() == HomePageAdapter.LoadStatus.LOAD_NO_MORE);
        assertEquals("Phonics, lesson 1", adapter.getMData().get(0).getContentInfo().getContentDetail().getVideoName());

        page.findViewById(R.id.follow_layout).performClick();
        until(10000, () -> "1".equals(fans.getText().toString()));
        assertEquals(1, server.records().where("follows", "toUserId", TEACHER).size());

        // the page shared: the share dialog's copy item, with its word, puts the page's link on the clipboard
        page.findViewById(R.id.tv_share).performClick();
        ViewGroup copy = ShadowDialog.getLatestDialog().findViewById(R.id.item_extra_view);
        assertEquals(app.getString(R.string.cc_share_copy_link), ((TextView) copy.getChildAt(0)).getText().toString());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("m/u/" + TEACHER));
    }

    private Activity openCard(int userId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonCardActivity.launch(host, userId, 0, false, 0);
        return open(PersonCardActivity.class, shadowOf(host).getNextStartedActivity());
    }

    private JsonObject follow(int userId, int toUserId) {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", userId);
        follow.addProperty("toUserId", toUserId);
        server.records().add("follows", follow);
        return follow;
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
