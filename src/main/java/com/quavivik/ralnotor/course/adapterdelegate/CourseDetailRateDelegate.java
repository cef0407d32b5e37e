package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hsrating.view.RatingHeaderView;
import com.quavivik.ralnotor.course.R;

import java.util.List;

import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;
import app.core.RatingGroup;
import app.core.RatingPageState;

/**
 * Binds the course's ratings: their head (average star, count, the user's own rating, tags) with the rate
 * button for a user who may rate; refresh binds the last bound row again.
 */
public class CourseDetailRateDelegate extends CourseDetailBaseDelegate {
    private RatingGroup boundGroup;
    private RateViewHolder boundHolder;

    public CourseDetailRateDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return item instanceof RatingGroup;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new RateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_detail_rate, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        boundGroup = (RatingGroup) item;
        boundHolder = (RateViewHolder) holder;
        bindRate(boundGroup, boundHolder);
    }

    public void refresh() {
        if (boundGroup != null && boundHolder != null) {
            bindRate(boundGroup, boundHolder);
        }
    }

    private void bindRate(RatingGroup group, RateViewHolder holder) {
        RatingPageState state = group.getRatingState();
        holder.headerView.setIsNeedRatingButton(group.isCanRate());
        if (state != null) {
            holder.headerView.setData(state.getHeaderData(), group.getBusinessType(), String.valueOf(group.getCourseId()));
        }
    }

    class RateViewHolder extends CourseGroupViewHolder {
        private RatingHeaderView headerView;

        public RateViewHolder(View itemView) {
            super(itemView);
            headerView = (RatingHeaderView) itemView.findViewById(R.id.course_detail_rate_header_view);
        }
    }
}
