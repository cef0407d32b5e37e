/*
 * Adapts MediaService to the MediaPlayerApi interface, mapping most methods onto one service call
 * (entering or leaving a channel, muting audio or video, binding render views, switching camera)
 * and returning its result. open must run first: it stores the options in config, which addSource,
 * handleTouch and getLevel read, registers an EventManager listener and initializes the service.
 * reset releases the service and unregisters that listener. IllegalStateException from the service
 * is caught, printed and turned into false or 0, and several methods are fixed stubs.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quavivik.ralnotor.media.MediaService;
import com.quavivik.ralnotor.media.MediaType;
import com.quavivik.medialibrary.MediaEvenListener;

import java.util.Map;

import org.syleto.videoengine.EventManager;

/**
 * rtc模块
 */
public class MediaEngineImpl implements MediaPlayerApi {

    private final String logTag = "c.h.medialibrary.cc";
    /**
     * Options from the last open call; null until open runs.
     */
    private MediaOptions config;
    private MediaService mediaService;
    private MediaEvenListener mediaListener;

    /**
     * Forwards only event code 1, with its payload, to onFirstRemoteVideoFrame; other codes and
     * events arriving with no media listener are dropped.
     */
    private EventManager.EventListener eventListener = new EventManager.EventListener() {
        @Override
        public void onEvent(int what, Object object) {
            if (mediaListener != null) {
                switch (what) {
                    case 1:
                        mediaListener.onFirstRemoteVideoFrame(object);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public MediaEngineImpl() {
        // Only creates the service; initialization happens in open.
        mediaService = new MediaService();
    }

    @Override
    public void setListener(MediaEvenListener listener) {
        this.mediaListener = listener;
    }

    @Override
    public boolean open(MediaOptions options, Context context) {
        try {
            config = options;

            // Registered on each open; reset is where it is unregistered.
            EventManager.registerEventListener(eventListener);

            // default log file inside the app's private "log" directory
            if (TextUtils.isEmpty(options.url)) {
                // The default is written back into the caller's options object, which is also
                // config, so later reads see it.
                options.url = context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath() + "/avengine.log";
            }

            boolean result = mediaService.init(options.mode, options.url, options.autoPlay, context);
            // Only init's result is returned; after it, remote audio is unmuted for id -1 and the
            // local audio stream starts muted until setMuted(false).
            mediaService.muteRemoteAudioStream(-1, false);
            mediaService.muteLocalAudioStream(true);
            return result;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean addSource(String source, String token, int module) {
        try {
            // The token is the channel as decimal text: "42" enters channel 42, a null or empty
            // token returns false, and "abc" throws NumberFormatException, caught below.
            if (TextUtils.isEmpty(token)) {
                // This message is logged only when config.fullScreen is set.
                if (config.fullScreen) {
                    Log.d(logTag, "channel name is null");
                }
                return false;
            } else {
                int channelId = Integer.parseInt(token);
                // config.width is narrowed to short; source and module are not used.
                return mediaService.enterChannel(channelId, config.title,
                        (short) config.width, config.muted);
            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            // Leaves the current channel and returns the service's result.
            return mediaService.leaveChannel();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAvailable(int what) {
        return false;
    }

    @Override
    public boolean setMuted(boolean mute) {
        try {
            // Mutes or unmutes the local audio stream.
            return mediaService.muteLocalAudioStream(mute);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setOption(int id, boolean mute) {
        try {
            // Mutes or unmutes the audio stream of the given remote id.
            return mediaService.muteRemoteAudioStream(id, mute);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setMutedAt(boolean mute, int codec) {
        try {
            // codec is used directly as a MediaType ordinal, so it must lie within values(); an
            // out-of-range value throws ArrayIndexOutOfBoundsException, which is not caught here.
            return mediaService.muteLocalVideoStream(mute, MediaType.values()[codec]);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setOptionAt(int id, boolean mute, int codec) {
        try {
            // Same direct ordinal lookup as setMutedAt, applied to the remote video stream of id.
            return mediaService.muteRemoteVideoStream(id, mute, MediaType.values()[codec]);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public View createView(Context context) {
        return mediaService.createRenderView(context);
    }

    @Override
    public boolean handleTouch(View surfaceView, int id, int codec) {
        try {
            if (surfaceView == null) {
                if (config.fullScreen) {
                    Log.d(logTag, "surfaceView is null");
                }
                return false;
            }

            // Reduces codec to a MediaType index with % 3: codec 4 gives 4 % 3 = 1, selecting
            // MediaType.values()[1].
            int type = codec % 3;
            return mediaService.bindRenderView(surfaceView, id, MediaType.values()[type]);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean seekTo(int id, int module) {
        try {
            // Same % 3 mapping as handleTouch, here unbinding the view of id.
            int type = module % 3;
            return mediaService.unbindRenderView(id, MediaType.values()[type]);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean setSpeakerphone(boolean speaker) {
        return false;
    }

    public boolean setLoopback(boolean open) {
        return false;
    }

    @Override
    public boolean isPrepared() {
        try {
            // Switches the camera and returns the service's result.
            return mediaService.switchCamera();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean canSeek() {
        Log.e(logTag, "CCMediaImpl is not support startPreview");
        return false;
    }

    @Override
    public boolean isFinished() {
        Log.e(logTag, "CCMediaImpl is not support stopPreview");
        return false;
    }

    @Override
    public boolean setParams(Map<String, Object> obj) {
        Log.e(logTag, "CCMediaImpl is not support configMedia");
        return false;
    }

    @Override
    public boolean setAutoPlay(boolean attach) {
        return true;
    }

    @Override
    public String getSourceUrl() {
        // Returns the service's version string.
        return mediaService.getVersion();
    }

    @Override
    public void reset() {
        mediaService.release();
        EventManager.unRegisterEventListener(eventListener);
    }

    @Override
    public int getLevel(int id) {
        try {
            // An id equal to config.mode selects the local audio level; any other id is read as a
            // remote user id.
            if (id == config.mode) {
                return mediaService.getLocalAudioIndication();
            } else {
                return mediaService.getRemoteAudioIndication(id);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean setFullScreen(boolean fullScreen) {
        try {
            // The fullScreen flag is passed to the service as the microphone mute flag.
            return mediaService.muteMicroPhone(fullScreen);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
