/*
 * Pairs a VideoView with a MicVoiceProgressView avatar overlay inside one inflated layout. The
 * VideoView-and-user constructor wires both at once; the standard constructors leave them for
 * setVideoView and setVoiceUser. applyLargeLayout and applySmallLayout resize the avatar and pad
 * the video area for two display sizes. The remaining methods forward flag and visibility settings
 * to the avatar view.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.live.R;

import app.core.DensityUtils;

/**
 * 语音互动 视频SurfaceView 头像展示
 *
 */
public class VideoVoiceView extends RelativeLayout {

	/**
	 * 渲染视频的布局
	 */
	public FrameLayout videoLayout;

	/**
	 * 头像图层
	 */
	public MicVoiceProgressView micVoiceView;
	/**
	 * Set only by the VideoView-and-user constructor; setVoiceUser updates the avatar but not this
	 * field, so getVoiceUserId otherwise returns 0.
	 */
	private int voiceUserId;
	public VideoView videoView;

	public VideoVoiceView(Context context) {
		super(context);
		initView(context);
	}

	public VideoVoiceView(Context context, VideoView videoView, int voiceUserId) {
		super(context);

		// initView must run first so that videoLayout and micVoiceView exist before they are used.
		initView(context);
		this.voiceUserId = voiceUserId;
		setVideoView(videoView);
		setVoiceUser(voiceUserId);
	}


	public VideoVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VideoVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context){
		View rootView = LayoutInflater.from(context).inflate(R.layout.live_video_voice_view, null);
		videoLayout = (FrameLayout) rootView.findViewById(R.id.video_container);
		micVoiceView = (MicVoiceProgressView) rootView.findViewById(R.id.mic_voice_view);
		addView(rootView);
	}

	public void setVideoView(VideoView videoView) {
		// Clearing first keeps at most one VideoView here; addView throws if videoView is still
		// attached to another parent.
		videoLayout.removeAllViews();
		videoLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.videoView = videoView;
	}

	public void setVoiceUser(int userId) {
		micVoiceView.setUserId(userId);
	}

	public int getVoiceUserId() {
		return voiceUserId;
	}

	public void applyLargeLayout() {
		// The cast relies on the avatar's parent in the inflated layout being a LinearLayout; size
		// and margins are changed in place on that params object.
		LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) micVoiceView.getLayoutParams();
		LayoutParams.height = DensityUtils.dpToPx(getContext(), 45);
		LayoutParams.width = DensityUtils.dpToPx(getContext(), 45);
		// Large mode uses a 45 dp avatar with 8.5 dp left and 10 dp bottom margins, no padding and
		// a transparent background; the video fills without padding.
		LayoutParams.setMargins(DensityUtils.dpToPx(getContext(), 8.5f), 0, 0, DensityUtils.dpToPx(getContext(), 10));
		micVoiceView.setPadding(0, 0, 0, 0);
		micVoiceView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.live_trans_drawable));

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoLayout.setLayoutParams(videoLayoutParams);
		videoLayout.setPadding(0, 0, 0, 0);
	}

	public void applySmallLayout() {
		int padding = DensityUtils.dpToPx(getContext(), 8);
		LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) micVoiceView.getLayoutParams();
		LayoutParams.height = DensityUtils.dpToPx(getContext(), 32);
		LayoutParams.width = DensityUtils.dpToPx(getContext(), 32);
		// Bottom margin is half of 8 dp, i.e. 4 dp. The avatar is 32 dp with 1.5 dp padding inside
		// a hollow ring background.
		LayoutParams.setMargins(0, 0, 0, padding / 2);
		int paddingImage = DensityUtils.dpToPx(getContext(), 1.5f);
		micVoiceView.setPadding(paddingImage, paddingImage, paddingImage, paddingImage);
		micVoiceView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.live_mic_hollow_bg));

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoLayout.setLayoutParams(videoLayoutParams);
		// In small mode the video is inset 8.5 dp from the left and 8 dp from the bottom.
		videoLayout.setPadding(DensityUtils.dpToPx(getContext(), 8.5f), 0, 0, padding);
	}

	/**
	 * 设置头像小黑旗margin值
	 */
	public void setWBFlagOfMicVoiceProgressViewMargin(int left, int top, int right, int bottom){
		micVoiceView.setWBFlagMargin(left, top, right, bottom);
	}

	/**
	 * 设置小黑旗显示
	 * @param visibility
	 */
	public void setWBFlagVisibility(int visibility){
		micVoiceView.setAuthorityFlagVisibility(visibility);
	}

	public void setMicVisible(boolean visible){
		if(visible){
			micVoiceView.setVisibility(View.VISIBLE);
		}else{
			// GONE removes the avatar from layout. MicVoiceProgressView also sets its own
			// visibility on rotation, which can override this value.
			micVoiceView.setVisibility(View.GONE);
		}

	}
}
