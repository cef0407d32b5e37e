package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The answer card's pushes as the live group service hands them on (GroupRoomHandler): a question
 * reaches the card observing its group, and a status notice resets that card (the card hides its
 * question) while a card of another group hears neither.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "answercardnoticetest")
public class AnswerCardNoticeTest {

    private static final int GROUP = 20001;
    private static final int OTHER_GROUP = 20002;

    @After
    public void tearDown() {
        GroupNotifyListener notices = ServiceLocator.getInstance().getTaskRepository();
        notices.unsubscribeSale(GROUP);
        notices.removeResetObserver(GROUP);
        notices.removeResetObserver(OTHER_GROUP);
    }

    private static void push(int groupId, PacketBase.NotifyPacket.Builder packet) {
        GroupRoomHandler.getInstance().dispatch(12, 0, packet.setGroupId(groupId).build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theQuestionAndTheResetReachOnlyTheCardOfTheirGroup() {
        final ACInfo[] question = new ACInfo[1];
        final Integer[] reset = new Integer[1];
        final Integer[] otherReset = new Integer[1];
        GroupNotifyListener notices = ServiceLocator.getInstance().getTaskRepository();
        notices.fetchQuizInfo(GROUP, new SuccessCallback<ACInfo>() {
            @Override
            public void onSuccess(ACInfo info) {
                question[0] = info;
            }
        });
        notices.observeReset(GROUP, new SuccessCallback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                reset[0] = status;
            }
        });
        notices.observeReset(OTHER_GROUP, new SuccessCallback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                otherReset[0] = status;
            }
        });

        push(GROUP, PacketBase.NotifyPacket.newBuilder().setExtension(PacketTGroup.answerCardQuestionNotify,
                PacketTGroup.AnswerCardQuestionNotify.newBuilder().setOperatorId(10002)
                        .setQuestion(PacketTGroup.AnswerCardQuestionNotify.Question.newBuilder().setId(7).setTitle("Which one?").setOption(2))
                        .build()));
        assertEquals(7, question[0].getQuestionItem().getId());

        push(GROUP, PacketBase.NotifyPacket.newBuilder().setExtension(PacketTGroup.answerCardStatusNotify,
                PacketTGroup.AnswerCardStatusNotify.newBuilder().setStatus(0).build()));
        assertEquals(Integer.valueOf(0), reset[0]);
        assertNull(otherReset[0]);
    }
}
