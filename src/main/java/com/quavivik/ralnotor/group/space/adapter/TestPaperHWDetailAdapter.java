package com.quavivik.ralnotor.group.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.PaperWorkExtendVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.ui.homework.view.ReplyView;
import com.quavivik.ralnotor.group.space.ui.homework.view.TestPaperCommentItemView;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;

import app.core.TimeFormatter;

/**
 * The rows of a test paper below its header: a section title (item type 3, a String), a submitted paper (type 1, a
 * CommentReplyItemVO, shown in a TestPaperCommentItemView with its accuracy and time or its "being checked" mark) and
 * the list's load status (type 2). Taps go to ItemListener with the row's index in the list given; a tap on a reply's
 * author gives that user's id.
 */
public class TestPaperHWDetailAdapter extends HFRecyclerViewAdapter<HMItemVO> {

    public enum LoadStatus {
        LOADING, RETRY, EMPTY, PERMISSION, REPLY_PERMISSION
    }

    public interface ItemListener {
        /** The paper itself (the row or its replies' summary): its detail. */
        void onPaperHeadClick(int position);

        void onRetry();

        void onAvatarClick(int position);

        void onLikeClick(int position);

        void onReplyClick(int position);

        /** A reply's author, with the author's user id. */
        void onItemClick(View view, int position);

        void onTopMenuClick(int position);
    }

    private final Context context;
    private final ItemListener listener;
    /** The paper's teacher: replies by the teacher are marked as such. */
    private long threadAuthorId;

    public TestPaperHWDetailAdapter(Context context, List<HMItemVO> items, ItemListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    public void setThreadAuthorId(long threadAuthorId) {
        this.threadAuthorId = threadAuthorId;
    }

    @Override
    public int getViewType(int position) {
        return mDataList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = new TestPaperCommentItemView(context);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_space_status_item_view, parent, false);
        } else {
            view = new TextView(context);
            view.setPadding(32, 24, 32, 8);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        Object data = mDataList.get(position).getData();
        if (data instanceof CommentReplyItemVO) {
            bindPaper((TestPaperCommentItemView) holder.itemView, (CommentReplyItemVO) data, position);
        } else if (data instanceof LoadStatus) {
            bindStatus(holder.itemView, (LoadStatus) data);
        } else {
            ((TextView) holder.itemView).setText(String.valueOf(data));
        }
    }

    private void bindPaper(TestPaperCommentItemView row, CommentReplyItemVO item, final int position) {
        row.replyAuthor.setText(item.getCreatedUser() == null ? "" : item.getCreatedUser().getDisplayName());
        row.dateTime.setText(TimeFormatter.format(item.getCreatedTime()));
        row.likeText.setText(item.getLikeCount() == 0 ? "" : String.valueOf(item.getLikeCount()));
        row.likeText.setSelected(item.getViewUserLiked() == 1);
        row.setLikeStatus(item.getViewUserLiked() == 1);
        row.excellentView.setVisibility(item.getTopSet() == 1 ? View.VISIBLE : View.GONE);
        PaperWorkExtendVO paper = item.getExtend() == null ? null : item.getExtend().getPaperWorkExtend();
        // a paper being checked shows the mark; a scored one its accuracy and time taken
        boolean checking = paper != null && paper.isCorrectStatus();
        row.modifyText.setVisibility(checking ? View.VISIBLE : View.GONE);
        row.alreadyAnswer.setVisibility(paper == null || checking ? View.GONE : View.VISIBLE);
        row.alreadyAnswerTime.setVisibility(paper == null || checking ? View.GONE : View.VISIBLE);
        if (paper != null && !checking) {
            row.alreadyAnswer.setText(context.getString(R.string.cc_group_space_test_paper_right_format_num,
                    " " + Math.round(Float.parseFloat(paper.getRightAccuracy())) + "%"));
            row.alreadyAnswerTime.setText(context.getString(R.string.cc_group_space_test_paper_right_time_format_num,
                    " " + TimeFormatter.format(context, paper.getDealTime())));
        }
        if (item.getReplies() == null || item.getReplies().isEmpty()) {
            row.replyView.setVisibility(View.GONE);
        } else {
            row.replyView.setVisibility(View.VISIBLE);
            row.replyView.setData(item.getReplies(), threadAuthorId, item.getReplyCount());
        }
        row.replyView.setIndex(position);
        row.replyView.setListener(new ReplyView.OnReplyListener() {
            @Override
            public void onUserClick(View view, int userId) {
                listener.onItemClick(view, userId);
            }

            @Override
            public void onReplyGroupClick(int index) {
                listener.onPaperHeadClick(index);
            }
        });
        row.setmPosition(position);
        row.setOnHWItemViewListener(new TestPaperCommentItemView.HWItemViewListener() {
            @Override
            public void onAvatarClicked(int position) {
                listener.onAvatarClick(position);
            }

            @Override
            public void onLikeClicked(int position) {
                listener.onLikeClick(position);
            }

            @Override
            public void onCommentClicked(int position) {
                listener.onReplyClick(position);
            }

            @Override
            public void onItemClicked(int position) {
                listener.onPaperHeadClick(position);
            }

            @Override
            public void onMoreClicked(int position) {
                listener.onTopMenuClick(position);
            }
        });
    }

    private void bindStatus(View row, LoadStatus status) {
        ShortAnswerHWDetailAdapter.bindStatusRow(row, status == LoadStatus.LOADING, status == LoadStatus.RETRY, status == LoadStatus.EMPTY,
                status == LoadStatus.PERMISSION || status == LoadStatus.REPLY_PERMISSION, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onRetry();
                    }
                });
    }
}
