// Stand-in for ijkplayer's native player (player core, not served; a device player core is not rebuilt).
// It decodes nothing: it "plays" the media on the clock. The length comes from the media's MPEG audio
// frame header (bit rate and size), or for an HLS playlist handed in with the source from its segments'
// #EXTINF durations; other media have no known length and complete when started.
// Events come on the looper of the thread that made the player, as the native player's do.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int[] BIT_RATES_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BIT_RATES_V2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private static int logLevel;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<String, Object>();
    private String dataSource;
    private IMediaDataSource mediaDataSource;
    private String playlist;
    private long duration;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private float speed = 1f;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
                return;
            }
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // The app's own form is "url=<media>????prefix=<host or folder>????playmode=N????".
        String text = uri.toString();
        if (text.startsWith("url=")) {
            int end = text.indexOf("????");
            text = end < 0 ? text.substring(4) : text.substring(4, end);
        }
        dataSource = text;
    }

    @Override
    public void setDataSource(String path, ByteBuffer buffer, int size) throws IOException {
        dataSource = path;
        byte[] bytes = new byte[size];
        ByteBuffer content = buffer.duplicate();
        content.rewind();
        content.get(bytes);
        playlist = new String(bytes, "UTF-8");
    }

    @Override
    public void setDataSource(Context context, Uri uri, ByteBuffer buffer, int size, Map<String, String> headers) throws IOException {
        setDataSource(context, uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        throw new IOException("file descriptors are not read by this player");
    }

    @Override
    public void setDataSource(IMediaDataSource source) {
        mediaDataSource = source;
        dataSource = String.valueOf(source);
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    duration = readDuration();
                } catch (IOException e) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, -1004, 0);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private long readDuration() throws IOException {
        if (playlist != null && playlist.startsWith("#EXTM3U")) {
            double seconds = 0;
            for (String line : playlist.split("\n")) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
            return (long) (seconds * 1000);
        }
        byte[] head = new byte[16 * 1024];
        int read;
        long size;
        if (mediaDataSource != null) {
            size = mediaDataSource.getSize();
            read = Math.max(0, mediaDataSource.readAt(0, head, 0, head.length));
        } else if (dataSource != null && new File(dataSource).isFile()) {
            RandomAccessFile file = new RandomAccessFile(dataSource, "r");
            try {
                size = file.length();
                read = Math.max(0, file.read(head));
            } finally {
                file.close();
            }
        } else if (dataSource != null && dataSource.startsWith("/")) {
            throw new IOException("no media at " + dataSource);
        } else {
            return 0;
        }
        int at = 0;
        if (read > 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
            at = 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f));
            if (at >= read) {
                return 0;
            }
        }
        for (; at + 4 <= read; at++) {
            if ((head[at] & 0xff) == 0xff && (head[at + 1] & 0xe6) == 0xe2) {
                boolean mpeg1 = (head[at + 1] & 0x18) == 0x18;
                int index = (head[at + 2] >> 4) & 0x0f;
                if (index == 0 || index == 15) {
                    continue;
                }
                int kbps = (mpeg1 ? BIT_RATES_V1_L3 : BIT_RATES_V2_L3)[index];
                return (size - at) * 8 / kbps;
            }
        }
        return 0;
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((duration - position) / speed));
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setSpeed(float speed) {
        if (playing) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playing) {
            scheduleCompletion();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        playlist = null;
        mediaDataSource = null;
        prepared = false;
        playing = false;
        position = 0;
        duration = 0;
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        return info;
    }

    @Override
    public IjkTrackInfo[] getTrackInfo() {
        return new IjkTrackInfo[0];
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
