package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

import java.util.List;

import app.core.GroupProgramNode;
import app.core.OnSeriesIdListener;
import app.core.SeriesStatusGroupItem;

/**
 * A programme's units that failed to load (a tap loads them again) or that it does not have.
 */
public class GroupContentItemSeriesStatusDelegate extends GroupContentTextItemDelegate {
    private OnSeriesIdListener seriesIdListener;

    public void setSeriesIdListener(OnSeriesIdListener seriesIdListener) {
        this.seriesIdListener = seriesIdListener;
    }

    public GroupContentItemSeriesStatusDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof SeriesStatusGroupItem && ((SeriesStatusGroupItem) item).getSeriesId() != 0;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        final SeriesStatusGroupItem status = (SeriesStatusGroupItem) item;
        if (status.getStatus() == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR) {
            bindText(holder, context.getString(R.string.cc_core_loading_status_error), v -> {
                if (seriesIdListener != null) {
                    seriesIdListener.onSeriesSelected(status.getSeriesId());
                }
            });
        } else {
            bindText(holder, context.getString(status.getStatus() == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING
                    ? R.string.prl_footer_loading : R.string.cc_core_loading_status_empty), null);
        }
    }
}
