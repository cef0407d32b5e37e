/*
 * Places an inflated mark container at the element's scaled page position and exposes it through a
 * callback. Construction first sets layout params from the element's attributes, then inflates a
 * layout and keeps its videoMarkView container. dispatchMark hands that container to the callback,
 * stopEffects empties it, and playback time is ignored.
 */
package com.quavivik.ocs.player.ui.ele;

import app.core.DisplayScaler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.ui.page.BasePageView;

import java.util.List;

import app.core.CallbackHub;
import app.core.VideoPlaybackEvents;

public class EleVideoMarkView extends RelativeLayout implements VideoPlaybackEvents.PlaybackListener {

	private LayoutAttributes layoutAttributes;
	private VideoElementInfo elementInfo;
	private List<EffectInfo> effects;

	/**
	 * Receiver for dispatchMark; set once, in the constructor.
	 */
	private CallbackHub.DataCallback callback;
	private boolean visible = true;

	private LinearLayout markView = null;

	public EleVideoMarkView(Context context, AttributeSet attrs, int defStyle,
			VideoElementInfo elementInfo, LayoutAttributes layoutAttributes,
			List<EffectInfo> effects, CallbackHub.DataCallback callback) {
		super(context, attrs, defStyle);

		// load data
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		this.callback = callback;

		// initialize
		applyLayoutAttributes();
		// Must run before dispatchMark or stopEffects can work, since it sets markView.
		inflateView();

	}

	public EleVideoMarkView(Context context, VideoElementInfo elementInfo,
			LayoutAttributes layoutAttributes, List<EffectInfo> effects,
			CallbackHub.DataCallback callback) {
		// Delegates with a null AttributeSet, and the next constructor adds defStyle 0.
		this(context, null, elementInfo, layoutAttributes, effects, callback);
	}

	public EleVideoMarkView(Context context, AttributeSet attrs,
			VideoElementInfo elementInfo, LayoutAttributes layoutAttributes,
			List<EffectInfo> effects, CallbackHub.DataCallback callback) {
		this(context, attrs, 0, elementInfo, layoutAttributes, effects,
				callback);
	}

	private void inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With no parent given, the XML root's own layout params are dropped, and addView gives it
		// this RelativeLayout's default wrap-content params.
		View contentView = inflater.inflate(R.layout.ocs_player_ele_videomark_layout, null);

		addView(contentView);

		markView = (LinearLayout) contentView.findViewById(R.id.videoMarkView);

	}
	
	private void applyLayoutAttributes() {
		applyLayout((int) layoutAttributes.getX(),
				(int) layoutAttributes.getY(),
				(int) layoutAttributes.getWidth(),
				(int) layoutAttributes.getHeight());
	}


	/**
	 * Marks do not react to playback time.
	 */
	@Override
	public void onTimeChanged(int milliSeconds) {
	}

	@Override
	public void stopEffects() {
		// Removes every child of the mark container and leaves the container in place.
		markView.removeAllViews();
	}
	
	public void dispatchMark() {
		// Each call passes the same container instance, with code 1009 and a null middle argument.
		callback.dispatch(1009, null, markView);
	}
	
	/**
	 * Scales design coordinates to the screen through DisplayScaler before building page layout
	 * params.
	 */
	private void applyLayout(int left, int top, int width, int height) {
		setLayoutParams(BasePageView.createLayoutParams(DisplayScaler.getInstance().scaleX(left), DisplayScaler.getInstance().scaleY(top),
				DisplayScaler.getInstance().scaleLength(width),
				DisplayScaler.getInstance().scaleLength(height)));
	}


}
