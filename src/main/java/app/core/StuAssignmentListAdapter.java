package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuAssignmentItemVO;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

/**
 * @desc : 群空间作业列表 adapter
 */
public class StuAssignmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context  context;
    /**
     * Also used as the zero row count for a null list.
     */
    private static final int VIEW_TYPE_CONTENT = 0;

    /**
     * These values are matched against the item's own type in getItemViewType. Items carrying them
     * become end or look-back rows instead of assignments.
     */
    public static final int TYPE_END = 20;
    public static final int TYPE_MORE = 30;

    private List<StuAssignmentItemVO> items;

    private OnItemActionListener listener = null;

    /**
     * 0 all, 1 uncommitted, 2 committed, 3 commented, judging by the labels bound below; any other
     * value is shown like 0.
     */
    private int filterStatus = 0; // 当前作业状态

    /**
     * 1 hides the description and filter bars; 0 hides the "from group" line on assignment rows.
     */
    private int displayMode = 1; // 当前显示模式

    public StuAssignmentListAdapter(Context context, List<StuAssignmentItemVO> items) {
        this.context = context;
        this.items = items;
    }

    public void setFilterStatus(int status) {
        this.filterStatus = status;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // No FilterViewHolder is created here; every type other than END and MORE becomes an
        // ItemViewHolder.
        if (viewType == TYPE_END) {
            return new EndViewHolder(inflater.inflate(R.layout.cc_group_space_assignment_item_end, parent, false));
        } else if (viewType == TYPE_MORE) {
            return new LookBackViewHolder(inflater.inflate(R.layout.cc_group_space_assignment_item_more, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.cc_group_space_assignment_item_content_assignment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class. End rows match no branch and stay unbound.
        if (holder instanceof FilterViewHolder) {
            bindFilterItem((FilterViewHolder) holder, position);
        } else if (holder instanceof LookBackViewHolder) {
            ((LookBackViewHolder) holder).lookBackContainer.setOnClickListener(optClickListener);
        } else if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        }
    }

    private void bindFilterItem(FilterViewHolder holder, int position) {
        // In mode 1 the counts are not bound at all, and the item at this position is never read.
        if (displayMode == 1) {
            holder.descContainer.setVisibility(View.GONE); // 隐藏掉
            holder.filterContainer.setVisibility(View.GONE);
        } else {
            holder.descContainer.setVisibility(View.VISIBLE);
            holder.filterContainer.setVisibility(View.VISIBLE);
            StuAssignmentItemVO itemVO = items.get(position);
            holder.descText.setText(itemVO.getGroupName());

            // 设置各个作业状态
            if (filterStatus == 0) {
                // The all filter shows both waiting and committed counts, with the divider between
                // them.
                holder.completelyText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.waitCommitText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_wait_submit_count, itemVO.getWaitingCount()));
                holder.completelyText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_status_committed_count, itemVO.getCompletelyCount()));
            } else if (filterStatus == 1) {
                // Single-status filters reuse waitCommitText for their one count and hide the
                // second text and divider.
                holder.completelyText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.waitCommitText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_wait_submit_count, itemVO.getWaitingCount()));
            } else if (filterStatus == 2) {
                holder.completelyText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.waitCommitText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_status_committed_count, itemVO.getCompletelyCount()));
            } else if (filterStatus == 3) {
                holder.completelyText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.waitCommitText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_status_commented_count, itemVO.getCommentCount()));
            } else {
                // Unknown filter values fall back to the all layout, matching the "all" label
                // below.
                holder.completelyText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.waitCommitText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_wait_submit_count, itemVO.getWaitingCount()));
                holder.completelyText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_status_committed_count, itemVO.getCompletelyCount()));
            }
        }

        // The label is set in every display mode, even while the filter bar is hidden.
        if (filterStatus == 0) {
            holder.filterText.setText(context.getResources().getString(R.string
                    .cc_group_space_assignment_status_all));
        } else if (filterStatus == 1) {
            holder.filterText.setText(context.getResources().getString(R.string
                    .cc_group_space_assignment_status_uncommitted));
        } else if (filterStatus == 2) {
            holder.filterText.setText(context.getResources().getString(R.string
                    .cc_group_space_assignment_status_committed));
        } else if (filterStatus == 3) {
            holder.filterText.setText(context.getResources().getString(R.string
                    .cc_group_space_assignment_status_commented));
        } else {
            holder.filterText.setText(context.getResources().getString(R.string
                    .cc_group_space_assignment_status_all));
        }
        holder.filterText.setOnClickListener(filterClickListener);
    }

    private void bindItem(ItemViewHolder itemViewHolder, int position) {

        StuAssignmentItemVO itemVO = items.get(position);

        itemViewHolder.titleText.setText(itemVO.getTaskTitle());

        // Shown only when source info exists and has a non-empty video name. It is hidden
        // otherwise, so a recycled row keeps no old program text.
        if (itemVO.getSourceInfo() != null && !TextUtils.isEmpty(itemVO.getSourceInfo().getVideoName())) {
            itemViewHolder.relatedProgramContainer.setVisibility(View.VISIBLE);
            itemViewHolder.relatedProgramText.setText(context.getResources().getString(R.string.cc_group_space_relate_program_format,
                    itemVO.getSourceInfo().getVideoName()));
        } else {
            itemViewHolder.relatedProgramContainer.setVisibility(View.GONE);
        }

        // Mode 0 always hides the source group; other modes show it only for a non-empty group
        // name.
        if (displayMode != 0 && (itemVO.getBusinessInfo() != null && !TextUtils.isEmpty(itemVO.getBusinessInfo().getGroupName()))) {
            itemViewHolder.fromContainer.setVisibility(View.VISIBLE);
            itemViewHolder.fromText.setText(context.getResources().getString(R.string.cc_group_space_from_group_format,
                    itemVO.getBusinessInfo().getGroupName()));
        } else {
            itemViewHolder.fromContainer.setVisibility(View.GONE);
        }

        // 不同的作业处理
        if (itemVO.getFinishCommentId() == 0) {
            // A zero finishCommentId shows the submit entry, an "ignore" action and allows
            // swiping. Any other value shows the evaluation status, a "delete" action and blocks
            // swiping.
            itemViewHolder.readyCommitContainer.setVisibility(View.VISIBLE);
            itemViewHolder.committedText.setVisibility(View.GONE);
            itemViewHolder.optText.setText(context.getResources().getString(R.string.cc_group_space_ignore));
            itemViewHolder.optText.setTextColor(context.getResources().getColor(R.color.cc_group_space_text_color_two));
            itemViewHolder.swipeLayout.setSwipeEnable(true);
        } else {
            itemViewHolder.readyCommitContainer.setVisibility(View.GONE);
            itemViewHolder.committedText.setVisibility(View.VISIBLE);
            // Any non-zero evaluateStatus counts as evaluated.
            if (itemVO.getEvaluateStatus() == 0) {
                // 待评价
                itemViewHolder.committedText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_status_committed));
            } else {
                // 已评价
                itemViewHolder.committedText.setText(context.getResources().getString(R.string
                        .cc_group_space_assignment_status_commented));
            }

            itemViewHolder.optText.setText(context.getResources().getString(R.string.cc_group_space_delete));
            itemViewHolder.optText.setTextColor(context.getResources().getColor(R.color.cc_group_space_text_delete));
            itemViewHolder.swipeLayout.setSwipeEnable(false);
        }

        // Creation time is shown relative to the stored current local time rather than the device
        // clock.
        itemViewHolder.timeText.setText(TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime(),
                TimeFormatter.parseTime(itemVO.getCreatedTime())));
        // Zero or negative counts hide the line; from 1 up the count is formatted by
        // NumberFormatUtils.
        if (itemVO.getFinishCount() < 1) {
            itemViewHolder.committedCountText.setVisibility(View.GONE);
        } else {
            itemViewHolder.committedCountText.setVisibility(View.VISIBLE);
            itemViewHolder.committedCountText.setText(context.getResources().getString(R.string
                    .cc_group_space_assignment_submit_count_format, NumberFormatUtils.formatWanCount(context, itemVO.getFinishCount())));
        }

        // Each clickable view carries the bound position as its tag, so listeners can find the
        // item. The position is stale after moves without a rebind.
        itemViewHolder.readyCommitText.setTag(Integer.valueOf(position));
        itemViewHolder.readyCommitText.setOnClickListener(countClickListener);

        itemViewHolder.optText.setTag(Integer.valueOf(position));
        itemViewHolder.optText.setOnClickListener(statusClickListener);

        itemViewHolder.taskContainer.setTag(Integer.valueOf(position));
        itemViewHolder.taskContainer.setOnClickListener(swipeClickListener);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemViewType(int position) {
        // items is only dereferenced while getItemCount is non-zero, so it is non-null here. Types
        // 20 and 30 map to end and look-back rows; any other type is an assignment.
        StuAssignmentItemVO itemVO = items.get(position);
        if (itemVO.getType() == TYPE_END) {
            return TYPE_END;
        } else if (itemVO.getType() == TYPE_MORE) {
            return TYPE_MORE;
        }
        return VIEW_TYPE_CONTENT;
    }

    /**
     * Has no views to bind; the end row is static.
     */
    class EndViewHolder extends RecyclerView.ViewHolder {

        EndViewHolder(View view) {
            super(view);
        }

    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout descContainer;
        TextView descText;

        RelativeLayout filterContainer;
        TextView waitCommitText;
        View divider;
        TextView completelyText;
        TextView filterText;

        FilterViewHolder(View view) {
            super(view);
            descContainer = view.findViewById(R.id.rl_assignment_desc_container);
            descText = view.findViewById(R.id.text_assignment_desc);

            filterContainer = view.findViewById(R.id.rl_assignment_filter_container);
            waitCommitText = view.findViewById(R.id.text_assignment_wait_commit);
            divider = view.findViewById(R.id.view_assignment_line);
            completelyText = view.findViewById(R.id.text_assignment_completely);
            filterText = view.findViewById(R.id.text_assignment_filter);
        }
    }

    class LookBackViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lookBackContainer;

        LookBackViewHolder(View view) {
            super(view);
            lookBackContainer = view.findViewById(R.id.ll_assignment_look_back_container);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout taskContainer;
        TextView titleText;

        LinearLayout relatedProgramContainer;
        TextView relatedProgramText;

        LinearLayout fromContainer;
        TextView fromText;

        TextView timeText;

        TextView committedText;
        TextView optText;

        SwipeMenuLayout swipeLayout;

        LinearLayout readyCommitContainer;
        TextView committedCountText;

        TextView readyCommitText;

        ItemViewHolder(View view) {
            super(view);

            taskContainer = view.findViewById(R.id.ll_assignment_content_task);
            titleText = view.findViewById(R.id.text_assignment_title);
            relatedProgramContainer = view.findViewById(R.id.ll_assignment_related_program_container);
            relatedProgramText = view.findViewById(R.id.text_assignment_related_program);
            fromContainer = view.findViewById(R.id.ll_assignment_from_container);
            fromText = view.findViewById(R.id.text_assignment_from);

            timeText = view.findViewById(R.id.text_assignment_time);

            committedText = view.findViewById(R.id.text_assignment_committed);
            readyCommitContainer = view.findViewById(R.id.ll_assignment_ready_commit_container);
            committedCountText = view.findViewById(R.id.text_assignment_committed_count);
            readyCommitText = view.findViewById(R.id.text_assignment_ready_commit);
            optText = view.findViewById(R.id.text_assignment_opt);

            swipeLayout = view.findViewById(R.id.swipe_layout);
        }
    }

    /**
     * The listener names differ from the callbacks they call: count calls onReadyCommitClick,
     * status calls onOptClick, swipe calls onTaskClick and opt calls onLookBackClick.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onFilterClick(v);
            }
        }
    };

    private View.OnClickListener countClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onReadyCommitClick(v);
            }
        }
    };

    private View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onOptClick(v);
            }
        }
    };

    private View.OnClickListener swipeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onTaskClick(v);
            }
        }
    };

    private View.OnClickListener optClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLookBackClick(v);
            }
        }
    };


    /**
     * Read at click time, so it may be set after binding; null ignores all clicks.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Views passed from item rows carry their position as a tag. The filter and look-back views
     * carry none.
     */
    public interface OnItemActionListener {
        void onFilterClick(View view);

        void onReadyCommitClick(View view);

        void onOptClick(View view);

        void onTaskClick(View view);

        void onLookBackClick(View view);
    }
}
