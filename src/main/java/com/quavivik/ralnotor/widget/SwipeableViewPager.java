/*
 * Extends ViewPager with a switch that turns off finger paging and a callback fired when the page
 * already shown is selected again.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 能控制是否可以滑动的viewpager
 */
public class SwipeableViewPager extends ViewPager {
	/**
	 * When false, both touch handlers return false without running the pager's own handling.
	 */
	private boolean isSwipe = true;

	public SwipeableViewPager(Context context) {
		super(context);
	}

	public SwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isSwipe) {
			return super.onTouchEvent(event);
		}
		// Reached only when paging is off, so it is always false and the event is not consumed.
		return isSwipe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			if (isSwipe) {
				return super.onInterceptTouchEvent(event);
			}
			return isSwipe;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 禁止或开启左右滑动
	 * @param isSwipe 是否可以左右滑动
	 */
	public void canSwipe(boolean isSwipe) {
		this.isSwipe = isSwipe;
	}
	
	@Override
    public void setCurrentItem(int index){
        // Selecting the page already shown notifies the listener first; the pager's own selection
        // still runs either way.
        if(index == getCurrentItem()&&mRepeatSelectListener!=null){
            mRepeatSelectListener.repeatSelected(index);
        }
        super.setCurrentItem(index);
    }
	
	private RepeatSelectListener mRepeatSelectListener;
	public interface RepeatSelectListener{
        void repeatSelected(int position);
    }
	
	public void setRepeatSelectListener(RepeatSelectListener repeatSelectListener){
	    this.mRepeatSelectListener = repeatSelectListener;
	}
}
