/*
 * Lists group assignments in a RecyclerView, with a fixed header row at adapter position 0 and a
 * content row at every later position. Binding fills each content row's avatar, group name,
 * open-type tag and unfinished and finished counts, and stores the row position as a view tag.
 * Clicks on the header and content body, and the SwipeAssignmentView callbacks, are all forwarded
 * to the one OnAssignmentActionListener given through setListener; each forward is dropped while
 * that listener is null.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO;
import com.quavivik.ralnotor.group.space.view.SwipeAssignmentView;

import java.util.List;

/**
 * @desc : 群空间小组作业 adapter，首项为头部
 */
public class GroupAssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeAssignmentView.OnSwipeClickListener {
    /**
     * Used only to read string resources when binding the counts.
     */
    private Context           context;
    /**
     * Returned as the item count when the list is null; its value 0 is also the content view type.
     */
    private static final int  VIEW_TYPE_DEFAULT          = 0;

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CONTENT = 0;

    private static final String OPEN_TYPE_PRIVATE = "0";
    private static final String OPEN_TYPE_OPEN = "1";

    /**
     * Kept as passed, not copied, so the caller's later changes show only after the adapter is
     * notified.
     */
    private List<StuGroupAssignmentItemVO> groupItems;

    private OnAssignmentActionListener listener = null;

    public GroupAssignmentAdapter(Context context, List<StuGroupAssignmentItemVO> items) {
        this.context = context;
        this.groupItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the header type gets its own layout; every other type, including VIEW_TYPE_CONTENT,
        // inflates the content layout.
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.cc_group_space_assignment_item_header, parent, false));
        } else {
            return new ContentViewHolder(inflater.inflate(R.layout.cc_group_space_assignment_item_content_group, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header only needs its click listener; all other rows go through bindContentItem.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerContainer.setOnClickListener(headerClickListener);
        } else {
            bindContentItem((ContentViewHolder) holder, position);
        }
    }


    private void bindContentItem(ContentViewHolder viewHolder, int position) {
        // The adapter position is used directly as the list index, with no shift for the header
        // row.
        StuGroupAssignmentItemVO itemVO = groupItems.get(position);
        StuGroupAssignmentItemVO.BusinessInfoBean businessInfoBean = itemVO.getBusinessInfo();
        if (businessInfoBean != null) {
            ImageViewExtKt2.displayNormalImage(viewHolder.avatar, businessInfoBean.getAvatar(), R.drawable.cc_core_group_message_list, R.drawable.cc_core_group_message_list);
            viewHolder.groupName.setText(businessInfoBean.getGroupName());
            // The tag shows only when openType equals "1"; a null or any other openType hides it.
            // A paid group gets the charge icon and any other the private icon.
            if (OPEN_TYPE_OPEN.equals(String.valueOf(businessInfoBean.getOpenType()))) {
                viewHolder.avatarTag.setVisibility(View.VISIBLE);
                if (businessInfoBean.isCharge()) {
                    viewHolder.avatarTag.setImageResource(R.drawable.cc_pic_charge);
                } else {
                    viewHolder.avatarTag.setImageResource(R.drawable.cc_comment_editor_private_icon);
                }
            } else {
                viewHolder.avatarTag.setVisibility(View.GONE);
            }
        } else {
            // Without business info every field the other branch sets is reset, because a recycled
            // holder would otherwise keep the previous row's avatar, name and tag.
            viewHolder.avatar.setImageResource(R.drawable.cc_core_group_message_list);
            viewHolder.groupName.setText("");
            viewHolder.avatarTag.setVisibility(View.GONE);
        }

        // 设置各个作业状态
        viewHolder.waitCommitText.setText(context.getResources().getString(R.string
                .cc_group_space_assignment_wait_submit_count, itemVO.getUnfinishCount()));
        // Each count is the format argument of its string resource, so an unfinished count of 3 is
        // formatted into the wait-submit text.
        viewHolder.completelyText.setText(context.getResources().getString(R.string
                .cc_group_space_assignment_status_committed_count, itemVO.getFinishCount()));

        // The click handler gets only the view, so the position stored in its tag is how a
        // receiver tells which row was clicked; it is set again on each bind so recycled views
        // report the current row.
        viewHolder.contentContainer.setTag(Integer.valueOf(position));
        viewHolder.contentContainer.setOnClickListener(countClickListener);

        // Both swipe views and the more container are hidden on every bind, so content rows show
        // only the avatar, name, tag and counts.
        viewHolder.topSwipeView.setVisibility(View.GONE);
        viewHolder.bottomSwipeView.setVisibility(View.GONE);
        viewHolder.moreContainer.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, not even the header.
        return (groupItems != null) ? groupItems.size() : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, so a one-entry list shows only the header row.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_CONTENT;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headerContainer;

        HeaderViewHolder(View view) {
            super(view);
            headerContainer = view.findViewById(R.id.rl_assignment_header_container);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentContainer;
        SwipeAssignmentView topSwipeView;

        ImageView avatar;
        ImageView avatarTag;
        TextView groupName;

        TextView waitCommitText;
        TextView completelyText;

        RelativeLayout moreContainer;
        SwipeAssignmentView bottomSwipeView;

        ContentViewHolder(View view) {
            super(view);
            contentContainer = view.findViewById(R.id.rl_assignment_content_group_container);
            avatar = view.findViewById(R.id.image_assignment_content_group_avatar);
            avatarTag = view.findViewById(R.id.image_assignment_content_group_avatar_tag);
            groupName = view.findViewById(R.id.text_assignment_content_group_name);
            waitCommitText = view.findViewById(R.id.text_assignment_wait_commit);
            completelyText = view.findViewById(R.id.text_assignment_completely);
            topSwipeView = view.findViewById(R.id.swipe_assignment_view_top);
            bottomSwipeView = view.findViewById(R.id.swipe_assignment_view_bottom);
            moreContainer = view.findViewById(R.id.rl_assignment_content_more_container);
        }
    }


    /**
     * Forwards to onMoreClick only when a listener is set; the same null check guards every
     * forward below.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMoreClick(v);
            }
        }
    };

    private View.OnClickListener countClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCountClick(v);
            }
        }
    };

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onHeaderClick(v);
            }
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAvatarClick(v);
            }
        }
    };

    /**
     * These SwipeAssignmentView callbacks are renamed on the way out: opt becomes status,
     * ready-commit becomes submit and content becomes group.
     */
    @Override
    public void onOptClick(View view) {
        if (listener != null) {
            listener.onStatusClick(view);
        }
    }

    @Override
    public void onReadyCommitClick(View view) {
        if (listener != null) {
            listener.onSubmitClick(view);
        }
    }

    @Override
    public void onContentClick(View view) {
        if (listener != null) {
            listener.onGroupClick(view);
        }
    }

    /**
     * May be set or replaced at any time; the handlers read this field when a click happens, so no
     * rebind is needed.
     */
    public void setListener(OnAssignmentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives every click the adapter forwards, each with the view that was clicked.
     */
    public interface OnAssignmentActionListener {
        void onHeaderClick(View view);

        void onSubmitClick(View view);

        void onCountClick(View view);

        void onStatusClick(View view);

        void onMoreClick(View view);

        void onGroupClick(View view);

        void onAvatarClick(View view);
    }
}
