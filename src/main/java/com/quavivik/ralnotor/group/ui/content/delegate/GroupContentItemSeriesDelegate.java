package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;

import java.util.List;

import app.core.AnalyticsTracker;
import app.core.GroupProgramNode;
import app.core.ProgramRowItem;
import app.core.ServiceRegistry;

/**
 * A programme of a group with more than ten of them; a tap opens the programme.
 */
public class GroupContentItemSeriesDelegate extends GroupContentTextItemDelegate {

    public GroupContentItemSeriesDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof ProgramRowItem;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        final ProgramRowItem programme = (ProgramRowItem) item;
        bindText(holder, programme.getProgramItem().getSeriesName(), v -> {
            AnalyticsTracker navigator = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
            if (navigator != null) {
                navigator.onDuration(context, programme.getProgramItem().getSeriesId());
            }
        });
    }
}
