/*
 * ListView that can be told not to intercept touch events, and that can stop a running fling by
 * reaching into AbsListView internals through reflection.
 */
package com.quavivik.ralnotor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 滚动时拦截
 * 如果需要拦截滚动事件请调用<code>setEnabledScroll</code>
 */
public class InterceptTouchListView extends ListView{

    private boolean scrollEnabled = true;

    public InterceptTouchListView(Context context) {
        super(context);
    }

    public InterceptTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 设置是否拦截滚动事件
     */
    public void setEnabledScroll(boolean enabled){
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled, the list never claims a gesture from its children in the
        // intercept phase.
        if(!scrollEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void stopFling() {
        try {
            // Reads the private fling runnable from AbsListView and calls its endFling; if the
            // field or method is absent or the runnable is null, the exception is caught and
            // nothing happens.
            Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
            field.setAccessible(true);
            Method method = field.getType().getDeclaredMethod("endFling");
            method.setAccessible(true);
            method.invoke(field.get(this));
        } catch (Exception e) {
        }
    }
}
