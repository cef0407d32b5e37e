package tv.danmaku.ijk.media.player;

import java.nio.ByteBuffer;

/**
 * One piece of a multi-source media: its address, the time range it covers on the whole media's clock (ms), and
 * how it is played: playmode 0 plays the address itself, 1 plays the buffer (e.g. an m3u8 held in memory) under it.
 */
public class HJMSUrlItem {

    private final String urlItemUrl;

    private final int urlItemStarttime;

    private final int urlItemEndtime;

    private final ByteBuffer urlItemBuffer;

    private final int urlItemPlaymode;

    public HJMSUrlItem(String url, int startTime, int endTime, ByteBuffer buffer, int playmode) {
        this.urlItemUrl = url;
        this.urlItemStarttime = startTime;
        this.urlItemEndtime = endTime;
        this.urlItemBuffer = buffer;
        this.urlItemPlaymode = playmode;
    }

    public String getUrlItemUrl() {
        return urlItemUrl;
    }

    public int getUrlItemStarttime() {
        return urlItemStarttime;
    }

    public int getUrlItemEndtime() {
        return urlItemEndtime;
    }

    public ByteBuffer getUrlItemBuffer() {
        return urlItemBuffer;
    }

    public int getUrlItemPlaymode() {
        return urlItemPlaymode;
    }
}
