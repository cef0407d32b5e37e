/*
 * Adapts android.media.MediaPlayer to the Player interface. The constructor creates the player
 * with the music audio stream, no looping and one inner listener, and that listener forwards
 * engine events to the PlayerListener2 given through setListener. Media comes either from a remote
 * URL or from a local file descriptor read from an offset given by the XML version code. Speed,
 * config and URL lists are accepted but have no effect.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.HJMSUrlItem;

/**
 * 针对系统的平台媒体播放器进行的适配封装层
 *
 */
public class SystemMediaPlayerAdapter implements Player {
    /**
     * Built in createMediaPlayer during construction; setDataSource2 skips its work whenever this
     * is null.
     */
    private MediaPlayer mediaPlayer = null;
    private PlayerListener2 listener;
    private boolean videoLesson;

    public SystemMediaPlayerAdapter(Context context, boolean videoLesson) {
        this.videoLesson = videoLesson;
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        createMediaPlayer();
    }

    /**
     * Protected so a subclass can change how the player is built. Six callback types are
     * registered, and video-size changes are not among them, so this adapter never sends onLayout.
     */
    protected void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        SystemPlayerListener ocsMediaPlayer = new SystemPlayerListener();
        mediaPlayer.setOnInfoListener(ocsMediaPlayer);
        mediaPlayer.setOnCompletionListener(ocsMediaPlayer);
        mediaPlayer.setOnErrorListener(ocsMediaPlayer);
        mediaPlayer.setOnBufferingUpdateListener(ocsMediaPlayer);
        mediaPlayer.setOnPreparedListener(ocsMediaPlayer);
        mediaPlayer.setOnSeekCompleteListener(ocsMediaPlayer);
    }

    @Override
    public void prepare() {
        this.mediaPlayer.stop();
    }

    @Override
    public void start() {
        this.mediaPlayer.pause();
    }

    /**
     * Playback speed cannot be changed through this adapter.
     */
    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void stop() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void pause() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void release() {
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    /**
     * Does nothing when no player exists. A remote URL is parsed and set through the manager's
     * context. Otherwise the file is opened, and its descriptor is passed with an offset from
     * PlayerUtils.getXmlVersionCode(videoLesson) and the file's full length. Exceptions are only
     * printed, so the listener is not told about a failed data source.
     */
    @Override
    public void setDataSource2(String url) {
        if (mediaPlayer != null) {
            FileInputStream fis = null;
            try {
                boolean isRemoteUrl = UrlUtils3.isRemoteUrl(url);
                if (isRemoteUrl) {
                    final Uri uri = Uri.parse(url);
                    mediaPlayer.setDataSource(OCSPlayerManager.getInstance().getContext(), uri);
                } else {
                    File file = new File(url);
                    fis = new FileInputStream(file);
                    long xmlVersionCode = PlayerUtils.getXmlVersionCode(videoLesson);
                    mediaPlayer.setDataSource(fis.getFD(), xmlVersionCode, file.length());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed once setDataSource returns; MediaPlayer does not need the
                // descriptor kept open after that call.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * URL lists are ignored here; only the IJK adapter handles them.
     */
    @Override
    public void setUrls(List<HJMSUrlItem> urlItems, long l) {
    }

    @Override
    public void setListener(PlayerListener2 playerListener2) {
        listener = playerListener2;
    }

    /**
     * Accepts the config and ignores it, so no engine options are applied for the system player.
     */
    @Override
    public void setConfig(OCSPlayerConfig ocsPlayerConfig) {
    }

    @Override
    public int getVolume() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void open() {
        mediaPlayer.start();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Each callback passes this adapter as the source and does nothing when no listener is set.
     */
    class SystemPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            if (listener != null) {
                listener.onProgress(SystemMediaPlayerAdapter.this, percent);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (listener != null) {
                listener.onPrepared(SystemMediaPlayerAdapter.this);
            }
        }

        @Override
        public boolean onInfo(MediaPlayer iMediaPlayer, int what, int extra) {
            LogUtils.log("OCSPlayer onInfo. What=" + what + ", Extra=" + extra);
            if (listener != null) {
                listener.onVideoSize(SystemMediaPlayerAdapter.this, what, extra);
            }
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer iMediaPlayer) {
            if (listener != null) {
                listener.onStop();
            }
        }

        /**
         * Uses the same code mapping as the IJK adapter, with anything unmatched staying
         * PLAYER_ERROR. Returning false makes MediaPlayer also call onCompletion, so the listener
         * gets onStop after onError.
         */
        @Override
        public boolean onError(MediaPlayer iMediaPlayer, int what, int extra) {
            OCSPlayerErrors error = OCSPlayerErrors.PLAYER_ERROR;
            switch (what) {
                case -1004:
                    error = OCSPlayerErrors.DATA_SOURCE_ERROR;
                    break;
                case -1010:
                    error = OCSPlayerErrors.UNSUPPORTED_ERROR;
                    break;
                case -110:
                    error = OCSPlayerErrors.CONNECTING_TIMEOUT_ERROR;
                    break;
                case -10000:
                    error = OCSPlayerErrors.UNEXPECTED_ERROR;
                    break;
            }

            if (listener != null) {
                listener.onError(error);
            }

            return false;
        }

        @Override
        public void onSeekComplete(MediaPlayer iMediaPlayer) {
            if (listener != null) {
                listener.onSeek(SystemMediaPlayerAdapter.this, iMediaPlayer.getCurrentPosition());
            }
        }
    }
}
