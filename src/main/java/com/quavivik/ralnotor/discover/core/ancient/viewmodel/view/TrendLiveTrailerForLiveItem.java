/*
 * A trend item marked with the live tag, with the status, extra divider and time views hidden; all
 * data binding is left to the base class.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import kotlin.jvm.JvmOverloads;

import android.view.View;

import com.quavivik.ralnotor.discover.R;

public final class TrendLiveTrailerForLiveItem extends com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.TrendLiveTrailerBaseView {
    
    @kotlin.jvm.JvmOverloads()
    public TrendLiveTrailerForLiveItem(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getTagView().setVisibility(View.VISIBLE);
        getTagView().setImageResource(R.drawable.discover_trend_tag_live);
        getStatusView().setVisibility(View.GONE);
        // Hides the divider and time views again after the base constructor has run, so they stay
        // hidden whatever happened during that setup.
        dividerView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
    }
    
    @kotlin.jvm.JvmOverloads()
    public TrendLiveTrailerForLiveItem(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        // Delegates with no attributes and a default style of 0.
        this(context, null, 0);
    }
    
    @kotlin.jvm.JvmOverloads()
    public TrendLiveTrailerForLiveItem(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        // Delegates with a default style of 0.
        this(context, attrs, 0);
    }
}
