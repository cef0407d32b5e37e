/*
 * Binds a list of replies into a RecyclerView through a base adapter that has header and footer
 * views, using a single view type for reply rows. For each row, bindView parses the structured
 * content into a BriefVO once and caches it on the item. It then fills the avatar, the name, the
 * time text and the content, which carries a clickable parent-user name when the item is a reply
 * to someone, and passes the brief's images to a grid layout whose cells are drawn through this
 * adapter's ImageBinder methods. The row, reply icon, more icon, avatar and name share listener
 * objects that forward the clicked view, whose tag holds the position. A tap on the parent name
 * forwards the user id read from the item tagged on the content text. All of these go to the
 * ReplyActionListener given to setListener and do nothing while none is set.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.content.Context;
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
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.ReplyDetailItemStrategy;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends HFRecyclerViewAdapter<ReplyItemVO> implements BriefImageDisplayLayout.ImageBinder {

    /**
     * Placeholder drawn in an image grid cell when its item is null.
     */
    private static final int defaultHolderRes = R.drawable.cc_core_default_holder_square;

    /**
     * Avatar shown when a reply has no creating user.
     */
    private static final int defaultAvatarRes = R.drawable.cc_core_avatar_default_icon;

    /**
     * The only view type; getViewType returns it for every position, and generateViewHolder checks
     * it.
     */
    private final int itemType = 0;

    /**
     * Used for resource colors and strings, and as the context for image previews.
     */
    private Context context = null;

    /**
     * Created once in the constructor and shared by every row's brief layout.
     */
    private ReplyDetailItemStrategy detailStrategy = null;

    private ReplyActionListener listener = null;

    public ReplyListAdapter(List<ReplyItemVO> data, Context context) {
        super(data);
        this.context = context;
        this.detailStrategy = new ReplyDetailItemStrategy(context);
    }

    @Override
    public int getViewType(int position) {
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than itemType.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (itemType == viewType) {
            View itemView = inflater.inflate(R.layout.cc_group_space_article_reply_detail_item_layout, parent, false);
            viewHolder = new ReplyViewHolder(itemView);
        } 

        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReplyViewHolder) {
            ReplyViewHolder replyPoi = (ReplyViewHolder) holder;
            // Clears the text fields and hides the divider before filling, so a recycled holder
            // shows nothing from its previous reply. Nothing later in bindView shows the divider
            // again.
            replyPoi.reset();
            ReplyItemVO item = mDataList.get(position);

            // Parsing happens only on the first bind of an item. If the JSON gives null, an empty
            // BriefVO is cached instead, so later binds skip parsing and extractText still finds a
            // brief.
            if (item.getBriefTopicVO() == null) {
                BriefVO briefTopicVO = JsonUtils.fromJson(item.getStructContent(), BriefVO.class);
                item.setBriefTopicVO(briefTopicVO != null ? briefTopicVO : new BriefVO());
            }

            UserVO user = item.getCreatedUser();
            // With no creating user, the default avatar and an empty name are shown.
            if (user != null) {
                ImageViewExtKt2.displayAvatarImage(replyPoi.avatarImage, user.getAvatar());
                replyPoi.authorName.setText(user.getDisplayName());
            } else {
                replyPoi.avatarImage.setImageResource(defaultAvatarRes);
                replyPoi.authorName.setText("");
            }

            // Shows whatever GroupTextUtils.decryptSafely returns for the created time.
            replyPoi.dateTime.setText(GroupTextUtils.decryptSafely(item.getCreatedTime()));

            replyPoi.contentText.setText(buildContentSpan(item));
            // A transparent highlight keeps a tapped span from leaving a colored background.
            // LinkMovementMethod is what lets the ClickableSpan receive touches at all.
            replyPoi.contentText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            replyPoi.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // ReplyUserSpan.onClick reads this tag back, so it must be set on every bind.
            replyPoi.contentText.setTag(item);

            // The row, comment and more icons carry the position as a plain Integer tag, while the
            // avatar and name store it under a keyed tag. Listener code must read each one
            // accordingly.
            replyPoi.rootGroup.setTag(Integer.valueOf(position));
            replyPoi.rootGroup.setOnClickListener(itemClickListener);
            replyPoi.commentImage.setTag(Integer.valueOf(position));
            replyPoi.commentImage.setOnClickListener(replyClickListener);
            replyPoi.moreImage.setTag(Integer.valueOf(position));
            replyPoi.moreImage.setOnClickListener(moreClickListener);

            replyPoi.avatarImage.setTag(com.quavivik.ralnotor.group.space.R.id.cc_group_space_detail_image_tag, position);
            replyPoi.avatarImage.setOnClickListener(avatarClickListener);
            replyPoi.authorName.setTag(com.quavivik.ralnotor.group.space.R.id.cc_group_space_detail_image_tag, position);
            replyPoi.authorName.setOnClickListener(avatarClickListener);

            // Any exception while sizing or filling the brief layout is printed and swallowed, so
            // the rest of the row still shows.
            try {

                // Span count by image count: 0 or 1 gives 1, 2 gives 2, 3 gives 3, 4 gives 2 for a
                // two-by-two grid, and 5 or more gives 3.
                int size = CollectionUtils.isEmpty(item.getBriefTopicVO().getImages()) ? 0 : item.getBriefTopicVO().getImages().size();
                int spanCount = 3;
                if (size <= 3) {
                    spanCount = Math.max(1, size);
                }
                if (size == 4) {
                    spanCount = 2;
                }

                // This adapter serves as the image binder for grid cells. The Function2 is called
                // with the image list and the tapped index.
                replyPoi.briefLayout.setData(item.getBriefTopicVO(), detailStrategy, spanCount, this, new Function2() {
                    @Override
                    public Object invoke(Object imageList, Object index) {
                        // The casts assume the layout passes an ArrayList of strings and an
                        // Integer index.
                        return previewImages((ArrayList<String>) imageList, (Integer) index);
                    }

                    public Unit previewImages(ArrayList<String> immutableList, Integer integer) {
                        // Previews only when an ImagePicker is registered, starting at the tapped
                        // URL within the full list. Otherwise the tap has no effect.
                        ImagePicker imagePicker = ServiceRegistry.getInstance().get(ImagePicker.class);
                        if (imagePicker != null) {
                            imagePicker.previewImages(ReplyListAdapter.this.context, immutableList.get(integer), immutableList);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Runs after every bind: the footer is hidden while getItemCount is below 20 and shown
        // from 20 up.
        getFooterView().setVisibility(getItemCount() < 20 ? View.GONE : View.VISIBLE);
    }

    /**
     * For a reply to a parent (parent id above 0 with a parent user), the text is the reply-title
     * string, then the parent name, ":" and the trimmed body. A span colors the first occurrence
     * of the name and makes it clickable. For example, a parent name "Ann" and body " hi " give
     * the title string followed by "Ann:hi", with the span covering "Ann".
     */
    private SpannableStringBuilder buildContentSpan(ReplyItemVO item) {
        SpannableStringBuilder spanBuilder = null;
        UserVO parentUser = item.getParentCreatedUser();
        if (item.getParentId() > 0 && parentUser != null) {
            String pUserName = parentUser.getDisplayName();
            StringBuilder builder = new StringBuilder(context.getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text));
            builder.append(pUserName);
            builder.append(":");
            builder.append(extractText(item).trim());
            String contentText = builder.toString();
            spanBuilder = new SpannableStringBuilder(contentText);
            int start = contentText.indexOf(pUserName);
            int size = pUserName.length();
            spanBuilder.setSpan(new ReplyUserSpan(), start, start + size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Top-level replies get plain trimmed text with no span.
            spanBuilder = new SpannableStringBuilder(extractText(item).trim());
        }

        return spanBuilder;
    }

    /**
     * Without a brief, returns the raw content. With one, returns the brief text; when that is
     * empty, returns the raw content if the brief has no images or audios, else "". Image and
     * audio placeholders and zero-width spaces are stripped only when the
     * matching list is non-empty.
     */
    private String extractText(ReplyItemVO item) {
        String text = item.getContent();
        // bindView caches a non-null brief before building content, so calls from there never take
        // this branch.
        if (item.getBriefTopicVO() == null) {
            return text;
        }
        text = item.getBriefTopicVO().getText();
        if (TextUtils.isEmpty(text)) {
            boolean noMedia = CollectionUtils.isEmpty(item.getBriefTopicVO().getImages())
                    && CollectionUtils.isEmpty(item.getBriefTopicVO().getAudios());
            // A brief with empty text but some images or audios yields an empty string, so only
            // the media shows.
            return noMedia && item.getContent() != null ? item.getContent() : "";
        }
        if (!CollectionUtils.isEmpty(item.getBriefTopicVO().getImages())) {
            text = text.replaceAll("\\[图片\\]", "").replaceAll("\\u200B", "").trim();
        }
        if (!CollectionUtils.isEmpty(item.getBriefTopicVO().getAudios())) {
            text = text.replaceAll("\\[音频\\]", "").replaceAll("\\u200B", "").trim();
        }
        return text;
    }

    /**
     * The clickable span placed over the parent user's name in a reply's content.
     */
    class ReplyUserSpan extends ClickableSpan {

        private ReplyUserSpan() {
        }

        @Override
        public void onClick(View widget) {
            // The widget is the content TextView tagged with its ReplyItemVO during bindView. The
            // parent user's id is taken from that item.
            if (listener != null) {
                Object vo = widget.getTag();
                ReplyItemVO rvo = (ReplyItemVO) vo;
                listener.onParentUserClick(widget, rvo.getParentCreatedUser().getUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the app color, without calling the parent method, so the name is drawn
            // without the default link underline.
            int cl = context.getResources().getColor(R.color.cc_group_space_app_color);
            ds.setColor(cl);
        }
    }

    /**
     * The shared click listeners read this field at click time, so a listener set after binding
     * still receives clicks from rows already on screen.
     */
    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * One listener instance serves every row; the row is identified only by the tag on the view
     * passed through.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onItemClick(v);
            }
        }
    };

    private View.OnClickListener replyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onReplyClick(v);
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onMoreClick(v);
            }
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onAuatarAndNameClick(v);
            }
        }
    };

    /**
     * Caches the reply row's child views, looked up once in initViews.
     */
    static class ReplyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView authorName, dateTime, contentText;
        private BriefDisplayLayout briefLayout;
        private View rootGroup;
        private ImageView commentImage, moreImage;
        private View dividerView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            rootGroup = itemView.findViewById(R.id.ll_root_group);
            avatarImage = (ImageView) itemView.findViewById(R.id.image_avatar_icon);
            commentImage = (ImageView) itemView.findViewById(R.id.image_comment);
            moreImage = (ImageView) itemView.findViewById(R.id.image_reply_more);
            authorName = (TextView) itemView.findViewById(R.id.tv_reply_author);
            dateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_reply_content);

            dividerView = itemView.findViewById(R.id.view_divider);

            briefLayout = (BriefDisplayLayout) itemView.findViewById(R.id.brief_layout);
        }

        public void reset() {
            contentText.setText("");
            dateTime.setText("");
            authorName.setText("");
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Callers find the position on the passed view: a plain Integer tag for item, reply and more
     * clicks, and the keyed detail-image tag for avatar and name clicks.
     */
    public interface ReplyActionListener {
        void onItemClick(View v);

        void onReplyClick(View v);

        void onMoreClick(View v);

        void onAuatarAndNameClick(View v);

        void onParentUserClick(View v, int userId);
    }

    @Override
    public void onBindItem(GridDisplayLayout.ImageItemViewHolder holder, BriefImageItemVO item) {
        // A null image item gets the square placeholder instead of a loaded image.
        if (item != null) {
            ImageViewExtKt2.displayImage(holder.getImageView(), (Object) item.getSrc());
        } else {
            holder.getImageView().setImageResource(defaultHolderRes);
        }
    }

    @Override
    public void onExtraBind(GridDisplayLayout.ImageItemViewHolder holder, int left, int remaining) {

    }

}
