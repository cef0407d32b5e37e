package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesResultFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesRightAnswerFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.concurrent.TimeUnit;

import appserver.ChatWire;
import appserver.QuizEndpoints;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

/**
 * A quiz in class from the live room: the teacher's question reaches the student's answer panel (AnswerFragment), the
 * student's answer goes to the server for the count (the answer card power from the group's open answer lets it), the
 * count the server pushes after another member's answer shows on the student's result as the number answered, and the
 * right option the teacher publishes shows with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livequiztest")
public class LiveQuizTest extends LiveRoomForTests {

    @Test
    public void theStudentAnswersTheTeachersQuestionAndSeesTheRightOne() throws Exception {
        GroupComponentActivity live = enterRoom();
        Dialog goOn = await(ShadowDialog::getLatestDialog);
        assertTrue(clickText(goOn.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));

        QuizEndpoints.askQuestion(server, GROUP, "Which one is a fruit?", "Apple", "Chair", "Table");
        ClasswareQuestionFragment question = await(() -> shown(live, ClasswareQuestionFragment.class));
        assertNotNull(question);
        assertEquals("Which one is a fruit?",
                ((TextView) question.getView().findViewById(com.quavivik.ralnotor.lib.quiz.R.id.textview_classware_question)).getText().toString());
        // the question's panel covers the room beneath it (the board, the mic list's words)
        assertTrue(question.getView().getBackground() != null
                && question.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);

        GridView options = question.getView().findViewById(com.quavivik.ralnotor.lib.quiz.R.id.gridview_classware_selections);
        options.performItemClick(null, 0, 0);
        JsonObject kept = await(() -> server.records().find("quizAnswers", "userId", STUDENT));
        assertNotNull(kept);
        assertEquals(0, kept.get("option").getAsInt());

        // the class's other member answers too: the count the server pushes shows on the student's result
        try (Socket other = connectTeacher(app, server)) {
            PacketBase.IdPacket answer = PacketBuilders.wrapWithId(GROUP, PacketTGroup.answerCountRequest,
                    PacketTGroup.AnswerCountRequest.newBuilder().setQuizId(1).build());
            other.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 36995, 0,
                    CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setExtension(PacketTGroup.idPacket, answer).build().toByteArray())));
            while (nextPacket(other.getInputStream()).subCmd != 36996) {
                // pushes of the class before the answer
            }
        }
        ClasswareQuesResultFragment result = await(() -> shown(live, ClasswareQuesResultFragment.class));
        assertNotNull(await(() -> "2".equals(text(result, com.quavivik.ralnotor.lib.quiz.R.id.textview_classware_result_numanswer)) ? result : null));
        // the count says what it counts
        assertTrue(shows(result.getView(), app.getString(R.string.live_quiz_answered)));

        QuizEndpoints.publishAnswer(server, GROUP, 0);
        ClasswareQuesRightAnswerFragment right = await(() -> shown(live, ClasswareQuesRightAnswerFragment.class));
        assertNotNull(right);
        assertEquals("2", text(right, com.quavivik.ralnotor.lib.quiz.R.id.textview_classware_right_numanswer));
    }

    /** The view's text, once the panel's pending refresh (a fifth of a second later) has run. */
    private static String text(Fragment fragment, int id) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The answer panel's fragment of the type, once its view is there. */
    static <F extends Fragment> F shown(GroupComponentActivity live, Class<F> type) {
        Fragment panel = fragment(live).getChildFragmentManager().findFragmentById(R.id.layer_answer);
        Fragment shown = panel == null ? null : panel.getChildFragmentManager().findFragmentById(R.id.framelayout_question);
        return type.isInstance(shown) && shown.getView() != null ? type.cast(shown) : null;
    }
}
