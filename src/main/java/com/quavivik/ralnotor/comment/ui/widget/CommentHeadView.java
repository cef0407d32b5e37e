/*
 * Renders the header of a comment thread as a vertical stack of child views inflated from a
 * layout: avatar, author, follow button, dates, rich-text content, reply count and sort toggle.
 * Each constructor runs the same initView, so every view field is bound before a caller uses a
 * setter. The content editor is wired so that tapping an image opens a preview gallery, and
 * tapping a link goes first to the app router and then to an in-app browser. Each setter falls
 * back to a default, blank or hidden state when its input is empty. Clicks on the sort, avatar,
 * author and follow views all go to one external listener.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import java.util.ArrayList;

import app.core.ServiceRegistry;
import app.core.ImagePicker;
import app.core.CommonUtils;
import app.core.Logger;
import app.core.ImageViewExtKt2;
import app.core.AudioTapListener;
import app.core.SchemeRouter2;
import app.core.DensityUtils;

import org.wordpress.aztec.AztecAttributes;
import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.glideloader.GlideImageLoader;

public class CommentHeadView extends LinearLayout implements View.OnClickListener {
    //< 初始化数据定义
    private Context context;
    //< 默认图片
    private static final int defaultHolderRes = R.drawable.cc_core_default_holder_square;
    private static final int defaultAvatarRes = R.drawable.cc_core_avatar_default_icon;

    /**
     * Single receiver for clicks on the four click-bound child views; while it is null, those
     * clicks are ignored.
     */
    private View.OnClickListener selfClickListener;
    //< 回复数控件
    private TextView replyCountView;
    //< 排序控件
    private TextView sortView;
    //< 关注控件
    private ImageView followView;
    //< 头像控件
    private ImageView avatarView;
    //< 作者控件
    private TextView authorView;
    //< 编辑最后操作时间
    private TextView editDateView;
    //< 创建时间
    private TextView dateTimeView;
    //< 内容控件
    private RichTextVisualEditor contentEditor;
    private View avatarLayout;
    private View editLayout;
    private View dividerView;

    public CommentHeadView(Context context) {
        super(context);

        initView(context);
    }

    public CommentHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CommentHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Passing attachToRoot true adds the inflated views as children of this layout, which is
        // why findViewById on this works in bindViews.
        LayoutInflater.from(context).inflate(R.layout.cc_comment_head_view, this, true);
        this.setOrientation(LinearLayout.VERTICAL);

        // Order matters: bindClickListeners dereferences the fields that bindViews assigns.
        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        replyCountView = (TextView) this.findViewById(R.id.tv_reply_count);
        sortView = (TextView) this.findViewById(R.id.tv_sort);
        followView = (ImageView) this.findViewById(R.id.iv_follow);
        avatarView = (ImageView) this.findViewById(R.id.image_avatar_icon);
        authorView = (TextView) this.findViewById(R.id.tv_author);
        editDateView = (TextView) this.findViewById(R.id.tv_edit_date);
        dateTimeView = (TextView) this.findViewById(R.id.tv_date_time);
        contentEditor = (RichTextVisualEditor) this.findViewById(R.id.rt_content);
        avatarLayout = this.findViewById(R.id.rl_avatar);
        editLayout = this.findViewById(R.id.rl_view_edit);
        dividerView = this.findViewById(R.id.divider);

        contentEditor.setCalypsoMode(false);
        // The audio, image and link handlers are installed once here, so later setContent calls
        // reuse them without rewiring.
        contentEditor.setOnAudioTappedListener(new AudioTapListener(contentEditor));
        contentEditor.setImageGetter(new GlideImageLoader(getContext(), true));
        contentEditor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes tag, int x, int y) {
                showImage(tag);
            }
        });
        contentEditor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String url) {
                openLink(url);
            }
        });
    }

    private void bindClickListeners() {
        sortView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        authorView.setOnClickListener(this);
        followView.setOnClickListener(this);
    }

    private void openLink(String link) {
        if (!SchemeRouter2.getInstance().dispatchLink(getContext(), link, false, false)) {
            if (!TextUtils.isEmpty(link)) {
                Uri uri = Uri.parse(link);
                if (uri != null && null == uri.getHost()) {
                    link = "http://" + link;
                }
                CCBrowserSDK.getInstance().startWebActivity(context, "", link);
            }
        }
    }

    /**
     * Does nothing when no ImagePicker is registered. Otherwise it passes the tapped image's src
     * together with every image URL in the editor, so the preview has the whole set.
     */
    private void showImage(AztecAttributes tag) {
        ImagePicker imagePicker = ServiceRegistry.getInstance().get(ImagePicker.class);
        if (null != imagePicker) {
            String clickUrl = tag.getValue("src");
            ArrayList<String> urlList = (ArrayList<String>) contentEditor.getImageUrls();
            imagePicker.previewImages(getContext(), clickUrl, urlList);
        }
    }

    /**
     * Uses GONE for all three rows, so they give up their layout space instead of leaving blank
     * gaps.
     */
    public void hideAll() {
        hideAvatar();
        hideEditLayout();
        hideDivider();
    }

    public void hideAvatar() {
        avatarLayout.setVisibility(GONE);
    }

    public void hideEditLayout() {
        editLayout.setVisibility(GONE);

    }

    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    /**
     * 设置评论头像Url
     *
     * @param avatar 头像Url
     */
    public void setAvatar(String avatar) {
        // A null or empty URL shows the bundled default avatar; any other value is loaded into the
        // view by the extension helper.
        if (!TextUtils.isEmpty(avatar)) {
            ImageViewExtKt2.displayAvatarImage(avatarView, avatar);
            return;
        }
        avatarView.setImageResource(defaultAvatarRes);
    }

    /**
     * 设置评论作者
     *
     * @param author 作者
     */
    public void setAuthorName(String author) {
        if (!TextUtils.isEmpty(author)) {
            authorView.setText(author);
            return;
        }
        // Clears any earlier name when the input is null or empty.
        authorView.setText("");
    }

    /**
     * 设置关注关注按钮状态
     *
     * @param showFollow 显示关注按钮
     * @param followed   关注状态
     */
    public void setFollowStatus(boolean showFollow, boolean followed) {
        // INVISIBLE keeps the button's space, so the surrounding row does not shift when it is
        // hidden.
        if (!showFollow) {
            followView.setVisibility(INVISIBLE);
            return;
        }
        followView.setVisibility(VISIBLE);
        if (followed) {
            followView.setImageResource(R.drawable.cc_comment_btn_followed);
        } else {
            followView.setImageResource(R.drawable.cc_comment_btn_follow);
        }
        // Stores the followed flag as a Boolean tag, so a click handler can read the current state
        // from the view. The tag is updated only when the button is shown.
        followView.setTag(followed);
    }

    /**
     * 设置关注按钮使能
     *
     * @param enable 使能
     */
    public void setFollowEnabled(boolean enable) {
        followView.setEnabled(enable);
    }

    /**
     * 设置编辑日期
     *
     * @param editDate 编辑日期
     */
    public void setEditDate(String editDate) {
        // The value is decoded before it goes into the formatted string resource; empty input
        // hides the view with GONE and clears it.
        if (!TextUtils.isEmpty(editDate)) {
            String text = CommonUtils.decodeValue(editDate);
            editDateView.setVisibility(VISIBLE);
            editDateView.setText(context.getResources().getString(R.string.cc_commtent_head_view_edit_time_text, text));
            return;
        }
        editDateView.setVisibility(GONE);
        editDateView.setText("");
    }

    /**
     * 设置创建时间
     *
     * @param createdDate 创建日期
     * @param floor       楼层
     */
    public void setCratedDateTime(String createdDate, long floor) {
        // Both a non-empty date and a positive floor are needed. For example, floor 3 with a
        // decoded date text of "10:20" shows "3楼 10:20", while floor 0 clears the text.
        if (!TextUtils.isEmpty(createdDate) && floor > 0) {
            String text = CommonUtils.decodeValue(createdDate);
            dateTimeView.setText(String.valueOf(floor) + "楼 " + text);
            return;
        }
        dateTimeView.setText("");
    }

    /**
     * 显示评论内容
     *
     * @param content 评论内容
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                // Visibility is set before rendering, so if rendering throws and the error is only
                // logged, the editor stays visible.
                contentEditor.setVisibility(VISIBLE);
                contentEditor.setHtmlContent(content.trim());
            } catch (Exception e) {
                Logger.error("article detail head view html show error");
            }
        } else {
            contentEditor.setVisibility(GONE);
        }
    }

    /**
     * 设置回复数
     *
     * @param replyCount 回复数
     */
    public void setReplyCount(int replyCount) {
        // A positive count is formatted into the count string, for example 5 fills the format with
        // 5. Zero or a negative count uses the separate zero-text resource.
        String stringCount = replyCount > 0 ? getResources().getString(R.string.cc_commtent_head_view_format_text, replyCount)
                : getResources().getString(R.string.cc_commtent_bottom_bar_comment_zero_text);
        replyCountView.setText(stringCount);
    }

    /**
     * 设置列表排序方式
     *
     * @param showSort         显示排序
     * @param beginToEndSorted 正序
     */
    public void setSort(boolean showSort, boolean beginToEndSorted) {
        if (!showSort) {
            sortView.setVisibility(INVISIBLE);
            return;
        }
        sortView.setVisibility(VISIBLE);
        String text;
        int drawable;
        if (beginToEndSorted) {
            text = getResources().getString(R.string.cc_commtent_head_view_asc_text);
            drawable = R.drawable.cc_comment_list_asc;
        } else {
            text = getResources().getString(R.string.cc_commtent_head_view_desc_text);
            drawable = R.drawable.cc_comment_list_desc;
        }

        // setCompoundDrawables draws nothing unless bounds are set first; here they come from the
        // drawable's minimum size.
        Drawable icon = getResources().getDrawable(drawable);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        // The 6dp gap between the icon and the text is converted to pixels for the current screen
        // density.
        int padding = DensityUtils.dp2px(context, 6.0f);
        sortView.setCompoundDrawablePadding(padding);
        sortView.setCompoundDrawables(icon, null, null, null);
        sortView.setText(text);
    }

    //< 设置回调
    public void setOnSelfClickListener(View.OnClickListener listener) {
        selfClickListener = listener;
    }

    /**
     * Forwards the clicked view unchanged, so the listener must tell sort, avatar, author and
     * follow apart by the view it receives.
     */
    @Override
    public void onClick(View view) {
        if (null != selfClickListener) {
            selfClickListener.onClick(view);
        }
    }
}
