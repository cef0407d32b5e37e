package com.quavivik.ralnotor.content.mediasession;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.MediaListenerManager;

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
}
