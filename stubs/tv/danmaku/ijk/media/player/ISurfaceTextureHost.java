// Stand-in for ijkplayer's surface texture host (player core, not served): takes back a texture that a player is done with.
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
