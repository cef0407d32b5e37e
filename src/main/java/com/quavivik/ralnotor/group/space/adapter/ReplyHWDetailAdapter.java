/*
 * Adapts a list of HMItemVO rows, each either a reply item or a status row (loading, retry, empty
 * or no permission), choosing the row kind from the item's type. Reply rows parse their structured
 * JSON into a BriefVO once and cache it on the item. They then fill the avatar, a clickable author
 * line, cleaned text and an image grid whose column count depends on the number of images. Item
 * view callbacks, the retry button and the author spans all report to the single
 * ReplyActionListener. setCurrentUserId should be called before binding, or no reply is treated as
 * the user's own.
 */
package com.quavivik.ralnotor.group.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.ReplyDetailItemStrategy;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.ui.homework.view.ReplyHWItemView;
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.List;

import app.core.ClickThrottle;
import app.core.DensityUtils;
import app.core.ImagePicker;
import app.core.ImageViewExtKt2;
import app.core.JsonUtils;
import app.core.CollectionUtils;
import app.core.ServiceRegistry;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ReplyHWDetailAdapter extends HFRecyclerViewAdapter<HMItemVO> implements ReplyHWItemView.OnHWItemViewListener, View.OnClickListener, BriefImageDisplayLayout.ImageBinder {

    /**
     * May be null; every callback checks it and drops the event when it is absent.
     */
    private ReplyActionListener listener;
    private Context context;
    /**
     * Built once per adapter and handed to every reply row's image layout.
     */
    private ReplyDetailItemStrategy strategy;
    /**
     * Stays 0 until setCurrentUserId is called; isOwnReply needs a positive creator id, so 0 never
     * matches.
     */
    private long currentUserId;

    /**
     * Carried as the data of a status row (type 2) and decides which of its views bindStatusView
     * shows.
     */
    public enum LoadStatus {
        RETRY, LOADING, EMPTY, PERMISSION
    }

    public void setCurrentUserId(long userId) {
        currentUserId = userId;
    }

    public ReplyHWDetailAdapter(Context context, List<HMItemVO> datas, ReplyActionListener listener) {
        super(datas);
        this.listener = listener;
        this.context = context;
        strategy = new ReplyDetailItemStrategy(context);
    }

    @Override
    public int getViewType(int position) {
        // The item's type must be 1 or 2, and its data must match: ReplyItemVO for 1, LoadStatus
        // for 2.
        return mDataList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reply rows are built in code from the adapter's context, and status rows are inflated
        // from XML; any other type yields a null holder.
        if (viewType == 1) {
            ReplyHWItemView base = new ReplyHWItemView(context);
            holder = new ReplyItemViewHolder(base);
        } else if (viewType == 2) {
            View base = inflater.inflate(R.layout.cc_group_space_status_item_view, parent, false);
            holder = new ReplyStatusViewHolder(base);
        }
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        HMItemVO vo = mDataList.get(position);
        ((BaseViewHolder) holder).reset();
        if (holder instanceof ReplyStatusViewHolder) {
            bindStatusView((ReplyStatusViewHolder) holder, (LoadStatus) vo.getData());
        } else if (holder instanceof ReplyItemViewHolder) {
            bindReplyItem((ReplyHWItemView) holder.itemView, (ReplyItemVO) vo.getData(), position);
        }
    }

    private void bindReplyItem(ReplyHWItemView itemView, ReplyItemVO vo, int position) {
        // Parsing happens only on the first bind of an item. An unparsable payload becomes an
        // empty BriefVO, so later code can call getBriefTopicVO() without a null check.
        if (vo.getBriefTopicVO() == null) {
            BriefVO briefVO = JsonUtils.fromJson(vo.getStructContent(), BriefVO.class);
            if (briefVO == null) {
                briefVO = new BriefVO();
            }
            vo.setBriefTopicVO(briefVO);
        }
        UserVO userVO = vo.getCreatedUser();
        if (null != userVO) {
            ImageViewExtKt2.displayAvatarImage(itemView.avatarIcon, userVO.getAvatar());
            bindAuthorText(vo, itemView.authorText);
        }
        // getContentText can return empty after stripping markers, and then the text view is
        // hidden rather than shown blank.
        String textStr = getContentText(vo);
        if (TextUtils.isEmpty(textStr)) {
            itemView.contentText.setVisibility(View.GONE);
        } else {
            itemView.contentText.setVisibility(View.VISIBLE);
            itemView.contentText.setText(textStr);
        }
        int recommendCol = 3;
        // A null image list counts as no images; any other failure is only printed; position and
        // listener are still set below.
        try {
            int imagesSize = CollectionUtils.isEmpty(vo.getBriefTopicVO().getImages()) ? 0 : vo.getBriefTopicVO().getImages().size();
            // Column count by image count: 0 gives max(1,0)=1, 1 gives 1, 2 gives 2, 3 gives 3, 4
            // gives 2 (a 2x2 grid), and 5 or more gives 3.
            recommendCol = imagesSize <= 3 ? Math.max(1, imagesSize) : 3;
            recommendCol = imagesSize == 4 ? 2 : recommendCol;
            itemView.briefLayout.setData(vo.getBriefTopicVO(), strategy, recommendCol, this, new Function2() {
                @Override
                public Object invoke(Object o1, Object o2) {
                    return previewImages((ArrayList) o1, (Integer) o2);
                }

                // Receives the image URL list and the tapped index; if no ImagePicker is
                // registered, the tap does nothing.
                public Unit previewImages(ArrayList<String> strings, Integer integer) {
                    ImagePicker picker = ServiceRegistry.getInstance().get(ImagePicker.class);
                    if (picker != null) {
                        picker.previewImages(context, strings.get(integer), strings);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view reports clicks back with this position, which the listener callbacks receive
        // unchanged.
        itemView.setmPosition(position);
        itemView.setOnHWItemViewListener(this);
    }

    private void bindStatusView(ReplyStatusViewHolder viewHolder, LoadStatus status) {
        // Only one branch applies, so exactly one of the views that reset() hid becomes visible
        // again. EMPTY and PERMISSION share emptyView and differ only in image and text.
        if (status == LoadStatus.LOADING) {
            viewHolder.loadingView.setVisibility(View.VISIBLE);
        } else if (status == LoadStatus.RETRY) {
            viewHolder.retryView.setVisibility(View.VISIBLE);
            viewHolder.retryView.setOnClickListener(this);
        } else if (status == LoadStatus.EMPTY) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
            viewHolder.emptyImage.setImageResource(R.drawable.cc_group_space_empty_item_chat);
            viewHolder.emptyText.setText(context.getResources().getString(R.string.cc_group_space_reply_home_empty_text));
        } else if (status == LoadStatus.PERMISSION) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
            viewHolder.emptyImage.setImageResource(R.drawable.cc_group_space_lock_gray);
            viewHolder.emptyText.setText(context.getResources().getString(R.string.cc_group_space_home_item_empty_permission_text));
        }
    }

    private void bindAuthorText(ReplyItemVO vo, TextView authorTextView) {
        // Own replies get the badge image, two spaces and then the name, so the name follows the
        // badge with a gap.
        if (isOwnReply(vo)) {
            authorTextView.setText(createTeacherIcon());
            authorTextView.append("  ");
            authorTextView.append(buildAuthorSpannable(vo));
        } else {
            authorTextView.setText(buildAuthorSpannable(vo));
        }

        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight hides the pressed-span background.
        authorTextView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        authorTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Both click spans read the ReplyItemVO back from this tag, so it must be set on every
        // bind.
        authorTextView.setTag(vo);
    }

    private SpannableStringBuilder buildAuthorSpannable(ReplyItemVO vo) {
        UserVO author = vo.getCreatedUser();
        String authorName = "";
        if (author != null) {
            authorName = author.getDisplayName();
        }

        SpannableStringBuilder authorBuilder;
        //有@ 则需要加入特殊处理
        if (vo.getParentId() > 0 && vo.getParentCreatedUser() != null) {
            String atName = vo.getParentCreatedUser().getDisplayName();
            String parentText = " " + atName;
            SpannableStringBuilder parentBuilder = new SpannableStringBuilder(parentText);
            int atStartIndex = parentText.indexOf(atName);
            int atEndIndex = atStartIndex + atName.length();
            parentBuilder.setSpan(new ParentUserClickSpan(), atStartIndex, atEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String fullText = authorName + " " + context.getResources().getString(R.string.cc_group_space_detail_head_comment);
            authorBuilder = new SpannableStringBuilder(fullText);
            // indexOf finds the first occurrence, which is index 0 because fullText begins with
            // authorName.
            int authorStartIndex = fullText.indexOf(authorName);
            int authorEndIndex = authorStartIndex + authorName.length();
            authorBuilder.setSpan(new AuthorClickSpan(isOwnReply(vo)), authorStartIndex, authorEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            authorBuilder.append(parentBuilder);

        } else {
            authorBuilder = new SpannableStringBuilder(authorName);
            // A string's indexOf itself is always 0, so the span covers the whole name; an empty
            // name gives a zero-length span.
            int authorStartIndex = authorName.indexOf(authorName);
            int authorEndIndex = authorStartIndex + authorName.length();
            authorBuilder.setSpan(new AuthorClickSpan(isOwnReply(vo)), authorStartIndex, authorEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return authorBuilder;
    }

    private SpannableString createTeacherIcon() {
        int width = DensityUtils.dp2px(context, 28.0F);
        int height = DensityUtils.dp2px(context, 15.0F);
        // The "." is a placeholder character that the image span draws over, with the drawable
        // sized to 28x15 dp.
        SpannableString spannable = new SpannableString(".");
        Drawable drawable = context.getResources().getDrawable(R.drawable.cc_group_space_teacher_comment);
        drawable.setBounds(0, 0, width, height);
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        spannable.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private String getContentText(ReplyItemVO vo) {
        String originalText = vo.getContent();

        // Precedence: the raw content is used when there is no brief. Otherwise the brief text is
        // used, after removing the image and audio markers and zero-width spaces, but only for the
        // media kinds the brief actually contains.
        if (vo.getBriefTopicVO() == null) {
            return originalText;
        }

        String briefText = vo.getBriefTopicVO().getText();

        // When the brief text is empty the raw content is used instead.
        if (TextUtils.isEmpty(briefText))
            return originalText;

        //去除图片
        if (!CollectionUtils.isEmpty(vo.getBriefTopicVO().getImages())) {
            briefText = briefText.replaceAll("\\[图片\\]", "");
            briefText = briefText.replaceAll("\\u200B", "");
            briefText = briefText.trim();
        }

        if (!CollectionUtils.isEmpty(vo.getBriefTopicVO().getAudios())) {
            // 去除"[音频]"段落
            briefText = briefText.replaceAll("\\[音频\\]", "");
            briefText = briefText.replaceAll("\\u200B", "");
            briefText = briefText.trim();
        }
        return briefText;
    }

    private boolean isOwnReply(ReplyItemVO vo) {
        if (vo != null && vo.getCreatedUser() != null) {
            // True only for top-level replies (parentId <= 0) whose positive creator id equals
            // currentUserId, with a non-null creator and a positive objectId. Replies to another
            // reply never count as the user's own.
            if (vo.getCreatedUserId() > 0 && vo.getObjectId() > 0) {
                return vo.getCreatedUserId() == currentUserId && vo.getParentId() <= 0;
            }
        }

        return false;
    }

    @Override
    public void onRootClick(int position) {
        // The three item view callbacks forward the row position untouched: root to edit, more to
        // delete, avatar to reply.
        if (listener != null) {
            listener.onEditClicked(position);
        }
    }

    @Override
    public void onMoreClick(int position) {
        if (listener != null) {
            listener.onDeleteClicked(position);
        }
    }

    @Override
    public void onAvatarClick(int position) {
        if (listener != null) {
            listener.onReplyClicked(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the view id is checked; only the status row's retry
        // view is wired to this handler.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (v.getId() == R.id.retry) {
            if (listener != null) {
                listener.onRetryClicked();
            }
        }
    }

    @Override
    public void onBindItem(GridDisplayLayout.ImageItemViewHolder holder, BriefImageItemVO item) {
        // A null grid entry shows the default square placeholder instead of loading an image.
        if (item != null) {
            ImageView imageView = holder.getImageView();
            ImageViewExtKt2.displayImage(imageView, (Object) item.getSrc());
        } else {
            holder.getImageView().setImageResource(R.drawable.cc_core_default_holder_square);
        }
    }

    @Override
    public void onExtraBind(GridDisplayLayout.ImageItemViewHolder holder, int position, int size) {
    }

    static class ReplyItemViewHolder extends BaseViewHolder {
        public ReplyItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Clears only the avatar and the two texts; the image grid is refilled by setData on every
         * bind.
         */
        @Override
        public void reset() {
            ReplyHWItemView itemView = (ReplyHWItemView) this.itemView;
            itemView.avatarIcon.setImageResource(R.drawable.cc_core_avatar_default_icon);
            itemView.contentText.setText("");
            itemView.authorText.setText("");
        }
    }

    static class ReplyStatusViewHolder extends BaseViewHolder {
        private View loadingView;
        private View retryView;
        private View emptyView;
        private ImageView emptyImage;
        private TextView emptyText;

        public ReplyStatusViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * Hides all three state views and clears the image with resource 0, so bindStatusView
         * shows exactly the one it needs.
         */
        @Override
        public void reset() {
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            emptyImage.setImageResource(0);
            emptyText.setText("");
        }

        /**
         * Looked up once at construction, so binding does no view searches.
         */
        private void initViews() {
            loadingView = itemView.findViewById(R.id.loding_view);
            retryView = itemView.findViewById(R.id.retry);
            emptyView = itemView.findViewById(R.id.ll_empty);
            emptyImage = (ImageView) itemView.findViewById(R.id.empty_image);
            emptyText = (TextView) itemView.findViewById(R.id.empty_tv);
        }
    }

    class AuthorClickSpan extends ClickableSpan {
        /**
         * Holds the isOwnReply result and picks the teacher colour rather than the app colour for
         * the name.
         */
        boolean isTeacher = false;

        public AuthorClickSpan(boolean isTeacher) {
            this.isTeacher = isTeacher;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                // The widget is the author TextView, whose tag bindAuthorText set to the row's
                // ReplyItemVO.
                ReplyItemVO vo = (ReplyItemVO) widget.getTag();
                listener.onAuthorClicked(widget, vo.getCreatedUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int color = isTeacher ? R.color.cc_group_space_teacher_text_color : R.color.cc_group_space_app_color;
            ds.setColor(context.getResources().getColor(color));
        }
    }

    class ParentUserClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (listener != null) {
                // This span is attached only when the parent user is non-null, so
                // getParentCreatedUser() is present here.
                ReplyItemVO vo = (ReplyItemVO) widget.getTag();
                listener.onAuthorClicked(widget, vo.getParentCreatedUser().getUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.cc_group_space_app_color));
        }
    }

    /**
     * Positions are adapter positions of the row; onAuthorClicked passes the tapped text view and
     * the chosen user's id.
     */
    public interface ReplyActionListener {
        void onEditClicked(int position);

        void onDeleteClicked(int position);

        void onRetryClicked();

        void onAuthorClicked(View authorView, int userId);

        void onReplyClicked(int position);
    }
}
