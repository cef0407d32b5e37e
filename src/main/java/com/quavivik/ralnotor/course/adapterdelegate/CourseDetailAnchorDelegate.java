/*
 * Adapter delegate for the anchor row in the course detail list, whose view reports detail, menu
 * and rate clicks. These clicks are forwarded to an AnchorListener set by the owner, while
 * showDetail, showMenu and showRate let the owner mark the active tab from outside, acting on the
 * anchor view from the most recent bind.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.view.CourseDetailAnchorView;

import java.util.List;

import app.core.AnchorItem;
import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;

/**
 * 课程详情、目录、评价
 */
public class CourseDetailAnchorDelegate extends CourseDetailBaseDelegate {
    private AnchorListener listener;
    /**
     * Anchor view of the most recently bound holder; it is null until the first bind, and the show
     * methods do nothing while it is null.
     */
    private CourseDetailAnchorView anchorView;

    public interface AnchorListener {
        void onDetailClick();

        void onMenuClick();

        void onRateClick();
    }

    public CourseDetailAnchorDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return isAnchorItem(item, position);
    }

    protected boolean isAnchorItem(@NonNull CourseDetailItem item, int position) {
        return item instanceof AnchorItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new AnchorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_detail_anchor, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        bindAnchor(item, position, holder, payloads);
    }

    protected void bindAnchor(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
        // Stores this holder's view so the show methods can update it later; if several anchor
        // rows are bound, only the last one is kept.
        anchorView = anchorViewHolder.anchorView;

        // A new click listener is set on every bind. It reads the delegate's listener field at
        // click time, so setListener may be called before or after binding, and a null listener
        // drops the click.
        anchorViewHolder.anchorView.setOnCourseDetailAnchorClickListener(new CourseDetailAnchorView.TabClickListener() {
            @Override
            public void onDetailClick() {
                if (listener != null) {
                    listener.onDetailClick();
                }
            }

            @Override
            public void onMenuClick() {
                if (listener != null) {
                    listener.onMenuClick();
                }
            }

            @Override
            public void onRateClick() {
                if (listener != null) {
                    listener.onRateClick();
                }
            }
        });
    }

    public void showDetail() {
        if (anchorView != null) {
            anchorView.setCourseAnchorDetailStatus();
        }
    }

    public void showMenu() {
        if (anchorView != null) {
            anchorView.setCourseAnchorMenuStatus();
        }
    }

    public void showRate() {
        if (anchorView != null) {
            anchorView.setCourseAnchorRateStatus();
        }
    }

    public void setListener(AnchorListener anchorListener) {
        this.listener = anchorListener;
    }

    public class AnchorViewHolder extends CourseGroupViewHolder {
        private CourseDetailAnchorView anchorView;

        public AnchorViewHolder(View itemView) {
            super(itemView);

            anchorView = (CourseDetailAnchorView) itemView.findViewById(R.id.course_detail_anchor_view);
        }
    }

}
