/*
 * Hosts one user's video stream in a fragment. It stacks a video container, a loading overlay and
 * a pause tip, and waits until the view exists and a selected poster has given both media and
 * activity info before handing them to a subclass through onMediaReady. Handler messages for init,
 * open, close, pause and resume set or clear the current user and drive refreshVideo, which swaps
 * the rendering view and calls the subclass's openVideo and closeVideo. A media listener hides the
 * loading overlay when the first frame for the attached view or the current user's id arrives.
 * Video is attached only while the enabled flag is false.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.support.annotation.Nullable;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoPauseTipView;
import com.quavivik.medialibrary.MediaEvenListener;
import com.quavivik.medialibrary.StreamState;

import java.util.List;

import app.core.ChainLogger;
import app.core.DensityUtils;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.ServiceLocator;
import app.core.WareActionListener;
import common.ReadyTrigger;

public abstract class VideoFragment extends WareFragment implements PosterDataCallback {
    /**
     * Display size taken in onCreate; screenWidth picks the tip text size whenever the loading
     * overlay is laid out.
     */
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout rootLayout;

    private LinearLayout videoContainer;

    private LinearLayout loadingLayout;
    protected TextView loadingText;
    protected TextView statusText;

    protected WareActionListener callback;
    protected VideoPauseTipView pauseTipView;

    /**
     * Set by MSG_INIT and MSG_OPEN and cleared by MSG_CLOSE; setEnabled(true) keeps it even though
     * the stream is released.
     */
    protected TGroupMediaUserVo currentUser = null;

    /**
     * Set by attachVideoView and cleared by removeVideoView; first-frame callbacks are matched
     * against it by identity.
     */
    private View videoView = null;
    /**
     * The msg.what codes handled by dispatchMessage and passed on to notifyVideoState.
     */
    static final int MSG_INIT = 1;
    static final int MSG_OPEN = 2;
    static final int MSG_CLOSE = 3;
    static final int MSG_PAUSE = 4;
    static final int MSG_RESUME = 5;
    protected TGroupVideoProxy videoProxy;
    /**
     * Boxed so it can act as the lock in setEnabled and isEnabled; it starts true, so refreshVideo
     * does nothing until setEnabled(false).
     */
    protected Boolean enabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity currentAct = getActivity();
        Point size = new Point();
        // Reads the activity's default display, so getActivity() must be non-null when onCreate
        // runs.
        currentAct.getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        videoProxy = ServiceLocator.getInstance().getVideoProxy();
    }

    public void setCallback(WareActionListener callback) {
        this.callback = callback;
    }

    /**
     * Builds a single-line, centred tip that is cut off with an ellipsis at the end and has 8dp of
     * horizontal padding; used for both loadingText and statusText.
     */
    private TextView createTipView() {
        TextView tv = new TextView(getContext());
        tv.setSingleLine();
        tv.setGravity(Gravity.CENTER);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(getResources().getColor(R.color.live_video_loading_text));
        int ph = DensityUtils.dip2px(getContext(), 8.0F);
        tv.setPadding(ph, 0, ph, 0);
        return tv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Children are added in z-order: videoContainer at the bottom, loadingLayout over it and
        // pauseTipView on top, all filling the root.
        rootLayout = new RelativeLayout(this.getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoContainer = new LinearLayout(getContext());
        videoContainer.setGravity(Gravity.CENTER);
        videoContainer.setBackgroundColor(getResources().getColor(R.color.live_video_file_bg));

        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.live_video_loading_bg));

        loadingText = createTipView();
        loadingLayout.addView(loadingText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // loadingText starts hidden, so only statusText shows in the overlay unless a subclass
        // changes it.
        loadingText.setVisibility(View.GONE);

        statusText = createTipView();
        LinearLayout.LayoutParams stp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stp.topMargin = DensityUtils.dip2px(getContext(), 4.0F);
        loadingLayout.addView(statusText, stp);
        // The overlay starts visible and is hidden by the first-frame callbacks or by
        // removeVideoView.
        loadingLayout.setVisibility(View.VISIBLE);

        rootLayout.addView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pauseTipView = new VideoPauseTipView(getContext());
        pauseTipView.setGravity(Gravity.CENTER);
        pauseTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(pauseTipView);
        pauseTipView.setVisibility(View.GONE);
        // Sizes both tips from the overlay's right edge against the screen width: on a 1080px
        // screen, right=1080 gives 20sp, right=540 gives 10sp and anything past 1080 gives 32sp.
        loadingLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float textSize;
                if (right > screenWidth) {
                    textSize = 32;
                } else if (right == screenWidth) {
                    textSize = 20;
                } else {
                    textSize = 10;
                }
                loadingText.setTextSize(textSize);
                statusText.setTextSize(textSize);
            }
        });

        // Registered here and removed in onDestroyView, so each created view has exactly one
        // listener registration.
        ServiceLocator.getInstance().getVoiceRepository().addListener(mediaListener);
        // Any Boolean marks the view as created; onMediaReady cannot fire before this, even if
        // onSelected already supplied the data.
        dataHolder.put(true);
        return rootLayout;
    }

    // Collects the media info, activity info and the view-created flag; fires once all are present
    private ReadyTrigger dataHolder = new ReadyTrigger() {
        ActivityInfo activity;
        MediaInfo mediaInfo;
        boolean logonDone = false;

        @Override
        public void accept(@Nullable Object value) {
            // Values are routed by runtime type, and null matches none and is ignored; a later put
            // of the same type overwrites the earlier one.
            if (value instanceof MediaInfo) {
                mediaInfo = (MediaInfo) value;
            }

            if (value instanceof ActivityInfo) {
                activity = (ActivityInfo) value;
            }

            if (value instanceof Boolean) {
                logonDone = true;
            }

        }

        @Override
        public boolean isPending() {
            // Stays pending until the flag and both infos are present.
            return !logonDone || mediaInfo == null || activity == null;
        }

        @Override
        public void onReady() {
            onMediaReady(mediaInfo, activity);
            // Clears the infos but keeps the flag, so a fresh pair of infos from onSelected can
            // make it ready again without a new view.
            mediaInfo = null;
            activity = null;
        }
    };

    /**
     * Only the two first-frame callbacks act; all other events are ignored.
     */
    private MediaEvenListener mediaListener = new MediaEvenListener() {
        @Override
        public void onStreamStats(List<MediaEvenListener.VolumeInfo> groupMediaUserVos, int taskType) {
        }

        @Override
        public void onLog(int errorCode, String msg) {
        }

        @Override
        public void onUserLeft(int userID) {
        }

        @Override
        public void onStreamRemoved(int mediaType, StreamState sstate) {
        }

        @Override
        public void onStreamAdded(int mediaType, StreamState sstate) {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onFirstRemoteVideoFrame(Object video) {
            // Matches either the attached view by identity or an Integer equal to the current
            // user's operate id; for example, video=42 with getOperateId()==42 hides the overlay.
            if ((video instanceof View && videoView == video)
                    || video instanceof Integer && currentUser != null && currentUser.getOperateId() == (int) video) {
                // Posted to the handler created on the main thread in onCreate, so the visibility
                // change runs there and not on the callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onFirstLocalVideoFrame(Object video) {
            // Uses the same match as onFirstRemoteVideoFrame: playing and rendered both hide the loading
            // overlay.
            if ((video instanceof View && videoView == video)
                    || video instanceof Integer && currentUser != null && currentUser.getOperateId() == (int) video) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onJoinChannel(String msg, int errorType) {
        }

        @Override
        public void onVideoResolution(int UserId, int type, int byteRate) {
        }

        @Override
        public void onVideoSizeChanged(int whichUser, float volume, float sound0, long sound1) {
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages and runnables are dropped first so none runs against the detached
        // views.
        handler.removeMessages(MSG_INIT);
        handler.removeMessages(MSG_OPEN);
        handler.removeMessages(MSG_CLOSE);
        handler.removeCallbacksAndMessages(null);
        setCallback(null);
        // The current stream is closed through the subclass before its view is removed.
        if (currentUser != null) {
            closeVideo(currentUser.getOperateId() );
        }
        if (videoView != null) {
            removeVideoView();
        }
        ServiceLocator.getInstance().getVoiceRepository().removeListener(mediaListener);
    }

    @Override
    public void onSelected(PosterMediaHolder posterMediaHolder) {
        // Both infos go to the trigger in any order; onMediaReady fires once the view flag is also
        // set.
        dataHolder.put(posterMediaHolder.getMedia());
        dataHolder.put(posterMediaHolder.getActivity());
    }

    private void refreshVideo() {
        // Acts only with a user set while disabled; an existing view is closed and removed first,
        // so the view is rebuilt for the current user before openVideo receives it.
        if (currentUser != null && !isEnabled()) {
            if (videoView != null) {
                closeVideo(currentUser.getOperateId() );
                removeVideoView();
            }
            attachVideoView();
            // attachVideoView creates nothing when there is no activity, so videoView can be null
            // here.
            openVideo(currentUser.getOperateId(), videoView);
        }
    }

    private void attachVideoView() {
        FragmentActivity activity = getActivity();
        // Creates a view only when none is attached; otherwise it returns without touching the
        // overlay state.
        if (videoView == null && activity != null) {
            videoView = videoProxy.createVideoView(activity);
            if (videoView instanceof SurfaceView) {
            }

            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Tag joins the operate id and the fragment's Type name, so id 42 with relay_video
            // gives "42relay_video".
            videoView.setTag(currentUser.getOperateId() + type.name());
            videoContainer.addView(videoView);
        } else {
            return;
        }
        // The overlay is shown again for the new view; play status 0 shows the status text, and
        // any other value shows the pause tip instead.
        loadingLayout.setVisibility(View.VISIBLE);
        if (currentUser.getPlayStatus() == 0) {
            statusText.setVisibility(View.VISIBLE);
            pauseTipView.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.GONE);
            pauseTipView.setVisibility(View.VISIBLE);
        }
    }

    protected void removeVideoView() {
        if (videoContainer != null && videoView != null) {
            videoContainer.removeView(videoView);
            videoView = null;
        }
        // The overlay is hidden even when no view was attached.
        loadingLayout.setVisibility(View.GONE);
    }

    abstract protected void onMediaReady(MediaInfo mediaInfo, ActivityInfo activity);

    protected abstract void openVideo(int operateId, View view);

    protected abstract void closeVideo(int operateId);

    /**
     * Gets the MSG_ code just handled and the affected user, which can be null for init, pause and
     * resume.
     */
    protected abstract void notifyVideoState(int msgType, TGroupMediaUserVo videoVosg);

    /**
     * The argument only has to be non-null; it is always the current user's stream that is closed,
     * and currentUser itself stays set.
     */
    public void releaseVideoForUser(TGroupMediaUserVo user) {
        if (user != null && currentUser != null && videoView != null) {
            closeVideo(currentUser.getOperateId());
            removeVideoView();
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // msg.obj must be a TGroupMediaUserVo or null, or the cast throws.
        switch (msg.what) {
            case MSG_INIT:
                currentUser = (TGroupMediaUserVo) msg.obj;
                // The logged flag is true when the user is null.
                ChainLogger.logVideo("cc_video", "video init. user:" + (currentUser == null));
                if (currentUser != null) {
                    refreshVideo();
                }
                // Init notifies even with a null user, while open notifies only when a user is
                // present.
                notifyVideoState(MSG_INIT, currentUser);
                break;
            case MSG_OPEN:
                currentUser = (TGroupMediaUserVo) msg.obj;
                ChainLogger.logVideo("cc_video", "video open by open notify.");
                if (currentUser != null) {
                    refreshVideo();
                    notifyVideoState(MSG_OPEN, currentUser);
                }
                break;
            case MSG_CLOSE: {
                ChainLogger.logVideo("cc_video", "video close by close notify.");
                TGroupMediaUserVo targetUser = (TGroupMediaUserVo) msg.obj;
                // A close without a user targets the current one, and currentUser is cleared in
                // every case.
                targetUser = targetUser == null ? currentUser : targetUser;
                if (targetUser != null) {
                    releaseVideoForUser(targetUser);
                    notifyVideoState(MSG_CLOSE, targetUser);
                }
                currentUser = null;
            }
            break;
            case MSG_PAUSE: {
                ChainLogger.logVideo("cc_video", "video pause by pause notify.");
                // Pause and resume only toggle the tip; the stream itself is left alone here.
                showPauseTip();
                notifyVideoState(MSG_PAUSE, currentUser);
            }
            break;
            case MSG_RESUME: {
                ChainLogger.logVideo("cc_video", "video resume by resume notify.");
                hidePauseTip();
                notifyVideoState(MSG_RESUME, currentUser);
            }
            break;
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (this.enabled) {
            // Acts only on a change; switching on releases the stream and view but restores
            // currentUser, so a later message can reopen it for the same user.
            if (this.enabled != enabled) {
                this.enabled = enabled;
                if (enabled) {
                    TGroupMediaUserVo keep = currentUser;
                    this.releaseVideoForUser(currentUser);
                    currentUser = keep;
                }
            }
        }
    }

    public boolean isEnabled() {
        synchronized (this.enabled) {
            return Boolean.valueOf(this.enabled).booleanValue();
        }
    }

    private void showPauseTip() {
        if (pauseTipView != null) {
            pauseTipView.setVisibility(View.VISIBLE);
        }
    }

    protected void hidePauseTip() {
        if (pauseTipView != null) {
            pauseTipView.setVisibility(View.GONE);
            // The status text comes back only while the loading overlay is still showing, which
            // matches the play-status choice in attachVideoView.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                statusText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isInactive() {
        // Active only for a user with a non-zero operate id while disabled; for example, id 42
        // with enabled false gives false.
        return currentUser == null || enabled || currentUser.getOperateId()== 0;
    }

    public void setVideoHidden(boolean hidden) {
        // Changes only the rendering view; the overlays keep their own visibility.
        if (videoView != null) {
            videoView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
