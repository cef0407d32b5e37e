/*
 * Group row holder for the course catalogue adapters; it does nothing when the expand state
 * changes.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

public class CourseGroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {
    public CourseGroupViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Expand state is applied during group binding instead of here.
     */
    @Override
    protected void onExpandStatusChanged(RecyclerView.Adapter adapter, boolean isExpanding) {
    }
}
