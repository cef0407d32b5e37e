// Stand-in for ExoPlayer v1's DRM exception (player core, v1 not served).
package com.google.android.exoplayer.drm;

public class UnsupportedDrmException extends Exception {
    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM, reason " + reason);
    }
}
