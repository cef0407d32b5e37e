package app.core;

import static app.core.ChatUsersForTests.STUDENT;
import static app.core.ChatUsersForTests.TEACHER;
import static app.core.ChatUsersForTests.await;
import static app.core.ChatUsersForTests.nextPacket;
import static app.core.ChatUsersForTests.sendBuddyPacket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Pair;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.model.business.MessageVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The history of a one-to-one chat whose only message is a recall record (content type 14, which the history leaves
 * out), loaded as the chat screen loads it: an empty last page.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the chat's local database holds no message of another test
@Config(instrumentedPackages = "recalledmessagestest")
public class RecalledMessagesTest extends ChatFromStartForTests {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Test
    public void aChatWhoseOnlyMessageIsARecallRecordLoadsAnEmptyHistory() throws Exception {
        signInWithTeacher();
        sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(STUDENT).setMsgType(0)
                        .setContent("{\"contentType\":14,\"content\":\"Recalled\"}").build()).build());
        assertEquals(368, nextPacket(teacher.getInputStream()).subCmd);
        assertNotNull(await(() -> {
            List<MessageVo> kept = ServiceLocator.getInstance().getLiveRepository().queryMessages(
                    MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(), TEACHER, 20, Integer.MAX_VALUE, 0);
            return kept != null && kept.size() == 1 ? kept : null;
        }));
        teacher.close();

        // the chat screen's history load (ChatFragment.fetchMessages)
        ServiceLocator.getInstance().getFeedRepository().loadHistoryMessages(MessageVo.CATEGORY.Chat.getValue(),
                MessageVo.DOMAIN.User.getValue(), TEACHER, 20, Integer.MAX_VALUE, 0,
                new ResultCallback<Pair<List<MessageVo>, Boolean>>() {
                    @Override
                    public void onSuccess(Pair<List<MessageVo>, Boolean> page) {
                        results.add(page);
                    }

                    @Override
                    public void onFailure(Integer code, String reason) {
                        results.add(code);
                    }
                });
        Pair<?, ?> page = (Pair<?, ?>) ChatUsersForTests.next(results);
        assertEquals(0, ((List<?>) page.first).size());
        assertEquals(Boolean.TRUE, page.second);
    }
}
