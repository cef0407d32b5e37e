package com.quavivik.ralnotor.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.course.ui.CourseDetailActivity;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;
import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.core.DurationTracker;
import app.core.LiveRoomForTests;
import app.core.ServiceRegistry;

import appserver.AppServer;

/**
 * Course detail: opened by the course navigator (as a course link does), it shows the course's intro, ratings and
 * lessons from the server, its bar collapsing to a top bar with the course's title as the list is dragged up, and a
 * charged course's join opens its pay page (the study page and its download catalogue are PlayerFromMainScreenTest's
 * and CatalogueDownloadOrderTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "coursedetailtest")
public class CourseDetailTest extends MainScreenForTests {

    @Test
    public void openedCourseShowsItsIntroItsRatingsAndItsLessons() throws Exception {
        // the course as its teacher described it, and a student's rating of it, on the server
        logIn(10001, "student", "student123", "Student");
        AppServer server = AppServer.start();
        server.records().find("courses", "id", 30001).addProperty("intro", "Short dialogues for every day");
        JsonObject rating = new JsonObject();
        rating.addProperty("objectId", 30001);
        rating.addProperty("businessType", 3);
        rating.addProperty("ratingUserId", 10003);
        rating.addProperty("stars", 5);
        rating.addProperty("ratingContent", "Clear lessons");
        rating.add("tagIds", new JsonArray());
        rating.addProperty("createdTime", "2024-01-05 10:00:00.000");
        rating.addProperty("updatedTime", "2024-01-05 10:00:00.000");
        rating.addProperty("stickSet", false);
        server.records().add("ratings", rating);
        CourseDetailActivity activity = openCourse30001("1 ratings");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.course_detail_recycler_view);
        String shown = shownTexts(list);
        assertTrue(shown, shown.contains("Short dialogues for every day"));
        assertTrue(shown, shown.contains("5.0"));
        assertTrue(shown, shown.contains("1. Greetings\n") && shown.contains("2. At the Shop\n"));
        // the list's tabs span the row, so that each label has room for its line
        assertEquals(list.getWidth(), list.findViewById(R.id.course_detail_anchor_view).getWidth());
        // its ratings tab brings the ratings up and is marked
        list.findViewById(R.id.course_detail_tab_rate).performClick();
        TextView rateTab = activity.findViewById(R.id.course_detail_anchor_view).findViewById(R.id.course_detail_tab_rate_text);
        // (the page's loads come from the server's threads, so the wait is on the clock as well as the looper's)
        SignInFromStartForTests.until(10000, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rateTab.getCurrentTextColor() == activity.getResources().getColor(R.color.cc_blue_color1);
        });
        // expanded, the collapsed bar's row (title, back, play now, share) is not over the player
        assertFalse(activity.findViewById(R.id.course_detail_title_layout).isShown());
        // the list dragged up: the page's bar collapses to its top bar, which shows the course's title, back and share
        dragUpShowing(list, R.id.course_detail_toolbar, R.id.course_detail_title_text, R.id.course_detail_back_btn,
                R.id.course_detail_share_btn);
        // the top bar's back and share icons show
        assertNotNull(((ImageView) activity.findViewById(R.id.course_detail_back_btn)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.course_detail_share_btn)).getDrawable());
        // its share panel copies the course's link: its own page, not a micro-lesson's
        Thread.sleep(510); // past the click throttle
        activity.findViewById(R.id.course_detail_share_btn).performClick();
        SignInFromStartForTests.until(10000, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sharePanelView) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.item_extra_view).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith("Everyday English https://www.classroom.example/course_detail?courseId=30001&"));
        // its back leaves it at once: Android starts it upright, as its manifest entry asks, so there is no turn back first
        activity.setRequestedOrientation(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        activity.findViewById(R.id.course_detail_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCourseNotOnTheServerShowsTheErrorWhoseBackLeaves() throws Exception {
        logIn(10001, "student", "student123", "Student");
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(DurationTracker.class).trackStart(host, 39999);
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        View back = activity.findViewById(R.id.course_detail_error_back);
        TextView message = activity.findViewById(R.id.course_detail_status_message_tv);
        SignInFromStartForTests.until(10000, () -> back.isShown() && back.getWidth() > 0 && message.getText().length() > 0);
        // the server's code for a course that it doesn't hold: the page says so, on the screen, with no retry
        assertEquals("This course does not exist", message.getText().toString());
        assertFalse(activity.findViewById(R.id.course_detail_net_retry_tv).isShown());
        int[] at = new int[2];
        message.getLocationInWindow(at);
        assertTrue(at[1] + message.getHeight() <= activity.getWindow().getDecorView().getHeight());
        activity.setRequestedOrientation(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChargedCoursesJoinOpensItsPayPage() throws Exception {
        // a charged course: its join asks the server how it is paid, then for the pay page of an order of it
        logIn(10001, "student", "student123", "Student");
        AppServer.start().records().find("courses", "id", 30002).addProperty("price", 9.9);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(DurationTracker.class).trackStart(host, 30002);
        tapJoin(Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get());

        Intent payPage = started(X5HJWebViewActivity.class.getName());
        assertTrue(payPage.getExtras().toString(), payPage.getExtras().toString().contains("settlement?businessId=30002"));
        assertNull("no error shown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreeCoursesJoinEntersItAndOpensItsStudyPage() throws Exception {
        // a student who has not joined the free course yet
        logIn(10001, "student", "student123", "Student");
        AppServer.start().records().remove("courseSubscriptions", "courseId", 30001);
        tapJoin(openCourse30001("1. Greetings"));

        started(CourseStudyActivity.class.getName());
        assertEquals("You have joined the course", ShadowToast.getTextOfLatestToast());
        // joined, the course's page counts the student and offers its study
        CourseDetailActivity joined = openCourse30001("1 joined · 2 lessons");
        assertEquals("Study now", ((TextView) joined.findViewById(R.id.course_detail_subscribe)).getText().toString());
    }

    @Test
    public void aTeacherWithoutACardIsFollowedFromTheTeacherRow() throws Exception {
        // the course's teacher has no card on the server: the row shows what the course says of them
        logIn(10001, "student", "student123", "Student");
        AppServer server = AppServer.start();
        server.records().find("courses", "id", 30001).addProperty("teacherId", 10009);
        CourseDetailActivity activity = openCourse30001("\nFollow\n");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.course_detail_recycler_view);
        Thread.sleep(510); // past the click throttle
        list.findViewById(R.id.course_teacher_follow_text_view).performClick();
        SignInFromStartForTests.until(10000, () -> shownTexts(list).contains("\nFollowing\n"));
        assertEquals(1, server.records().where("follows", "toUserId", 10009).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLessonWhoseCoursewareIsMissingShowsTheErrorWithItsRefreshReadable() throws Exception {
        // the course's second lesson has no courseware on the server; a user on Wi-Fi, where the page plays without asking
        onWifi();
        logIn(10001, "student", "student123", "Student");
        AppServer.start();
        CourseDetailActivity activity = openCourse30001("2. At the Shop");
        View lesson = DiscoverScreens.withText(activity.findViewById(R.id.course_detail_recycler_view), "2. At the Shop");
        while (!lesson.hasOnClickListeners()) {
            lesson = (View) lesson.getParent();
        }
        Thread.sleep(510); // past the click throttle
        lesson.performClick();

        // the player's error, its refresh button's label on one line
        long end = System.currentTimeMillis() + 10000;
        while (activity.findViewById(com.quavivik.ocs.player.R.id.btn_refresh) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        TextView refresh = activity.findViewById(com.quavivik.ocs.player.R.id.btn_refresh);
        activity.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(refresh.getText().toString(), 1, refresh.getLineCount());
    }

    /** Taps the page's join button once it offers the join. */
    private static void tapJoin(CourseDetailActivity activity) throws InterruptedException {
        TextView join = activity.findViewById(R.id.course_detail_subscribe);
        SignInFromStartForTests.until(10000, () -> "Join now".equals(join.getText().toString()));
        Thread.sleep(510); // past the click throttle
        LiveRoomForTests.touch(activity.getWindow().getDecorView(), join);
    }

    /** Course 30001's page as the course navigator opens it, once its list shows the text. */
    private static CourseDetailActivity openCourse30001(String text) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(DurationTracker.class).trackStart(host, 30001);
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.course_detail_recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (!shownTexts(list).contains(text)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** Every text of the list's rows, once laid out. */
    private static String shownTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder texts = new StringBuilder();
        collect(list, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
