/*
 * A frame layout that creates one RecyclerView filling it and gives that list a horizontal
 * LinearLayoutManager. No adapter is attached in any constructor. The shorter constructors route
 * through the mask constructor, which nulls attrs for bit 2 and zeroes defStyleAttr for bit 4.
 */
package com.quavivik.ralnotor.discover.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HorizontalRecyclerViewContainer<T> extends FrameLayout {

    private RecyclerView mRecyclerView;

    @JvmOverloads
    public HorizontalRecyclerViewContainer(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(getContext());
        addView(mRecyclerView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Orientation is set after construction because the one-argument LinearLayoutManager
        // constructor lays items out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /** Fills in the default attrs and defStyleAttr for the bits set in mask. */
    @JvmOverloads
    public HorizontalRecyclerViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker){
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setData(){

    }

    @JvmOverloads
    public HorizontalRecyclerViewContainer(@NotNull Context context){
        // Mask 6 sets both bits, so attrs becomes null and defStyleAttr becomes 0.
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }

    @JvmOverloads
    public HorizontalRecyclerViewContainer(@NotNull Context context, @Nullable AttributeSet attrs){
        // Mask 4 keeps the given attrs and only replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }
}
