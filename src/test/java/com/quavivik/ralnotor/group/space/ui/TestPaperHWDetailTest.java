package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.TestPaperHWDetailActivity;
import com.quavivik.ralnotor.group.space.ui.homework.TestPaperWebActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.core.GroupTestSession;
import app.core.LiveRoomForTests;
import appserver.AppServer;

/**
 * A test paper done by a student (TestPaperHWDetailActivity, opened from the group's homework tab as the tab opens
 * it): the paper's page opened from its "do the homework" button, the answers handed in there, and the score shown on
 * the homework's screen when the page is closed.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class TestPaperHWDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aStudentAnswersATestPaperAndSeesTheScore() throws Exception {
        AppServer server = SpaceScreens.start(app);
        // a paper of two questions that the teacher set in the group on the web
        server.records().add("zoneThreads", JsonParser.parseString("{\"id\":50003,\"type\":3,\"businessId\":20001,"
                + "\"title\":\"Unit 1 quiz\",\"content\":\"<p>Two questions</p>\",\"simpleContent\":\"{\\\"text\\\":\\\"Two questions\\\"}\","
                + "\"createdUserId\":10002,\"createdTime\":\"2024-03-03T09:00:00Z\",\"extend\":{\"paperWorkExtend\":{"
                + "\"estimatedTime\":300,\"questionNum\":2,\"answerUrlForMobile\":\"https://paper.api.example/paper/50003\"}},"
                + "\"questions\":[{\"text\":\"I ___ a student\",\"answer\":\"A\"},{\"text\":\"They ___ here\",\"answer\":\"B\"}]}").getAsJsonObject());
        GroupTestSession.signIn(app, "student", "student123");
        // the paper's link, as a message or a notice hands it to the app
        TestPaperHWDetailActivity homework = SpaceScreens.open("assignment?postId=50003&type=3", TestPaperHWDetailActivity.class);
        SpaceScreens.waitFor(() -> homework.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);

        homework.findViewById(R.id.tv_commit_assignment).performClick();
        SpaceScreens.waitFor(() -> shadowOf(homework).peekNextStartedActivity() != null);
        Intent page = shadowOf(homework).getNextStartedActivity();
        assertEquals(TestPaperWebActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<TestPaperWebActivity> web = Robolectric.buildActivity(TestPaperWebActivity.class, page).setup();
        // the paper's page (its own web code) hands in one right and one wrong answer, taking 95 seconds
        String url = page.getStringExtra("url");
        assertTrue(fetch(url, null).contains("They ___ here"));
        assertEquals("<html><body>1 / 2</body></html>", fetch(url, "answers=A,C&time=95"));
        web.get().findViewById(R.id.tv_close).performClick();
        web.pause().stop().destroy();

        // the screen loads again with the student's scored paper, the "do the homework" bar gone
        RecyclerView list = ((LoadMoreRecyclerView) homework.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        SpaceScreens.waitFor(() -> homework.findViewById(R.id.bottom_bar).getVisibility() == View.GONE
                && list.getAdapter().getItemCount() > 1);
        SpaceScreens.layOut(list);
        View header = list.getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.already_answer_root).getVisibility());
        assertEquals(homework.getString(R.string.cc_group_space_test_paper_right_format_num, " 50%"),
                ((TextView) header.findViewById(R.id.tv_already_answer)).getText().toString());
        assertEquals(homework.getString(R.string.cc_group_space_test_paper_right_time_format_num, " 00:01:35"),
                ((TextView) header.findViewById(R.id.tv_already_answer_time)).getText().toString());
        JsonObject work = server.records().where("zoneComments", "objectId", 50003L).get(0);
        assertEquals(10001, work.get("createdUserId").getAsLong());

        // the student (not the paper's author: share without more) leaves with a touch at the back button's centre
        LiveRoomForTests.touch(homework.getWindow().getDecorView(), homework.findViewById(R.id.iv_back));
        SpaceScreens.waitFor(homework::isFinishing);
    }

    /** What the page at url answers to a GET, or to a POST of the form fields given. */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
