package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

import java.util.List;

import app.core.GroupProgramNode;
import app.core.Reloadable;
import app.core.SeriesStatusItem;

/**
 * The list's footer: the next page loading, or its error, which a tap loads again.
 */
public class GroupContentItemLoadMoreDelegate extends GroupContentTextItemDelegate {
    private Reloadable loadMoreListener;

    public void setLoadMoreListener(Reloadable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public GroupContentItemLoadMoreDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof SeriesStatusItem;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        if (((SeriesStatusItem) item).getStatus() == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR) {
            bindText(holder, context.getString(R.string.cc_pubres_failed_refresh), v -> {
                if (loadMoreListener != null) {
                    loadMoreListener.refresh();
                }
            });
        } else {
            bindText(holder, context.getString(R.string.prl_footer_loading), null);
        }
    }
}
