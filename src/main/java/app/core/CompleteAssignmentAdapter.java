/*
 * Shows a list of assignment entries in a RecyclerView built on a header/footer adapter base, with
 * one row per entry showing the creator's avatar, name and created time. generateViewHolder
 * inflates the rows, and bindView fills them from the inherited data list and wires their clicks.
 * Two shared click listeners forward to a single AssignmentClickListener that the host sets with
 * setClickListener. During binding, the row's position is stored in view tags so the host can map
 * a clicked view back to its entry.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;

public class CompleteAssignmentAdapter extends HFRecyclerViewAdapter<ArticleShareVO.AssignmentVO> {
    private Context context = null;
    private static final int defaultAvatarRes = R.drawable.cc_core_avatar_default_icon;
    private final int itemType = 0;
    private AssignmentClickListener clickListener = null;

    public CompleteAssignmentAdapter(List<ArticleShareVO.AssignmentVO> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public int getViewType(int position) {
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = null;
        // Every row reports this single type through getViewType, so a holder is only built when
        // the types match; for any other viewType this method returns null.
        if (itemType == viewType) {
            rootView = inflater.inflate(R.layout.cc_group_space_complete_assignment_item_layout, parent, false);
            viewHolder = new AssignmentViewHolder(rootView);
        }
        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AssignmentViewHolder) {
            AssignmentViewHolder bindViewHolder = (AssignmentViewHolder) viewHolder;
            // Holders are recycled, so clearing them first matters: without it, an avatar, name or
            // date left from an earlier row could stay visible while the new one loads.
            bindViewHolder.reset();
            final ArticleShareVO.AssignmentVO assignmentVO = mDataList.get(position);
            final UserVO userVO = assignmentVO.getCreatedUser();
            // A missing creator falls back to the default avatar and an empty name, so the row is
            // still shown and still clickable.
            if (userVO != null) {
                ImageViewExtKt2.displayAvatarImage(bindViewHolder.avatarView, userVO.getAvatar());
                bindViewHolder.nameView.setText(userVO.getDisplayName());
            } else {
                bindViewHolder.avatarView.setImageResource(defaultAvatarRes);
                bindViewHolder.nameView.setText("");
            }

            bindViewHolder.dateView.setText(TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime(), TimeFormatter.parseTime(assignmentVO.getCreatedTime())));
            // The name and avatar carry the position under a keyed tag, while the whole row uses
            // the plain tag. The host must therefore read the index from the tag slot that matches
            // the listener that fired.
            bindViewHolder.nameView.setTag(R.id.cc_group_space_detail_image_tag, position);
            bindViewHolder.nameView.setOnClickListener(avatarNameClickListener);
            bindViewHolder.avatarView.setTag(R.id.cc_group_space_detail_image_tag, position);
            bindViewHolder.avatarView.setOnClickListener(avatarNameClickListener);
            bindViewHolder.itemView.setTag(position);
            bindViewHolder.itemView.setOnClickListener(checkClickListener);
        }

        // This runs on every bind, so the footer's visibility is recomputed each time any row is
        // bound, using the item count at that moment.
        View footerView = getFooterView();
        // the footer only shows once at least a full page of 20 is loaded
        if (getItemCount() < 20) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    static class AssignmentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView avatarView;
        private TextView dateView;


        public AssignmentViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatarView = (ImageView) itemView.findViewById(R.id.image_avatar_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }

        public void reset() {
            nameView.setText("");
            avatarView.setImageResource(0);
            dateView.setText("");
        }
    }

    /**
     * Both listeners read clickListener when a click happens, not when the row is bound. A
     * listener set or replaced after binding still receives clicks, and with none set, clicks do
     * nothing.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onCheckClick(v);
            }
        }
    };

    private View.OnClickListener avatarNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onAuatarAndNameClick(v);
            }
        }
    };

    public void setClickListener(AssignmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the host; each callback receives the clicked view, whose tags hold the row
     * position written in bindView.
     */
    public interface AssignmentClickListener {
        void onCheckClick(View view);

        void onAuatarAndNameClick(View view);
    }
}
