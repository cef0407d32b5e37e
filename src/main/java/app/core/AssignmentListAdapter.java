/*
 * Renders a list of assignments in a RecyclerView, with an optional end-of-list footer row after
 * the data. getItemCount adds one slot past the data only after setShowFooter(true).
 * getItemViewType maps exactly that slot to the footer type, so onCreateViewHolder inflates the
 * end layout there and onBindViewHolder skips it. Each assignment row shows its title, an optional
 * related program, an optional source group and the publish time. A published row also shows
 * submission counts with share and urge buttons, and an unpublished row shows a hint instead. Taps
 * on the row and its three buttons go to the listener together with the position and item captured
 * at bind time.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentItemVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.SourceInfoVo;
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * The data list mDataList comes from the base adapter, and positions 0 to size-1 are assignment
 * rows. When the footer is shown, the single extra position equal to the size is the footer.
 */
public class AssignmentListAdapter extends BaseRecyclerViewAdapter<AssignmentItemVo> {
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; the two must stay
     * distinct.
     */
    private final int itemTypeAssignment = 1;
    private final int itemTypeFooter = 2;
    private AssignmentActionListener listener;
    /**
     * The footer slot is absent until setShowFooter(true) is called.
     */
    private boolean showFooter = false;
    private boolean allowActions;

    /**
     * Callbacks for user actions on a row. Each one receives the position the row had when it was
     * last bound, along with that item.
     */
    public interface AssignmentActionListener {
        void onItemClick(int position, AssignmentItemVo item);

        void onMoreClick(int position, AssignmentItemVo item);

        void onShareClick(int position, AssignmentItemVo item);

        void onUrgeClick(int position, AssignmentItemVo item);
    }

    /**
     * The listener may be null; every click handler checks it before calling, so taps then do
     * nothing.
     */
    public AssignmentListAdapter(List<AssignmentItemVo> data, boolean allowActions, AssignmentActionListener listener) {
        super(data);
        this.allowActions = allowActions;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The index one past the last item is always reported as the footer, but getItemCount only
        // reaches it when showFooter is true. For example, with 5 items and the footer shown the
        // count is 6, and position 5 gets the footer type.
        return position == mDataList.size() ? itemTypeFooter : itemTypeAssignment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two handled here.
        RecyclerView.ViewHolder holder = null;
        if (viewType == itemTypeAssignment) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_space_item_assignment_no_group, parent, false);
            holder = new AssignmentViewHolder(view);
        } else if (viewType == itemTypeFooter) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_space_assignment_item_end, parent, false);
            holder = new EndFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through untouched; their only setup happens once in
        // EndFooterViewHolder's constructor.
        if (holder instanceof AssignmentViewHolder) {
            final AssignmentItemVo item = mDataList.get(position);
            final AssignmentViewHolder viewHolder = (AssignmentViewHolder) holder;
            final Context context = holder.itemView.getContext();

            // Listeners are reassigned on every bind because holders are recycled, so a reused
            // view must not keep callbacks bound to its previous item.
            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(position, item);
                    }
                }
            });
            viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(position, item);
                    }
                }
            });
            viewHolder.btnUrge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUrgeClick(position, item);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
            viewHolder.assignmentName.setText(item.getTaskTitle());

            // 关联节目
            if (item.getSourceType() == 2 && item.getSourceInfo() != null) {
                // Only source type 2 with non-null source info shows the related program line,
                // filled through a format string with the video name.
                viewHolder.relateProgramName.setVisibility(View.VISIBLE);
                viewHolder.relateProgramName.setText(context.getString(R.string.cc_group_space_relate_program_format, item.getSourceInfo().getVideoName()));
            } else {
                // Hiding it in the other cases keeps a recycled row from showing the previous
                // item's program.
                viewHolder.relateProgramName.setVisibility(View.GONE);
            }

            // 来自群组
            if (item.getBusinessInfo() != null) {
                viewHolder.fromGroupName.setVisibility(View.VISIBLE);
                viewHolder.fromGroupName.setText(context.getString(R.string.cc_group_space_from_group_format, item.getBusinessInfo().getGroupName()));
            } else {
                viewHolder.fromGroupName.setVisibility(View.GONE);
                // The text is cleared as well as hidden, so no earlier group name lingers in the
                // view.
                viewHolder.fromGroupName.setText("");
            }

            // 时间
            viewHolder.time.setText(TimeFormatter.formatDate(AppEnvironment.getInstance().getApplication(), TimeFormatter.parseTime(item.getPublishTime())));
            // The two branches below set the visibility of the same views in opposite ways, so
            // every bind leaves share, urge, the published block and the tip in a definite state.
            if (item.isPublished()) {
                // 已发布
                viewHolder.btnShare.setVisibility(View.VISIBLE);
                viewHolder.publishedPart.setVisibility(View.VISIBLE);
                viewHolder.publishTip.setVisibility(View.GONE);

                // 提交数
                viewHolder.submitCount.setText(context.getString(R.string.cc_group_space_assignment_submit_count_format, NumberFormatUtils.formatWanCount(context, item.getFinishCount())));
                // 未提交数
                if (item.getInitJoinCount() > 0) {
                    // The not-submitted figure appears only when the initial join count is
                    // positive.
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                    viewHolder.notSubmitCount.setVisibility(View.VISIBLE);
                    // The count is the current joiners minus the finishers. For example, 30 joined
                    // and 12 finished gives 18, which formatWanCount turns into display text.
                    int notSubmitCount = item.getCurrentJoinCount() - item.getFinishCount();
                    viewHolder.notSubmitCount.setText(context.getString(R.string.cc_group_space_assignment_not_submit_count_format, NumberFormatUtils.formatWanCount(context, notSubmitCount)));
                } else {
                    // INVISIBLE rather than GONE keeps the space these views occupy, so the row
                    // layout does not shift.
                    viewHolder.dividerLine.setVisibility(View.INVISIBLE);
                    viewHolder.notSubmitCount.setVisibility(View.INVISIBLE);
                }
                // The urge button stays visible in every published row; isCallEnable only decides
                // whether it responds to taps.
                viewHolder.btnUrge.setEnabled(item.isCallEnable());
                viewHolder.btnUrge.setVisibility(View.VISIBLE);
            } else {
                // 未发布
                viewHolder.btnShare.setVisibility(View.GONE);
                viewHolder.btnUrge.setVisibility(View.GONE);
                viewHolder.publishedPart.setVisibility(View.GONE);
                viewHolder.publishTip.setVisibility(View.VISIBLE);

                // Tip choice: no source info gives the no-program tip. Live status 0 without a
                // valid forecast also gives the no-program tip. Any other case gives the standard
                // publish tip.
                SourceInfoVo infoVo = item.getSourceInfo();
                if (infoVo != null) {
                    // A live status other than 0 uses the standard tip, whatever the forecast
                    // says.
                    if (infoVo.getLiveStatus() == 0) {
                        // 有节目
                        if (!infoVo.isValidForecast()) {
                            // 无预播信息
                            viewHolder.publishTip.setText(R.string.cc_group_space_publish_tip_no_program);
                        } else {
                            viewHolder.publishTip.setText(R.string.cc_group_space_publish_tip);
                        }
                    } else {
                        viewHolder.publishTip.setText(R.string.cc_group_space_publish_tip);
                    }
                } else {
                    // 无节目
                    viewHolder.publishTip.setText(R.string.cc_group_space_publish_tip_no_program);
                }
            }

            // 如果是最后一项, 则不显示底部多的区域
            if (position == mDataList.size() - 1) {
                // The comparison uses the data size, not getItemCount, so the last assignment
                // drops its padding whether or not the footer follows it.
                viewHolder.bottomPaddingView.setVisibility(View.GONE);
            } else {
                viewHolder.bottomPaddingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = mDataList.size();
        // Adds the single footer slot that getItemViewType maps to position == size.
        if (showFooter) {
            return count + 1;
        }

        return count;
    }

    /**
     * Caches the row's child views, looked up once when the holder is created so binding does not
     * search the layout again.
     */
    static class AssignmentViewHolder extends RecyclerView.ViewHolder {
        TextView assignmentName, relateProgramName, fromGroupName, time, submitCount, notSubmitCount;
        TextView publishTip;
        View dividerLine, publishedPart;
        View btnMore, btnShare, btnUrge;
        View dividerLineLeft, bottomPaddingView;

        public AssignmentViewHolder(View itemView) {
            super(itemView);
            assignmentName = (TextView) itemView.findViewById(R.id.assignment_name);
            relateProgramName = (TextView) itemView.findViewById(R.id.relate_program_name);
            fromGroupName = (TextView) itemView.findViewById(R.id.from_group_name);
            time = (TextView) itemView.findViewById(R.id.time);
            submitCount = (TextView) itemView.findViewById(R.id.submit_count);
            dividerLine = itemView.findViewById(R.id.divider_line);
            dividerLineLeft = itemView.findViewById(R.id.divider_line_left);
            notSubmitCount = (TextView) itemView.findViewById(R.id.not_submit_count);
            publishedPart = itemView.findViewById(R.id.published_part);
            publishTip = (TextView) itemView.findViewById(R.id.publish_tip);
            btnMore = itemView.findViewById(R.id.btn_more);
            btnShare = itemView.findViewById(R.id.btn_share);
            btnUrge = itemView.findViewById(R.id.btn_urge);
            bottomPaddingView = itemView.findViewById(R.id.bottom_padding_view);
        }
    }

    static class EndFooterViewHolder extends RecyclerView.ViewHolder {
        public EndFooterViewHolder(View itemView) {
            super(itemView);
            // The footer's gray background is set once here because onBindViewHolder never touches
            // footer holders.
            itemView.findViewById(R.id.foot_container).setBackgroundColor(itemView.getContext().getResources().getColor(R.color.cc_group_space_gray));
        }
    }

    /**
     * Only stores the flag; getItemCount reads it on its next call, and the RecyclerView shows or
     * drops the footer after the adapter is next notified of a change.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }
}
