/*
 * RecyclerView adapter that renders each reply in a comment thread: avatar and name, formatted
 * time, text with an optional clickable reply-to name, and a grid of attached images. bindView
 * parses each item's structured JSON into a BriefVO once and caches it on the item;
 * getPlainContent and buildContentSpan then derive the shown text from it. Click handlers are
 * shared listener fields that forward to an optional ReplyActionListener, and views carry the row
 * position or the item in tags so the receiver can tell which reply was tapped. The adapter also
 * serves as the image binder for the grid.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.ReplyDetailItemStrategy;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 留言详情Adapter
 */
public class CommentReplyAdapter2 extends HFRecyclerViewAdapter<ReplyItemVO> implements BriefImageDisplayLayout.ImageBinder {
    /**
     * Placeholders for a reply with no creator and for a grid cell with no image item.
     */
    private static final int DEFAULT_AVATAR_RES = R.drawable.cc_core_avatar_default_icon;
    private static final int DEFAULT_IMAGE_RES = R.drawable.cc_core_default_holder_square;
    private ReplyDetailItemStrategy detailStrategy;
    /**
     * There is one row type: getViewType always returns it, and generateViewHolder inflates only
     * for it and returns null for any other value.
     */
    private final int defaultViewType = 0;
    private Context context;
    /**
     * Optional; while null, every click handler and the user-name span do nothing.
     */
    private ReplyActionListener actionListener = null;

    public CommentReplyAdapter2(List<ReplyItemVO> mDataList, Context mContext) {
        super(mDataList);
        this.context = mContext;
        this.detailStrategy = new ReplyDetailItemStrategy(context);
    }

    @Override
    public int getViewType(int position) {
        return defaultViewType;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (defaultViewType == viewType) {
            View itemView = inflater.inflate(R.layout.cc_comment_list_item_layout, parent, false);
            viewHolder = new ReplyViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReplyViewHolder) {
            ReplyViewHolder viewHolder = (ReplyViewHolder) holder;
            // Clears text and hides the divider and brief layout first, so a recycled holder does
            // not show the previous row's values.
            viewHolder.reset();
            ReplyItemVO replyItemVO = mDataList.get(position);

            // The structured JSON is parsed once per item and the result stored on it; a null
            // result becomes an empty BriefVO, so later steps in this method get a non-null brief
            // object.
            if (replyItemVO.getBriefTopicVO() == null) {
                String structContent = replyItemVO.getStructContent();
                BriefVO vo = JsonUtils.fromJson(structContent, BriefVO.class);
                if (vo == null) {
                    vo = new BriefVO();
                }
                replyItemVO.setBriefTopicVO(vo);
            }

            UserVO user = replyItemVO.getCreatedUser();
            // Without a creator the row falls back to the default avatar and an empty name.
            if (user != null) {
                ImageViewExtKt2.displayAvatarImage(viewHolder.avatarView, user.getAvatar());
                viewHolder.authorView.setText(user.getDisplayName());
            } else {
                viewHolder.avatarView.setImageResource(DEFAULT_AVATAR_RES);
                viewHolder.authorView.setText("");
            }
            viewHolder.dateView.setText(TimeFormatter.formatTime(replyItemVO.getCreatedTime()));
            viewHolder.contentView.setText(buildContentSpan(replyItemVO));
            // Hides the content view when the built text is empty, for example a reply whose brief
            // text held only image markers that getPlainContent removed.
            viewHolder.contentView.setVisibility(viewHolder.contentView.getText() == null ? View.GONE : viewHolder.contentView.getText().length() > 0 ? View.VISIBLE : View.GONE);
            // A transparent highlight avoids a colored flash when the name span is pressed;
            // LinkMovementMethod is what lets that ClickableSpan receive taps.
            viewHolder.contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // UserNameSpan.onClick reads the reply back from this tag.
            viewHolder.contentView.setTag(replyItemVO);

            // Any exception while counting images or binding the brief layout, for example a
            // BriefVO without an image list, is printed and binding continues with the click tags
            // below.
            try {
                // Columns follow the image count: 0 images gives max(1, 0) = 1 column, 2 gives 2,
                // 3 gives 3, 4 gives a 2x2 grid through the special case, and 5 or more stay at 3.
                int columnSize = CommentConstants.MAX_IMAGE_COLUMNS;
                int imageSize = replyItemVO.getBriefTopicVO().getImages().size();
                if (imageSize <= columnSize) {
                    columnSize = Math.max(1, imageSize);
                }
                if (imageSize == 4) {
                    columnSize = 2;
                }
                viewHolder.briefLayout.setData(replyItemVO.getBriefTopicVO(), detailStrategy, columnSize, this, new Function2<ArrayList<String>, Integer, Unit>() {
                    @Override
                    public Unit invoke(ArrayList<String> sourceList, Integer position) {
                        ImagePicker imagePicker = ServiceRegistry.getInstance().get(ImagePicker.class);
                        if (imagePicker != null) {
                            //图片预览浏览
                            imagePicker.previewImages(context, sourceList.get(position), sourceList);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Row, reply and more views carry the position as an Integer default tag; avatar and
            // name store it under the cc_commend_detail_image_tag key, so receivers must read
            // those two with that key.
            viewHolder.rootView.setTag(Integer.valueOf(position));
            viewHolder.rootView.setOnClickListener(itemClickListener);
            viewHolder.replyView.setTag(Integer.valueOf(position));
            viewHolder.replyView.setOnClickListener(replyClickListener);
            viewHolder.moreView.setTag(Integer.valueOf(position));
            viewHolder.moreView.setOnClickListener(moreClickListener);
            viewHolder.avatarView.setTag(R.id.cc_commend_detail_image_tag, position);
            viewHolder.avatarView.setOnClickListener(avatarClickListener);
            viewHolder.authorView.setTag(R.id.cc_commend_detail_image_tag, position);
            viewHolder.authorView.setOnClickListener(avatarClickListener);
        }
    }

    /**
     * For a reply to another reply (parentId above 0 and a known parent user) the text is a
     * resource prefix, the parent's display name, a colon and the content; with name "Sam" and
     * content "hi" it becomes prefix + "Sam:hi", and the clickable span covers the first
     * occurrence of "Sam". Other replies get the trimmed content alone.
     */
    private SpannableStringBuilder buildContentSpan(ReplyItemVO replyItemVO) {
        SpannableStringBuilder contentText;
        UserVO parentCreatedUser = replyItemVO.getParentCreatedUser();
        //回复
        if (replyItemVO.getParentId() > 0 && parentCreatedUser != null) {
            String userNameStr = parentCreatedUser.getDisplayName();
            String contentStr = context.getResources().getString(R.string.cc_commtent_bottom_bar_comment_zero_text) + userNameStr + ":" + getPlainContent(replyItemVO).trim();
            contentText = new SpannableStringBuilder(contentStr);
            int index = contentStr.indexOf(userNameStr);
            contentText.setSpan(new CommentReplyAdapter2.UserNameSpan(), index, index + userNameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            contentText = new SpannableStringBuilder(getPlainContent(replyItemVO).trim());
        }
        return contentText;
    }

    /**
     * Content is the fallback when no brief object exists or its text is empty.
     */
    private String getPlainContent(ReplyItemVO replyItemVO) {
        String content = replyItemVO.getContent();
        if (replyItemVO.getBriefTopicVO() == null) {
            return content;
        }
        String briefText = replyItemVO.getBriefTopicVO().getText();
        if (TextUtils.isEmpty(briefText)) {
            // Null content becomes an empty string on this path.
            return content == null ? "" : content;
        }
        // With images attached, the image markers and zero-width spaces are removed and the text
        // trimmed; the audio step does the same for audio markers. Text left empty by this is
        // returned as "" and does not fall back to content.
        if (!CollectionUtils.isEmpty(replyItemVO.getBriefTopicVO().getImages())) {
            briefText = briefText.replaceAll("\\[图片\\]", "").replaceAll("\\u200B", "").trim();
        }
        if (!CollectionUtils.isEmpty(replyItemVO.getBriefTopicVO().getAudios())) {
            briefText = briefText.replaceAll("\\[音频\\]", "").replaceAll("\\u200B", "").trim();
        }
        return briefText;
    }

    /**
     * Colors the reply-to name and on click passes the parent author's user id to the action
     * listener; the clicked TextView must hold its ReplyItemVO as tag, which bindView sets.
     */
    class UserNameSpan extends ClickableSpan {
        private UserNameSpan() {
        }

        @Override
        public void onClick(View widget) {
            if (actionListener != null) {
                ReplyItemVO replyItemVO = (ReplyItemVO) widget.getTag();
                actionListener.onUserSpanClick(widget, replyItemVO.getParentCreatedUser().getUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set, since super is not called, so the span is drawn without the
            // underline a ClickableSpan gets by default.
            ds.setColor(context.getResources().getColor(R.color.cc_group_space_app_color));
        }

    }

    public void setActionListener(ReplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Grid cell binder: loads the item's src URL, or the square placeholder when the item is null.
     */
    @Override
    public void onBindItem(GridDisplayLayout.ImageItemViewHolder holder, BriefImageItemVO item) {
        if (item != null) {
            ImageViewExtKt2.displayImage(holder.getImageView(), item.getSrc());
        } else {
            holder.getImageView().setImageResource(DEFAULT_IMAGE_RES);
        }
    }

    @Override
    public void onExtraBind(GridDisplayLayout.ImageItemViewHolder holder, int size, int position) {

    }

    /**
     * Looks up the row's child views once when the holder is created, so binding does no view
     * searches.
     */
    static class ReplyViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView replyView;
        private ImageView moreView;
        private ImageView avatarView;
        private TextView authorView;
        private TextView dateView;
        private TextView contentView;
        private View dividerView;
        private BriefDisplayLayout briefLayout;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            rootView = itemView.findViewById(R.id.ll_root_group);
            avatarView = itemView.findViewById(R.id.image_avatar_icon);
            replyView = itemView.findViewById(R.id.image_comment);
            moreView = itemView.findViewById(R.id.image_reply_more);
            authorView = itemView.findViewById(R.id.tv_reply_author);
            dateView = itemView.findViewById(R.id.tv_date_time);
            contentView = itemView.findViewById(R.id.tv_reply_content);
            dividerView = itemView.findViewById(R.id.view_divider);
            briefLayout = itemView.findViewById(R.id.brief_layout);
        }

        public void reset() {
            contentView.setText("");
            dateView.setText("");
            authorView.setText("");
            dividerView.setVisibility(View.GONE);
            briefLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener passes the clicked view through unchanged; the receiver reads the row position
     * from its tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onItemClick(v);
            }
        }
    };

    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onReplyClick(v);
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onMoreClick(v);
            }
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onAuatarAndNameClick(v);
            }
        }
    };

    /**
     * Callbacks for row interactions; all but onUserSpanClick receive the clicked view, whose tag
     * identifies the row.
     */
    public interface ReplyActionListener {
        void onItemClick(View view);

        void onReplyClick(View view);

        void onMoreClick(View view);

        void onAuatarAndNameClick(View view);

        void onUserSpanClick(View widget, int userId);
    }
}
