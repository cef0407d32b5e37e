// Stand-in for ijkplayer's media info (player core, not served): the name of the player that plays.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
}
