package com.quavivik.ralnotor.cloudrtc.video;

import android.view.View;

/**
 * Where a user's video is drawn: the view, the render mode and the user.
 */
public class VideoCanvas {
    public final View view;
    public final int renderMode;
    public final int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
