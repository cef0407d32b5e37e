/*
 * Hosts a surface or texture render view inside a gesture container and links it to a Player. The
 * view starts hidden with a texture render view. setMediaController stores the player, attaches it
 * to the current surface holder and makes the view visible. The render callback keeps
 * renderSurface in step with the surface lifecycle: it attaches the player when a surface is
 * created or changed and clears the display when it is destroyed. It ignores events from any
 * render view other than the current one. Video size and sample aspect ratio are cached in fields
 * so that a replacement render view can be configured at once.
 */
package com.quavivik.ocs.playv5.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ocs.playv5.widget.OCSGestureContainer;
import com.quavivik.ocs.playv5.widget.OCSViedoWatermarkView;

import java.util.Locale;

import app.core.IRenderView;
import app.core.Logger;
import app.core.Player;

public class OCSVideoView extends OCSGestureContainer {
    private String TAG = "OCSVideoView";

    /**
     * Modes accepted by setRender; any other value is only logged as invalid.
     */
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE = 1;
    public static final int RENDER_TEXTURE = 2;

    /**
     * aspectRatio takes its starting value from index 0 of this table, which is 0.
     */
    private static final int[] renderTypes = {0, 1, 2, 3, 4, 5};

    private IRenderView renderView;

    /**
     * Holder from the latest onSurfaceCreated or onSurfaceChanged of the current render view; null
     * before a surface exists, after it is destroyed, and after reset.
     */
    private IRenderView.ISurfaceHolder renderSurface = null;

    private Player mediaController = null;

    /**
     * Applied to every render view installed or refreshed by this class.
     */
    private int aspectRatio = renderTypes[0];

    /**
     * Zero means unknown; setRenderView copies these to a new render view only when both values of
     * a pair are positive.
     */
    private int videoWidth;
    private int videoHeight;
    private int sarWidth;
    private int sarHeight;

    private OCSViedoWatermarkView watermarkView;

    public OCSVideoView(Context context) {
        super(context);
        init(context);
    }


    public OCSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OCSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The watermark is created lazily on the first visible request, so a hide request before then
     * does nothing. Later calls toggle VISIBLE and GONE and never remove it.
     */
    public void setWatermarkVisible(boolean isVisible) {
        if (isVisible && watermarkView == null) {
            watermarkView = new OCSViedoWatermarkView(getContext());
            addView(watermarkView);
        } else if (watermarkView != null) {
            watermarkView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void init(Context context) {
        // Creates the texture render view during construction; every constructor calls init after
        // super, so the container already exists.
        useTextureRender();
        videoWidth = 0;
        videoHeight = 0;

        // Stays hidden until setMediaController makes it visible.
        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(android.R.color.black));

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

    }

    /**
     * The old render view is torn down first: the player display is cleared, the callback is
     * removed and its view leaves the layout. A null argument leaves the container with no render
     * view.
     */
    public void setRenderView(IRenderView newRenderView) {
        if (renderView != null) {
            if (mediaController != null)
                mediaController.setDisplay(null);

            View renderUIView = renderView.getView();
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
            removeView(renderUIView);
        }

        if (newRenderView == null)
            return;

        renderView = newRenderView;
        // Carries the cached aspect ratio, size and sample ratio over so the new view lays out
        // correctly before any player event.
        newRenderView.setAspectRatio(aspectRatio);
        if (videoWidth > 0 && videoHeight > 0)
            newRenderView.setVideoSize(videoWidth, videoHeight);
        if (sarWidth > 0 && sarHeight > 0)
            newRenderView.setVideoSampleAspectRatio(sarWidth, sarHeight);

        View renderUIView = renderView.getView();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        renderUIView.setLayoutParams(lp);
        // Index 0 puts the video beneath later children such as the watermark.
        addView(renderUIView, 0);
        // The callback's identity checks compare against renderView, which is set before this
        // registration.
        renderView.addRenderCallback(renderCallback);
    }

    public void setRender(int render) {
        Logger.d(TAG, "play type is >> : " + render);
        switch (render) {
            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_SURFACE:
                SurfaceRenderView surfaceRenderView = new SurfaceRenderView(getContext());
                setRenderView(surfaceRenderView);
                break;
            case RENDER_TEXTURE:
                TextureRenderView textureRenderView = new TextureRenderView(getContext());

                // When a player already exists, it is attached straight to the texture holder and
                // sized from the player before the swap. setRenderView then applies the aspect
                // ratio and any cached positive sizes again.
                if (mediaController != null) {
                    textureRenderView.getSurfaceHolder().attachPlayer(mediaController);
                    textureRenderView.setVideoSize(mediaController.getVolume(), mediaController.getCurrentPosition());
                    textureRenderView.setVideoSampleAspectRatio(mediaController.getBufferPercent(), mediaController.getVideoHeight());
                    textureRenderView.setAspectRatio(aspectRatio);
                }

                setRenderView(textureRenderView);
                break;
            default:
                Logger.e(TAG, String.format(Locale.getDefault(), "invalid render %d\n", render));
                break;
        }
    }

    public void setMediaController(Player c) {
        mediaController = c;
        // With no surface yet, attachController only clears the display; the real attachment
        // happens later in onSurfaceCreated.
        attachController(mediaController, renderSurface);
        setVisibility(VISIBLE);
    }

    private void attachController(Player controller, IRenderView.ISurfaceHolder sh) {
        if (controller == null) {
            return;
        }

        // A null holder detaches the player from any display instead of attaching it.
        if (sh == null) {
            controller.setDisplay(null);
        } else {
            sh.attachPlayer(controller);
        }
    }

    /**
     * Drops the surface and removes the render view but keeps the player, so video shows again
     * only after a new setRender.
     */
    public void reset() {
        renderSurface = null;

        setRender(RENDER_NONE);
    }

    /**
     * Stops callbacks and forgets the render view, but leaves its view in the layout and the
     * player display untouched.
     */
    public void detachRenderView() {
        if (renderView != null) {
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
        }
    }

    /**
     * Needs a live surface, a render view behind it and a player. It refreshes the cached fields
     * from the player and applies them only when the first two values are both non-zero.
     */
    public void resetGesture() {
        if (renderSurface == null
                || renderSurface.getRenderView() == null || mediaController == null) {
            return;
        }

        IRenderView renderView = renderSurface.getRenderView();
        videoWidth = mediaController.getVolume();
        videoHeight = mediaController.getCurrentPosition();
        sarWidth = mediaController.getBufferPercent();
        sarHeight = mediaController.getVideoHeight();

        if (videoWidth != 0 && videoHeight != 0) {
            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight);
                renderView.setVideoSampleAspectRatio(sarWidth, sarHeight);
                renderView.setAspectRatio(aspectRatio);
            }
            requestLayout();
        }
    }

    private void useTextureRender() {
        setRender(OCSVideoView.RENDER_TEXTURE);
    }

    IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            // Events from a render view that has since been replaced are ignored.
            if (holder.getRenderView() != renderView) {
                Logger.e(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            renderSurface = holder;
            if (mediaController != null) {
                // The display is cleared before the player is attached to the changed holder.
                mediaController.setDisplay(null);
                attachController(mediaController, holder);
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width,
                                     int height) {
            if (holder.getRenderView() != renderView) {
                Logger.e(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            renderSurface = holder;
            IRenderView renderView = holder.getRenderView();
            if (null != renderView) {
                // Below API N, the render view's own view gets a white background.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    renderView.getView().setBackgroundColor(getResources().getColor(android.R.color.white));
                if (mediaController != null) {
                    attachController(mediaController, holder);
                    renderView.setVideoSize(mediaController.getVolume(), mediaController.getCurrentPosition());
                    // Uses the field rather than the local; the identity check above makes them
                    // the same object.
                    OCSVideoView.this.renderView.setVideoSampleAspectRatio(mediaController.getBufferPercent(), mediaController.getVideoHeight());
                    renderView.setAspectRatio(aspectRatio);
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != renderView) {
                Logger.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // With the surface gone, the holder is forgotten and the player's display is cleared.
            renderSurface = null;
            if (mediaController != null)
                mediaController.setDisplay(null);
        }
    };

    /**
     * Refreshes the container and the watermark layout.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRefresh() {
        // The container refreshes first, then the watermark, if one was ever made, refreshes its
        // layout.
        super.onRefresh();

        if (watermarkView != null) {
            watermarkView.refreshLayout();
        }
    }
}
