/*
 * Renders one assignment task row in a list and passes its taps to a single listener. The layout
 * is inflated and its child views are looked up once, at construction. setData then fills the
 * views from a task bean and tags the three tappable views with the row's position. Each tap goes
 * through a private click listener that hands the tapped view to the OnSwipeClickListener, if one
 * is set, so the receiver can read the position back from the view's tag.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO;

import app.core.GroupTextUtils;

public class SwipeAssignmentView extends LinearLayout {
    // 标题
    private TextView titleText;
    // 关联节目容器
    private LinearLayout relatedProgramContainer;
    // 关联节目
    private TextView relatedProgramText;
    // 时间
    private TextView timeText;
    // 已提交份数
    private TextView committedCountText;
    // 待提交
    private TextView readyCommitText;

    private TextView optText;

    private LinearLayout contentTaskLayout;

    private View swipeLine;

    /**
     * Read when a tap happens rather than when listeners are wired, so it may be set before or
     * after setData; while it is null, taps are ignored.
     */
    private OnSwipeClickListener swipeClickListener;

    public SwipeAssignmentView(Context context) {
        super(context);
        initViews(context);
    }

    public SwipeAssignmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates into this view itself, so the lookups find this row's children; setData depends on
     * these fields having been filled here.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_assignment_item_content_assignment, this);
        contentTaskLayout = findViewById(R.id.ll_assignment_content_task);
        titleText = findViewById(R.id.text_assignment_title);
        relatedProgramContainer = findViewById(R.id.ll_assignment_related_program_container);
        relatedProgramText = findViewById(R.id.text_assignment_related_program);
        timeText = findViewById(R.id.text_assignment_time);
        committedCountText = findViewById(R.id.text_assignment_committed_count);
        readyCommitText = findViewById(R.id.text_assignment_ready_commit);
        optText = findViewById(R.id.text_assignment_opt);

        swipeLine = findViewById(R.id.view_swipe_line);
        swipeLine.setVisibility(GONE);
    }

    /**
     * Every call sets each view's text or visibility on all branches, so a reused instance shows
     * no state from an earlier task. totalSize is only compared with index to decide the divider.
     */
    public void setData(StuGroupAssignmentItemVO.TaskListBean taskListBean, int groupIndex, int index, int totalSize) {
        titleText.setText(taskListBean.getTaskTitle());
        // The related-program line appears only when source info exists and its video name is
        // non-empty; otherwise the whole container is hidden rather than left blank.
        if (taskListBean.getSourceInfo() != null && !TextUtils.isEmpty(taskListBean.getSourceInfo().getVideoName())) {
            relatedProgramContainer.setVisibility(VISIBLE);
            relatedProgramText.setText(getContext().getResources().getString(R.string.cc_group_space_relate_program_format, taskListBean.getSourceInfo().getVideoName()));
        } else {
            relatedProgramContainer.setVisibility(GONE);
        }

        // Only the row whose index equals totalSize - 1 loses its divider; with totalSize 3, row 2
        // hides it while rows 0 and 1 show it.
        if (index == totalSize - 1) {
            swipeLine.setVisibility(GONE);
        } else {
            swipeLine.setVisibility(VISIBLE);
        }

        timeText.setText(GroupTextUtils.decryptSafely(taskListBean.getCreatedTime()));
        // A finish count of zero or less hides the count line. A count of 1 or more is shown after
        // passing through formatRelativeTime and the format string.
        if (taskListBean.getFinishCount() < 1) {
            committedCountText.setVisibility(GONE);
        } else {
            committedCountText.setVisibility(VISIBLE);
            committedCountText.setText(getContext().getResources().getString(R.string.cc_group_space_assignment_submit_count_format, GroupTextUtils.formatRelativeTime(getContext(), taskListBean.getFinishCount())));
        }

        // A fresh Pair(groupIndex, index) tag on each tappable view lets one shared listener tell
        // which row and which group was tapped.
        readyCommitText.setTag(new Pair<>(groupIndex, index));
        readyCommitText.setOnClickListener(readyCommitClickListener);
        optText.setTag(new Pair<>(groupIndex, index));
        optText.setOnClickListener(optClickListener);
        contentTaskLayout.setTag(new Pair<>(groupIndex, index));
        contentTaskLayout.setOnClickListener(contentClickListener);
    }

    private View.OnClickListener readyCommitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (swipeClickListener != null) {
                swipeClickListener.onReadyCommitClick(view);
            }
        }
    };

    private View.OnClickListener optClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (swipeClickListener != null) {
                swipeClickListener.onOptClick(view);
            }
        }
    };

    private View.OnClickListener contentClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (swipeClickListener != null) {
                swipeClickListener.onContentClick(view);
            }
        }
    };

    public void setOnSwipeClickListener(OnSwipeClickListener swipeClickListener) {
        this.swipeClickListener = swipeClickListener;
    }

    public interface OnSwipeClickListener {
        void onReadyCommitClick(View view);
        void onOptClick(View view);
        void onContentClick(View view);
    }
}
