package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A voice message from the chat screen, opened from the contacts list of a student signed in from the app's start:
 * the input bar switched to voice, its button held for more than a second and let go records a clip (the audio
 * engine's stand-in), which the chat screen shows, uploads to the chat file store and sends with its key; the teacher
 * receives it.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "chatvoicetest")
public class ChatVoiceTest extends ChatFromStartForTests {

    @Test
    public void aVoiceHeldToRecordInTheChatScreenReachesTheTeacher() throws Exception {
        signInWithTeacher();
        UserChatActivity activity = openChatWithTeacher();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the input bar switched to voice, the voice button held for more than a second and let go
        activity.findViewById(R.id.input_state).performClick();
        View voice = activity.findViewById(R.id.edit_voice);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // shown in the chat, uploaded, then sent with the clip's key
        MessageVo sent = ChatUsersForTests.await(() -> sentVoice());
        assertNotNull(sent);
        String key = MessageBuilder.parseVoiceInfo(sent).key;
        assertTrue(ChatUsersForTests.delivered(teacher).getContent().contains(key));
        teacher.close();
    }

    /** The stored voice message to the teacher, once the chat server took it. */
    private static MessageVo sentVoice() {
        for (MessageVo message : ServiceLocator.getInstance().getLiveRepository().queryMessages(
                MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(), ChatUsersForTests.TEACHER, 20, Integer.MAX_VALUE, 0)) {
            if (message.getContentType() == 3 && message.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                return message;
            }
        }
        return null;
    }
}
