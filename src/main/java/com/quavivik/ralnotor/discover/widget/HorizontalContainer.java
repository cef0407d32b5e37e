/*
 * A horizontally scrolling strip whose only child is a horizontal LinearLayout built in the main
 * constructor. setAdapter empties that layout and asks a HorizontalContainerAdapter for one view
 * per position from 0 to getCount() minus one. Each view is added with the same
 * wrap-content-width, match-parent-height params. The shorter constructors go through the mask
 * constructor to supply defaults.
 */
package com.quavivik.ralnotor.discover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HorizontalContainer extends HorizontalScrollView {

    private final LinearLayout itemContainer;
    private final LinearLayout.LayoutParams defaultTabLayoutParams;

    @JvmOverloads
    public HorizontalContainer(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the inner layout to the viewport width when the items are
        // narrower. setWillNotDraw(false) keeps this view's own drawing turned on.
        setFillViewport(true);
        setWillNotDraw(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(itemContainer);
        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /** Fills in the default attrs and defStyleAttr for the bits set in mask. */
    @JvmOverloads
    public HorizontalContainer(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 is 2 plus 4 and replaces both attrs and defStyleAttr, while mask 4 keeps
        // attrs and only zeroes defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @JvmOverloads
    public HorizontalContainer(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    @JvmOverloads
    public HorizontalContainer(@NotNull Context context) {
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }

    public interface HorizontalContainerAdapter {
        @NotNull
        View onItemViewCreate(int position, @NotNull ViewGroup parentView);

        int getCount();
    }

    public final void setAdapter(@NotNull HorizontalContainerAdapter adapter) {
        itemContainer.removeAllViews();
        // A count of 0 gives the range 0 to -1, which is empty, so the container is left with no
        // children.
        IntRange range = new IntRange(0, adapter.getCount() - 1);
        Iterator iterator = ((Iterable)range).iterator();

        while(iterator.hasNext()) {
            int i = ((IntIterator)iterator).nextInt();
            // The same LayoutParams instance is passed for every child.
            itemContainer.addView(adapter.onItemViewCreate(i, itemContainer),defaultTabLayoutParams);
        }

    }
}
