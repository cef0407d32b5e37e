/*
 * Plays a relayed live stream for a group, either in a flat video view or as a VR render, and
 * reports to the host when that stream opens or closes. refreshListener gathers a ready flag from
 * onCreateView plus the media and activity info from onSelected, then runs initContext, which
 * subscribes to push codes 14, 15 and 16 and fetches the current relay. Fetch results and pushes
 * become handler messages handled in dispatchMessage. That method stores relayUrl, relayType and
 * mediaUserVo on open, starts playback when a URL is available, and clears everything on close.
 * Player errors queue delayed reconnect or replay messages, and each new playback first tears down
 * the previous one through destroyVideoContext.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.support.annotation.Nullable;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.google.android.apps.muzei.render.GLTextureView;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.hjplayer.sdk.widget.media.HJVideoView;

import java.util.Observable;
import java.util.Observer;

import app.core.Cancelable;
import app.core.Logger;
import app.core.AppState;
import app.core.PlayerObservable;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.ServiceLocator;
import app.core.VrController;
import app.core.VrPlayer;
import app.core.BIReportBuilder;
import app.core.WareActionListener;

import common.ReadyTrigger;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Also observes the sale-info state so outside playback can pause this stream, and serves as the
 * poster callback that feeds refreshListener.
 */
public class RelayVideoFragment extends WareFragment implements Observer, PosterDataCallback {

    /**
     * Values of relayType taken from the relay data; only NORMAL and VR start a player, and NONE
     * is restored on close.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_VR = 2;

    private String logTag = "cc_video";

    /**
     * Operator of the current relay, built on open and set to null on close; isInactive treats
     * null as inactive.
     */
    protected TGroupMediaUserVo mediaUserVo = null;

    /**
     * Boxed flag read by isInactive, where true alone makes the fragment inactive.
     */
    protected Boolean allowed = true;
    /**
     * Makes onWareOpened fire once per relay; it is reset on close and in onSelected, so the next
     * available URL reports the open again.
     */
    private boolean urlSent = false;
    /**
     * Set when update pauses the video, so the next onResume resumes it once and clears the flag.
     */
    private boolean pendingResume = false;

    private int relayType;
    private String relayUrl;

    /**
     * Screen width in pixels, read once in initPauseView and compared with the pause view's right
     * edge to decide whether the pause text fits.
     */
    private int screenWidth;
    private View pauseView;
    private TextView pauseTextView;

    /**
     * Cancelled whenever the VR view is touched.
     */
    private Cancelable touchCallback;
    /**
     * Host listener told about open and close through dispatchOperation; cleared in onDestroyView.
     */
    protected WareActionListener wareCallback;
    protected TGroupVideoProxy videoProxy;

    private ViewGroup videoContainer;

    private HJVideoView videoView;
    private View progressView;

    /**
     * VR playback trio; all three are null unless the last playback was VR.
     */
    private GLTextureView vrTextureView;
    private VrController vrController;
    private VrPlayer vrPlayer;

    /**
     * Handler message codes. FETCH_URL and OPEN_RELAY are handled the same way, and the same
     * values also serve as operation codes for dispatchOperation.
     */
    static final int MSG_FETCH_URL = 1;
    static final int MSG_OPEN_RELAY = 2;
    static final int MSG_URL_AVAILABLE = 3;
    static final int MSG_CLOSE = 4;
    static final int MSG_RECONNECT = 5;
    static final int MSG_REPLAY = 6;

    /**
     * Subscribed to push code 14; non-null data is posted as MSG_OPEN_RELAY so the state change
     * happens in dispatchMessage, not inside the callback.
     */
    private SuccessCallback<TGroupRelayVideoVo> openCallback = new SuccessCallback<TGroupRelayVideoVo>() {
        @Override
        public void onSuccess(TGroupRelayVideoVo data) {
            postOpen(data);
        }

        public void postOpen(TGroupRelayVideoVo data) {
            if (data != null) {
                Message message = handler.obtainMessage(MSG_OPEN_RELAY, data);
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Subscribed to push code 15; non-null data is posted as MSG_CLOSE.
     */
    private SuccessCallback<TGroupRelayVideoVo> closeCallback = new SuccessCallback<TGroupRelayVideoVo>() {
        @Override
        public void onSuccess(TGroupRelayVideoVo data) {
            postClose(data);
        }

        public void postClose(TGroupRelayVideoVo data) {
            if (data != null) {
                Message message = handler.obtainMessage(MSG_CLOSE, data);
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Subscribed to push code 16; non-null data is posted as MSG_URL_AVAILABLE, which decides
     * whether playback starts or the pause view shows.
     */
    private SuccessCallback<TGroupRelayVideoVo> urlCallback = new SuccessCallback<TGroupRelayVideoVo>() {
        @Override
        public void onSuccess(TGroupRelayVideoVo data) {
            postUrl(data);
        }

        public void postUrl(TGroupRelayVideoVo data) {
            if (data != null) {
                Message message = handler.obtainMessage(MSG_URL_AVAILABLE, data);
                handler.sendMessage(message);
            }
        }
    };

    /**
     * The group id travels in the arguments bundle under "extra_group_id".
     */
    public static RelayVideoFragment newInstance(long groupId) {
        RelayVideoFragment fragment = new RelayVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_group_id", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public RelayVideoFragment() {
        type = Type.relay_video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent, and the fragment framework attaches it.
        View root = inflater.inflate(R.layout.live_fragment_relay_video, null);
        videoContainer = (ViewGroup) root.findViewById(R.id.vrVideoContainer);
        progressView = root.findViewById(R.id.progress);
        // Reads the display size through getActivity(), so the fragment must already be attached.
        initPauseView((ViewGroup) root);

        // Balanced by deleteObserver in onDestroyView.
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().addObserver(this);

        videoProxy = ServiceLocator.getInstance().getVideoProxy();

        // Supplies the Boolean ready signal. initContext cannot run before this point, because it
        // needs videoProxy and the container views set above.
        refreshListener.put(true);
        return root;
    }

    public void setCallbacks(Cancelable touchCallback, WareActionListener wareCallback) {
        this.touchCallback = touchCallback;
        this.wareCallback = wareCallback;
    }

    public void clearCallbacks() {
        this.touchCallback = null;
        this.wareCallback = null;
    }

    @Override
    public void onPause() {
        Logger.d(logTag, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.d(logTag, "onResume");
        super.onResume();
        // Undoes only a pause made by update, not one caused by anything else.
        if (pendingResume) {
            resumeVideo();
            pendingResume = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the VR controller reacts to configuration changes; the flat player needs no call
        // here.
        if (vrController != null && getActivity() != null) {
            vrController.onConfigurationChanged(getActivity());
        }
    }

    @Override
    public void update(final Observable o, Object arg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pauses only for a PlayerObservable while the app-state flag is set. The resume
                // is deferred to the next onResume.
                if (o instanceof PlayerObservable && AppState.getInstance().isFlagI()) {
                    pendingResume = true;
                    Logger.d(logTag, "pause relay video");
                    pauseVideo();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(logTag, "onDestroyView");
        // Releases the players and drops queued messages first, so a delayed reconnect cannot
        // touch released views.
        clearMessages();
        // Matches the subscriptions made in initContext.
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(14, openCallback);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(15, closeCallback);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(16, urlCallback);
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().deleteObserver(this);
        clearCallbacks();
    }

    /**
     * Runs each time refreshListener becomes ready. Earlier subscriptions are dropped before being
     * added again, so repeated calls keep one registration per code.
     */
    protected void initContext(final MediaInfo mediaInfo, ActivityInfo activityInfo) {
        Logger.d(logTag, "relay video initContext");
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(14, openCallback);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(15, closeCallback);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(16, urlCallback);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(14, openCallback);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(15, closeCallback);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(16, urlCallback);
        // A group with no relay user tears down any running playback and skips the fetch.
        if (activityInfo.getUserIds() == null || activityInfo.getUserIds().getRelay() == 0) {
            clearMessages();
            return;
        }

        Logger.d("Optimize", "request vr info...");
        // A successful fetch goes through the same open path as a code-14 push, using the
        // MSG_FETCH_URL code.
        videoProxy.fetchRelayVideo(groupId, new ResultCallback<TGroupRelayVideoVo>() {
            @Override
            public void onSuccess(TGroupRelayVideoVo data) {
                handleRelayVideo(data);
            }

            @Override
            public void onFailure(Integer errorCode, String hint) {

            }

            void handleRelayVideo(TGroupRelayVideoVo data) {
                // handler is null-checked because this result arrives later, asynchronously.
                if (data != null && handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_FETCH_URL, data));
                }
            }
        });
    }

    /**
     * Destroys playback and removes every message code this fragment posts, so no queued open, URL
     * or retry message runs afterwards.
     */
    private void clearMessages() {
        destroyVideoContext();
        if (handler != null) {
            handler.removeMessages(MSG_FETCH_URL);
            handler.removeMessages(MSG_OPEN_RELAY);
            handler.removeMessages(MSG_CLOSE);
            handler.removeMessages(MSG_URL_AVAILABLE);
            handler.removeMessages(MSG_RECONNECT);
            handler.removeMessages(MSG_REPLAY);
        }
    }

    @Override
    public void onSelected(PosterMediaHolder data) {
        Logger.d(logTag, "onRefreshEvent");
        urlSent = false;
        refreshListener.put(data.getMedia());
        refreshListener.put(data.getActivity());
    }

    /**
     * Collects a MediaInfo and an ActivityInfo, plus the Boolean ready signal from onCreateView.
     * isPending stays true until all three have arrived.
     */
    private ReadyTrigger refreshListener = new ReadyTrigger() {
        // Held until onReady consumes them.
        ActivityInfo activityInfo;
        MediaInfo mediaInfo;
        // Set once by the Boolean from onCreateView and never cleared.
        boolean ready = false;

        @Override
        public void accept(@Nullable Object object) {
            // Each instanceof test is checked separately, so objects of other types are ignored.
            if (object instanceof MediaInfo) {
                mediaInfo = (MediaInfo) object;
            }
            if (object instanceof ActivityInfo) {
                activityInfo = (ActivityInfo) object;
            }
            if (object instanceof Boolean) {
                ready = true;
            }
        }

        @Override
        public boolean isPending() {
            return !ready || mediaInfo == null || activityInfo == null;
        }

        // Only the infos are cleared and ready stays true, so the next media and activity pair
        // from onSelected is enough to leave the pending state again.
        @Override
        public void onReady() {
            initContext(mediaInfo, activityInfo);
            mediaInfo = null;
            activityInfo = null;
        }
    };

    /**
     * Open reports the operator passed in, while close always reports the stored mediaUserVo and
     * ignores the argument.
     */
    protected void dispatchOperation(int operation, TGroupMediaUserVo operator) {
        switch (operation) {
            case MSG_FETCH_URL:
            case MSG_OPEN_RELAY:
                wareCallback.onWareOpened(Type.relay_video, operator);
                break;
            case MSG_CLOSE:
                wareCallback.onWareClosed(Type.relay_video, this.mediaUserVo);
                break;
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_FETCH_URL:
            case MSG_OPEN_RELAY:
                Logger.d(logTag, "handler:open");
                TGroupRelayVideoVo object = (TGroupRelayVideoVo) msg.obj;
                // A relay without a positive operator id changes nothing. Playback does not start
                // here but waits for MSG_URL_AVAILABLE.
                if (object != null && object.getOperatorId() > 0) {
                    relayUrl = parseRelayUrl(object);
                    relayType = object.getRelayVideoType();
                    mediaUserVo = new TGroupMediaUserVo();
                    // The operator id is used both as the operate id and as the uid.
                    mediaUserVo.setOperateId(object.getOperatorId());
                    mediaUserVo.setUid(object.getOperatorId());
                    mediaUserVo.setRelayVideoType(this.relayType);
                }
                break;
            case MSG_URL_AVAILABLE:
                Logger.d(logTag, "handler:url_available");
                object = (TGroupRelayVideoVo) msg.obj;
                // Even when the URL is available, TYPE_NONE plays nothing. A missing or
                // unavailable URL shows the pause view instead.
                if (object != null && object.isUrlAvailable()) {
                    // Reports the open before the first playback only; later URL pushes just
                    // restart the player.
                    if (!urlSent) {
                        dispatchOperation(MSG_OPEN_RELAY, mediaUserVo);
                        urlSent = true;
                    }
                    pauseView.setVisibility(View.GONE);
                    if (relayType == TYPE_NORMAL) {
                        playVideo();
                    } else if (relayType == TYPE_VR) {
                        playVrVideo();
                    }
                } else {
                    pauseView.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_CLOSE:
                Logger.d(logTag, "handler:close");
                // The pending retries are removed after the players are released, so a delayed
                // reconnect cannot rebuild a stream that has closed.
                destroyVideoContext();
                handler.removeMessages(MSG_RECONNECT);
                handler.removeMessages(MSG_REPLAY);
                // Must run before mediaUserVo is cleared, because dispatchOperation reports the
                // stored value.
                dispatchOperation(MSG_CLOSE, mediaUserVo);
                mediaUserVo = null;
                relayType = TYPE_NONE;
                relayUrl = null;
                urlSent = false;
                break;
            case MSG_RECONNECT:
                // Reconnect reuses the existing flat videoView, resetting its options and path and
                // restarting from position 0. Only the flat player's error listener queues it.
                startPlayback();
                videoView.seekToPosition(0);
                videoView.startPlay();
                break;
            case MSG_REPLAY:
                //重播视频，会从头开始
                if (relayType == TYPE_VR) {
                    playVrVideo();
                } else {
                    playVideo();
                }
                break;
        }
    }

    public void setAllowed(boolean allowed) {
        synchronized (this.allowed) {
            if (this.allowed != allowed) {
                this.allowed = allowed;
            }
        }
    }

    public boolean isAllowed() {
        synchronized (allowed) {
            return allowed;
        }
    }

    /**
     * For example, after MSG_CLOSE mediaUserVo is null and this returns true; with an operator of
     * id 42 and allowed false it returns false.
     */
    @Override
    public boolean isInactive() {
        return mediaUserVo == null || allowed || mediaUserVo.getOperateId() == 0;
    }

    public int getRelayType() {
        return relayType;
    }

    //================================== video ===============================

    private void initPauseView(ViewGroup viewGroup) {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;

        pauseView = viewGroup.findViewById(R.id.pause_view);
        pauseView.setVisibility(View.GONE);
        pauseView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Example: with screenWidth 1080, a pause view ending at right 1080 shows the text
                // if the view is visible, while one ending at 540 hides the text.
                if (right >= screenWidth) {
                    if (pauseView.getVisibility() == View.VISIBLE) {
                        pauseTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    pauseTextView.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the listener is added; the listener only runs on a later layout pass,
        // when this field is set.
        pauseTextView = (TextView) viewGroup.findViewById(R.id.text_pause);
    }

    /**
     * 重新开始视频
     */
    private void resumeVideo() {
        // TYPE_NONE takes the VR branch, where the null checks make it a no-op when no VR objects
        // exist.
        if (relayType == TYPE_NORMAL) {
            if (videoView != null) {
                videoView.resumePlay();
            }
        } else {
            if (vrPlayer != null) {
                vrPlayer.resume();
            }
            if (vrController != null && getActivity() != null) {
                vrController.resume(getActivity());
            }
        }
    }

    /**
     * 停止视频播放
     */
    private void pauseVideo() {
        // Branches like resumeVideo, so the video is paused with the player matching relayType.
        if (relayType == TYPE_NORMAL) {
            if (videoView != null) {
                videoView.pausePlay();
            }
        } else {
            if (vrPlayer != null) {
                vrPlayer.pause();
            }

            if (vrController != null && getActivity() != null) {
                vrController.pause(getActivity());
            }
        }
    }

    private void initVideoView() {
        if (getActivity() == null) {
            return;
        }
        // Releases any earlier player or VR view so the container holds only the new one.
        destroyVideoContext();

        videoView = new HJVideoView(getActivity());
        videoContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Hides the spinner that playVideo shows.
                progressView.setVisibility(View.GONE);
                Logger.d(logTag, "onPrepared......");
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                Logger.d(logTag, "onInfo...... >> :" + what);
                return false;
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int errorType, int extra) {
                Logger.d(logTag, "onError...... >> :" + errorType);
                // Error -10000 schedules a full replay, and any other error a reconnect that
                // reuses the view. Each waits 2000 ms, and only one of each kind is queued at a
                // time.
                if (errorType == -10000) {
                    Logger.d(logTag, "onError......10000, will replay video url");
                    if (!handler.hasMessages(MSG_REPLAY)) {
                        handler.sendEmptyMessageDelayed(MSG_REPLAY, 2000);
                    }
                } else {
                    if (!handler.hasMessages(MSG_RECONNECT)) {
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 2000);
                    }
                }

                BIReportBuilder.create()
                        .initEvent(getSafeContext(), "relay_video_error")
                        .addParam("error_type", "relay_video_type_normal")
                        .addParam("error_code", errorType)
                        .sendEvent();
                // Returning true tells the player the error was handled.
                return true;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Logger.d(logTag, "onCompletion...... >>");
            }
        });
    }

    private void initVrView() {
        if (getActivity() == null) {
            return;
        }
        destroyVideoContext();

        // The texture view fills the container in place of any flat video view removed above.
        vrTextureView = new GLTextureView(getActivity());
        videoContainer.addView(vrTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        vrController = VrController
                .create(getActivity())
                .setSurfaceCallback(new VrController.SurfaceCallback() {
                    @Override
                    public void onSurfaceChanged(Surface surface) {
                        // Hands the render surface to vrPlayer, which is assigned later in this
                        // method.
                        vrPlayer.setSurface(surface);
                    }
                })
                .setTouchCallback(new VrController.TouchCallback() {
                    @Override
                    public void onTouch(MotionEvent event) {
                        if (touchCallback != null) {
                            // Any touch on the VR view cancels the touch callback the host
                            // supplied.
                            touchCallback.cancel();
                        }
                    }
                })
                .bindTo(vrTextureView);
        vrController.setMode(getActivity(), 101);
        vrController.setSceneMode(getActivity(), 3);
        vrController.setInputMode(getActivity(), 201);
        // Controller settings are applied before the player is created; the numeric modes are
        // passed through unchanged.
        vrController.setEnabled(false);

        vrPlayer = new VrPlayer();
        vrPlayer.init(getActivity());
        vrPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if (vrController != null) {
                    // Rendering starts once the stream is prepared, and the spinner is hidden.
                    vrController.startRendering();
                }
                progressView.setVisibility(View.GONE);
            }
        });

        vrPlayer.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int errorType, int extra) {
                Logger.d(logTag, "onError...... >> :" + errorType);
                // VR errors always schedule a replay, which rebuilds through playVrVideo, and only
                // one replay is queued at a time.
                if (!handler.hasMessages(MSG_REPLAY)) {
                    handler.sendEmptyMessageDelayed(MSG_REPLAY, 2000);
                }
                BIReportBuilder.create()
                        .initEvent(getSafeContext(), "relay_video_error")
                        .addParam("error_type", "relay_video_type_vr")
                        .addParam("error_code", errorType)
                        .sendEvent();
                return true;
            }
        });
        vrPlayer.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                if (vrController != null) {
                    // The controller receives the decoded frame size whenever it changes.
                    vrController.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    private void destroyVideoContext() {
        Logger.d(logTag, "destroyVrVideoContext");
        // Views are removed before release. Each reference is then set to null, so pauseVideo and
        // resumeVideo see no player, and calling this twice does nothing further.
        videoContainer.removeAllViews();
        if (videoView != null) {
            videoView.release(true);
            videoView = null;
        }

        if (vrTextureView != null) {
            // The GL view is paused rather than released here; the controller bound to it is
            // released next.
            vrTextureView.onPause();
            vrTextureView = null;
        }
        if (vrController != null) {
            vrController.release();
            vrController = null;
        }

        if (vrPlayer != null) {
            vrPlayer.release();
            vrPlayer = null;
        }
    }

    /**
     * 获取中继Url
     */
    private String parseRelayUrl(TGroupRelayVideoVo data) {
        String relayUrl = "";
        if (data != null) {
            String url = data.getRelayUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("|")) {
                    String[] items = url.split("\\|");
                    if (items != null) {
                        relayUrl = items[0];
                        for (String item : items) {
                            if (item.contains("rtmp:")) {
                                relayUrl = item;
                                break;
                            }
                        }
                    }
                } else {
                    relayUrl = url;
                }
            }
        }
        return relayUrl;
    }

    /**
     * 设置视频播放Url并播放
     */
    public void playVideo() {
        Logger.d(logTag, "playVideoWithUrl: url:" + relayUrl);
        progressView.setVisibility(View.VISIBLE);
        initVideoView();
        startPlayback();
        videoView.requestFocus();
        videoView.startPlay();
    }

    /**
     * Needs a live videoView, since it is only called after initVideoView or from reconnect. The
     * options mark the stream as live and auto-playing.
     */
    private void startPlayback() {
        HJVideoView.PlayOptions option = new HJVideoView.PlayOptions()
                .setCodecType(0)
                .setPixelFormat(2)
                .setLive(true)
                .setResolution(0)
                .setAutoPlay(true);
        videoView.setPlayOptions(option);
        Logger.d(logTag, "play videoUrl:" + relayUrl);
        // Only the URL argument is filled; the other arguments are left null or 0.
        videoView.setVideoPath(null, relayUrl, null, 0);
    }

    private void playVrVideo() {
        Logger.d(logTag, "playVRVideo: url:" + relayUrl);
        progressView.setVisibility(View.VISIBLE);
        // Builds a new controller and player. The controller is resumed before the URL is set and
        // the player started, and rendering is then requested here as well as in onPrepared.
        initVrView();
        Logger.d(logTag, "play videoUrl:" + relayUrl);
        if (vrController != null && getActivity() != null) {
            vrController.resume(getActivity());
        }
        vrPlayer.setUrl(relayUrl);
        vrPlayer.start();
        vrController.startRendering();
    }

}
