package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

import java.util.List;

import app.core.GroupProgramNode;
import app.core.SeriesStatusGroupItem;
import app.core.CourseRetryListener;

/**
 * The group's course content failed to load; a tap loads it again.
 */
public class GroupContentItemCourseErrorDelegate extends GroupContentTextItemDelegate {
    private CourseRetryListener retryListener;

    public void setRetryListener(CourseRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public GroupContentItemCourseErrorDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof SeriesStatusGroupItem && ((SeriesStatusGroupItem) item).getSeriesId() == 0
                && ((SeriesStatusGroupItem) item).getStatus() == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        bindText(holder, context.getString(R.string.cc_core_loading_status_error), v -> {
            if (retryListener != null) {
                retryListener.notifyChanged();
            }
        });
    }
}
