package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.quiz.ui.AnonymousQuizFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.QuizEndpoints;

/**
 * A guest (the login guide's trial, no account) opens the class group from its link: its content screen's live class
 * takes him into the room as a visitor, where the teacher's question brings the login prompt (AnonymousQuizFragment)
 * into the answer panel instead of the question; its login button opens the login page through the app's own account
 * service and takes the question area down. His words in the room's chat, a visitor's, reach the class,
 * and the teacher's words there reach him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "anonymousquiztest")
public class AnonymousQuizTest extends LiveRoomForTests {

    @Test
    public void aVisitorIsAskedToLogInInsteadOfAnswering() throws Exception {
        GroupTestSession.FromStart guest = GroupTestSession.tryAsGuest();
        // the phone, camera and microphone that the room asks for, allowed
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        GroupContentActivity content = guest.link("exampleapp://app.example/groupchat?id=" + GROUP, GroupContentActivity.class);
        View header = content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_header);
        assertNotNull(await(() -> guest.showing(header, "Greetings live")));
        guest.tapShown(content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_recommend_layout));
        GroupComponentActivity live = guest.opens(GroupComponentActivity.class);
        Dialog goOn = await(ShadowDialog::getLatestDialog);
        assertTrue(clickText(goOn.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));
        // the room's chat takes his words without a login, as a visitor's (the group's "visitor" powers), and the class
        // keeps them
        EditText input = view(live, R.id.edittext_mymessage);
        input.setText("Hello from a visitor");
        assertTrue(view(live, R.id.tv_send_msg).performClick());
        assertNotNull(await(() -> server.records().where("groupMessages", "groupId", GROUP).stream()
                .filter(kept -> kept.get("content").getAsString().contains("Hello from a visitor")).findFirst().orElse(null)));
        // the teacher's words in the class's chat, pushed to the room, show in his room's chat
        guest.sendToTheClass("teacher", "teacher123", "Teacher", 1, "Welcome to the class");
        RecyclerView chat = view(live, R.id.lv_msg_detail);
        assertNotNull(await(() -> {
            chat.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 480, 800);
            return guest.showing(chat, "Welcome to the class");
        }));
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
        // the privacy policy that the login asks the guest to agree to first
        Dialog policy = await(() -> ShadowDialog.getLatestDialog() != goOn ? ShadowDialog.getLatestDialog() : null);
        policy.findViewById(com.quavivik.ralnotor.R.id.sureButton).performClick();
        // the app's own account service (PassAccountAdapter, handed in at the start) opens the web login page
        Intent login = await(() -> shadowOf(live).getNextStartedActivity());
        assertEquals(X5HJWebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(View.GONE, panel.getView().findViewById(R.id.framelayout_question).getVisibility());
        // the room's hand-up control takes him to the login page too (the policy agreed to above), with no status error
        String statusError = "[status error] - [1000]";
        assertTrue(tapUntil(view(live, R.id.rl_mic_or_hand), () -> ShadowToast.showedToast(statusError)
                || shadowOf(live).peekNextStartedActivity() != null));
        assertFalse(ShadowToast.showedToast(statusError));
        assertEquals(X5HJWebViewActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }
}
