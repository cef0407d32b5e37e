/*
 * Bottom bar for the article detail page: it inflates one layout holding a normal row (reply,
 * like, comment and pin-to-top) and an assignment row (commit button), and the host switches
 * between them with setBarStyle. Every tappable child forwards its click to the single listener
 * set through setOnSelfClickListener, which tells them apart by view id. The other setters only
 * restyle or enable children. Reply, like and comment start disabled, so the host must enable them
 * once the article data is ready.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import app.core.GroupTextUtils;

/**
 * 文章详情页的底部栏
 */
public class ArticleDetailBottomBarView extends LinearLayout implements View.OnClickListener {

    /**
     * When true, any later request to make the bar VISIBLE is dropped, while GONE and INVISIBLE
     * still apply; setting it does not hide a bar that is already showing.
     */
    private boolean foreverGone = false;

    private Context context;

    private TextView tvAddReply;

    private TextView tvFunLike;

    private View llFunLike;

    private View llFunComment;

    private ImageView imageFunLike;

    private TextView tvFunComment;

    private ImageView imageFunComment;

    private View llNormal;

    private View llAssignment;

    private TextView tvCommitAssignment;

    private View llFunTop;

    private ImageView imageFunTop;

    private TextView tvFunTop;

    /**
     * Receives every click from the bar's children; while null, clicks do nothing.
     */
    private OnClickListener selfClickListener;

    public ArticleDetailBottomBarView(Context context) {
        super(context);
        initView(context);
    }

    public ArticleDetailBottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArticleDetailBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each of the three constructors ends here, so the children exist and have listeners before
     * any setter is called.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_article_detail_bottom_bar, this);
        setOrientation(LinearLayout.VERTICAL);
        findViews();
        setListeners();
    }

    private void findViews() {
        tvAddReply = (TextView) findViewById(R.id.tv_add_reply);
        llFunLike = findViewById(R.id.ll_fun_like);
        llFunComment = findViewById(R.id.ll_fun_comment);
        imageFunLike = (ImageView) findViewById(R.id.image_fun_like);
        tvFunLike = (TextView) findViewById(R.id.tv_fun_like);
        tvFunComment = (TextView) findViewById(R.id.tv_fun_comment);
        imageFunComment = (ImageView) findViewById(R.id.image_fun_comment);

        llNormal = findViewById(R.id.ll_normal);
        llAssignment = findViewById(R.id.ll_assignment);
        tvCommitAssignment = (TextView) findViewById(R.id.tv_commit_assignment);

        llFunTop = findViewById(R.id.ll_fun_top);
        imageFunTop = (ImageView) findViewById(R.id.image_fun_top);
        tvFunTop = (TextView) findViewById(R.id.tv_fun_top);
    }

    public void setOnSelfClickListener(OnClickListener listener){
        this.selfClickListener = listener;
    }

    /**
     * Pin-to-top and the commit button are left enabled; the other three stay disabled until their
     * setters are called with true.
     */
    private void setListeners() {
        tvAddReply.setOnClickListener(this);
        llFunLike.setOnClickListener(this);
        llFunComment.setOnClickListener(this);
        llFunTop.setOnClickListener(this);
        tvCommitAssignment.setOnClickListener(this);

        setReplyEnabled(false);
        setFunLikeEnabled(false);
        setFunCommentEnabled(false);
    }

    public void setForeverGone(boolean gone) {
        foreverGone = gone;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE is intercepted, so a forever-gone bar can still be hidden but never shown
        // again.
        if (foreverGone && visibility == VISIBLE) {
            return;
        }
        super.setVisibility(visibility);
    }

    /**
     * Style 1 shows the normal row, 2 shows the assignment row, and any other value hides both,
     * which leaves an empty bar.
     */
    public void setBarStyle(int style) {
        if (style == 1) {
            llNormal.setVisibility(View.VISIBLE);
            llAssignment.setVisibility(View.GONE);
        } else if (style == 2) {
            llNormal.setVisibility(View.GONE);
            llAssignment.setVisibility(View.VISIBLE);
        } else {
            llNormal.setVisibility(View.GONE);
            llAssignment.setVisibility(View.GONE);
        }
    }

    public void setTopIsVisibility(boolean visible){
        llFunTop.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    /**
     * true selects the already-committed selector with app-color text; false selects the commit
     * selector with white text.
     */
    public void setCommitBtnText(boolean isCommit) {
        if (isCommit) {
            tvCommitAssignment.setText(getResources().getString(R.string.cc_group_space_assignment_btn_no_commit_text));
            tvCommitAssignment.setTextColor(getResources().getColor(R.color.cc_group_space_app_color));
            tvCommitAssignment.setBackground(getResources().getDrawable(R.drawable.cc_group_space_already_commit_btn_selector));
        } else {
            tvCommitAssignment.setText(getResources().getString(R.string.cc_group_space_assignment_btn_commit_text));
            tvCommitAssignment.setTextColor(getResources().getColor(R.color.cc_group_space_white));
            tvCommitAssignment.setBackground(getResources().getDrawable(R.drawable.cc_group_space_commit_btn_selector));
        }
    }

    public void setReplyEnabled(boolean enabled) {
        tvAddReply.setEnabled(enabled);
        if (enabled) {
            tvAddReply.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
        } else {
            tvAddReply.setTextColor(getResources().getColor(R.color.cc_group_space_editor_navigate_bar_right_action_disable));
        }
    }

    /**
     * Disabling resets the like icon to its normal drawable; enabling leaves the icon as it is, so
     * setLikeActive controls the active look.
     */
    public void setFunLikeEnabled(boolean enabled) {
        llFunLike.setEnabled(enabled);
        if (!enabled) {
            imageFunLike.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }
    }

    public void setFunCommentEnabled(boolean enabled) {
        llFunComment.setEnabled(enabled);
        if (enabled) {
            imageFunComment.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_chat_normal));
        } else {
            imageFunComment.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_chat_normal));
        }
    }

    /**
     * The state is also stored as llFunLike's tag, so a listener that gets llFunLike in onClick
     * can read whether like is currently active.
     */
    public void setLikeActive(boolean likeActive) {
        if (likeActive) {
            tvFunLike.setTextColor(getResources().getColor(R.color.cc_group_space_app_color));
            imageFunLike.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_active));
        } else {
            tvFunLike.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
            imageFunLike.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }
        llFunLike.setTag(likeActive);
    }

    /**
     * Empty or non-numeric input, or a count of zero or less, shows the plain like label;
     * otherwise the trimmed count is parsed and formatted by GroupTextUtils. For example, "0"
     * shows the label and " 12 " is parsed as 12.
     */
    public void setLikeNumber(String number) {
        if (TextUtils.isEmpty(number) || !GroupTextUtils.isNumeric(number)) {
            tvFunLike.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
        } else {
            long likeNum = Long.valueOf(number.trim());
            if (likeNum <= 0) {
                tvFunLike.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
            } else {
                tvFunLike.setText(GroupTextUtils.formatRelativeTime(context, likeNum));
            }
        }
    }

    /**
     * Works like setLikeNumber, with the comment label as the fallback for empty, non-numeric or
     * non-positive counts.
     */
    public void setCommentNumber(String number) {
        if (TextUtils.isEmpty(number) || !GroupTextUtils.isNumeric(number)) {
            tvFunComment.setText(getResources().getString(R.string.cc_group_space_detail_head_comment));
        } else {
            long commentNum = Long.valueOf(number.trim());
            if (commentNum <= 0) {
                tvFunComment.setText(getResources().getString(R.string.cc_group_space_detail_head_comment));
            } else {
                tvFunComment.setText(GroupTextUtils.formatRelativeTime(context, commentNum));
            }
        }
    }

    /**
     * true shows the pinned icon, text and app color; false shows the cancel-pin icon and text in
     * the secondary text color.
     */
    public void setTopStyle(boolean isTop){
        if(isTop){
            imageFunTop.setImageResource(R.drawable.cc_group_space_post_detail_fun_top);
            tvFunTop.setText(getResources().getString(R.string.cc_group_space_detail_bottom_bar_top_text));
            tvFunTop.setTextColor(getResources().getColor(R.color.cc_group_space_app_color));

        }else{
            imageFunTop.setImageResource(R.drawable.cc_group_space_post_detail_fun_cancel_top);
            tvFunTop.setText(getResources().getString(R.string.cc_group_space_detail_bottom_bar_cancel_top_text));
            tvFunTop.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
        }
    }

    /**
     * Passes on the child view itself, so the listener must compare v.getId() with the child ids
     * to know which action was tapped.
     */
    @Override
    public void onClick(View v) {
        if(null != selfClickListener){
            selfClickListener.onClick(v);
        }
    }
}
