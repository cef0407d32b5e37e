// Stand-in for ijkplayer's track info (player core, not served): the stand-in player reports no tracks.
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {
}
