/*
 * Base group holder for the expandable list whose expand-state callback does nothing.
 * GroupSeriesDelegate's SeriesViewHolder builds on it.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

/**
 * 课程组
 */

public class GroupHeaderViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {

    public GroupHeaderViewHolder(View parent) {
        super(parent);
    }

    @Override
    public void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
    }
}
