package app.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import java.util.List;

import tv.danmaku.ijk.media.player.HJMSUrlItem;

/**
 * 统一多媒体播放器: 使用第三方，使用系统.
 */
public interface Player {
    int getBufferPercent();

    int getCurrentPosition();

    int getDuration();

    int getVideoHeight();

    int getVideoWidth();

    int getVolume();

    boolean isPlaying();

    // As the players' callers use them: open starts, start pauses, pause releases, prepare stops, stop prepares
    // (asynchronously); getVolume and getCurrentPosition give the video's width and height, getVideoWidth the position.
    void open();

    void pause();

    void prepare();

    void release();

    void reset();

    // seek 时间，毫秒数
    void seekTo(int msec);

    void setConfig(OCSPlayerConfig config);

    /**
     * Takes a single string source; setUrls supplies a list of items with a total length instead.
     */
    void setDataSource2(String dataSource);

    void setDisplay(SurfaceHolder display);

    void setListener(PlayerListener2 listener);

    void setSpeed(float speed);

    void setSurface(Surface surface);

    /**
     * fileLength is a long, so sizes above 2 GB fit.
     */
    void setUrls(List<HJMSUrlItem> arrayList, long fileLength);

    void start();

    void stop();
}
