package app.core;

import android.media.MediaPlayer;

import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;

import java.io.File;
import java.io.IOException;

/**
 * The learner's recordings in a lesson: where each recording's file is kept (by its key), playing one back with the
 * playback callback told of start, stop and error, and taking one away; and the record view now in use.
 */
public class RecordManager {

    public interface PlaybackCallback {
        void onPlaybackStart();

        void onPlaybackError(String msg);

        void onPlaybackStop();
    }

    private static final RecordManager INSTANCE = new RecordManager();

    private EleBaseRecordView recordView;
    private PlaybackCallback playbackCallback;
    private MediaPlayer player;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void setRecordView(EleBaseRecordView recordView) {
        this.recordView = recordView;
    }

    public String getRecordPath(String key) {
        File dir = new File(AppConfig6.getInstance().getContext().getFilesDir(), "ocs_records");
        dir.mkdirs();
        return new File(dir, key + ".mp3").getPath();
    }

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    public void startPlayback(String path) {
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            if (playbackCallback != null) {
                playbackCallback.onPlaybackStart();
            }
        } catch (IOException | RuntimeException e) {
            release();
            if (playbackCallback != null) {
                playbackCallback.onPlaybackError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void stopPlayback() {
        release();
        if (playbackCallback != null) {
            playbackCallback.onPlaybackStop();
        }
    }

    public void resetRecord(String key) {
        new File(getRecordPath(key)).delete();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
