/*
 * A text entry bar with a send label, wrapped in a keyboard-switch panel so keyboard showing and
 * hiding is reported to an optional OnKeyboardShowingListener. The owner drives it through thin
 * wrappers: it reads and sets the text, adds text watchers and an editor action listener, toggles
 * whether send is clickable, and shows or hides the keyboard.
 */
package com.quavivik.ralnotor.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.quavivik.ralnotor.live.R;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import app.core.Logger;

public class DrawTextEditView extends LinearLayout {

	private KPSwitchPanelLinearLayout kpSwitchPanelLinearLayout;
	private EditText drawEditText;
	private TextView sendTextView;

	private OnKeyboardShowingListener showingListener;

	public void setShowingListener(OnKeyboardShowingListener showingListener) {
		this.showingListener = showingListener;
	}


	public DrawTextEditView(Context context) {
		super(context);
		// context is stored before initViews, which inflates with it and casts it to Activity, so
		// this view must be created with an Activity context.
		this.context = context;
		initViews();
	}

	public DrawTextEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public DrawTextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private Context context;

	private void initViews() {
		View viewContainer = LayoutInflater.from(context).inflate(R.layout.live_view_draw_ext_edit_view, null);
		kpSwitchPanelLinearLayout = (KPSwitchPanelLinearLayout) viewContainer.findViewById(R.id.kpSwitchPanelLinearLayout);
		drawEditText = (EditText) viewContainer.findViewById(R.id.drawEditText);
		sendTextView = (TextView) viewContainer.findViewById(R.id.sendTextView);
		addView(viewContainer);
		// The callback reads showingListener each time the keyboard state changes, so a listener
		// set after construction still receives events.
		KeyboardUtil.attach((Activity) context, kpSwitchPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
			@Override
			public void onKeyboardShowing(boolean isShowing) {
				Logger.log("DrawTextEditView" + ": isShowing = " + isShowing);
				if (showingListener != null) {
					showingListener.onKeyboardShowing(isShowing);
				}
			}
		});
	}

	public void setSendClickListener(OnClickListener onClickListener){
		sendTextView.setOnClickListener(onClickListener);
	}

	/**
	 * Clickability and text colour change together: live_app_color when sendable,
	 * live_chat_send_btn otherwise.
	 */
	public void setSendable(boolean sendable) {
		sendTextView.setClickable(sendable);
		if (sendable) {
			sendTextView.setTextColor(getResources().getColor(R.color.live_app_color));
		} else {
			sendTextView.setTextColor(getResources().getColor(R.color.live_chat_send_btn));
		}
	}

	public String getEditText() {
		return drawEditText.getEditableText().toString();
	}

	/**
	 * Focus is cleared after the keyboard is hidden; showKeyboard does the reverse, taking focus
	 * first so the field is the one the keyboard types into.
	 */
	public void hideKeyboard(){
		KeyboardUtil.hideKeyboard(drawEditText);
		drawEditText.clearFocus();
	}

	public void showKeyboard() {
		drawEditText.requestFocus();
		KeyboardUtil.showKeyboard(drawEditText);
	}

	public void addTextChangedListener(TextWatcher mPanelTextChangedListener) {
		drawEditText.addTextChangedListener(mPanelTextChangedListener);
	}

	/**
	 * Also resets the send colour to the not-sendable one, but leaves clickability as it was.
	 */
	public void removeTextChangedListener(TextWatcher panelTextChangedListener2) {
		drawEditText.removeTextChangedListener(panelTextChangedListener2);
		sendTextView.setTextColor(getResources().getColor(R.color.live_chat_send_btn));
	}

	public void setOnEditorActionListener(
			TextView.OnEditorActionListener mEditorActionListener) {
		drawEditText.setOnEditorActionListener(mEditorActionListener);
	}


	/**
	 * Consumes every touch that reaches this view so it doesn't pass on to views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public interface OnKeyboardShowingListener{
		void onKeyboardShowing(boolean isShowing);
	}

	public void setText(CharSequence charSequence) {
		drawEditText.setText(charSequence);
	}

}
