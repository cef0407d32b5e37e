/*
 * Wraps a MediaPlayerApi engine behind the MediaService2 interface, usually as a lazily created
 * process-wide singleton. init builds a MediaRouter from the given MediaOptions, keeps those
 * options in config, hands the engine to the video proxy and attaches a ListenerDispatcher, which
 * fans each engine callback out to every listener registered through addListener. Methods that
 * touch the engine do nothing, or return false, while engine is null, so init must run before
 * them, and release clears the engine again. Address and status queries go out through
 * NativeClient's media service, and parseMediaInfo turns a JSON description into a MediaInfo.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.google.gson.Gson;
import com.quavivik.ccnative.NativeClient;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.medialibrary.MediaEvenListener;
import com.quavivik.medialibrary.StreamState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class TGroupMedia implements MediaService2
{
    private final String TAG = "c.h.c.TGroupMedia";
    /**
     * Null before init and after release; each engine-facing method checks it before calling
     * through.
     */
    private MediaPlayerApi engine;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile TGroupMedia instance = null;
    /**
     * Copy-on-write set: the dispatcher can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException, and a listener added twice is kept once.
     */
    private Set<MediaEvenListener> listeners = new CopyOnWriteArraySet<MediaEvenListener>();
    /**
     * init replaces this with the caller's own options object, so the title and width that
     * joinChannel writes land on that caller's object.
     */
    private MediaOptions config = new MediaOptions();
    /**
     * Created once and kept across repeated init calls; each init points it at the newly built
     * engine.
     */
    private TGroupVideoProxyImpl videoProxy = new TGroupVideoProxyImpl();

    /**
     * Public, so instances can exist apart from getInstance, each with its own engine, config and
     * listeners.
     */
    public TGroupMedia()
    {
    }

    public static TGroupMedia getInstance()
    {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null)
        {
            synchronized (TGroupMedia.class)
            {
                if (instance == null)
                {
                    instance = new TGroupMedia();
                }
            }
        }
        return instance;
    }

    public TGroupVideoProxy getVideoProxy()
    {
        return videoProxy;
    }

    @Override
    public boolean init(MediaOptions options, Context context)
    {
        // Only Error is caught and reported as false; Exceptions thrown while building or opening
        // the engine propagate to the caller.
        try
        {
            Logger.d("c.h.c.TGroupMedia", "init media service...");

            boolean isOpened = false;
            // Calling init again tears down the previous engine first, resetting it and detaching
            // its listener, so the old engine's callbacks stop reaching listeners.
            if(engine != null)
            {
                release();
            }

            engine = new MediaRouter(options);

            // config is replaced before open, so getChannelId, joinChannel and getOutputMode read
            // the new options from here on.
            config = options;
            videoProxy.setRenderer(engine);

            Logger.d("TAG!!!","initMediaService");

            // Attaching the dispatcher before open means any callback the engine raises while
            // opening already reaches the listeners.
            engine.setListener(new ListenerDispatcher());
            isOpened = engine.open(options, context);

            return isOpened;
        }
        catch (Error e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setVideoEnabled(boolean enabled)
    {
        if (engine != null)
        {
            engine.isAvailable(enabled ? 1 : 2);
        }
    }

    @Override
    @Deprecated
    public void setAudioEnabled(boolean enabled)
    {
        if (engine != null)
        {
            engine.setMuted(enabled);
        }
    }

    @Override
    public void enableAudio()
    {
        if (engine != null)
        {
            engine.setMuted(true);
        }
    }

    @Override
    public void setAllMuted(boolean muted)
    {
        // Both calls get the same flag, and each one is a no-op when there is no engine.
        setRemoteVideoMuted(muted);
        setMicEnabled(muted);
    }

    @Override
    public void setMicEnabled(boolean enabled)
    {
        if (engine != null)
        {
            engine.setFullScreen(enabled);
        }
    }

    @Override
    public void setRemoteVideoMuted(boolean muted)
    {
        if (engine != null)
        {
            engine.setOption(-1, muted);
        }
    }

    @Override
    public int getChannelId()
    {
        if (config != null)
        {
            // startPosition doubles as the channel id; joinChannel also uses startPosition > 0 to
            // choose key-and-name joining over numeric channel joining.
            return config.startPosition;
        }
        return 0;
    }

    @Override
    public boolean startPreview() {
        if (engine != null) {
            boolean result = false;
            // Video is enabled before engine.canSeek() runs, and only the canSeek result is
            // reported as the outcome.
            setVideoEnabled(true);
            result =engine.canSeek();
            Logger.d("c.h.c.TGroupMedia", "startPreview: result = " + result);
            return result;
        } else {
            Logger.d("c.h.c.TGroupMedia", "stopPreview: mMedia = null");
        }
        return false;
    }

    @Override
    public boolean stopPreview() {
        if (engine != null) {
            boolean result = false;
            // The result is taken before setLocalPreview(true) runs, so it reflects the engine's
            // state before that call.
            result =engine.isFinished();
            setLocalPreview(true);
            Logger.d("c.h.c.TGroupMedia", "stopPreview: result = " + result);
            return result;
        } else {
            Logger.d("c.h.c.TGroupMedia", "stopPreview: mMedia = null");
        }
        return false;
    }

    @Override
    public void setLocalPreview(boolean enabled)
    {
        if (engine != null)
        {
            engine.setMutedAt(enabled, 0);
        }
    }

    @Override
    public void setRemoteAudioMuted(boolean muted)
    {
        if (engine != null)
        {
            engine.setOptionAt(-1, muted, 0);
        }
    }

    @Override
    public void stopVideo()
    {
        if (engine != null)
        {
            engine.isPrepared();
        }
    }

    @Override
    public boolean setVideoConfig(int width, int height, int minbps, int fps)
    {
        // The engine receives a nested map with one "config_video" entry; for example 640, 480,
        // 500, 15 becomes {config_video={config_video_width=640, config_video_height=480,
        // config_video_bit_rate=500, config_video_frame_rate=15}}.
        Map<String, Object> paramMap = null;
        if (engine != null)
        {
            paramMap = new HashMap<String, Object>();
            Map<String, Object> videoConfig = new HashMap<String, Object>();
            videoConfig.put("config_video_width", width);
            videoConfig.put("config_video_height", height);
            videoConfig.put("config_video_bit_rate", minbps);
            videoConfig.put("config_video_frame_rate", fps);
            paramMap.put("config_video", videoConfig);
            return engine.setParams(paramMap);
        }

        return false;
    }

    @Override
    public void queryAddress(final int mediaType)
    {
        CCNativeTGroupMedia.AddressRequest.Builder request = CCNativeTGroupMedia.AddressRequest.newBuilder();
        request.setMask(0x7f).setExtra("{}");
        // No response handler is passed, so the reply is not observed here.
        NativeClient.getInstance().getMediaService().requestAddress(mediaType, request.build(), null);

        // A timeout event tagged get_address_timeout, carrying mediaType and id 2, is scheduled
        // only after the request has been sent.
        ServiceEvent serviceEvent = BiTimeoutWatcher.newGroupMediaEvent(mediaType, "get_address_timeout");
        serviceEvent.id = 2;
        BiTimeoutWatcher.getInstance().schedule(serviceEvent);
    }

    // Converts an IPv4 address stored in little-endian byte order to dotted notation
    private String ipToString(int ipAddress)
    {
        // The lowest byte is printed first: 0x0100A8C0 gives 192.168.0.1. Masking each shifted
        // value with 0xFF keeps every part in 0–255 even when the sign-extending shift of a
        // negative int fills the top bits.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    @Override
    public boolean joinChannel(MediaInfo.MediaAddress addr)
    {
        if (engine != null)
        {
            String channelkey = "";
            String channelname = "";
            // With startPosition above zero the address's key and name are used; otherwise the key
            // stays empty, the name is the numeric mediachannel, and the server ip and port are
            // stored in config.title and config.width before addSource runs.
            if (config.startPosition > 0)
            {
                channelkey = addr.getChannelkey();
                channelname = addr.getChannelname();
            }
            else
            {
                channelname = String.valueOf(addr.getMediachannel());
                // The cast keeps only the low 32 bits of the long ip before it is formatted.
                config.title = ipToString((int) addr.getIp());
                config.width = addr.getPort();
            }
            Logger.d("c.h.c.TGroupMedia",
                String.format("enter media service channel:%s ip:%d port:%d", channelkey, addr.getIp(), addr.getPort()));

            // config.mode is passed as the third argument, and the engine's boolean is returned as
            // the join result.
            return engine.addSource(channelkey, channelname, config.mode);
        }

        return false;
    }

    @Override
    public boolean setServerAddress(int mediaType, long ip, int port)
    {
        // Returns false for every input and contacts nothing.
        return false;
    }

    @Override
    public boolean exitChannel()
    {
        Logger.d("c.h.c.TGroupMedia", "exit media service...");

        if (engine != null)
        {
            // Returns whatever engine.isPlaying() reports; engine stays set, so the service can
            // join again without init.
            return engine.isPlaying();
        }
        return false;
    }

    @Override
    public void shutDown()
    {
        // Only a MediaRouter engine is destroyed here, and only then are the shutdown flag and the
        // media_shut_down event sent; engine itself is left set until release clears it.
        if (engine != null && engine instanceof MediaRouter)
        {
            ((MediaRouter) engine).destroyNow();

            MediaState.getInstance().setShutDown(true);
            BIReportBuilder.create().initEventWithLabel(AppEnvironment.getInstance().getApplication(),"media_shut_down","2500").sendEvent();
        }
    }

    @Override
    public void queryRemoteStatus(int mediaId, boolean faceCapturing, final ResultCallback<Boolean> callback) {
        MediaStatusProto.StatusRequest.Builder builder = MediaStatusProto.StatusRequest.newBuilder();
        builder.setMask(faceCapturing ? 0x7f : 0x1);
        // With a null callback no handler is passed, so the request is sent without any result
        // reaching the caller.
        ErrorResultCallback handler = callback != null ? new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> () {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage result) {
                MediaStatusProto.StatusResponse params = result.getExtension(MediaStatusProto.statusResponse);
                // A success reply lacking the status extension is dropped, and the callback is
                // never invoked for it.
                if (params == null) {
                    return;
                }
                // A result code of 0 maps to true; any other code maps to false.
                callback.onSuccess(params.getResult() == 0 ? true : false);
            }

            @Override
            public void onFailure(Integer code, String desc) {
                callback.onFailure(code, desc);
            }
        } : null;
        NativeClient.getInstance().getMediaService().requestStatus(mediaId, builder.build(), handler);
    }

    @Override
    public MediaInfo parseMediaInfo(String info)
    {
        Logger.d("c.h.c.TGroupMedia", String.format("init media info data[%s]", info));

        MediaInfo mi = new MediaInfo();
        // Null or empty input returns an empty MediaInfo; only JSONException is caught, so
        // malformed top-level JSON also yields an empty result after the stack trace.
        if (!TextUtils.isEmpty(info))
        {
            try
            {
                JSONObject jo = new JSONObject(info);

                // Every section is optional: a missing key or a non-object value is skipped, and
                // that part of the MediaInfo stays unset.
                JSONObject media_addr = jo.optJSONObject("media_addr");
                if (media_addr != null)
                {
                    MediaInfo.MediaAddress addr = new Gson().fromJson(media_addr.toString(), MediaInfo.MediaAddress.class);
                    mi.setAddress(addr);
                }

                JSONObject desktop_para = jo.optJSONObject("desktop_para");
                if (desktop_para != null)
                {
                    MediaInfo.DesktopParameter para = new Gson().fromJson(desktop_para.toString(), MediaInfo.DesktopParameter.class);
                    mi.setDesktopParameter(para);
                }

                JSONObject video_para = jo.optJSONObject("video_para");
                if (video_para != null)
                {
                    MediaInfo.VideoParameter para = new Gson().fromJson(video_para.toString(), MediaInfo.VideoParameter.class);
                    mi.setVideoParameter(para);
                }

                JSONObject voice_para = jo.optJSONObject("voice_para");
                if (voice_para != null)
                {
                    MediaInfo.VoiceParameter para = new Gson().fromJson(voice_para.toString(), MediaInfo.VoiceParameter.class);
                    mi.setVoiceParameter(para);
                }

                // video_para_m is parsed into the same VideoParameter type but stored as the
                // mobile video parameter.
                JSONObject video_para_m = jo.optJSONObject("video_para_m");
                if (video_para_m != null)
                {
                    MediaInfo.VideoParameter para = new Gson().fromJson(video_para_m.toString(), MediaInfo.VideoParameter.class);
                    mi.setVideoMobileParameter(para);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return mi;
    }

    @Override
    public void onStateChanged(int state)
    {}

    @Override
    public void release()
    {
        if (engine != null)
        {
            // reset runs while the dispatcher is still attached; then the listener is detached and
            // engine cleared, so a later init builds a fresh engine.
            engine.reset();
            Logger.d("TAG!!!","releaseService");
            engine.setListener(null);
            engine = null;
        }
    }

    @Override
    public void addListener(MediaEvenListener listener)
    {
        // Null listeners are ignored rather than stored.
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MediaEvenListener listener)
    {
        if (listener != null)
        {
            listeners.remove(listener);
        }
    }

    @Override
    public int getOutputMode()
    {
        return config.mode;
    }

    // Forwards every engine callback to all registered listeners
    public class ListenerDispatcher implements MediaEvenListener
    {
        @Override
        public void onJoinChannel(String channel, int uid)
        {
            // Iteration runs over a snapshot of the set, so listeners added or removed during this
            // dispatch don't change who receives this call.
            for (MediaEvenListener l : listeners)
            {
                l.onJoinChannel(channel, uid);
            }
        }

        @Override
        public void onUserLeft(int uid)
        {
            for (MediaEvenListener l : listeners)
            {
                l.onUserLeft(uid);
            }
        }

        @Override
        public void onStreamRemoved(int uid, StreamState stateRemove)
        {
            for (MediaEvenListener l : listeners)
            {
                l.onStreamRemoved(uid, stateRemove);
            }
        }

        @Override
        public void onStreamAdded(int uid, StreamState stateAdd)
        {
            for (MediaEvenListener l : listeners)
            {
                l.onStreamAdded(uid, stateAdd);
            }
        }

        @Override
        public void onStreamStats(List<MediaEvenListener.VolumeInfo> streamStat, int channelCount)
        {
            for (MediaEvenListener l : listeners)
            {
                // The same list instance goes to every listener in turn, so any change one
                // listener makes to it is visible to the next.
                l.onStreamStats(streamStat, channelCount);
            }
        }

        @Override
        public void onVideoSizeChanged(int uid, float width, float height, long elapsed)
        {
            for (MediaEvenListener l : listeners)
            {
                l.onVideoSizeChanged(uid, width, height, elapsed);
            }
        }

        @Override
        public void onVideoResolution(int uid, int w, int h)
        {
            for (MediaEvenListener l : listeners)
            {
                l.onVideoResolution(uid, w, h);
            }
        }

        @Override
        public void onStopped()
        {
            for (MediaEvenListener l : listeners)
            {
                l.onStopped();
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(Object runner)
        {
            // The two first-frame callbacks log before forwarding; the frame object is passed on
            // unchanged to each listener.
            Logger.d("TAG!!!","Proxy onFirstRemoteVideoFrame");

            for (MediaEvenListener l : listeners)
            {
                l.onFirstRemoteVideoFrame(runner);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(Object renderer)
        {
            Logger.d("TAG!!!","Proxy onFirstLocalVideoFrame");

            for (MediaEvenListener l : listeners)
            {
                l.onFirstLocalVideoFrame(renderer);
            }
        }

        @Override
        public void onLog(int i, String error)
        {
            for (MediaEvenListener l : listeners)
            {
                l.onLog(i,error);
            }
        }
    }
}
