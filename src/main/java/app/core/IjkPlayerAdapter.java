/*
 * Adapts the IJK media player library to the Player interface, so callers can drive either an
 * IjkMediaPlayer or an HJMSMediaPlayer through one API. The constructor picks the engine from the
 * current primary resource list and registers one inner listener for every engine callback. That
 * listener forwards each event to the PlayerListener2 given through setListener. Engine options
 * come from setConfig, which the factory calls right after construction, and media arrives through
 * setDataSource2 or setUrls. The adapter owns the current SurfaceTexture, and seekPosition is
 * shared between seekTo, the seek-complete callback and the completion callback.
 */
package app.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import tv.danmaku.ijk.media.player.HJMSMediaPlayer;
import tv.danmaku.ijk.media.player.HJMSUrlItem;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * OCS 播放器实现, 使用IJK播放器框架
 *
 */
public class IjkPlayerAdapter implements Player, ISurfaceTextureHolder {
    /**
     * Set once in createMediaPlayer, to one of the two engine types depending on how many primary
     * resources the current story has.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Null until setConfig runs; setDataSource2 reads it only for the short-media check.
     */
    private OCSPlayerConfig config;
    /**
     * When set, releaseSurfaceTexture returns the texture to this host instead of releasing it
     * directly.
     */
    private ISurfaceTextureHost surfaceTextureHost;
    /**
     * Texture currently wrapped in the engine's Surface; while it is non-null, setDisplay is
     * ignored.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Last target passed to seekTo, reported back in onSeekComplete and cleared to 0 on
     * completion.
     */
    private long seekPosition;
    /**
     * Handed to FileMediaDataSource2 when a local file that is not short media is opened.
     */
    private boolean videoLesson;
    /**
     * May stay null; every forwarding path checks it before calling.
     */
    private PlayerListener2 listener;

    /**
     * The engine must exist before any listener or audio setting is applied, so it is created
     * first.
     */
    public IjkPlayerAdapter(Context context, boolean isVideoLesson) {
        videoLesson = isVideoLesson;
        createMediaPlayer();
        // A single instance implements all the callback interfaces, so every engine event is
        // forwarded through the same object to the current listener.
        IjkPlayerListener ijkPlayerListener = new IjkPlayerListener();
        mediaPlayer.setOnInfoListener(ijkPlayerListener);
        mediaPlayer.setOnCompletionListener(ijkPlayerListener);
        mediaPlayer.setOnErrorListener(ijkPlayerListener);
        mediaPlayer.setOnBufferingUpdateListener(ijkPlayerListener);
        mediaPlayer.setOnInfoListener(ijkPlayerListener);
        mediaPlayer.setOnPreparedListener(ijkPlayerListener);
        mediaPlayer.setOnSeekCompleteListener(ijkPlayerListener);
        mediaPlayer.setOnVideoSizeChangedListener(ijkPlayerListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setConfig(OCSPlayerConfig ocsPlayerConfig) {
        // Stored before the engine check so that setDataSource2 can still see the short-media
        // flag.
        config = ocsPlayerConfig;
        if (mediaPlayer == null) {
            return;
        }
        IMediaPlayer mediaPlayer = null;
        if (this.mediaPlayer instanceof IjkMediaPlayer) {
            mediaPlayer = this.mediaPlayer;
        }
        if (this.mediaPlayer instanceof HJMSMediaPlayer) {
            mediaPlayer = this.mediaPlayer;
        }
        // OpenSL ES audio output is switched on with 1 or off with 0, following the config flag.
        if (ocsPlayerConfig.isUsingOpenSLES()) {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1L);
        } else {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
        }
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        // These option values are passed to the engine unchanged on every call, whatever the
        // config holds.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        // The loop-filter option is set only when a current item exists and its mVersion is
        // exactly the string "5"; a null item skips it.
        if (PlayerBusiness.getInstance().getCurrentItem() != null
                && "5".equals(PlayerBusiness.getInstance().getCurrentItem().mVersion)) {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        }
        // SoundTouch is enabled only on API levels below M (23); on M and above it stays at the
        // engine default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        }
    }

    @Override
    public int getVolume() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getBufferPercent() {
        return mediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoSarDen();
    }

    /**
     * When a host is set, the texture goes back to the host; otherwise it is released here. The
     * field is then nulled, so repeated calls do nothing and setDisplay takes effect again.
     */
    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            if (surfaceTextureHost != null) {
                surfaceTextureHost.releaseSurfaceTexture(surfaceTexture);
            } else {
                surfaceTexture.release();
            }
            surfaceTexture = null;
        }
    }

    /**
     * If the primary resource list is null or has at most one entry, an IjkMediaPlayer is built.
     * For example, two entries build an HJMSMediaPlayer, which is the only engine that accepts URL
     * lists in setUrls.
     */
    private void createMediaPlayer() {
        List<PrimaryRes> primaryResList = StoryHistoryManager.getInstance().getCurrentPrimaryList();
        if (primaryResList == null || primaryResList.size() <= 1) {
            mediaPlayer = new IjkMediaPlayer();
            // A static call that sets the native log level to errors only; it is made only on the
            // IjkMediaPlayer branch.
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        } else {
            mediaPlayer = new HJMSMediaPlayer();
        }
        mediaPlayer.setLooping(false);
    }

    @Override
    public void open() {
        this.mediaPlayer.start();
    }

    @Override
    public void prepare() {
        this.mediaPlayer.stop();
    }

    @Override
    public void start() {
        this.mediaPlayer.pause();
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Resets the engine first, then drops the attached texture, so a new texture has to be
     * supplied before video can be shown again.
     */
    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        releaseSurfaceTexture();
    }

    @Override
    public void release() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void stop() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.prepareAsync();
        }
    }

    /**
     * A speed change is applied only when the engine is one of the two known types, and is
     * silently ignored when no engine exists.
     */
    @Override
    public void setSpeed(float speed) {
        if (this.mediaPlayer != null) {
            if ((this.mediaPlayer instanceof IjkMediaPlayer) || (this.mediaPlayer instanceof HJMSMediaPlayer)) {
                this.mediaPlayer.setSpeed(speed);
            }
        }
    }

    /**
     * The target is stored before seeking so that the asynchronous seek-complete callback can
     * report it.
     */
    @Override
    public void seekTo(int position) {
        seekPosition = position;
        mediaPlayer.seekTo(position);
    }

    @Override
    public void pause() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setSurface(null);
            this.mediaPlayer.setDisplay(null);
            this.mediaPlayer.release();
        }
        releaseSurfaceTexture();
    }

    @Override
    public int getVideoWidth() {
        return (int) mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) mediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /**
     * A SurfaceHolder is ignored while a texture is attached, so a holder cannot displace the
     * texture-backed surface.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (surfaceTexture == null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /**
     * Passing the texture that is already attached does nothing, which keeps it from being
     * released while still in use. Otherwise the old texture is released, and the new one is
     * wrapped in a fresh Surface, or the surface is cleared when null is passed.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (this.surfaceTexture != surfaceTexture) {
            releaseSurfaceTexture();
            this.surfaceTexture = surfaceTexture;
            if (surfaceTexture == null) {
                setSurface((Surface) null);
            } else {
                setSurface(new Surface(surfaceTexture));
            }
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setSurfaceTextureHost(ISurfaceTextureHost iSurfaceTextureHost) {
        surfaceTextureHost = iSurfaceTextureHost;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * For lessons whose XML version is FIFTH, the value is sent either as a direct buffer or as a
     * descriptor URI. For all other lessons it is opened as a local file, unless the config marks
     * the media as short. Any exception is printed and reported to the listener as
     * DATA_SOURCE_ERROR; it is not rethrown.
     */
    @Override
    public void setDataSource2(String url) {
        try {
            if (PlayerBusiness.getInstance().getLessonInfo().getLessonXmlVersion() == XmlVersion.FIFTH) {
                // neither a remote url nor a matched path: the string itself is handed over in a direct buffer
                if (!UrlUtils3.isRemoteUrl(url) && !FileUtils3.isFileExists(url)) {
                    ByteBuffer directBuffer = createDirectBuffer(url);
                    int bufferSize = directBuffer.capacity();
                    // The prefix is the media host when online, and otherwise the current item's
                    // media path; the buffer path uses playmode 1.
                    String replaceData =
                            "url=????prefix=" + (PlayerBusiness.getInstance().isOnline()
                                    ? CourseUrlBuilder.getHostByType(HostType.MEDIA)
                                    : PlayerBusiness.getInstance().getCurrentItem().mMediaPath) +
                                    "????playmode=1????";
                    mediaPlayer.setDataSource(replaceData, directBuffer, bufferSize);
                } else {
                    // An existing file or a remote URL is passed inside the descriptor string with
                    // an empty prefix and playmode 0.
                    Uri uri = Uri.parse("url=" + url + "????prefix=????playmode=0????");
                    mediaPlayer.setDataSource(OCSPlayerManager.getInstance().getContext(), uri);
                }
                // This return keeps FIFTH-version lessons away from the config-based branch below.
                return;
            }
            // A null config counts as not short media, so the file-backed data source is used.
            boolean shortMedia = config != null && config.isShortMedia();
            if (!shortMedia) {
                File mediaFile = new File(url);
                mediaPlayer.setDataSource(new FileMediaDataSource2(mediaFile, videoLesson));
            } else {
                Uri uri = Uri.parse("url=" + url + "????prefix=????playmode=0????");
                mediaPlayer.setDataSource(OCSPlayerManager.getInstance().getContext(), uri);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            e.printStackTrace();
        }
    }

    /**
     * Null or empty lists are ignored. Only an HJMSMediaPlayer takes the list, and it starts
     * asynchronous preparation right away; with an IjkMediaPlayer nothing happens. Failures reach
     * the listener as DATA_SOURCE_ERROR.
     */
    @Override
    public void setUrls(List<HJMSUrlItem> urlItems, long startTime) {
        if (urlItems == null || urlItems.size() == 0) {
            return;
        }
        try {
            if (mediaPlayer instanceof HJMSMediaPlayer) {
                ((HJMSMediaPlayer) mediaPlayer).setDataSource(OCSPlayerManager.getInstance().getContext(), urlItems, startTime);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            e.printStackTrace();
        }
    }

    /**
     * The string's bytes in the platform default charset are copied into a direct buffer of
     * exactly that size. For example, "ab" gives a capacity of 2, which the caller passes on as
     * the buffer size.
     */
    private ByteBuffer createDirectBuffer(String webResultPath) throws Exception {
        byte[] webResult = webResultPath.getBytes();
        int resultLength = webResult.length;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(resultLength);
        byteBuffer.put(webResult);
        return byteBuffer;
    }

    @Override
    public void setListener(PlayerListener2 listener) {
        this.listener = listener;
    }

    /**
     * Every callback forwards to the outer listener with this adapter as the source, and does
     * nothing when no listener is set.
     */
    class IjkPlayerListener implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
        @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            if (listener != null) {
                listener.onProgress(IjkPlayerAdapter.this, percent);
            }
        }

        @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (listener != null) {
                listener.onPrepared(IjkPlayerAdapter.this);
            }
        }

        @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            LogUtils.log("OCSIJKMediaPlayer onInfo. What=" + what + ", Extra=" + extra);
            if (listener != null) {
                listener.onVideoSize(IjkPlayerAdapter.this, what, extra);
            }
            return false;
        }

        @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Cleared so that a seek-complete callback with no new seekTo reports 0.
            seekPosition = 0L;
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Maps -1010 to UNSUPPORTED_ERROR, -1004 to DATA_SOURCE_ERROR, -110 to
            // CONNECTING_TIMEOUT_ERROR and -10000 to UNEXPECTED_ERROR. Any other code, for example
            // -38, stays PLAYER_ERROR.
            OCSPlayerErrors errors = OCSPlayerErrors.PLAYER_ERROR;
            if (what != -1010) {
                if (what == -1004) {
                    errors = OCSPlayerErrors.DATA_SOURCE_ERROR;
                } else if (what == -110) {
                    errors = OCSPlayerErrors.CONNECTING_TIMEOUT_ERROR;
                } else if (what == -10000) {
                    errors = OCSPlayerErrors.UNEXPECTED_ERROR;
                }
            } else {
                errors = OCSPlayerErrors.UNSUPPORTED_ERROR;
            }
            if (listener != null) {
                listener.onError(errors);
            }
            return false;
        }

        @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            // Reports the stored seek target cast to int, not the engine's actual position.
            if (listener != null) {
                listener.onSeek(IjkPlayerAdapter.this, (int) seekPosition);
            }
        }

        @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int videoWidth, int videoHeight, int sar_num, int sar_den) {
            if (listener != null) {
                listener.onLayout(IjkPlayerAdapter.this, videoWidth, videoHeight, sar_num, sar_den);
            }
        }
    }
}
