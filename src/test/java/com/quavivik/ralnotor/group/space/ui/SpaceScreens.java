package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import app.core.GroupTestSession;
import appserver.AppServer;

/** What the group space's detail-screen tests share: the space set up as the app's start does, and list waits. */
public final class SpaceScreens {

    private SpaceScreens() {
    }

    /** The app (the manifest's MainApplication, started as Android starts it) pointed at the server. */
    static AppServer start(Application app) throws Exception {
        return AppServer.pointAppAt(app);
    }

    /** The app pointed at the server, started by the launcher, and the user signed in as a user does. */
    static AppServer start(Application app, String account, String password) throws Exception {
        AppServer server = start(app);
        GroupTestSession.signIn(app, account, password);
        return server;
    }

    /** A link of the space (exampleapp://app.example/...) opened as the app opens it, up to its screen. */
    static <A extends Activity> A open(String link, Class<A> screen) throws Exception {
        return GroupTestSession.user().link("exampleapp://app.example/" + link, screen);
    }

    /** The student's work (60002) on the seeded homework (50002), as a finished homework's comment. */
    static void addStudentsWork(AppServer server) {
        JsonObject work = new JsonObject();
        work.addProperty("id", 60002);
        work.addProperty("objectId", 50002);
        work.addProperty("createdUserId", 10001);
        work.addProperty("content", "Hello, I am the student");
        work.addProperty("createdTime", "2024-03-02T10:00:00Z");
        server.records().add("zoneComments", work);
    }

    /** The group's space as a user opens it: from a post's link, the post's group under its text tapped. */
    static GroupZoneActivity groupSpace() throws Exception {
        PostDetailActivity post = open("postDetail?postId=50001", PostDetailActivity.class);
        RecyclerView thread = ((LoadMoreRecyclerView) post.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 3);
        layOut(thread);
        tap(thread.getChildAt(0).findViewById(R.id.tv_source_group));
        return GroupTestSession.user().opens(GroupZoneActivity.class);
    }

    /** The homework of the user's groups, from the me tab ("my homework"). */
    static AssignmentManageActivity manage() throws Exception {
        return GroupTestSession.user().tab(com.quavivik.ralnotor.R.id.index_tab_me, com.quavivik.ralnotor.R.id.rl_my_assignment,
                AssignmentManageActivity.class);
    }

    /** The row of the list that shows the text under the view id, once the list shows it, or null. */
    static View row(RecyclerView list, int id, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 3840);
    }

    /** Taps a view as a user can: only one that the screen shows, with a size. */
    static void tap(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        SignInFromStartForTests.until(condition);
    }

    /** The teacher's comment on the work written in the reply input, opened from the reply bar, and sent. */
    static void sendCheck(Activity check, String text) {
        check.findViewById(R.id.tv_add_reply).performClick();
        ((EditText) check.findViewById(R.id.reply_edit)).setText(text);
        check.findViewById(R.id.tv_send_msg).performClick();
    }

    /** A text of the work's header, the first row of the laid out list. */
    static String headerText(RecyclerView list, int id) {
        layOut(list);
        TextView text = list.getChildCount() == 0 ? null : (TextView) list.getChildAt(0).findViewById(id);
        return text == null ? "" : text.getText().toString();
    }
}
