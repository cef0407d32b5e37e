package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.icek.NativeEnumType;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.quiz.ui.AnonymousQuizFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.QuizEndpoints;

/**
 * A visitor in the live room (the account module reports an anonymous login) gets the login prompt
 * (AnonymousQuizFragment) in the answer panel instead of the teacher's question; its login button opens the login
 * page through the app's own account service and takes the question area down. A guest (the login guide's trial)
 * reaches a room from the class group's link, its content screen and its live class, but the room then finds no
 * group (the chat server answers its members), so the signed-in student's account module is made to report the
 * anonymous login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "anonymousquiztest")
public class AnonymousQuizTest extends LiveRoomForTests {

    @Test
    public void aVisitorIsAskedToLogInInsteadOfAnswering() throws Exception {
        GroupComponentActivity live = enterRoom();
        Dialog goOn = await(ShadowDialog::getLatestDialog);
        assertTrue(clickText(goOn.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return null; }
            public String getDisplayText() { return null; }
            public int getResultCode() { return NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value(); }
        }, null, null);
        QuizEndpoints.askQuestion(server, GROUP, "Which one is a fruit?", "Apple", "Chair");
        Fragment panel = fragment(live).getChildFragmentManager().findFragmentById(R.id.layer_answer);
        AnonymousQuizFragment prompt = await(() -> {
            Fragment shown = panel.getChildFragmentManager().findFragmentById(R.id.framelayout_anonymous_quiz);
            return shown instanceof AnonymousQuizFragment && shown.getView() != null ? (AnonymousQuizFragment) shown : null;
        });
        assertNotNull(prompt);
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.framelayout_anonymous_quiz).getVisibility());
        // the portrait form (the room's orientation) and its login button
        View portrait = prompt.getView().findViewById(R.id.anonymous_quiz_portrait);
        assertEquals(View.VISIBLE, portrait.getVisibility());
        assertTrue(portrait.findViewById(R.id.btn_login_quiz).performClick());
        // the app's own account service (PassAccountAdapter, handed in at the start) opens the web login page
        Intent login = await(() -> shadowOf(live).getNextStartedActivity());
        assertEquals(X5HJWebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(View.GONE, panel.getView().findViewById(R.id.framelayout_question).getVisibility());
    }
}
