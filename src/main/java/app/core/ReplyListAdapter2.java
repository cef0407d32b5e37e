/*
 * Shows a user's replies in a RecyclerView, one row per ReplyListItemVO with content text, a brief
 * layout, a source label and a time. onBindViewHolder hands each item to bindContent, which first
 * makes sure the item holds a BriefVO and then fills the views from it. It then tags three views
 * with the row index and attaches shared listeners. Those listeners forward container, delete and
 * topic clicks to one ReplyActionListener, which is read when the click happens, so the host can
 * set it at any time.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyListItemVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.view.ZoneStrategy;

import java.util.List;

public class ReplyListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;

    private List<ReplyListItemVO> replies = null;

    private BriefImageDisplayLayout.ImageClickListener briefCallback = null;

    private ZoneStrategy zoneStrategy = null;

    private ReplyActionListener actionListener = null;

    public ReplyListAdapter2(Context context, List<ReplyListItemVO> replies) {
        this.context = context;
        this.replies = replies;

        // Both the image callback and the ZoneStrategy are built once and shared by every row;
        // each row's brief layout receives them in bindContent.
        this.briefCallback = new TopicBriefDisplayListenerImpl();
        zoneStrategy = new ZoneStrategy(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View root = inflater.inflate(R.layout.cc_group_space_reply_item_content, viewGroup, false);

        RecyclerView.ViewHolder viewHolder = new ReplyViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ReplyListItemVO reply = replies.get(i);

        // The cast holds because onCreateViewHolder returns a ReplyViewHolder for every view type,
        // using one layout.
        ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;

        bindContent(replyViewHolder, reply);

        // The tag is the adapter position at bind time, and the host reads it in the action
        // listener to find the reply. It goes stale if the list changes and the adapter is not
        // notified.
        replyViewHolder.containerView.setTag(i);
        replyViewHolder.containerView.setOnClickListener(containerClickListener);

        replyViewHolder.deleteView.setTag(i);
        replyViewHolder.deleteView.setOnClickListener(deleteClickListener);

        replyViewHolder.topicView.setTag(i);
        replyViewHolder.topicView.setOnClickListener(topicClickListener);
    }

    private void bindContent(ReplyViewHolder viewHolder, ReplyListItemVO item) {
        // The brief is cached on the item, so simpleContent is parsed as JSON only on the first
        // bind of each item. A null parse result stores an empty BriefVO, so the later
        // getBriefTopicVO calls in this method never return null.
        if (null == item.getBriefTopicVO()) {
            BriefVO briefVO = JsonUtils.fromJson(item.getSimpleContent(), BriefVO.class);
            if (briefVO == null) {
                briefVO = new BriefVO();
            }
            item.setBriefTopicVO(briefVO);
        }

        String replyContent = null;
        // reply type 1 carries its content as a brief, other types as plain text
        if ( 1 == item.getReplyType() ) {
            replyContent = item.getBriefTopicVO().displayContent(context.getString(R.string.cc_group_space_pic_replace),
                    context.getString(R.string.cc_group_space_audio_replace));
        } else {
            // For every other reply type, simpleContent is shown as raw text, even though it was
            // also run through the JSON parser above to fill the brief layout.
            replyContent = item.getSimpleContent();
        }

        if (TextUtils.isEmpty(replyContent) || TextUtils.isEmpty(replyContent.trim().replaceAll("\\u200B", ""))) {
            viewHolder.contentView.setVisibility(View.GONE);
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(replyContent);
        }

        // The chosen resource string is used as a format string, with the item's fromSource passed
        // as its argument.
        int fromResId = getFromSourceResId(item);
        viewHolder.topicView.setText(context.getString(fromResId, item.getFromSource()));
        viewHolder.briefLayout.setData(item.getBriefTopicVO(), zoneStrategy, briefCallback);
        viewHolder.timeView.setText(GroupTextUtils.decryptSafely(item.getCreatedTime()));
    }

    private int getFromSourceResId(ReplyListItemVO item){
        // reply type 2 answers a comment; thread type 2 is an assignment
        if (2 == item.getReplyType()) {
            return R.string.cc_group_space_reply_from_comment;
        } else if (2 == item.getThreadType()) {
            return R.string.cc_group_space_reply_from_assignment;
        } else {
            return R.string.cc_group_space_reply_from_topic;
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return replies != null ? replies.size() : 0;
    }

    private View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( actionListener != null ) {
                actionListener.onContainerClick(view);
            }
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( actionListener != null ) {
                actionListener.onDeleteClick(view);
            }
        }
    };

    private View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( actionListener != null ) {
                actionListener.onTopicClick(view);
            }
        }
    };

    public void setActionListener(ReplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout containerView;
        TextView contentView;
        BriefDisplayLayout briefLayout;
        TextView topicView;
        TextView timeView;
        TextView deleteView;

        ReplyViewHolder(View itemView) {
            super(itemView);

            containerView = (LinearLayout) itemView.findViewById(R.id.reply_item_container);
            contentView = (TextView) itemView.findViewById(R.id.zone_common_content_text_description);
            briefLayout = (BriefDisplayLayout) itemView.findViewById(R.id.brief_layout);
            topicView = (TextView) itemView.findViewById(R.id.reply_item_text_topic);
            timeView = (TextView) itemView.findViewById(R.id.reply_item_text_time);
            deleteView = (TextView) itemView.findViewById(R.id.reply_item_text_delete);
        }
    }

    /**
     * Implemented by the host; each callback receives the clicked view, whose plain tag holds the
     * row index set in onBindViewHolder.
     */
    public interface ReplyActionListener {

        void onTopicClick(View view);

        void onContainerClick(View view);

        void onDeleteClick(View view);
    }
}
