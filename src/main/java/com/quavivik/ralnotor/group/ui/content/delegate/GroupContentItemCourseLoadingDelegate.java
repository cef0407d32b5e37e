package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

import java.util.List;

import app.core.GroupProgramNode;
import app.core.SeriesStatusGroupItem;

/**
 * The group's course content is loading.
 */
public class GroupContentItemCourseLoadingDelegate extends GroupContentTextItemDelegate {

    public GroupContentItemCourseLoadingDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof SeriesStatusGroupItem && ((SeriesStatusGroupItem) item).getSeriesId() == 0
                && ((SeriesStatusGroupItem) item).getStatus() == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        bindText(holder, context.getString(R.string.prl_footer_loading), null);
    }
}
