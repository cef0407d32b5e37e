/*
 * A trailer item whose reserve button is visible from construction, whatever isInnerView()
 * returns, and whose count text is never written by reserve updates, because showReserve is empty.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import kotlin.jvm.JvmOverloads;

import android.view.View;

public final class ListItemContentProgramTrailerInnerLasted extends com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramTrailer {
    
    @kotlin.jvm.JvmOverloads()
    public ListItemContentProgramTrailerInnerLasted(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Overrides the GONE set by the parent constructor, so the button shows even before any
        // data is bound.
        getReserveView().setVisibility(View.VISIBLE);
    }
    
    @kotlin.jvm.JvmOverloads()
    public ListItemContentProgramTrailerInnerLasted(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        this(context, null, 0);
    }
    
    @kotlin.jvm.JvmOverloads()
    public ListItemContentProgramTrailerInnerLasted(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Empty, so reserve and cancel results change only the button and leave the count view as it
     * was.
     */
    @java.lang.Override()
    public void showReserve(@org.jetbrains.annotations.Nullable()
    org.json.JSONObject data) {
    }
}
