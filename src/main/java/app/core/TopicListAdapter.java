/*
 * Shows a list of topics in a RecyclerView, one row per TopicListItemVO with title, description,
 * brief layout, time, and view, reply and like counters. onBindViewHolder passes each item to
 * bindItem, which caches a parsed brief on the item on first use. It then sets each view's text
 * and visibility from the item and its statistics. Assignment topics, type 2, get a prebuilt icon
 * before the title and different counter rules. Each row's container carries its index as a tag
 * and forwards clicks to the TopicClickListener set by the host.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.comment.remote.model.vo.StatisticsVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.TopicListItemVO;
import com.quavivik.ralnotor.group.space.view.ZoneStrategy;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;

    private List<TopicListItemVO> topics = null;

    private BriefImageDisplayLayout.ImageClickListener briefCallback = null;

    private ZoneStrategy zoneStrategy = null;

    /**
     * Built once in the constructor and reused for every assignment row, so the drawable is loaded
     * and sized only once.
     */
    private SpannableString assignmentIcon = null;

    private TopicClickListener clickListener = null;


    public TopicListAdapter(Context ctx, List<TopicListItemVO> topics) {
        this.context = ctx;
        this.topics = topics;

        briefCallback = new TopicBriefDisplayListenerImpl();
        zoneStrategy = new ZoneStrategy(ctx);
        // This must come after context is assigned, because buildAssignmentIcon reads it for
        // density and resources.
        assignmentIcon = buildAssignmentIcon();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View rootView = inflater.inflate(R.layout.cc_group_space_publish_item_content, viewGroup, false);
        return new TopicViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TopicListItemVO item = topics.get(i);

        TopicViewHolder topicViewHolder = (TopicViewHolder)holder;
        bindItem(topicViewHolder, item);

        // The tag is the position at bind time, which the host reads back from the clicked view to
        // find the topic.
        topicViewHolder.containerView.setTag(i);
        topicViewHolder.containerView.setOnClickListener(itemClickListener);
    }

    private void bindItem(TopicViewHolder holder, TopicListItemVO item) {
        // The parsed brief is cached on the item, so the JSON is parsed once per item. A null
        // result stores an empty BriefVO so the getBriefTopicVO calls below never return null.
        if (null == item.getBriefTopicVO()) {
            BriefVO briefVO = JsonUtils.fromJson(item.getSimpleContent(), BriefVO.class);
            if (briefVO == null) {
                briefVO = new BriefVO();
            }
            item.setBriefTopicVO(briefVO);
        }

        // topic type 2 is an assignment, shown with the assignment icon before its title
        if (2 == item.getType()){
            // Every branch sets visibility explicitly because holders are recycled. Without this,
            // a row hidden for an untitled topic could be reused for a titled one and stay hidden.
            holder.titleView.setVisibility(View.VISIBLE);
            // setText replaces earlier text with the one-character icon span, and append then adds
            // the formatted title after it. An assignment keeps its title line even when its title
            // is empty.
            holder.titleView.setText(assignmentIcon);
            holder.titleView.append(context.getString(R.string.cc_group_space_zone_span, item.getTitle()));
        } else if (!TextUtils.isEmpty(item.getTitle())){
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.getTitle());
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        String replyContent = item.getBriefTopicVO().displayContent(context.getString(R.string.cc_group_space_pic_replace),
                context.getString(R.string.cc_group_space_audio_replace));
        // Only an empty display string hides the description; text made of spaces is still shown.
        if (TextUtils.isEmpty(replyContent)) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(replyContent);
        }

        holder.briefLayout.setData(item.getBriefTopicVO(), zoneStrategy, briefCallback);
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeView.setText(GroupTextUtils.decryptSafely(item.getCreatedTime()));

        StatisticsVO statistics = item.getStatistics();
        // Without statistics, all three counters are hidden. Otherwise each counter is shown only
        // when its count is non-zero: for example, zero views with three comments shows just the
        // reply counter.
        if (statistics == null) {
            holder.replyCountView.setVisibility(View.GONE);
            holder.likeCountView.setVisibility(View.GONE);
            holder.viewCountView.setVisibility(View.GONE);
        } else {
            if (statistics.getViewCount() == 0) {
                holder.viewCountView.setVisibility(View.GONE);
            } else {
                holder.viewCountView.setVisibility(View.VISIBLE);
                holder.viewCountView.setText(context.getString(
                        R.string.cc_group_space_zone_common_view,
                        GroupTextUtils.formatRelativeTime(context, statistics.getViewCount())));
            }

            if (statistics.getCommentCount() == 0) {
                holder.replyCountView.setVisibility(View.GONE);
            } else {
                holder.replyCountView.setVisibility(View.VISIBLE);
                int replyStringId = R.string.cc_group_space_zone_common_reply;
                // For assignments the comment count is labelled with the join string instead of
                // the reply string.
                if ( 2 == item.getType() ){
                    replyStringId = R.string.cc_group_space_zone_common_temp_join;
                }
                holder.replyCountView.setText(context.getString(replyStringId,
                        GroupTextUtils.formatRelativeTime(context, statistics.getCommentCount())));
            }

            // Assignments never show a like counter, so a type 2 topic with 5 likes still hides
            // it.
            if (2 == item.getType() || statistics.getLikeCount() == 0) {
                holder.likeCountView.setVisibility(View.GONE);
            } else {
                holder.likeCountView.setVisibility(View.VISIBLE);
                holder.likeCountView.setText(context.getString(
                        R.string.cc_group_space_zone_common_like,
                        GroupTextUtils.formatRelativeTime(context, statistics.getLikeCount())));
            }
        }
    }

    private SpannableString buildAssignmentIcon(){
        // The icon's 31 by 18 dp size is converted to pixels for the screen's density, so it keeps
        // the same physical size across devices.
        int bgWidth = DensityUtils.dp2px(context, 31.0F);
        int bgHeight = DensityUtils.dp2px(context, 18.0F);
        // The single "." is only a placeholder character; the image span set over index 0 to 1
        // draws the drawable in its place.
        SpannableString spannableString = new SpannableString(".");
        Drawable cateDrawable = context.getResources().getDrawable(R.drawable.cc_group_space_topic_assignment);
        // These bounds give the drawable its drawn size of bgWidth by bgHeight pixels.
        cateDrawable.setBounds(0, 0, bgWidth, bgHeight);
        CenterAlignImageSpan spannable = new CenterAlignImageSpan(cateDrawable);
        // With EXCLUSIVE at the end, text appended after the icon, such as the title, stays
        // outside the span.
        spannableString.setSpan(spannable, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * clickListener is read when the click happens, so a listener set after binding still receives
     * it, and with none set the click is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( clickListener != null ) {
                clickListener.onItemClick(view);
            }
        }
    };

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return topics != null ? topics.size() : 0;
    }

    public void setClickListener(TopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerView;
        TextView titleView;
        TextView descriptionView;
        BriefDisplayLayout briefLayout;
        TextView timeView;
        TextView viewCountView;
        TextView replyCountView;
        TextView likeCountView;

        TopicViewHolder(View itemView) {
            super(itemView);

            containerView = (LinearLayout) itemView.findViewById(R.id.publish_item_container);
            titleView = (TextView) itemView.findViewById(R.id.zone_common_content_text_title);
            descriptionView = (TextView) itemView.findViewById(R.id.zone_common_content_text_description);
            briefLayout = (BriefDisplayLayout) itemView.findViewById(R.id.brief_layout);
            timeView = (TextView) itemView.findViewById(R.id.zone_common_text_time);
            viewCountView = (TextView) itemView.findViewById(R.id.zone_common_text_view);
            replyCountView = (TextView) itemView.findViewById(R.id.zone_common_text_reply);
            likeCountView = (TextView) itemView.findViewById(R.id.zone_common_text_like);
        }
    }

    public interface TopicClickListener {

        void onItemClick(View view);
    }
}
