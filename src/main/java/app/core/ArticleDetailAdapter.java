/*
 * Binds a list of comment reply items into the rows of a RecyclerView adapter that also supports a
 * header and footer. Each row shows the author, a floor number with the time, a like count,
 * trimmed body text, a brief media layout, up to two nested replies and a see-all counter.
 * bindView first resets the recycled holder, then parses and caches the brief object on the item,
 * then fills every view. It tags clickable views with the row position, or with the nested reply,
 * so that the shared click listeners and clickable spans can pass them on to one
 * ArticleDetailListener. Taps do nothing while no listener is set.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.view.PostDetailStrategy;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.List;

/**
 * 评论详情列表适配器
 */

public class ArticleDetailAdapter extends HFRecyclerViewAdapter<CommentReplyItemVO> {

    private static final int DEFAULT_HOLDER = R.drawable.cc_core_default_holder_square;

    /**
     * Shown in place of the avatar when an item has no creating user.
     */
    private static final int DEFAULT_AVATAR = R.drawable.cc_core_avatar_default_icon;

    /**
     * Compared with the view type in generateViewHolder. Because getViewType returns 0 for every
     * position, which equals this value, every data row inflates the item layout.
     */
    private final int headerType = 0x00;

    private Context context;

    private ArticleDetailListener listener = null;

    /**
     * Created once per adapter from the constructor context and passed to the brief layout of
     * every row in bindView.
     */
    private PostDetailStrategy strategy;

    /**
     * Only the value 2 changes anything: for items whose view status is 1, it selects the
     * alternate notice string.
     */
    private int viewMode;

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * The context is kept because bindView uses it for every resource lookup: drawables, colors,
     * strings and the dp conversion.
     */
    public ArticleDetailAdapter(List<CommentReplyItemVO> data, Context cxt) {
        super(data);
        this.context = cxt;
        strategy = new PostDetailStrategy(this.context);
    }

    /**
     * Every position reports type 0, so the adapter has a single row layout.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (headerType == viewType) {
            // Inflated with attachToRoot false so the RecyclerView attaches the row itself, while
            // the parent still supplies the layout params.
            View itemView = inflater.inflate(R.layout.cc_group_space_article_detail_item_layout, parent, false);
            holder = new ArticleDetailViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ArticleDetailViewHolder) {
            ArticleDetailViewHolder ourHolder = ((ArticleDetailViewHolder) holder);
            // Clears texts and hides the optional sections first, because holders are recycled.
            // Without this, a previous item's nested replies or notice could stay visible.
            ourHolder.reset();

            CommentReplyItemVO replyItem = mDataList.get(position);

            // The brief is parsed once from the item's simple-content JSON and cached on the item,
            // so later binds reuse it. A null parse result becomes an empty BriefVO, so the
            // getBriefTopicVO calls below never return null.
            if (replyItem.getBriefTopicVO() == null) {
                BriefVO briefTopic = JsonUtils.fromJson(replyItem.getSimpleContent(), BriefVO.class);
                if(briefTopic==null){
                    briefTopic=new BriefVO();
                }
                replyItem.setBriefTopicVO(briefTopic);
            }
            // Without a creating user, the avatar falls back to the default icon and the author
            // name is cleared.
            UserVO userVo = replyItem.getCreatedUser();
            if (userVo != null) {
                ImageViewExtKt2.displayAvatarImage(ourHolder.avatarImage, userVo.getAvatar());
                ourHolder.authorText.setText(userVo.getDisplayName());
            } else {
                ourHolder.avatarImage.setImageResource(DEFAULT_AVATAR);
                ourHolder.authorText.setText("");

            }

            // A top-set flag of 1 prepends a centered pin icon span. append keeps that span, so
            // both branches end with the same text: sequence, floor suffix, two spaces and the
            // processed creation time. For example, sequence 5 shows as 5 followed by the floor
            // suffix.
            if (replyItem.getTopSet() == 1) {
                ourHolder.dateText.setText(buildTopIcon(R.drawable.cc_group_space_top_icon));
                ourHolder.dateText.append("  " + replyItem.getSequence() + "楼"
                        + "  " + GroupTextUtils.decryptSafely(replyItem.getCreatedTime()));

            } else {
                ourHolder.dateText.setText(replyItem.getSequence() + "楼" + "  " + GroupTextUtils.decryptSafely(replyItem.getCreatedTime()));
            }


            // Made visible here because reset sets it INVISIBLE.
            ourHolder.likeText.setVisibility(View.VISIBLE);

            // A zero like count shows only the icon with no number; a count of 12 shows "12".
            ourHolder.likeText.setText(replyItem.getLikeCount() == 0 ? "" : replyItem.getLikeCount() + "");

            Drawable dr;
            int resourceId;
            // A liked flag of 1 selects the active icon and the app color; any other value selects
            // the plain icon and the tertiary text color.
            if (replyItem.getViewUserLiked() == 1) {
                resourceId = R.color.cc_group_space_app_color;
                dr = context.getResources().getDrawable(R.drawable.cc_group_space_like_list_active);
            } else {
                resourceId = R.color.cc_group_space_text_color_three;
                dr = context.getResources().getDrawable(R.drawable.cc_group_space_like_list);
            }
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the minimum
            // size is applied first.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            int mPadding = DensityUtils.dpToPx(context, 1.0F);
            ourHolder.likeText.setCompoundDrawablePadding(mPadding);
            ourHolder.likeText.setCompoundDrawables(dr, null, null, null);
            ourHolder.likeText.setTextColor(context.getResources().getColor(resourceId));


            // A brief with no text is treated as empty text, so the replace and trim calls below
            // are always safe to run.
            String contentText = replyItem.getBriefTopicVO().getText();
            if (contentText == null) {
                contentText = "";
            }

            // When the brief carries images, the bracketed image token and zero-width spaces
            // (U+200B) are removed from the text, and the trimmed result is kept. The next block
            // does the same for audios with the audio token. Text of items without attachments is
            // left unchanged.
            if (!CollectionUtils.isEmpty(replyItem.getBriefTopicVO().getImages())) {
                contentText = contentText.replaceAll("\\[图片\\]", "").replaceAll("\\u200B", "").trim();
            }

            if (!CollectionUtils.isEmpty(replyItem.getBriefTopicVO().getAudios())) {
                contentText = contentText.replaceAll("\\[音频\\]", "").replaceAll("\\u200B", "").trim();
            }

            ourHolder.contentText.setText(contentText);

            // The content view is hidden when only whitespace remains, for example when a reply
            // held nothing but an image token.
            ourHolder.contentText.setVisibility(TextUtils.isEmpty(contentText.trim()) ? View.GONE : View.VISIBLE);

            // The notice row shows for view status 1, or for status 2 when the item has no simple
            // content; status 2 with content hides it. For status 1 the text depends on viewMode;
            // any other status uses the assignment reply string.
            int isVisible = replyItem.getViewStatus() == 1 || (replyItem.getViewStatus() == 2 && TextUtils.isEmpty(replyItem.getSimpleContent())) ? View.VISIBLE : View.GONE;
            ourHolder.replyLayout.setVisibility(isVisible);
            String text = replyItem.getViewStatus() == 1 ?
                    (viewMode == 2 ? context.getResources().getString(R.string.cc_group_space_detail_replay_two_ter_visible_text)
                            : context.getResources().getString(R.string.cc_group_space_detail_replay_two_visible_text)) : context.getResources().getString(R.string.cc_group_space_assignment_reply_visible_text);

            ourHolder.replyText.setText(text);

            // The brief layout gets the row position as its tag and shares the row's click
            // listener, so a tap on it reports the same item as a tap on the row.
            ourHolder.briefLayout.setData(replyItem.getBriefTopicVO(), strategy, null);
            ourHolder.briefLayout.setTag(position);
            ourHolder.briefLayout.setOnClickListener(itemClickListener);

            // At most the first two nested replies are shown, each as a span-built line.
            // LinkMovementMethod lets the name spans receive taps, and the transparent highlight
            // hides the press color. Each reply object is stored as the TextView's tag because the
            // spans read it back from the widget in onClick.
            List<ReplyItemVO> replyItems = replyItem.getReplies();
            if (replyItems != null && replyItems.size() > 0) {
                ourHolder.secondLevelLayout.setVisibility(View.VISIBLE);
                if (replyItems.size() >= 2) {
                    ourHolder.secondOneText.setVisibility(View.VISIBLE);
                    ourHolder.secondTwoText.setVisibility(View.VISIBLE);

                    ourHolder.secondOneText.setText(buildReplyText(replyItems.get(0)));
                    ourHolder.secondTwoText.setText(buildReplyText(replyItems.get(1)));
                    ourHolder.secondOneText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                    ourHolder.secondTwoText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                    ourHolder.secondOneText.setMovementMethod(LinkMovementMethod.getInstance());
                    ourHolder.secondTwoText.setMovementMethod(LinkMovementMethod.getInstance());
                    ourHolder.secondOneText.setTag(replyItems.get(0));
                    ourHolder.secondTwoText.setTag(replyItems.get(1));
                } else {

                    // With exactly one reply, the second line is hidden explicitly, because reset
                    // only clears its text.
                    ourHolder.secondTwoText.setVisibility(View.GONE);
                    ourHolder.secondOneText.setVisibility(View.VISIBLE);
                    ourHolder.secondOneText.setText(buildReplyText(replyItems.get(0)));
                    ourHolder.secondOneText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                    ourHolder.secondOneText.setMovementMethod(LinkMovementMethod.getInstance());
                    ourHolder.secondOneText.setTag(replyItems.get(0));
                }
            } else {
                ourHolder.secondLevelLayout.setVisibility(View.GONE);
            }

            // The see-all line appears only when the reply count is above 2. A count of 5, for
            // example, is formatted into the string; with 2 or fewer it is hidden.
            if (replyItem.getReplyCount() > 2) {
                ourHolder.allReplyText.setVisibility(View.VISIBLE);
                ourHolder.allReplyText.setText(context.getString(R.string.cc_group_space_detail_item_look_all_text, replyItem.getReplyCount()));
            } else {
                ourHolder.allReplyText.setVisibility(View.GONE);
            }

            // Row, comment, more and like views carry the adapter position as their plain tag; the
            // listeners forward the view so the receiver can read that tag.
            ourHolder.rootView.setTag(position);
            ourHolder.rootView.setOnClickListener(itemClickListener);

            ourHolder.commentImage.setTag(position);
            ourHolder.commentImage.setOnClickListener(replyClickListener);

            ourHolder.moreImage.setTag(position);
            ourHolder.moreImage.setOnClickListener(moreClickListener);

            ourHolder.likeText.setTag(position);
            ourHolder.likeText.setOnClickListener(likeClickListener);

            // The avatar and the author name store the position under a keyed tag instead of the
            // plain tag, so the receiver must read it with the same id.
            ourHolder.avatarImage.setTag(R.id.cc_group_space_detail_image_tag, position);
            ourHolder.avatarImage.setOnClickListener(avatarClickListener);

            ourHolder.authorText.setTag(R.id.cc_group_space_detail_image_tag, position);
            ourHolder.authorText.setOnClickListener(avatarClickListener);

        }
        // Runs on every bind: the footer is shown only when getItemCount is at least 20.
        getFooterView().setVisibility(getItemCount() < 20 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds "name:content" for a top-level reply, or the name, then the reply label string, then
     * "parentName:content" when the reply has a parent id above 0 and a parent user. Each name
     * prefers the nickname, falls back to the username, and is empty when there is no user. For
     * example, A replying to B with " hi " yields A, the label, then "B:hi", with A and B each in
     * its own clickable span.
     */
    private SpannableStringBuilder buildReplyText(ReplyItemVO replyVo) {
        UserVO userVo = replyVo.getCreatedUser();
        String tempStr = "";
        if (userVo != null) {
            tempStr = userVo.getNickName();
            if (TextUtils.isEmpty(tempStr)) {
                tempStr = userVo.getUserName();
            }
        }

        if (replyVo.getParentId() > 0 && replyVo.getParentCreatedUser() != null) {
            UserVO parentVo = replyVo.getParentCreatedUser();
            String parentUserName = parentVo.getNickName();
            if (TextUtils.isEmpty(parentUserName)) {
                parentUserName = parentVo.getUserName();
            }

            String content = parentUserName + ":" + replyVo.getContent().trim();

            SpannableStringBuilder parentSpan = new SpannableStringBuilder(content);

            // The content starts with the parent name, so indexOf returns 0 and the span covers
            // exactly the name's characters.
            int index = content.indexOf(parentUserName);
            int sum = parentUserName.length();
            parentSpan.setSpan(new ParentUserSpan(), index, (index + sum), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String userName = tempStr + context.getResources().getString(R.string.cc_group_space_detail_head_comment);

            SpannableStringBuilder userSpan = new SpannableStringBuilder(userName);

            // The user span is built separately and appended before the parent part, so it covers
            // only the replying user's name at the start of the line.
            int userIndex = userName.indexOf(tempStr);
            int userIndexSum = tempStr.length();
            userSpan.setSpan(new UserNameSpan(), userIndex, (userIndex + userIndexSum), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return userSpan.append(parentSpan);

        } else {

            String userName = tempStr + ":" + replyVo.getContent().trim();

            SpannableStringBuilder userSpan = new SpannableStringBuilder(userName);

            int userIndex = userName.indexOf(tempStr);
            int userIndexSum = tempStr.length();
            userSpan.setSpan(new UserNameSpan(), userIndex, (userIndex + userIndexSum), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return userSpan;
        }
    }

    /**
     * A one-character string whose single character is replaced on screen by the centered image
     * span. The intrinsic bounds give the span the drawable's natural size.
     */
    private SpannableString buildTopIcon(@DrawableRes int res) {
        SpannableString html = new SpannableString(".");
        Drawable drawable = context.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        html.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return html;
    }

    /**
     * Looks up all row views once, when the holder is created, so bindView does no view lookups.
     */
    static class ArticleDetailViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private ImageView commentImage;
        private ImageView moreImage;

        private TextView authorText;
        private TextView dateText;
        private TextView likeText;
        private TextView contentText;

        private TextView secondOneText;
        private TextView secondTwoText;

        private TextView replyText;
        private TextView allReplyText;

        private View rootView;

        private LinearLayout secondLevelLayout;

        private View replyLayout;

        private BriefDisplayLayout briefLayout;

        public ArticleDetailViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }


        private void bindViews() {
            rootView = itemView.findViewById(R.id.ll_root_group);
            avatarImage = (ImageView) itemView.findViewById(R.id.image_avatar_icon);
            commentImage = (ImageView) itemView.findViewById(R.id.image_comment);
            moreImage = (ImageView) itemView.findViewById(R.id.image_reply_more);
            authorText = (TextView) itemView.findViewById(R.id.tv_reply_author);
            dateText = (TextView) itemView.findViewById(R.id.tv_date_time);
            likeText = (TextView) itemView.findViewById(R.id.tv_like);
            contentText = (TextView) itemView.findViewById(R.id.tv_reply_content);
            replyLayout = itemView.findViewById(R.id.rl_reply);
            replyText = (TextView) itemView.findViewById(R.id.tv_reply_text);
            secondLevelLayout = (LinearLayout) itemView.findViewById(R.id.ll_second_level);
            secondOneText = (TextView) itemView.findViewById(R.id.tv_second_one);
            secondTwoText = (TextView) itemView.findViewById(R.id.tv_second_two);
            allReplyText = (TextView) itemView.findViewById(R.id.tv_all_reply);
            briefLayout = (BriefDisplayLayout) itemView.findViewById(R.id.brief_layout);
        }

        /**
         * Returns the row to an empty state before each bind. The visibility of secondTwoText and
         * allReplyText is not touched here; bindView sets it wherever it matters.
         */
        public void reset() {

            secondLevelLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            replyText.setText("");
            contentText.setText("");
            likeText.setVisibility(View.INVISIBLE);
            likeText.setText("");
            dateText.setText("");
            authorText.setText("");
            briefLayout.setVisibility(View.GONE);
            secondOneText.setText("");
            secondTwoText.setText("");
            allReplyText.setText("");
        }
    }


    public void setListener(ArticleDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Each listener is created once per adapter and shared by all rows. It forwards the tapped
     * view, whose tag identifies the row, and does nothing while listener is null.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v);
            }
        }
    };

    private View.OnClickListener replyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onReplyClick(v);
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMoreClick(v);
            }
        }
    };

    private View.OnClickListener likeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLikeClick(v);
            }
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAuatarAndNameClick(v);
            }
        }
    };

    /**
     * Colors the replying user's name and, on tap, reports that reply's creator id. It reads the
     * ReplyItemVO from the widget tag set in bindView. updateDrawState skips the superclass call,
     * so the name is colored but not underlined.
     */
    class UserNameSpan extends ClickableSpan {

        private UserNameSpan() {}

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                ReplyItemVO replyVo = (ReplyItemVO) widget.getTag();
                listener.onUserNameClick(widget, replyVo.getCreatedUserId());
            }
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.cc_group_space_app_color));
        }
    }

    /**
     * Same as UserNameSpan, but on tap it reports the id of the parent user being replied to.
     */
    class ParentUserSpan extends ClickableSpan {

        private ParentUserSpan() {}

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                ReplyItemVO replyVo = (ReplyItemVO) widget.getTag();
                listener.onUserNameClick(widget, replyVo.getParentCreatedUser().getUserId());
            }
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.cc_group_space_app_color));
        }
    }

    /**
     * Each callback receives the tapped view: the row position is in its plain tag, or in the
     * keyed tag for the avatar and name. onUserNameClick also receives the user id taken from the
     * tapped span.
     */
    public interface ArticleDetailListener {

        void onItemClick(View view);

        void onReplyClick(View view);

        void onMoreClick(View view);

        void onUserNameClick(View view, int createdUserId);

        void onLikeClick(View view);

        void onAuatarAndNameClick(View view);
    }
}
