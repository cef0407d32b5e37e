/*
 * Mutable settings passed to MediaPlayerApi.open; quality starts at 2, equal to Modes.MODE_MID.
 */
package app.core;

public class MediaOptions {
    public boolean fullScreen;
    public boolean autoPlay;
    public boolean seekable;
    public boolean muted;
    public String url;
    public int width;
    public int mode;
    public int startPosition;
    public int quality = 2;
    public String title;
    public String cover;
}
