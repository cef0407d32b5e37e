package tv.danmaku.ijk.media.player;

import android.content.Context;

import java.util.List;

/**
 * A player that plays a lesson's media as a list of timed urls, one engine buffering the next url while
 * another plays.
 */
public interface IHJMSMediaPlayer extends IMediaPlayer {

    void setDataSource(Context context, List<HJMSUrlItem> urlList, long startTime);
}
