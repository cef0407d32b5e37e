/*
 * Stacks three layers in one frame to present a live video: a container for the rendering view, a
 * loading placeholder with a name line, and a pause tip. bindVideo swaps in a rendering view and
 * user, shows the placeholder, and registers a media listener. When a first-frame callback matches
 * the bound view or user, showVideo is posted to hide the placeholder and pause tip. release
 * undoes bindVideo by removing the view, hiding the placeholder, unregistering the listener and
 * clearing the user. showPauseTip and hidePauseTip toggle the tip at any time.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.medialibrary.MediaEvenListener;
import com.quavivik.medialibrary.StreamState;

import java.util.List;

import app.core.AccountLoginManager;
import app.core.DensityUtils;
import app.core.Logger;
import app.core.ServiceLocator;

/**
 * 老师视频
 */
public class VideoView extends FrameLayout {

    /**
     * 视频容器 渲染视频SurfaceView
     */
    private LinearLayout videoContainer;
    /**
     * 下面3个View在加载视频前显示 加载完成后隐藏
     * 更换占位视图
     */
    private LinearLayout loadingContainer;
    /**
     * 暂停提示图
     */
    private VideoPauseTipView pauseTipView;
    /**
     * 占位文字
     */
    private TextView placeholderText;
    /**
     * 占位名字文字
     */
    private TextView nameText;
    /**
     * 当前的SurfaceView 包括老师的和学生上麦的
     */
    private View currentVideoView = null;
    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 语音互动用户数据
     */
    private TGroupMediaUserVo mediaUser;

    /**
     * 语音回调监听
     */
    private MediaEvenListener mediaEventListener = new MediaEvenListener() {

        // Only the two first-frame callbacks act; every other callback is a no-op here.
        @Override
        public void onJoinChannel(String message, int code) {

        }

        @Override
        public void onUserLeft(int status) {

        }

        @Override
        public void onStreamRemoved(int uid, StreamState state) {

        }

        @Override
        public void onStreamAdded(int uid, StreamState state) {

        }

        @Override
        public void onStreamStats(List<MediaEvenListener.VolumeInfo> stats, int speakingUid) {

        }

        @Override
        public void onVideoSizeChanged(int uid, float x, float y, long duration) {

        }

        @Override
        public void onVideoResolution(int uid, int width, int height) {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onFirstRemoteVideoFrame(final Object view) {
            Logger.debug("TAG!!!", "onFirstRemoteVideoFrame");
            // A remote frame counts if the reported object is the bound view itself, or an Integer
            // equal to the bound user's uid. For example, with uid 42 bound, 42 passes and 17
            // returns.
            if (view != currentVideoView && !((view instanceof Integer) && mediaUser != null && ((Integer) view).intValue() == mediaUser.getUid())) {
                return;
            }

            // Posting runs showVideo on the view's UI thread, whatever thread delivered the
            // callback.
            post(new Runnable() {
                @Override
                public void run() {
                    showVideo();
                }
            });
        }

        @Override
        public void onFirstLocalVideoFrame(final Object view) {
            Logger.debug("TAG!!!", "onFirstLocalVideoFrame");
            // A local frame counts if it reports the bound view, or any Integer while the bound
            // user is the logged-in account; the Integer's value is not compared.
            if (view == currentVideoView || ((view instanceof Integer) && mediaUser != null && mediaUser.getUid() == AccountLoginManager.getInstance().getUserId())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showVideo();
                    }
                });
            }
        }

        @Override
        public void onError(int uid, String error) {

        }
    };

    public VideoView(Context context) {
        super(context);
        initViews();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Same portrait-width capture as VideoPauseTipView, used by the text-size listener below.
        screenWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels;


        videoContainer = new LinearLayout(getContext());
        videoContainer.setGravity(Gravity.CENTER);
        videoContainer.setBackgroundColor(getResources().getColor(R.color.live_video_file_bg));

        loadingContainer = new LinearLayout(getContext());
        loadingContainer.setOrientation(LinearLayout.VERTICAL);
        loadingContainer.setGravity(Gravity.CENTER);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.live_video_loading_bg));

        placeholderText = createTextView();
        loadingContainer.addView(placeholderText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        nameText = createTextView();
        LinearLayout.LayoutParams nameTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameTextLayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 4);
        loadingContainer.addView(nameText, nameTextLayoutParams);

        // Same thresholds as the pause tip: 32 sp when wider than the portrait width, 20 sp when
        // equal, and 10 sp otherwise, applied to both lines.
        loadingContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float textSize = 10;
                if (right > screenWidth) {
                    textSize = 32;
                } else if (right == screenWidth) {
                    textSize = 20;
                }

                placeholderText.setTextSize(textSize);
                nameText.setTextSize(textSize);
            }
        });

        // The placeholder stays hidden until bindVideo shows it.
        loadingContainer.setVisibility(GONE);

        // Add order fixes the stacking: video at the bottom, placeholder above it, and pause tip
        // on top.
        addView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(loadingContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pauseTipView = new VideoPauseTipView(getContext());
        pauseTipView.setGravity(Gravity.CENTER);
        pauseTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(pauseTipView);
        pauseTipView.setVisibility(GONE);
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources().getColor(R.color.live_video_loading_text));

        int padding = DensityUtils.dpToPx(getContext(), 8);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * 移除当前视频视图并注销媒体监听
     */
    public void release() {
        // Both checks guard against release being called before anything is bound.
        if (videoContainer != null && currentVideoView != null) {
            videoContainer.removeView(currentVideoView);
            currentVideoView = null;
        }
        loadingContainer.setVisibility(GONE);
        // After this, first-frame events no longer reach this view.
        ServiceLocator.getInstance().getVoiceRepository().removeListener(mediaEventListener);
        Log.e("c.h.medialibrary.Agora", "unRegisterMediaEvent");
        // Clearing the user makes the Integer-based matches in the listener fail.
        mediaUser = null;
    }

    public void bindVideo(TGroupMediaUserVo user, View view, String defaultText) {

        // Releasing first removes the previous rendering view and its listener, so the container
        // holds one view at a time.
        if (currentVideoView != null) {
            release();
        }

        currentVideoView = view;
        boolean isSurfaceView = currentVideoView instanceof SurfaceView;

        // The view must not already have a parent, or addView throws IllegalStateException.
        currentVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.addView(currentVideoView);

        // The generic placeholder line is hidden, and the name line carries defaultText.
        placeholderText.setVisibility(GONE);
        nameText.setText(defaultText);

        mediaUser = user;
        loadingContainer.setVisibility(VISIBLE);
        // Status 0 shows the name; any other status shows the pause tip instead. The placeholder
        // stays up either way until a first frame arrives.
        if (user.getStatus() == 0) {
            nameText.setVisibility(VISIBLE);
            pauseTipView.setVisibility(GONE);
        } else {
            nameText.setVisibility(GONE);
            pauseTipView.setVisibility(VISIBLE);
        }

        // Registered last, so an early first frame already sees the new currentVideoView and
        // mediaUser.
        ServiceLocator.getInstance().getVoiceRepository().addListener(mediaEventListener);
        Log.e("c.h.medialibrary.Agora", "registerMediaEvent");

    }

    /**
     * 显示老师视频
     */
    public void showVideo() {
        // Hides both overlays; nameText keeps whatever visibility bindVideo gave it.
        loadingContainer.setVisibility(GONE);
        pauseTipView.setVisibility(GONE);
    }

    public TGroupMediaUserVo getMediaUser() {
        return mediaUser;
    }

    public void setVideoOnTop(boolean front) {
        // Nothing happens when no view is bound or the bound view is not a SurfaceView.
        if (currentVideoView != null && currentVideoView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) currentVideoView;
            Log.e("video", "requestFront:" + currentVideoView.getTag() + " front:" + front);
            // 重新添加视图以使Z轴顺序生效
            videoContainer.removeView(currentVideoView);
            // With true, the surface is placed over the window and over other media surfaces; with
            // false, it returns to the default order behind the window.
            surfaceView.setZOrderOnTop(front);
            surfaceView.setZOrderMediaOverlay(front);
            videoContainer.addView(currentVideoView);
        }
    }

    public void showPauseTip() {
        if (pauseTipView != null) {
            pauseTipView.setVisibility(View.VISIBLE);
        }
    }

    public void hidePauseTip() {
        if (pauseTipView != null) {
            pauseTipView.setVisibility(View.GONE);

            // Re-shows the name while the placeholder is still up, undoing the hiding that
            // bindVideo did for a non-zero status.
            if (loadingContainer.getVisibility() == View.VISIBLE) {
                nameText.setVisibility(View.VISIBLE);
            }
        }
    }
}
