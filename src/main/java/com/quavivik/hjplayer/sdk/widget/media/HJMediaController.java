/*
 * Ties the library's default control layout to the AbsMediaController logic and exposes it through
 * MediaControl, passing each call through to the base class.
 */
package com.quavivik.hjplayer.sdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjplayer.sdk.R;

import app.core.MediaControl;

/**
 * Default media controller, inflated from R.layout.hj_media_controller.
 */
public class HJMediaController extends AbsMediaController implements MediaControl {



    public HJMediaController(final Context context) {
        super(context);
    }

    public HJMediaController(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HJMediaController(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_media_controller;
    }

    /**
     * init views by findViewById()
     */
    @Override
    protected void bindViews(final View view) {
        // The progress view must be a SeekBar or the cast throws; a missing full screen id just
        // leaves that optional button null.
        pauseButton = (ImageView) view.findViewById(R.id.pause);
        fullScreenButton = (ImageView) view.findViewById(R.id.fullscreen);
        currentTime = (TextView) view.findViewById(R.id.current);
        durationTime = (TextView) view.findViewById(R.id.total);
        progressBar = (SeekBar) view.findViewById(R.id.progress);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchor(view);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        // Must run before show, which reads the player at once.
        this.player = player;
    }

    /**
     * Does nothing; the anchor comes only from setAnchorView.
     */
    @Override
    public void setVideoView(View view) {

    }

    @Override
    public void show(final int timeout) {
        // The timeout is not passed on; the bar always uses the base five-second timeout.
        super.show();
    }

    @Override
    public void show() {
        super.show();
    }

}
