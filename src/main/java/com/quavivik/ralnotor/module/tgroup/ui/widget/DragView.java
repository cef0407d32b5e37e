/*
 * FrameLayout that, while dragging is enabled, takes every touch from its children and moves
 * itself inside its parent by rewriting its own margins. A touch that never moves 8 pixels on
 * either axis is reported as a click. A static helper finds the first visible SurfaceView under a
 * group and re-attaches it with a new z-order.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DragView extends FrameLayout {
	private boolean dragEnabled = false;

	/**
	 * Per-gesture state, captured on ACTION_DOWN and read by the later MOVE and UP events.
	 */
	boolean dragged = false;
	float downRawX;
	float downRawY;
	int originLeftMargin;
	int originTopMargin;
	int parentWidth;
	int parentHeight;
	MarginLayoutParams layoutParams;

	public DragView(Context context) {
		super(context);
		init();
	}

	public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

	}

	/**
	 * 触摸滑动整个view
	 */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While enabled, every gesture is taken from the children, so they get no touch events.
		return dragEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragEnabled || getChildCount() == 0) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			// The parent and the layout params are cast, so the parent must be a ViewGroup that
			// gives this view margin-capable layout params.
			parentWidth = ((ViewGroup) getParent()).getWidth();
			parentHeight = ((ViewGroup) getParent()).getHeight();
			layoutParams = (MarginLayoutParams) getLayoutParams();
			originLeftMargin = layoutParams.leftMargin;
			originTopMargin = layoutParams.topMargin;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int totalDX = (int) (event.getRawX() - downRawX);
			int totalDY = (int) (event.getRawY() - downRawY);
			// Dead zone per axis, measured from the down point: a total of 5 pixels counts as 0,
			// but 12 moves the full 12, so the view jumps once the threshold is passed.
			if (Math.abs(totalDX) < 8)
				totalDX = 0;
			if (Math.abs(totalDY) < 8)
				totalDY = 0;
			dragged = totalDX != 0 || totalDY != 0;
			int toLeft = originLeftMargin + totalDX;
			int toTop = originTopMargin + totalDY;
			// Clamp inside the parent, e.g. a parent 1080 wide, a view 300 wide, a start margin of
			// 700 and a drag of +200 give 900, cut to 780. The lower bound is in an else branch,
			// so a view wider than its parent gets a negative margin.
			if (toLeft > parentWidth - getWidth())
				toLeft = parentWidth - getWidth();
			else if (toLeft < 0)
				toLeft = 0;
			if (toTop > parentHeight - getHeight())
				toTop = parentHeight - getHeight();
			else if (toTop < 0)
				toTop = 0;
			layoutParams.leftMargin = toLeft;
			layoutParams.topMargin = toTop;
			requestLayout();
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged && Math.abs(event.getRawX() - downRawX) < 8 && Math.abs(event.getRawY() - downRawY) < 8) {
				performClick();
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP events coming to this view.
		return true;
	}
	
	public void setSurfaceOnTop(boolean onTop) {
		setSurfaceOnTopRecursive(this, onTop);
	}

	/**
	 * 设置SurfaceView显示在其它视图层之上
	 * 
	 * @param onTop
	 *            true：显示在视图层之上，false：显示在视图层之下
	 */
	public static boolean setSurfaceOnTopRecursive(ViewGroup parent, boolean onTop) {
		// Depth-first walk that skips GONE children with their subtrees and stops at the first
		// SurfaceView; true means one was found. The surface is removed, given the z-order calls
		// and added back, which puts it last among its siblings.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = parent.getChildAt(i);
			if (v.getVisibility() == GONE) {
				continue;
			}
			if (v instanceof SurfaceView) {
				SurfaceView surface = (SurfaceView) v;
				ViewGroup grandParent = (ViewGroup) surface.getParent();
				grandParent.removeView(surface);
				surface.setZOrderOnTop(onTop);
				surface.setZOrderMediaOverlay(onTop);
				grandParent.addView(surface);
				return true;
			} else if (v instanceof ViewGroup) {
				boolean result = setSurfaceOnTopRecursive((ViewGroup) v, onTop);
				if (result) {
					return true;
				}
			}
		}
		return false;
	}

}
