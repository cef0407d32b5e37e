package app.core;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * A headset plugged in while the live room plays a voice message: the room's voice component (LivePresenter's
 * VoiceComponent) hears the system's headset broadcast and stops the voice, which the room's chat shows as stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveheadsettest")
public class LiveHeadsetTest extends LiveRoomForTests {

    @Test
    public void aHeadsetPluggedInStopsTheVoicePlaying() throws Exception {
        GroupComponentActivity live = enterClass();
        ChatFragment chat = null;
        for (Fragment child : fragment(live).getChildFragmentManager().getFragments()) {
            chat = child instanceof ChatFragment ? (ChatFragment) child : chat;
        }
        // the student's own voice message in the room's chat, tapped to play
        File clip = new File(app.getDir("voice", 0), "clip");
        Files.write(clip.toPath(), "a recorded clip".getBytes("UTF-8"));
        VoiceResourceInfo voice = new VoiceResourceInfo();
        voice.cachePath = clip.getPath();
        MessageVo message = MessageBuilder.createMessage(3, MessageVo.DOMAIN.Group.getValue(), GROUP);
        message.setContent(JsonUtils.toJson(voice));
        chat.playVoice(message, true);
        assertNotNull(await(() -> playStatus(message) == VoiceResourceInfo.PLAYSTATUS.PLAYING ? true : null));

        // the system's broadcast of a wired headset plugged in
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1)
                .putExtra("name", "Headset").putExtra("microphone", 1));
        assertNotNull(await(() -> playStatus(message) == VoiceResourceInfo.PLAYSTATUS.PLAY_STOP ? true : null));
    }

    private static VoiceResourceInfo.PLAYSTATUS playStatus(MessageVo message) {
        return MessageBuilder.parseVoiceInfo(message).playstatus;
    }
}
