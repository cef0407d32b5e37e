package app.core;

import android.support.v7.widget.RecyclerView;

/**
 * The cards' list adapter of a micro-lesson card screen (BaseCardActivity), which redraws the selected card as its
 * audio downloads and plays; each card screen hands in its own.
 */
public abstract class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
