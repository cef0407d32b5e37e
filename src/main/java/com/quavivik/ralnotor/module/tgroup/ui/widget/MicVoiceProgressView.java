/*
 * Shows a user's avatar inside a round progress ring that follows that user's speaking volume.
 * setUserId starts an asynchronous head-info fetch, and the avatar URL from the reply is loaded
 * into the image unless the id changed while the request was pending. The view observes the
 * stream-state object from the service locator. Each update carrying a SparseIntArray sets the
 * ring's progress to the entry for the current user id. The view is hidden in landscape, checked
 * at construction and on every configuration change, and it unregisters from the stream state on
 * detach.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.widget.RoundProgressBar;

import java.util.Observable;
import java.util.Observer;

import app.core.DataCallback;
import app.core.DeprecatedObservable;
import app.core.ImageLoaderHelper;
import app.core.ServiceLocator;

public class MicVoiceProgressView extends LinearLayout implements Observer {

	/**
	 * Ring whose progress is driven by update(); getProgressBar exposes it so callers can adjust
	 * it directly.
	 */
	private RoundProgressBar progressBar;

	private ImageView avatarImage;
	private ImageView wbFlagImage;
	/**
	 * Key into the volume map and the id the avatar is fetched for; it stays 0 until setUserId
	 * runs.
	 */
	private int userId;

	public MicVoiceProgressView(Context context) {
		super(context);
		initView(context);
	}

	public MicVoiceProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MicVoiceProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated with no parent, so the XML root's layout attributes are dropped and addView
		// below gives it default LinearLayout params.
		View rootView = LayoutInflater.from(context).inflate(R.layout.live_mic_voice_progress_control, null);
		progressBar = (RoundProgressBar) rootView.findViewById(R.id.progressbar_mic_head);
		avatarImage = (ImageView) rootView.findViewById(R.id.image_mic_head);
		wbFlagImage = (ImageView) rootView.findViewById(R.id.image_for_wb);

		// 注册语音监听
		ServiceLocator.getInstance().getTaskRepository().getStreamState().addObserver(this);

		addView(rootView);

		// 全屏后不显示
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 全屏
			setVisibility(View.GONE);
		} else {
			// 非全屏
			setVisibility(View.VISIBLE);
		}

	}

	public RoundProgressBar getProgressBar() {
		return progressBar;
	}

	public void setUserId(int userId) {
		// Stored before loadAvatar runs, because the request snapshots this field and the callback
		// compares against it.
		this.userId = userId;
		loadAvatar();
	}

	public void setAuthorityFlagVisibility(int visible) {
		wbFlagImage.setVisibility(visible);
	}

	/**
	 * 设置麦克风个人头像小黑旗margin值
	 */
	public void setWBFlagMargin(int left, int top, int right, int bottom) {
		// The cast relies on the flag's parent in the inflated layout being a RelativeLayout; the
		// margins are written into the existing params object.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wbFlagImage
				.getLayoutParams();
		params.setMargins(left, top, right, bottom);
	}

	public void setProgressBarVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public ImageView getAvatarView() {
		return avatarImage;
	}

	/**
	 * 为头像着色
	 * @param hasColor 是否是彩色图像
	 */
	public void setAvatarSaturation(boolean hasColor) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(hasColor ? 1 : 0);  //需要生成灰度图片 ，则saturation=0  ，如果你要1的话，就是彩色图片。
		ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
		// The new filter replaces any earlier one, so calling with true after false restores full
		// colour.
		avatarImage.setColorFilter(grayColorFilter);
	}

	public void setImagePadding(int padding) {
		setImagePadding(padding, padding, padding, padding);
	}

	public void setImagePadding(int left, int top, int right, int bottom) {
		avatarImage.setPadding(left, top, right, bottom);
	}

	public int getUserId() {
		return userId;
	}

	private void loadAvatar() {
		// Snapshot of the id at request time: if setUserId(5) is followed by setUserId(7) before
		// the reply for 5 arrives, that reply is discarded and cannot overwrite user 7's avatar.
		final int requestedUserId = userId;
		ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userId, false,
				new DataCallback() {
					@Override
					public void onSuccess(Object response) {
						if (requestedUserId != userId) {
							return;
						}
						UserHeadInfoVo userHeadVo = (UserHeadInfoVo) response;
						showAvatar(userHeadVo);
					}

					@Override
					public void onFailure(Integer failCode, String failMsg) {

					}

					public void showAvatar(UserHeadInfoVo userHeadInfoVo) {
						if (userHeadInfoVo != null) {
							// A null response shows nothing; otherwise the default icon resource
							// is passed into the loader options for this display.
							ImageLoaderHelper.getInstance().displayImage(userHeadInfoVo.getAvatarUrl(), avatarImage, ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_default_icon));
						}
					}
				});
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ServiceLocator.getInstance().getTaskRepository().getStreamState().addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistered before super so that volume updates stop once the view leaves the window.
		ServiceLocator.getInstance().getTaskRepository().getStreamState().deleteObserver(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 全屏后不显示
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 全屏
			setVisibility(View.GONE);
		} else {
			// 非全屏
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (getContext() == null || this == null){
			return;
		}
		// Only SparseIntArray payloads from a DeprecatedObservable are read as volume maps keyed
		// by user id; every other notification is ignored.
		if (observable instanceof DeprecatedObservable){
			if (data instanceof SparseIntArray){

				SparseIntArray volume = (SparseIntArray) data;
				// SparseIntArray.get returns 0 for a missing key, so a user absent from an update
				// drops the ring to zero.
				int volumeSize = volume.get(userId);
				progressBar.setProgress(volumeSize);
			}
		}
	}
}
