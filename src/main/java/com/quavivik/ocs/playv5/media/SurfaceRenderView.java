package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import app.core.IRenderView;
import app.core.Player;
import app.core.RenderMeasure;

/**
 * A video render view on a SurfaceView: the player is given the view's surface holder as its display.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private final RenderMeasure measure = new RenderMeasure();
    private final CopyOnWriteArrayList<IRenderCallback> callbacks = new CopyOnWriteArrayList<IRenderCallback>();
    private boolean surfaceReady;
    private final ISurfaceHolder surfaceHolder = new ISurfaceHolder() {
        @Override
        public void attachPlayer(Player player) {
            if (player != null) {
                player.setDisplay(getHolder());
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceCreated(surfaceHolder, getWidth(), getHeight());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceChanged(surfaceHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceDestroyed(surfaceHolder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        measure.setVideoSize(videoWidth, videoHeight);
        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        measure.setVideoSampleAspectRatio(sarNum, sarDen);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measure.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.add(callback);
        if (surfaceReady) {
            callback.onSurfaceCreated(surfaceHolder, getWidth(), getHeight());
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }
}
