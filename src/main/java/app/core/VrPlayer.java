package app.core;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one stream URL into the surface that the VR view hands over. start() prepares the stream and
 * playback begins once it is prepared; the listener set with setOnPreparedListener is told after that.
 */
public class VrPlayer {

    private Context context;
    private IjkMediaPlayer player;
    private String url;
    private IMediaPlayer.OnPreparedListener onPreparedListener;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        try {
            player.setDataSource(context, Uri.parse(url));
        } catch (IOException e) {
            Logger.e("VrPlayer", "bad relay url " + url);
            return;
        }
        player.prepareAsync();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.start();
    }

    public void release() {
        player.release();
    }
}
