package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.hsrating.detail.RatingItemDetailActivity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.activity.AddressBookActivity;
import com.quavivik.ralnotor.activity.MySettingActivity;
import com.quavivik.ralnotor.content.ui.MySubscribeActivity;
import com.quavivik.ralnotor.discover.DiscoverHomeFragment;
import com.quavivik.ralnotor.fragments.MeFragment;
import com.quavivik.ralnotor.group.space.ui.AssignmentAddHelpDialog;
import com.quavivik.ralnotor.group.space.ui.AssignmentListActivity;
import com.quavivik.ralnotor.group.space.ui.AssignmentManageActivity;
import com.quavivik.ralnotor.group.space.ui.AssignmentUrgeDialog;
import com.quavivik.ralnotor.group.space.ui.GroupSelectActivity;
import com.quavivik.ralnotor.module.addressbook.ui.AddressBookFragment;
import com.quavivik.ralnotor.module.timetable.ui.CourseListFragment;
import com.quavivik.ralnotor.module.timetable.ui.TimeTableFragment;
import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import app.core.LiveRoomForTests;
import app.core.RatingConstants;
import appserver.AppServer;

/**
 * From the main screen, each part's first screen opens through the app's own navigation: its tabs, the me tab's
 * entries and the app's links; my subscriptions with no course lead to the discover tab, and show a micro-lesson
 * subscribed from its page when the user is back.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the user logged in here stays in the app's preference singletons, which another test class's guest would see
@Config(instrumentedPackages = "partsnavigationtest")
public class PartsNavigationTest extends MainScreenForTests {

    private static Fragment shown(IndexActivity main) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsItsPartsFirstScreen() throws Exception {
        IndexActivity main = openMain(IndexActivity.TAB_TIMETABLE, null);
        assertTrue(shown(main) instanceof TimeTableFragment);
        tap(main, R.id.index_tab_discover);
        assertTrue(shown(main) instanceof DiscoverHomeFragment);
        tap(main, R.id.index_tab_address_book);
        assertTrue(shown(main) instanceof AddressBookFragment);
        tap(main, R.id.index_tab_me);
        assertTrue(shown(main) instanceof MeFragment);
    }

    @Test
    public void theTimetableTabSwitchesFromItsCalendarToItsCourseListAndBack() throws Exception {
        logIn(10001, "student", "student123", "Student");
        IndexActivity main = openMain(IndexActivity.TAB_TIMETABLE, null);
        Fragment calendar = shown(main);
        // the calendar's day with the courses from it, then the list of all courses in its place
        View course = row(calendar.getView().findViewById(R.id.recyclerview), R.id.tv_course_title);
        assertEquals("Greetings", ((TextView) course.findViewById(R.id.tv_course_title)).getText().toString());
        calendar.getView().findViewById(R.id.iv_switch_to_courselist).performClick();
        Fragment list = shown(main);
        assertTrue(list instanceof CourseListFragment);
        course = row(list.getView().findViewById(R.id.recyclerview), R.id.tv_course_title);
        assertEquals("Greetings", ((TextView) course.findViewById(R.id.tv_course_title)).getText().toString());
        list.getView().findViewById(R.id.iv_switch_to_calendar).performClick();
        assertTrue(shown(main) instanceof TimeTableFragment);
    }

    @Test
    public void anEmptyCourseSubscriptionLeadsToTheDiscoverTab() throws Exception {
        // the teacher subscribed to no course
        logIn(10002, "teacher", "teacher123", "Teacher");
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_my_subscribe);
        MySubscribeActivity subscribed = Robolectric.buildActivity(MySubscribeActivity.class,
                started(MySubscribeActivity.class.getName())).setup().get();
        ((ViewGroup) subscribed.findViewById(R.id.tabPageIndicator)).getChildAt(1).performClick();
        ViewPager pager = subscribed.findViewById(R.id.viewPager);
        View gotoCourses = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.goto_btn);
        for (int tick = 0; tick < 300 && !gotoCourses.isShown(); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(510); // past the click throttle
        gotoCourses.performClick();
        assertEquals(IndexActivity.TAB_DISCOVER, started(IndexActivity.class.getName()).getIntExtra("extra_select_index", -1));
    }

    @Test
    public void aMicroLessonSubscribedFromItsPageShowsInMySubscriptionsOnReturn() throws Exception {
        logIn(10001, "student", "student123", "Student");
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_my_subscribe);
        ActivityController<MySubscribeActivity> subscribed = Robolectric.buildActivity(MySubscribeActivity.class,
                started(MySubscribeActivity.class.getName())).setup();
        ((ViewGroup) subscribed.get().findViewById(R.id.tabPageIndicator)).getChildAt(2).performClick();
        ViewPager pager = subscribed.get().findViewById(R.id.viewPager);
        View microLessons = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        for (int tick = 0; tick < 300 && !microLessons.findViewById(R.id.goto_btn).isShown(); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // the tab's word has room on it, as the user sees it
        TextView microTab = (TextView) ((ViewGroup) subscribed.get().findViewById(R.id.tabPageIndicator)).getChildAt(2);
        assertTrue(microTab.getHeight() - microTab.getTotalPaddingTop() - microTab.getTotalPaddingBottom() >= microTab.getLineHeight());

        // a micro-lesson's link, and its page's subscribe button, before the student comes back
        subscribed.pause().stop();
        openMain(-1, "exampleapp://app.example/weike?courseId=30002");
        WeikeInfoForStudentActivity page = Robolectric.buildActivity(WeikeInfoForStudentActivity.class,
                started(WeikeInfoForStudentActivity.class.getName())).setup().visible().get();
        TextView action = page.findViewById(R.id.btn_action);
        for (int tick = 0; tick < 300 && !app.getString(R.string.cc_weike_subscribe).equals(action.getText().toString()); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(510); // past the click throttle
        action.performClick();
        for (int tick = 0; tick < 300 && !app.getString(R.string.cc_weike_course_study_begin).equals(action.getText().toString()); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        subscribed.restart().start().resume();
        View row = row(microLessons.findViewById(R.id.cc_content_course_recycler_view), R.id.programme_name);
        assertEquals("Daily Phrases", ((TextView) row.findViewById(R.id.programme_name)).getText().toString());
    }

    @Test
    public void theMicroCoursesTabMarksAnUpdatedMicroLessonUntilOpened() throws Exception {
        // the student's subscribed micro-lesson has a new lesson
        logIn(10001, "student", "student123", "Student");
        JsonObject subscription = new JsonObject();
        subscription.addProperty("userId", 10001);
        subscription.addProperty("courseId", 30002);
        subscription.addProperty("courseType", 1);
        subscription.addProperty("subscribeTime", 1700000000000L);
        subscription.addProperty("hasUpdate", true);
        AppServer.start().records().add("courseSubscriptions", subscription);
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_my_subscribe);
        MySubscribeActivity subscribed = Robolectric.buildActivity(MySubscribeActivity.class,
                started(MySubscribeActivity.class.getName())).setup().get();
        TextView microTab = (TextView) ((ViewGroup) subscribed.findViewById(R.id.tabPageIndicator)).getChildAt(2);
        SignInFromStartForTests.until(10000, () -> microTab.getCompoundDrawables()[2] != null);

        // opened, the mark goes and the server is told that the update is read
        microTab.performClick();
        assertNull(microTab.getCompoundDrawables()[2]);
        SignInFromStartForTests.until(10000, () -> !subscription.get("hasUpdate").getAsBoolean());
    }

    @Test
    public void theMeTabOpensSettingsAndTheLoginForAGuest() throws Exception {
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_setting);
        started(MySettingActivity.class.getName());
        tap(main, R.id.header_anonymous);
        // a guest agrees to the privacy policy first, whose page the dialog shows
        ShadowLooper.idleMainLooper();
        WebView policy = ShadowDialog.getLatestDialog().findViewById(R.id.policy_webview);
        assertTrue(shadowOf(policy).getLastLoadDataWithBaseURL().data.contains("<title>Privacy policy</title>"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        started("com.quavivik.browser.view.X5HJWebViewActivity");
    }

    @Test
    public void theMeTabOpensTheAddressBookGroupSpaceHomePageAndOrdersOfAUser() throws Exception {
        logIn(10001, "student", "student123", "Student");
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);

        tap(main, R.id.tv_addressbook);
        ActivityController<AddressBookActivity> page = Robolectric.buildActivity(AddressBookActivity.class,
                started(AddressBookActivity.class.getName())).setup().visible();
        AddressBookActivity book = page.get();
        // its search, from the icon touched on the page's window (shown to the user, as the system does) to cancel
        View window = book.getWindow().getDecorView();
        ReflectionHelpers.callInstanceMethod(window.getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();
        LiveRoomForTests.touch(window, book.findViewById(R.id.search));
        ((EditText) book.findViewById(R.id.local_search_edit)).setText("Teacher");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // past the title's leaving animation
        View results = book.findViewById(R.id.search_container);
        assertTrue(results.isShown());
        LiveRoomForTests.touch(window, book.findViewById(R.id.local_search_cancel_text));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, results.getVisibility());
        page.pause().stop().destroy(); // the page left, its window gone
        // the class group's homework waits for the student's work: my homework has its dot until opened
        View homeworkDot = main.findViewById(R.id.text_me_assignment_dot);
        SignInFromStartForTests.until(() -> homeworkDot.getVisibility() == View.VISIBLE);
        tap(main, R.id.rl_my_assignment);
        started("com.quavivik.ralnotor.group.space.ui.AssignmentManageActivity");
        assertEquals(View.GONE, homeworkDot.getVisibility());
        tap(main, R.id.ll_user_part);
        started("com.quavivik.ralnotor.personal.ui.HomePageActivity");
        // my orders: the order web page
        tap(main, R.id.rl_order);
        started("com.quavivik.browser.view.X5HJWebViewActivity");
    }

    @Test
    public void theGroupSpacesHomeworkOfATeacherOpensFromTheMeTabAndItsStudentsAreUrged() throws Exception {
        logIn(10002, "teacher", "teacher123", "Teacher");
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_my_assignment);
        AssignmentManageActivity manage = Robolectric.buildActivity(AssignmentManageActivity.class,
                started(AssignmentManageActivity.class.getName())).setup().get();
        // the groups the teacher set homework in, after the "all homework" row
        View group = row(manage.findViewById(R.id.zone_recycler_view), R.id.group_name);
        assertEquals("English Speaking Group", ((TextView) group.findViewById(R.id.group_name)).getText().toString());

        group.performClick();
        AssignmentListActivity list = Robolectric.buildActivity(AssignmentListActivity.class,
                started(AssignmentListActivity.class.getName())).setup().get();
        View task = row(list.findViewById(R.id.zone_recycler_view), R.id.assignment_name);
        assertEquals("Introduce yourself", ((TextView) task.findViewById(R.id.assignment_name)).getText().toString());

        // urging the students: the urge dialog with the urges left, then the urge sent
        Thread.sleep(510);
        task.findViewById(R.id.btn_urge).performClick();
        for (int tick = 0; tick < 300 && !(ShadowDialog.getLatestDialog() instanceof AssignmentUrgeDialog); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        AssignmentUrgeDialog urge = (AssignmentUrgeDialog) ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) urge.findViewById(R.id.time_count)).getText().toString());
        urge.findViewById(R.id.btn_confirm).performClick();
        String sent = app.getString(R.string.cc_group_space_urge_success);
        for (int tick = 0; tick < 300 && !sent.equals(ShadowToast.getTextOfLatestToast()); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeworkManageScreenShowsItsHelpAndPicksAGroupForANewHomework() throws Exception {
        logIn(10002, "teacher", "teacher123", "Teacher");
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_my_assignment);
        AssignmentManageActivity manage = Robolectric.buildActivity(AssignmentManageActivity.class,
                started(AssignmentManageActivity.class.getName())).setup().get();
        Thread.sleep(510); // past the click throttle
        manage.findViewById(R.id.btn_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof AssignmentAddHelpDialog && help.isShowing());
        help.findViewById(R.id.btn_action).performClick();
        assertFalse(help.isShowing());

        // a new homework: the group to set it in is picked first (CreateAssignmentTest follows it on)
        Thread.sleep(510);
        manage.findViewById(R.id.btn_add_assignment).performClick();
        started(GroupSelectActivity.class.getName());
    }

    @Test
    public void aRatingsLinkOpensItsDetail() throws Exception {
        openMain(-1, "exampleapp://app.example/ratingDetail?videoId=30001&ratingUserId=10001&businessType=3");
        // a course's rating (business type 3)
        assertEquals(3, started(RatingItemDetailActivity.class.getName()).getIntExtra(RatingConstants.ACTION_RATING_BUSINESS_TYPE, 0));
    }

    @Test
    public void linksOpenTheCourseBrowserAndFissionGuide() throws Exception {
        openMain(-1, "exampleapp://app.example/course_detail?courseId=30001");
        started("com.quavivik.ralnotor.course.ui.CourseDetailActivity");
        openMain(-1, "exampleapp://app.example/my_coupon");
        started("com.quavivik.browser.view.X5HJWebViewActivity");
        openMain(-1, "exampleapp://app.example/make_fission_invitation_card");
        started("com.quavivik.ralnotor.module.tgroup.fission.ui.FissionGuideActivity");
    }
}
