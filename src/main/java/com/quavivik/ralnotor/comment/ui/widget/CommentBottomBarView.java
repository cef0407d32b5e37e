/*
 * Shows a horizontal bar with a reply text, a like button and a comment button. It inflates its
 * own layout into itself, looks up its child views and starts with all three controls disabled.
 * Callers then enable controls, mark the like state and set counts. Clicks on any of the three
 * children go to one external listener. Counts shown as text fall back to a zero label when they
 * are empty, non-numeric or not positive.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;

import app.core.CommonUtils;

/**
 * 评论底部栏View
 */
public class CommentBottomBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setOnSelfClickListener is called; until then, clicks do nothing.
     */
    private View.OnClickListener selfClickListener;
    private View likeButton, commentButton;
    private TextView likeCountText, commentCountText, replyText;
    private ImageView likeIcon, commentIcon;
    private View likeRoot, commentRoot;
    /**
     * Kept from the constructor and used for drawables and count formatting.
     */
    private Context context;

    public CommentBottomBarView(Context context) {
        super(context);
        init(context);
    }

    public CommentBottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated children to this view. That is why
        // bindViews, which must run after it, can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.cc_comment_bottom_bar, this);
        setOrientation(LinearLayout.HORIZONTAL);
        bindViews();
        // Must follow bindViews, because it uses the view fields that bindViews assigns.
        setListeners();
    }

    private void bindViews() {
        replyText = (TextView) findViewById(R.id.tv_add_reply);
        likeButton = findViewById(R.id.ll_fun_like);
        commentButton = findViewById(R.id.ll_fun_comment);
        likeIcon = (ImageView) findViewById(R.id.image_fun_like);
        likeCountText = (TextView) findViewById(R.id.tv_fun_like);
        commentCountText = (TextView) findViewById(R.id.tv_fun_comment);
        commentIcon = (ImageView) findViewById(R.id.image_fun_comment);

        likeRoot = findViewById(R.id.like_root);
        commentRoot = findViewById(R.id.comment_root);
    }

    public void setOnSelfClickListener(OnClickListener listener) {
        this.selfClickListener = listener;
    }

    private void setListeners() {
        replyText.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // All three controls start disabled, so a caller must enable each one explicitly.
        setReplyEnabled(false);
        setFunLikeEnabled(false);
        setFunCommentEnabled(false);
    }

    public void setHideLikeBtn(boolean hide) {
        // As written, true makes the like section visible and false removes it from the layout.
        likeRoot.setVisibility(hide ? VISIBLE : GONE);
    }

    public void setHideCommentBtn(boolean hide) {
        // Same mapping as the like section: true shows the comment section and false sets it to
        // GONE.
        commentRoot.setVisibility(hide ? VISIBLE : GONE);
    }

    public void setReplyEnabled(boolean enabled) {
        replyText.setEnabled(enabled);
        if (enabled)
            replyText.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
        else
            replyText.setTextColor(getResources().getColor(R.color.cc_group_space_editor_navigate_bar_right_action_disable));
    }

    public void setFunLikeEnabled(boolean enabled) {
        likeButton.setEnabled(enabled);
        // Only disabling swaps the icon. Enabling keeps the current icon until setLikeSelected
        // sets the normal or highlighted one.
        if (!enabled) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.cc_comment_fun_like_disable));
        }
    }

    public void setFunCommentEnabled(boolean enabled) {
        commentButton.setEnabled(enabled);
        if (enabled) {
            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.cc_comment_fun_comment));
        } else {
            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.cc_comment_fun_comment_disable));
        }
    }

    public void setLikeSelected(boolean isSelected) {
        if (isSelected) {
            likeCountText.setTextColor(getResources().getColor(R.color.cc_group_space_app_color));
            likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_comment_fun_like_highlight));
        } else {
            likeCountText.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
            likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_comment_fun_like));
        }
        // The selection is also stored as a Boolean tag on the like button, so any code holding
        // that view can read it back.
        likeButton.setTag(isSelected);
    }

    public void setLikeNumber(String number) {
        // Empty or non-numeric input shows the zero label, for example "" or "abc".
        if (TextUtils.isEmpty(number) || !CommonUtils.isNumeric(number)) {
            likeCountText.setText(getResources().getString(R.string.cc_commtent_bottom_bar_like_zero_text));
        } else {
            // The text is trimmed before parsing. Zero or a negative value still shows the zero
            // label, while a positive value such as 1500 is formatted by
            // CommonUtils.formatDuration.
            long totalCount = Long.valueOf(number.trim());
            if (totalCount <= 0) {
                likeCountText.setText(getResources().getString(R.string.cc_commtent_bottom_bar_like_zero_text));
            } else {
                likeCountText.setText(CommonUtils.formatDuration(context, totalCount));
            }
        }
    }

    public void setCommentNumber(String number) {
        // Follows the same rules as setLikeNumber, but for the comment count and its own zero
        // label.
        if (TextUtils.isEmpty(number) || !CommonUtils.isNumeric(number)) {
            commentCountText.setText(getResources().getString(R.string.cc_commtent_bottom_bar_comment_zero_text));
        } else {
            long totalCount = Long.valueOf(number.trim());
            if (totalCount <= 0) {
                commentCountText.setText(getResources().getString(R.string.cc_commtent_bottom_bar_comment_zero_text));
            } else {
                commentCountText.setText(CommonUtils.formatDuration(context, totalCount));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != selfClickListener) {
            // The clicked child view is passed on, so the listener can tell the reply text, like
            // button and comment button apart by their ids.
            selfClickListener.onClick(v);
        }
    }
}
