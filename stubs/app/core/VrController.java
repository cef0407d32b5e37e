// Stand-in for the VR renderer behind the relayed VR video (a renderer, not rebuilt): it projects
// nothing. It hands the bound view's surface to the player as it comes, so the stream shows flat,
// and passes touches on.
package app.core;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class VrController {

    public interface SurfaceCallback {
        void onSurfaceChanged(Surface surface);
    }

    public interface TouchCallback {
        void onTouch(MotionEvent event);
    }

    private SurfaceCallback surfaceCallback;
    private TouchCallback touchCallback;
    private TextureView view;
    private Surface surface;
    private boolean enabled = true;

    private VrController() {
    }

    public static VrController create(Activity activity) {
        return new VrController();
    }

    public VrController setSurfaceCallback(SurfaceCallback callback) {
        this.surfaceCallback = callback;
        return this;
    }

    public VrController setTouchCallback(TouchCallback callback) {
        this.touchCallback = callback;
        return this;
    }

    public VrController bindTo(TextureView textureView) {
        this.view = textureView;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (surfaceCallback != null) {
                    surfaceCallback.onSurfaceChanged(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                releaseSurface();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchCallback != null) {
                    touchCallback.onTouch(event);
                }
                return enabled;
            }
        });
        return this;
    }

    /** A flat view has no display, scene or input mode to switch. */
    public void setMode(Activity activity, int mode) {
    }

    public void setSceneMode(Activity activity, int sceneMode) {
    }

    public void setInputMode(Activity activity, int inputMode) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The player draws straight into the view's surface: there is no render loop to start or resume. */
    public void startRendering() {
    }

    public void resume(Activity activity) {
    }

    public void pause(Activity activity) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onConfigurationChanged(Activity activity) {
    }

    public void release() {
        if (view != null) {
            view.setSurfaceTextureListener(null);
            view.setOnTouchListener(null);
            view = null;
        }
        releaseSurface();
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
