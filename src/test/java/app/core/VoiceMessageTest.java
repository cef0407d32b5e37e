package app.core;

import static app.core.ChatUsersForTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.ChatPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A voice message of the chat screen's voice component (ChatPresenter's VoiceComponent), for a student signed in from
 * the app's start: the recorded clip is uploaded to the chat file store under the key that the chat server hands out,
 * and a device without it downloads it by that key.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "voicemessagetest")
public class VoiceMessageTest extends ChatFromStartForTests {

    public static class Heard {
        final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(VoiceEvent event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void aRecordedClipIsUploadedAndDownloadedByItsKey() throws Exception {
        signInWithTeacher();
        teacher.close();
        ChatPresenter presenter = new ChatPresenter(app);
        presenter.registry.attach(presenter);
        Heard heard = new Heard();
        presenter.put(heard);
        byte[] clip = "a recorded clip".getBytes("UTF-8");
        File recorded = new File(app.getDir("voice", 0), "recording");
        Files.write(recorded.toPath(), clip);

        VoiceResourceInfo sent = new VoiceResourceInfo();
        sent.cachePath = recorded.getPath();
        presenter.registry.uploadVoice(sent);
        assertEquals(VoiceEvent.EVENT_VOICE_UPLOAD_SUCCESS, (int) await(heard.codes::poll));

        // on another device: nothing is cached under the key
        assertEquals(true, new File(presenter.registry.getCachePath(sent.key)).delete());
        final VoiceResourceInfo received = new VoiceResourceInfo();
        received.key = sent.key;
        new Thread(() -> presenter.registry.downloadVoice(received)).start();
        assertNotNull(await(() -> heard.codes.contains(VoiceEvent.EVENT_DOWNLOAD_SUCCESS) ? true : null));
        assertArrayEquals(clip, Files.readAllBytes(new File(received.cachePath).toPath()));
    }
}
