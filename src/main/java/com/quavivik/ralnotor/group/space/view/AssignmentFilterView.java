/*
 * Filter header for the assignment list, showing commit and evaluate counts next to status filter
 * and sort controls. Only the filter and sort labels respond to taps, and onClick turns those taps
 * into calls on OnAssignmentFilterListener. A small circle view stays visible while at least one
 * of the two counts is shown. The class is marked deprecated.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import app.core.NumberFormatUtils;

/**
 * 作业列表页，排序和筛选View
 */

@Deprecated
public class AssignmentFilterView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private TextView tvCommitCount;

    private TextView tvEvaluateCount;

    private TextView tvStatusFilter;

    private TextView tvSort;

    private View tvCommitDivider;

    /**
     * Shown while either count is visible and hidden only when both are GONE; both visibility
     * setters recompute it.
     */
    private View circle;

    private OnAssignmentFilterListener listener;

    public AssignmentFilterView(Context context) {
        super(context);
        initView(context);
    }

    public AssignmentFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AssignmentFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // The layout is inflated into this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_assignment_filter_view, this);

        tvCommitCount = (TextView) findViewById(R.id.tv_commit_count);
        tvCommitDivider = findViewById(R.id.tv_commit_divider);
        tvEvaluateCount = (TextView) findViewById(R.id.tv_evaluate_count);
        tvStatusFilter = (TextView) findViewById(R.id.tv_status_filter);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        circle = findViewById(R.id.circle);

        setListeners();
    }

    private void setListeners() {
        tvSort.setOnClickListener(this);
        tvStatusFilter.setOnClickListener(this);
    }

    /**
     * The divider is shown and hidden together with the commit count. The circle check runs after
     * the new visibility is set, so it uses the updated state.
     */
    public void setTvCommitCountIsVisible(boolean isVisible) {
        tvCommitCount.setVisibility(isVisible? View.VISIBLE : View.GONE);
        tvCommitDivider.setVisibility(isVisible? View.VISIBLE : View.GONE);
        circle.setVisibility(tvCommitCount.getVisibility() == View.GONE && tvEvaluateCount.getVisibility() == View.GONE? View.GONE : View.VISIBLE);
    }

    /**
     * Same rule as the commit-count setter, but no divider is tied to the evaluate count.
     */
    public void setTvEvaluateCountIsVisible(boolean isVisible) {
        tvEvaluateCount.setVisibility(isVisible? View.VISIBLE : View.GONE);

        circle.setVisibility(tvCommitCount.getVisibility() == View.GONE && tvEvaluateCount.getVisibility() == View.GONE? View.GONE : View.VISIBLE);
    }

    /**
     * The count is formatted by NumberFormatUtils.formatLongWanCount, and the result is inserted
     * into the commit format string.
     */
    public void setTvCommitCount(long count) {
        String countStr = NumberFormatUtils.formatLongWanCount(context, count);
        tvCommitCount.setText(context.getResources().getString(R.string.cc_group_space_complete_assignment_commit_format_text,countStr));
    }

    /**
     * hasNew selects which of the two evaluate format strings receives the formatted count.
     */
    public void setTvEvaluateCount(long count, boolean hasNew) {
        String countStr = NumberFormatUtils.formatLongWanCount(context, count);
        if (hasNew) {
            tvEvaluateCount.setText(context.getResources().getString(R.string.cc_group_space_complete_assignment_evaluate_format_text, countStr));
        } else {
            tvEvaluateCount.setText(context.getResources().getString(R.string.cc_group_space_complete_assignment_evaluate_no_format_text, countStr));
        }
    }

    public void setTvStatusFilter(String statusFilter) {
        tvStatusFilter.setText(statusFilter);
    }

    public void setTvSort(String sort) {
        tvSort.setText(sort);
    }

    public void setOnAssignmentFilterLister(OnAssignmentFilterListener listener){
        this.listener = listener;
    }

    /**
     * Dispatch goes by view id. Only the sort and filter labels have this listener, so no other id
     * reaches here, and taps are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sort) {
            if (listener != null) {
                listener.onSortClick();
            }

        } else if (id == R.id.tv_status_filter) {
            if (listener != null) {
                listener.onStatusFilterClick();
            }

        }
    }

    /**
     * Implemented by the host to open its status filter or sort choices when the matching label is
     * tapped.
     */
    public interface OnAssignmentFilterListener{
        /**
         * 状态过滤的点击
         */
        void onStatusFilterClick();

        /**
         * 排序的点击
         */
        void onSortClick();
    }
}
