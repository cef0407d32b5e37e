package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.quavivik.ralnotor.SignInFromStartForTests.until;

import android.graphics.Rect;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.content.ui.MySubscribeActivity;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;
import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.discover.core.trend.RankListctivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.PlayerBusiness;
import app.core.SchemeRouter2;
import app.core.PlayerController;
import appserver.AppServer;

/** The player from the main screen: the me tab's subscriptions, a course's page, and its lesson playing in the page's player where it was left, its controls in sight, its top bar's icons drawn, and the play counted on the discover's rank list. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's singletons (the top screen's tracker among them) hold the first application of a sandbox
@Config(instrumentedPackages = "playerfrommainscreentest")
public class PlayerFromMainScreenTest extends MainScreenForTests {

    @Test
    public void aSubscribedCoursesLessonPlaysFromTheMeTab() throws Exception {
        // a user on Wi-Fi, where the course page plays without asking
        onWifi();
        logIn(10001, "student", "student123", "Student");
        // the student studied 5 s of the first lesson's 12 before: the server keeps the study record the player sent
        JsonObject studied = new JsonObject();
        studied.addProperty("courseId", 30001);
        studied.addProperty("lessonId", 30101);
        studied.addProperty("studySchedule", 5);
        studied.addProperty("totalSchedule", 12);
        studied.addProperty("userId", 10001);
        AppServer.start().records().add("finishedLessons", studied);
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_my_subscribe);
        MySubscribeActivity subscribed = Robolectric.buildActivity(MySubscribeActivity.class,
                started(MySubscribeActivity.class.getName())).setup().get();
        // the course tab, and the course's row tapped as the list's touch listener reads it
        ((ViewGroup) subscribed.findViewById(R.id.tabPageIndicator)).getChildAt(1).performClick();
        ViewPager pager = subscribed.findViewById(R.id.viewPager);
        RecyclerView courses = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.cc_content_course_recycler_view);
        View course = row(courses, R.id.course_name);
        Thread.sleep(510); // past the click throttle
        float x = course.getLeft() + course.getWidth() / 2f;
        float y = course.getTop() + course.getHeight() / 2f;
        courses.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        courses.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class,
                started(CourseStudyActivity.class.getName())).setup().visible().get();

        // expanded, the collapsed bar's row (title, back, play now, share) is not over the player
        assertFalse(study.findViewById(R.id.course_study_title_layout).isShown());
        // the list dragged up: the bar collapses to its top bar, the course's title, back and share in it
        dragUpShowing(study.findViewById(R.id.course_study_recycler_view), R.id.course_study_title_text,
                R.id.course_study_back_btn, R.id.course_study_share_btn);
        // the course's first lesson tapped: the course page's player asks the server for it and plays it
        View lesson = row(study.findViewById(R.id.course_study_recycler_view), R.id.course_study_lesson_name_text_view);
        Thread.sleep(510);
        lesson.performClick();
        playUntilPlaying();
        // the lesson as the server gave it: its courseware with the user's sign, and the courseware's first page shown
        assertTrue(PlayerController.getInstance().isPlaying());
        OCSItemEntity playing = PlayerBusiness.getInstance().getCurrentItem();
        assertEquals(30101, playing.mLessonID);
        assertEquals("sign-10001", playing.mXUserSign);
        // resumed where the student left it, the lesson not yet counted as studied
        assertEquals(5000, playing.mPlayPosition);
        assertTrue(DiscoverScreens.texts(study.getWindow().getDecorView()).contains("Studied 0 of 2 lessons"));
        assertTrue(DiscoverScreens.texts(study.findViewById(R.id.course_detail_ocs_player)).contains("Hello!"));
        // its controls in sight: the player, as tall as the page's 16:9 box, holds its bottom bar (play, seek, full screen) in it
        assertTrue("the player's play button is out of sight", study.findViewById(R.id.btn_play).getGlobalVisibleRect(new Rect()));
        // the top bar's back and share icons show
        assertNotNull(((ImageView) study.findViewById(R.id.course_study_back_btn)).getDrawable());
        assertNotNull(((ImageView) study.findViewById(R.id.course_study_share_btn)).getDrawable());

        // the play counted on the course: the discover's rank list of free contents shows it among the course's plays
        AppServer server = AppServer.start();
        until(10000, () -> server.records().find("discoverContents", "contentId", 30001)
                .getAsJsonObject("extend").get("playCount").getAsInt() == 1201);
        SchemeRouter2.getInstance().openLink(study, SchemeRouter2.getSchemePrefix() + "openDiscover?page=ranklist&params=%7B%7D");
        RankListctivity ranks = Robolectric.buildActivity(RankListctivity.class, started(RankListctivity.class.getName())).setup().get();
        RecyclerView free = (RecyclerView) ((ViewPager) ranks.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.recyclerview);
        until(10000, () -> free.getAdapter().getItemCount() > 1);
        free.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        free.layout(0, 0, 1080, 1920);
        assertEquals("1201 plays", ((TextView) free.getChildAt(1).findViewById(R.id.rank_count_play)).getText().toString());

        // the page's back leaves it at once: Android starts it upright, as its manifest entry asks, so there is no turn back first
        study.setRequestedOrientation(study.getPackageManager().getActivityInfo(study.getComponentName(), 0).screenOrientation);
        Thread.sleep(510); // past the click throttle
        study.findViewById(R.id.course_study_back_btn).performClick();
        assertTrue(study.isFinishing());
    }
}
