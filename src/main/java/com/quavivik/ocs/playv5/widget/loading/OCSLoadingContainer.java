/*
 * Relative layout that reports a double tap to a registered DataCallbackListener with code 1000,
 * consumes single-tap-up events and leaves confirmed single taps to the base class.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavivik.ocs.playv5.base.BaseRelativeLayout;

import app.core.DataCallbackListener;

public class OCSLoadingContainer extends BaseRelativeLayout{

	public OCSLoadingContainer(Context context) {
		super(context);
	}

	public OCSLoadingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OCSLoadingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public OCSLoadingContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Null until setNotifyCommand is called; while it is null, double taps are not reported.
	 */
	private DataCallbackListener notifyCommand;

	public void setNotifyCommand(DataCallbackListener notifyCommand){
		this.notifyCommand = notifyCommand;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event){
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event){
		// Only the ACTION_DOWN event triggers the callback, so other actions passed to this method
		// for the same gesture do not report again.
		if (notifyCommand != null && event.getActionMasked() == MotionEvent.ACTION_DOWN){
			notifyCommand.onData(1000, null, null);
		}
		return super.onDown(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event){
		return super.onSingleTapConfirmed(event);
	}
}
