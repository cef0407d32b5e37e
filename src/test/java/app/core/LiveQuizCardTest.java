package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.QuizEndpoints;

/**
 * A student coming into the class while its teacher's question is open: the room, once its media is ready, asks for
 * the answer card's info (the class's open answer names the teacher holding the card) and shows the question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livequizcardtest")
public class LiveQuizCardTest extends LiveRoomForTests {

    @Test
    public void aStudentComingInDuringAQuestionGetsItFromTheAnswerCard() throws Exception {
        // asked before the student is there: only the card the room asks for brings it
        QuizEndpoints.askQuestion(server, GROUP, "Which one is a colour?", "Red", "Run");
        GroupComponentActivity live = enterWithMedia();
        ClasswareQuestionFragment question = await(() -> LiveQuizTest.shown(live, ClasswareQuestionFragment.class));
        assertNotNull(question);
        assertEquals("Which one is a colour?",
                ((TextView) question.getView().findViewById(com.quavivik.ralnotor.lib.quiz.R.id.textview_classware_question)).getText().toString());
        // its Skip tapped where the student sees it, on a phone's screen: the room asks to confirm the skip, confirmed
        View root = live.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View skip = question.getView().findViewById(com.quavivik.ralnotor.lib.quiz.R.id.tv_skip_quiz);
        touch(root, skip);
        assertNotNull(await(() -> ShadowDialog.getLatestDialog() != null && clickText(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), app.getString(R.string.live_skip_quiz_ok)) ? true : null));
    }
}
