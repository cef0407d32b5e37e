package com.quavivik.ralnotor.personal;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;
import com.quavivik.ralnotor.personal.ui.MyFocusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * My following list, opened from the me tab for the student signed in, searched from its box: the list's search
 * finds the student's contacts by name below the box, which stays in sight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "myfollowssearchtest")
public class MyFollowsSearchTest extends MainScreenForTests {

    @Test
    public void aFollowedTeacherIsFoundByNameBelowTheSearchBox() throws Exception {
        logIn(10001, "student", "student123", "Student");
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", 10001);
        follow.addProperty("toUserId", 10002);
        AppServer.start().records().add("follows", follow);
        IndexActivity main = openMain(IndexActivity.TAB_ME, null);
        tap(main, R.id.rl_focus);
        MyFocusActivity follows = Robolectric.buildActivity(MyFocusActivity.class, started(MyFocusActivity.class.getName())).setup().visible().get();

        EditText box = follows.findViewById(R.id.et_search);
        box.requestFocus();
        box.setText("Tea");
        ExpandableListView results = follows.findViewById(R.id.local_search_listView);
        until(10000, () -> results.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("Teacher", ((BuddyVo) results.getExpandableListAdapter().getChild(0, 0)).getNickName());
        View screen = follows.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        assertTrue(follows.findViewById(R.id.search_container).getTop() >= box.getBottom());
    }
}
