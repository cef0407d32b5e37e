package app.core;

import android.view.View;

import com.quavivik.hjplayer.sdk.widget.media.AbsMediaController;

/**
 * A media controller as a video view drives it: shown for a while or until hidden, anchored on a view, and told the
 * player it controls.
 */
public interface MediaControl {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setMediaPlayer(AbsMediaController.MediaPlayerControl player);

    void setVideoView(View view);

    void show(int timeout);

    void show();
}
