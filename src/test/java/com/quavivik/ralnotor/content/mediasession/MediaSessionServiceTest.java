package com.quavivik.ralnotor.content.mediasession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

import java.util.ArrayList;
import java.util.List;

import app.core.MediaListenerManager;
import app.core.PlaybackStateListener;
import app.core.PlayerController;

/** The media session shows the state that the player announces through the media listeners. */
@RunWith(RobolectricTestRunner.class)
// the media session's service and the player's listeners alone, below the screens: MainApplication's start is not
// what it checks
@Config(application = Application.class)
public class MediaSessionServiceTest {

    @Test
    public void sessionFollowsThePlayersState() throws Exception {
        MediaSessionService service = Robolectric.buildService(MediaSessionService.class).create().get();
        MediaControllerCompat controller = new MediaControllerCompat(service, service.getSessionToken());

        MediaListenerManager.getInstance().notifyProgress(PlaybackStateCompat.STATE_PAUSED);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());

        MediaListenerManager.getInstance().notifyProgress(PlaybackStateCompat.STATE_STOPPED);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
    }

    @Test
    public void playbackThatIsNotPlayingStaysSoWhenACallGivesTheFocusBack() throws Exception {
        MediaSessionService service = Robolectric.buildService(MediaSessionService.class).create().get();
        List<MediaPlayBackState> asked = new ArrayList<>();
        PlaybackStateListener player = asked::add;
        MediaListenerManager.getInstance().addPlaybackStateListener(player);
        try {
            // the lesson played (the session took the audio focus), then the user paused it: no player is playing
            MediaListenerManager.getInstance().notifyProgress(PlaybackStateCompat.STATE_PLAYING);
            MediaListenerManager.getInstance().notifyProgress(PlaybackStateCompat.STATE_PAUSED);
            PlayerController.getInstance().setPlayerProxy(null);
            // a call takes the focus for a while and gives it back
            AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
            AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertFalse(asked.contains(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY));
        } finally {
            MediaListenerManager.getInstance().removePlaybackStateListener(player);
        }
    }
}
