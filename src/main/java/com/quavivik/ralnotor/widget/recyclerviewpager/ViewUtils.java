package com.quavivik.ralnotor.widget.recyclerviewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Positions of a RecyclerView's children. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The adapter position of the child whose middle is nearest the list's horizontal middle, or NO_POSITION. */
    public static int getCenterXChildPosition(RecyclerView recyclerView) {
        int middle = recyclerView.getWidth() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - middle);
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(nearest);
    }
}
