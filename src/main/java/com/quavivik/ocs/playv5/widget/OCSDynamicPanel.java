/*
 * A framed, scrollable panel. The inflated layout supplies a DoubleScrollView that holds the
 * content and a separate view whose background draws the border. Callers add content and query the
 * scroll position through the panel, which forwards to the scroll view. setBorderStyle restyles
 * the border view's background, and setColor restyles the scroll view's background.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.DynamicPanelLineType;

import app.core.BorderDrawable;

/**
 * 课件动尺panel
 */
public class OCSDynamicPanel extends FrameLayout {

	// 滚动容器
	private DoubleScrollView scrollView;
	// 边框容器
	private View spaceView;

	public OCSDynamicPanel(@NonNull Context context) {
		super(context);
		init();
	}

	public OCSDynamicPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OCSDynamicPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// 初始化贴合layout
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_view_dynamic_panel, this);
		// The layout is attached to this panel, so both views are found among its children. The
		// scroll view starts white until setColor replaces that.
		scrollView = (DoubleScrollView) rootView.findViewById(R.id.dsv_dynamic);
		scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
		scrollView.setScrollbarFadingEnabled(true);
		spaceView = rootView.findViewById(R.id.view_space);

		spaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;	// 不拦截
			}
		});
	}

	public void setBorderStyle(DynamicPanelElementInfo info) {
		String color = info.getBorderColor();
		// The border width is truncated to whole pixels, so 2.7 becomes 2. An empty color leaves
		// the current border in place, and a string that Color.parseColor cannot read throws
		// IllegalArgumentException.
		int border_width = (int) info.getBorderWidth();
		DynamicPanelLineType style = info.getBorderStyle();

		if (!TextUtils.isEmpty(color)) {
			BorderDrawable background = new BorderDrawable(border_width, Color.parseColor(color), style);
			spaceView.setBackgroundDrawable(background);
		}
	}

	public void setColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			scrollView.setBackgroundColor(Color.parseColor(color));
		}
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
		// The setting is passed to the inner scroll view as well as to the panel, because the
		// inner view is the one that scrolls.
		scrollView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
		super.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
		scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
		super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
	}

	public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// Content goes into the scroll view rather than into the panel, so it scrolls with that
		// view.
		scrollView.addView(view, layoutParams);
	}

	public boolean canScrollUp() {
		return scrollView.canScrollUp();
	}

	public boolean canScrollDown() {
		return scrollView.canScrollDown();
	}

	public void flashScrollBars() {
		// awakenScrollBars shows the scroll bars briefly. They then fade again, since fading was
		// enabled in init.
		scrollView.awakenScrollBars();
	}
}
