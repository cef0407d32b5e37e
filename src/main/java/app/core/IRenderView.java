package app.core;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A view that shows a player's video: it is sized to the video by the aspect mode, and tells its callbacks when its
 * drawing surface comes, changes and goes, so a player can be attached to it.
 */
public interface IRenderView {
    /** Fit the parent keeping the video's shape. */
    int AR_ASPECT_FIT_PARENT = 0;
    /** Fill the parent keeping the shape, cutting the overflow. */
    int AR_ASPECT_FILL_PARENT = 1;
    /** The video's own size. */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /** The parent's size whatever the shape. */
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int sarNum, int sarDen);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    interface ISurfaceHolder {
        void attachPlayer(Player player);

        @NonNull
        IRenderView getRenderView();
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
