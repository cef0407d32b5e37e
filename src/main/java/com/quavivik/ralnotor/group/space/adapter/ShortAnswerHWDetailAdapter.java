package com.quavivik.ralnotor.group.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.view.PostDetailStrategy;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;

import app.core.GroupTextUtils;
import app.core.JsonUtils;

/**
 * The rows of a short-answer homework below its header: a section title (item type 3, a String), a submission
 * (type 1, a CommentReplyItemVO) with its writer, text, pictures and like count, and the list's load status (type 2). Taps on a
 * submission go to ItemListener with the row's index in the list given.
 */
public class ShortAnswerHWDetailAdapter extends HFRecyclerViewAdapter<HMItemVO> {

    public enum LoadStatus {
        LOADING, RETRY, EMPTY, PERMISSION, REPLY_PERMISSION
    }

    public interface ItemListener {
        void onItemClicked(int position);

        void onRetry();

        void onUserClicked(int position);

        void onLikeClicked(int position);

        void onCommentClicked(int position);

        void onMoreClickedItem(int position);

        /** The avatar of a submission's writer, with the writer's id. */
        void onAvatarClicked(View view, int userId);
    }

    private final Context context;
    private final ItemListener listener;
    /** How a submission's pictures are laid out: as the post's comments (ArticleDetailAdapter) lay theirs. */
    private final PostDetailStrategy strategy;
    /** The homework's teacher: the teacher's own submissions show the name in the teacher's colour. */
    private long authorId;

    public ShortAnswerHWDetailAdapter(Context context, List<HMItemVO> items, ItemListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
        this.strategy = new PostDetailStrategy(context);
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    @Override
    public int getViewType(int position) {
        return mDataList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cc_group_space_article_detail_item_layout, parent, false)) {
            };
        } else if (viewType == 2) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cc_group_space_status_item_view, parent, false)) {
            };
        }
        TextView title = new TextView(context);
        title.setPadding(32, 24, 32, 8);
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, final int position) {
        Object data = mDataList.get(position).getData();
        if (data instanceof CommentReplyItemVO) {
            bindComment(holder.itemView, (CommentReplyItemVO) data, position);
        } else if (data instanceof LoadStatus) {
            bindStatus(holder.itemView, (LoadStatus) data);
        } else {
            ((TextView) holder.itemView).setText(String.valueOf(data));
        }
    }

    private void bindComment(View row, final CommentReplyItemVO item, final int position) {
        if (item.getBriefTopicVO() == null) {
            BriefVO brief = JsonUtils.fromJson(item.getSimpleContent(), BriefVO.class);
            item.setBriefTopicVO(brief == null ? new BriefVO() : brief);
        }
        TextView author = (TextView) row.findViewById(R.id.tv_reply_author);
        author.setText(item.getCreatedUser() == null ? "" : item.getCreatedUser().getDisplayName());
        author.setTextColor(context.getResources().getColor(item.getCreatedUserId() == authorId
                ? R.color.cc_group_space_teacher_text_color : R.color.cc_group_space_app_color));
        String text = item.getBriefTopicVO().getText();
        ((TextView) row.findViewById(R.id.tv_reply_content)).setText(TextUtils.isEmpty(text) ? item.getSimpleContent() : text);
        ((TextView) row.findViewById(R.id.tv_date_time)).setText(GroupTextUtils.decryptSafely(item.getCreatedTime()));
        ((BriefDisplayLayout) row.findViewById(R.id.brief_layout)).setData(item.getBriefTopicVO(), strategy, null);
        // the row's reply previews are the post's (ArticleDetailAdapter): a work's replies show on its own screen
        row.findViewById(R.id.ll_second_level).setVisibility(View.GONE);
        TextView like = (TextView) row.findViewById(R.id.tv_like);
        like.setText(item.getLikeCount() == 0 ? "" : String.valueOf(item.getLikeCount()));
        like.setSelected(item.getViewUserLiked() == 1);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                int id = view.getId();
                if (id == R.id.tv_reply_author) {
                    listener.onUserClicked(position);
                } else if (id == R.id.image_avatar_icon) {
                    listener.onAvatarClicked(view, item.getCreatedUserId());
                } else if (id == R.id.tv_like) {
                    listener.onLikeClicked(position);
                } else if (id == R.id.image_comment) {
                    listener.onCommentClicked(position);
                } else if (id == R.id.image_reply_more) {
                    listener.onMoreClickedItem(position);
                } else {
                    listener.onItemClicked(position);
                }
            }
        };
        int[] ids = {R.id.ll_root_group, R.id.tv_reply_author, R.id.image_avatar_icon, R.id.tv_like, R.id.image_comment, R.id.image_reply_more};
        for (int id : ids) {
            row.findViewById(id).setOnClickListener(click);
        }
    }

    private void bindStatus(View row, LoadStatus status) {
        bindStatusRow(row, status == LoadStatus.LOADING, status == LoadStatus.RETRY, status == LoadStatus.EMPTY,
                status == LoadStatus.PERMISSION || status == LoadStatus.REPLY_PERMISSION, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }
                });
    }

    /**
     * A homework list's status row (cc_group_space_status_item_view): loading, a retry button, no work yet, or others'
     * work locked until one's own is handed in.
     */
    static void bindStatusRow(View row, boolean loading, boolean retry, boolean empty, boolean locked, View.OnClickListener onRetry) {
        row.findViewById(R.id.loding_view).setVisibility(loading ? View.VISIBLE : View.GONE);
        View retryView = row.findViewById(R.id.retry);
        retryView.setVisibility(retry ? View.VISIBLE : View.GONE);
        retryView.setOnClickListener(onRetry);
        row.findViewById(R.id.ll_empty).setVisibility(empty || locked ? View.VISIBLE : View.GONE);
        ImageView emptyImage = (ImageView) row.findViewById(R.id.empty_image);
        TextView emptyText = (TextView) row.findViewById(R.id.empty_tv);
        if (empty) {
            emptyImage.setImageResource(R.drawable.cc_group_space_empty_item_chat);
            emptyText.setText(R.string.cc_group_space_reply_home_empty_text);
        } else if (locked) {
            // others' work is shown once one's own is handed in
            emptyImage.setImageResource(R.drawable.cc_group_space_lock_gray);
            emptyText.setText(R.string.cc_group_space_home_item_empty_permission_text);
        }
    }
}
