package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentWithGroupItemVo;
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * adapter with a fixed "all tasks" row at position 0, then one row per group in data order
 */
public class AssignmentGroupListAdapter extends BaseRecyclerViewAdapter<AssignmentWithGroupItemVo> {

    private AssignmentActionListener listener;
    private final int TYPE_ALL_TASK = 0;
    private final int TYPE_ITEM = 1;

    public AssignmentGroupListAdapter(List<AssignmentWithGroupItemVo> dataList, AssignmentActionListener listener) {
        super(dataList);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // one extra row for the "all tasks" entry, so 3 groups give 4 rows and an empty list still
        // shows that entry
        return mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ALL_TASK;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_ALL_TASK) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_space_item_assignment_all_task, parent, false);
            viewHolder = new AllTaskViewHolder(rootView);
        } else if (viewType == TYPE_ITEM) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_space_item_assignment, parent, false);
            viewHolder = new GroupViewHolder(rootView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AllTaskViewHolder) {
            // the "all tasks" row calls onClickAllTask on click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickAllTask();
                    }
                }
            });
        } else if (holder instanceof GroupViewHolder) {
            // the first row is the "all tasks" entry, so groups start at position 1
            final int groupPos = position - 1;
            // e.g. adapter position 3 reads mDataList index 2
            final AssignmentWithGroupItemVo model = mDataList.get(groupPos);
            final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

            Context context = holder.itemView.getContext();

            if (model.getBusinessInfo() != null) {
                ImageViewExtKt2.displayAvatarImage(groupViewHolder.avatarView, model.getBusinessInfo().getAvatar());
                groupViewHolder.groupNameView.setText(model.getBusinessInfo().getGroupName());
                // 0 means no badge; the paid badge wins over the private one
                int drawableResId = 0;
                if (model.getBusinessInfo().isCharge()) {
                    drawableResId = com.quavivik.ralnotor.comment.R.drawable.cc_pic_charge;
                } else {
                    // open type 1 marks a private group
                    if (model.getBusinessInfo().getOpenType() == 1) {
                        drawableResId = com.quavivik.ralnotor.comment.R.drawable.cc_comment_editor_private_icon;
                    }
                }

                // the badge view is hidden when no drawable was picked, and setImageResource(0)
                // also clears any earlier image
                groupViewHolder.chargeTipView.setVisibility(drawableResId > 0 ? View.VISIBLE : View.GONE);
                groupViewHolder.chargeTipView.setImageResource(drawableResId);
            } else {
                // clears every field the branch above sets, so a recycled row does not keep
                // another group's name, avatar or badge
                groupViewHolder.groupNameView.setText("");
                groupViewHolder.avatarView.setImageResource(R.drawable.cc_imageloader_placeholder_avatar);
                groupViewHolder.chargeTipView.setVisibility(View.GONE);
            }

            // model and groupPos are fixed at bind time; the group name is read at click time and
            // is empty when business info is missing
            groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        String groupName = model.getBusinessInfo() != null ? model.getBusinessInfo().getGroupName() : "";
                        listener.onClickGroupInfo(groupPos, (int) model.getBusinessId(), groupName);
                    }
                }
            });
            // the count is passed as a string argument to the format
            groupViewHolder.totalAssignmentView.setText(context.getString(R.string.cc_group_space_assignment_total_format_count, "" + model.getTaskTotalCount()));
        }
    }

    static class AllTaskViewHolder extends RecyclerView.ViewHolder {

        public AllTaskViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView chargeTipView;
        TextView groupNameView;
        TextView totalAssignmentView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.group_avatar);
            chargeTipView = itemView.findViewById(R.id.charge_tip);
            groupNameView = itemView.findViewById(R.id.group_name);
            totalAssignmentView = itemView.findViewById(R.id.group_total_assignment);
        }
    }

    public interface AssignmentActionListener {
        void onClickAllTask();

        /**
         * position is the index in the data list, one less than the adapter position
         */
        void onClickGroupInfo(int position, int groupId, String groupName);
    }
}
