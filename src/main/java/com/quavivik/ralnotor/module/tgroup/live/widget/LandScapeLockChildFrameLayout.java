/*
 * A FrameLayout that keeps touches from its children while the screen is landscape. It intercepts
 * every touch event in landscape, so the events go to this layout instead of the children. In
 * portrait it intercepts nothing and the children get touches as usual.
 */
package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LandScapeLockChildFrameLayout extends FrameLayout
{
    /**
     * Read from the resources when the view is created, before any configuration change arrives.
     */
    private boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    
    public LandScapeLockChildFrameLayout(@NonNull Context context)
    {
        super(context);
    }
    
    public LandScapeLockChildFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public LandScapeLockChildFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true in landscape hands the whole gesture to this layout, and children get
        // nothing. Returning false in portrait leaves dispatch unchanged.
        return isLandscape;
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        // This starts from the orientation at creation and is updated here on each
        // configuration change.
        isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }
}
