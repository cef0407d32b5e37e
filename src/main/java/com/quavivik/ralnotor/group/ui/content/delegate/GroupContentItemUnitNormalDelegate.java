package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;

import java.util.List;

import app.core.ExpandableProgramGroup;
import app.core.GroupProgramNode;
import app.core.IdLabelProvider;

/**
 * A named unit of a programme, its lessons below it when expanded; its name as the details gave it.
 */
public class GroupContentItemUnitNormalDelegate extends GroupContentTextItemDelegate {
    private IdLabelProvider labelProvider;

    public void setLabelProvider(IdLabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }

    public GroupContentItemUnitNormalDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof ExpandableProgramGroup;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        ExpandableProgramGroup unit = (ExpandableProgramGroup) item;
        String title = labelProvider != null ? labelProvider.getSeriesTitle(unit.getGroupId()) : null;
        bindText(holder, title != null ? title : unit.getTitle(), null);
    }
}
