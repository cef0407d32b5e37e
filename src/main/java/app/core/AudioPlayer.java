/*
 * Plays one audio source at a time through a single MediaPlayer that is created on first use, and
 * remembers which source it last started so that a repeated play call for the same source is
 * ignored. currentSource is cleared by stop, by stopSource and when playback finishes, which lets
 * that source be started again. stopSource and release also free the MediaPlayer, so the next play
 * builds a fresh one.
 */
package app.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class AudioPlayer {

    private MediaPlayer mediaPlayer;
    private String currentSource;

    public void play(String source) {
        // A call for the source already started is a no-op. An empty currentSource never matches,
        // so a source can be replayed after stop or completion.
        if (!TextUtils.isEmpty(currentSource) && currentSource.equals(source)) {
            return;
        }

        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
        }

        try {
            // reset returns a reused player to its idle state, which MediaPlayer requires before
            // setDataSource can be called again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(CourseUrlBuilder.resolveElementUrl(source));
            // prepare blocks until the player is ready, so start can follow it directly. On
            // IOException currentSource keeps its previous value.
            mediaPlayer.prepare();
            mediaPlayer.start();
            currentSource = source;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void stop() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        currentSource = "";
    }

    public void stopSource(String source) {
        if (!TextUtils.isEmpty(currentSource) && currentSource.equals(source)) {
            currentSource = "";
            if (isPlaying()) {
                mediaPlayer.stop();
            }

            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void release() {
        if (isPlaying()) {
            mediaPlayer.stop();
        }
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing the source here means a later play call with the same source restarts it
            // instead of being ignored.
            currentSource = "";
        }
    };
}
