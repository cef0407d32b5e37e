/*
 * Binds comment items to recycled row views in a comment list. Each bind clears the holder, parses
 * and caches the item's brief content on first use, then fills the author, floor and time, like
 * state, text, up to two reply previews and an all-replies link. Reply previews are built as
 * spannable text whose name spans are clickable. All clicks go through a small set of shared
 * listeners that forward to one optional action listener. Each clicked view carries either its row
 * position or the reply item as its tag.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.CommentListStrategy;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;

public class CommentReplyAdapter extends HFRecyclerViewAdapter<CommentReplyItemVO> {

    /**
     * The only view type: getViewType always returns it, and generateViewHolder builds a holder
     * only for this value.
     */
    private final int defaultViewType = 0;
    private Context context;
    /**
     * Avatar shown when an item has no creating user.
     */
    private static final int defaultAvatar = R.drawable.cc_core_avatar_default_icon;
    /**
     * Created once per adapter and handed to every row's brief layout on bind.
     */
    private CommentListStrategy listStrategy;

    public CommentReplyAdapter(List<CommentReplyItemVO> dataList, Context context) {
        super(dataList);
        this.context = context;
        this.listStrategy = new CommentListStrategy(context);
    }

    @Override
    public int getViewType(int position) {
        return defaultViewType;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any other view type yields a null holder; with getViewType fixed at 0 this branch always
        // runs.
        if(defaultViewType == viewType) {
            itemView = inflater.inflate(R.layout.cc_comment_list_item_layout, parent, false);
            holder = new CommentViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left untouched.
        if(holder instanceof CommentViewHolder) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;

            // Holders are recycled, so text and visibility left over from the previous row are
            // cleared before new data is applied.
            viewHolder.reset();

            CommentReplyItemVO replyItemVO = mDataList.get(position);

            // The brief is parsed from the item's JSON content only on the first bind and cached
            // on the item; an empty BriefVO replaces a failed or null parse, so later calls to
            // getBriefTopicVO on this item are never null.
            if (replyItemVO.getBriefTopicVO() == null) {
                BriefVO briefVO = JsonUtils.fromJson(replyItemVO.getSimpleContent(), BriefVO.class);
                replyItemVO.setBriefTopicVO(briefVO == null ? new BriefVO() : briefVO);
            }


            UserVO userVO = replyItemVO.getCreatedUser();
            if (userVO != null) {
                ImageViewExtKt2.displayAvatarImage(viewHolder.avatarImage, userVO.getAvatar());
                viewHolder.authorText.setText(userVO.getDisplayName());
            } else {
                viewHolder.avatarImage.setImageResource(defaultAvatar);
                viewHolder.authorText.setText("");
            }
            // Floor number, a fixed suffix and the formatted created time; for example sequence 3
            // gives "3", the suffix, two spaces, then the time.
            viewHolder.dateText.setText(replyItemVO.getSequence() + "楼  " + TimeFormatter.formatTime(replyItemVO.getCreatedTime()));

            viewHolder.likeText.setVisibility(View.VISIBLE);
            // A count of 0 shows no number, so only the icon is visible; 5 shows "5".
            viewHolder.likeText.setText(replyItemVO.getLikeCount() == 0 ? "" : String.valueOf(replyItemVO.getLikeCount()));

            int resId;
            int colorId;
            // Only the value 1 counts as liked; any other value uses the normal icon and colour.
            if (replyItemVO.getViewUserLiked() == 1) {
                resId = R.drawable.cc_comment_detail_like_highlight;
                colorId = R.color.cc_group_space_app_color;
            } else {
                resId = R.drawable.cc_comment_detail_like_normal;
                colorId = R.color.cc_group_space_text_color_three;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set here
            // or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 1dp gap between the like icon and its count, converted to pixels for this device.
            int padding = DensityUtils.dpToPx(context, 1.0F);
            viewHolder.likeText.setCompoundDrawablePadding(padding);
            viewHolder.likeText.setCompoundDrawables(drawable, null, null, null);
            viewHolder.likeText.setTextColor(context.getResources().getColor(colorId));


            String text = replyItemVO.getBriefTopicVO().getText();
            if (text == null) {
                text = "";
            }
            // The bracketed placeholder token and zero-width spaces are stripped only when the
            // brief has images; for example a text made of the token, a zero-width space and "
            // hi", with one image, becomes "hi". Without images the text is kept as is.
            if (!CollectionUtils.isEmpty(replyItemVO.getBriefTopicVO().getImages())) {
                text = text.replaceAll("\\[图片\\]", "").replaceAll("\\u200B", "").trim();
            }
            if (!CollectionUtils.isEmpty(replyItemVO.getBriefTopicVO().getAudios())) {
                text = text.replaceAll("\\[音频\\]", "").replaceAll("\\u200B", "").trim();
            }
            viewHolder.contentText.setText(text);
            // The content view is hidden when nothing but whitespace remains.
            viewHolder.contentText.setVisibility(TextUtils.isEmpty(text.trim()) ? View.GONE : View.VISIBLE);

            // The same strategy instance is shared by every row; the third argument is passed as
            // null.
            viewHolder.briefLayout.setData(replyItemVO.getBriefTopicVO(), listStrategy, null);


            //回复列表
            List<ReplyItemVO> replyItemVOList = replyItemVO.getReplies();
            // At most two replies are previewed; any further entries in the list are not shown
            // here.
            if (replyItemVOList != null && replyItemVOList.size() > 0) {
                viewHolder.secondLevelLayout.setVisibility(View.VISIBLE);

                if (replyItemVOList.size() >= 2) {
                    viewHolder.firstReplyText.setVisibility(View.VISIBLE);
                    viewHolder.secondReplyText.setVisibility(View.VISIBLE);
                    viewHolder.firstReplyText.setText(buildReplyText(replyItemVOList.get(0)));
                    viewHolder.secondReplyText.setText(buildReplyText(replyItemVOList.get(1)));
                    // A transparent highlight stops the pressed span from being painted over, and
                    // LinkMovementMethod is what routes taps to the ClickableSpans.
                    viewHolder.firstReplyText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                    viewHolder.secondReplyText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                    viewHolder.firstReplyText.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.secondReplyText.setMovementMethod(LinkMovementMethod.getInstance());
                    // The spans read the reply back from the tapped TextView's tag, so each tag
                    // must be the same reply whose text was set on that view.
                    viewHolder.firstReplyText.setTag(replyItemVOList.get(0));
                    viewHolder.secondReplyText.setTag(replyItemVOList.get(1));
                } else {
                    // With one reply the second row is hidden; its text was cleared by reset.
                    viewHolder.secondReplyText.setVisibility(View.GONE);
                    viewHolder.firstReplyText.setVisibility(View.VISIBLE);
                    viewHolder.firstReplyText.setText(buildReplyText(replyItemVOList.get(0)));
                    viewHolder.firstReplyText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                    viewHolder.firstReplyText.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.firstReplyText.setTag(replyItemVOList.get(0));
                }

            } else {
                viewHolder.secondLevelLayout.setVisibility(View.GONE);
            }


            //查看全部回复
            if (replyItemVO.getReplyCount() > 2) {
                viewHolder.allRepliesText.setVisibility(View.VISIBLE);
                viewHolder.allRepliesText.setText(context.getString(R.string.cc_commtent_detail_item_look_all_text, replyItemVO.getReplyCount()));
            } else {
                viewHolder.allRepliesText.setVisibility(View.GONE);
            }

            //部件的点击事件

            viewHolder.rootView.setTag(position);
            // The listeners are shared by every row, so the plain tag holding the bind-time
            // position is the only thing that tells the rows apart.
            viewHolder.rootView.setOnClickListener(itemClickListener);
            viewHolder.commentImage.setTag(position);
            viewHolder.commentImage.setOnClickListener(replyClickListener);

            viewHolder.moreImage.setTag(position);
            viewHolder.moreImage.setOnClickListener(moreClickListener);
            viewHolder.likeText.setTag(position);
            viewHolder.likeText.setOnClickListener(likeClickListener);

            // Avatar and author use a keyed tag instead of the plain tag, so the handler must read
            // it with the same id; both forward to onAuatarAndNameClick.
            viewHolder.avatarImage.setTag(R.id.cc_commend_detail_image_tag,position);
            viewHolder.avatarImage.setOnClickListener(avatarClickListener);
            viewHolder.authorText.setTag(R.id.cc_commend_detail_image_tag,position);
            viewHolder.authorText.setOnClickListener(avatarClickListener);

        }
    }

    /**
     * Builds a reply preview. With a parent it is the creator's name, a string resource, then
     * "parentName:content", for example "Bob", the resource text, then "Ann:hello". Without one it
     * is "Bob:hello". Each name is wrapped in a clickable span.
     */
    private SpannableStringBuilder buildReplyText(ReplyItemVO replyItemVO) {

        UserVO userVO = replyItemVO.getCreatedUser();
        String userNameText = "";
        if (userVO != null) {
            userNameText = userVO.getDisplayName();
        }

        // The two-name form needs both a positive parent id and a parent user; otherwise the
        // single-name form is used.
        if (replyItemVO.getParentId() > 0 && replyItemVO.getParentCreatedUser() != null) {

            String parentNameText = replyItemVO.getParentCreatedUser().getDisplayName();

            String replyLabel = parentNameText + ":" + replyItemVO.getContent().trim();
            SpannableStringBuilder parentUserName = new SpannableStringBuilder(replyLabel);
            // The label starts with the name, so indexOf returns 0 and the span covers exactly the
            // leading name.
            int index = replyLabel.indexOf(parentNameText);
            parentUserName.setSpan(new ParentUserSpan(), index, index + parentNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            replyLabel = userNameText + context.getResources().getString(R.string.cc_commtent_bottom_bar_comment_zero_text);
            SpannableStringBuilder createUserName = new SpannableStringBuilder(replyLabel);
            // An empty creator name gives a zero-length span at 0, so nothing is clickable.
            index = replyLabel.indexOf(userNameText);
            createUserName.setSpan(new UserNameSpan(), index, index + userNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Appending the parent builder carries its span into the combined text, shifted to its
            // new position after the creator part.
            return createUserName.append(parentUserName);

        } else {
            String replyLabel = userNameText + ":" + replyItemVO.getContent().trim();
            SpannableStringBuilder userName = new SpannableStringBuilder(replyLabel);
            int index = replyLabel.indexOf(userNameText);
            userName.setSpan(new UserNameSpan(), index, index + userNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return userName;
        }


    }

    /**
     * Reports the reply creator's id. The view passed to onClick is the hosting TextView, whose
     * tag bindView set to the ReplyItemVO.
     */
    class UserNameSpan extends ClickableSpan {
        private UserNameSpan() {}

        @Override
        public void onClick(View view) {

            if (actionListener != null) {
                ReplyItemVO replyItemVO = (ReplyItemVO) view.getTag();
                actionListener.onUserNameClick(view, replyItemVO.getCreatedUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set; the default link styling is not applied, so no underline is
            // drawn.
            ds.setColor(context.getResources().getColor(R.color.cc_group_space_app_color));
        }
    }

    /**
     * Reports the id of the user being replied to, read from the reply stored in the TextView's
     * tag.
     */
    class ParentUserSpan extends ClickableSpan {
        private ParentUserSpan() {}

        @Override
        public void onClick(View view) {
            if (actionListener != null) {
                ReplyItemVO replyItemVO = (ReplyItemVO) view.getTag();
                actionListener.onUserNameClick(view, replyItemVO.getParentCreatedUser().getUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.cc_group_space_app_color));
        }
    }

    /**
     * Stays null until setActionListener is called; every handler checks it, so clicks before then
     * are ignored.
     */
    private OnCommentActionListener actionListener = null;
    /**
     * onUserNameClick receives a user id. The other callbacks receive the clicked view, whose tag
     * holds the row position (keyed tag for avatar and name).
     */
    public interface OnCommentActionListener {
        void onItemClick(View view);

        void onReplyClick(View view);

        void onMoreClick(View view);

        void onLikeClick(View view);

        void onUserNameClick(View view, int userId);

        void onAuatarAndNameClick(View view);
    }

    /**
     * Handles taps on the whole row.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onItemClick(v);
            }
        }
    };

    /**
     * Handles taps on the comment icon.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onReplyClick(v);
            }
        }
    };

    /**
     * Handles taps on the more icon.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onMoreClick(v);
            }
        }
    };

    /**
     * Handles taps on the like text.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onLikeClick(v);
            }
        }
    };

    /**
     * Handles taps on both the avatar and the author name.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (actionListener != null) {
                actionListener.onAuatarAndNameClick(v);
            }
        }
    };

    /**
     * Looks up all child views once, when the holder is created, so binds do not search the view
     * tree again.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView avatarImage;
        private TextView authorText;
        private ImageView commentImage;
        private ImageView moreImage;
        private TextView dateText;
        private TextView likeText;
        private TextView contentText;


        private LinearLayout secondLevelLayout;
        private TextView firstReplyText;
        private TextView secondReplyText;
        private TextView allRepliesText;
        private BriefDisplayLayout briefLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            rootView = itemView.findViewById(R.id.ll_root_group);
            avatarImage = (ImageView)itemView.findViewById(R.id.image_avatar_icon);
            commentImage = (ImageView) itemView.findViewById(R.id.image_comment);
            moreImage = (ImageView) itemView.findViewById(R.id.image_reply_more);
            authorText = (TextView) itemView.findViewById(R.id.tv_reply_author);
            dateText = (TextView) itemView.findViewById(R.id.tv_date_time);
            likeText = (TextView) itemView.findViewById(R.id.tv_like);
            contentText = (TextView) itemView.findViewById(R.id.tv_reply_content);
            secondLevelLayout = (LinearLayout) itemView.findViewById(R.id.ll_second_level);
            firstReplyText = (TextView) itemView.findViewById(R.id.tv_second_one);
            secondReplyText = (TextView) itemView.findViewById(R.id.tv_second_two);
            allRepliesText = (TextView) itemView.findViewById(R.id.tv_all_reply);
            briefLayout = (BriefDisplayLayout) itemView.findViewById(R.id.brief_layout);
        }

        /**
         * Hides the reply block and brief layout, clears the text fields and makes the like view
         * invisible until bind shows it again. The reply rows' and all-replies link's visibility
         * are not touched here; bindView sets them.
         */
        public void reset() {
            secondLevelLayout.setVisibility(View.GONE);
            contentText.setText("");
            likeText.setVisibility(View.INVISIBLE);
            likeText.setText("");
            dateText.setText("");
            authorText.setText("");
            briefLayout.setVisibility(View.GONE);
            firstReplyText.setText("");
            secondReplyText.setText("");
            allRepliesText.setText("");
        }
    }


    /**
     * The field is read each time a click happens, so a listener set or replaced after binding
     * takes effect for rows already on screen; null disables callbacks.
     */
    public void setActionListener(OnCommentActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
