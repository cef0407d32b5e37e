package com.quavivik.ralnotor.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row holder that is cleared with reset() before a recycled row binds new data.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void reset();
}
