/*
 * ViewPager that reports size changes, refuses new gestures while locked, and can swallow leftward
 * moves. A touch that ends within 10 pixels of where it started counts as a tap and calls cancel
 * on a Cancelable. All of this filtering happens in dispatchTouchEvent before the pager sees the
 * event.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.Cancelable;
import app.core.Logger;

public class CoursewareViewPager extends ViewPager {
	private float lastX;
	/**
	 * Leftward moves are swallowed only when this is false; it starts true.
	 */
	private boolean forbidLeftScrollable = true;
	private OnSizeChangedListener sizeChangedListener;
	private Cancelable visibleChangedListener;
	private boolean locked = false;

	private float downX;
	private float downY;

	public interface OnSizeChangedListener{
		void onSizeChanged2(int width, int height);
	}

	public CoursewareViewPager(Context context) {
		super(context);
	}

	public CoursewareViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener){
		sizeChangedListener = listener;
	}

	public void setVisiableChangedListener(Cancelable listener){
		visibleChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged2(w, h);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();

				downX = ev.getX();
				downY = ev.getY();

				// Returning false on ACTION_DOWN means the rest of this gesture is not delivered
				// to the pager.
				if(locked) {
					return false; // 锁定了,不分发了
				}
				break;
			case MotionEvent.ACTION_UP:

				// E.g. down at (100, 200) and up at (105, 207) counts as a tap; the event still
				// goes on to the pager afterwards.
				if(Math.abs(downX - ev.getX()) < 10 &&
						Math.abs(downY - ev.getY()) < 10) {
					Logger.i("可以处理点击事件");

					if(visibleChangedListener != null) {
						visibleChangedListener.cancel();
					}
				}

				downX = 0F;
				downY = 0F;
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative delta is a leftward finger move. Returning true without calling super
				// hides it from the pager, and lastX is left unchanged, so the next move is
				// measured from the last accepted point.
				if (ev.getX() - lastX < 0 && !forbidLeftScrollable) {
					return true;
				}
				lastX = ev.getX();
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setForbidLeftScrollable(boolean forbidLeftScrollable) {
		this.forbidLeftScrollable = forbidLeftScrollable;
	}

	public void setLock(boolean locked) {
		this.locked = locked;
	}
}
