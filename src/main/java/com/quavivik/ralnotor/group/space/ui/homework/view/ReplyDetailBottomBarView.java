/*
 * Shows the bottom action bar of a reply detail: an add-reply entry, a like button with a count,
 * and a pin button. Callers set its look through setters, and clicks pass the throttle before
 * reaching one ReplyBottomListener. The like state is kept twice: the liked field, which onClick
 * reads to decide whether to animate, and the like layout's tag, which isLiked reads. Only
 * setLiked updates both. Because onClick checks liked right after onLikeClicked returns, the
 * animation plays only if setLiked(true) has been called by then.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import app.core.ClickThrottle;
import app.core.GroupTextUtils;
import app.core.WeakHandler;

/**
 * 回复详情底部操作区域
 */

public class ReplyDetailBottomBarView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ReplyBottomListener listener;

    private TextView replyText;
    private View likeLayout;
    private ImageView likeIcon;
    private TextView likeCountText;
    private View topLayout;
    private ImageView topIcon;

    private TextView topText;
    private boolean liked;
    /**
     * Its drawable must be an AnimationDrawable, since playLikeAnimation casts it.
     */
    public ImageView likeAnimView;

    /**
     * Restores the static like icon after the frame animation; posted 800 ms after each animation
     * start.
     */
    private Runnable hideLikeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            likeAnimView.setVisibility(INVISIBLE);
            likeIcon.setVisibility(VISIBLE);
        }
    };

    public ReplyDetailBottomBarView(Context context) {
        super(context);
        initView(context);
    }

    public ReplyDetailBottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReplyDetailBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates with this view as parent, so the layout's children attach directly to it.
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_reply_detail_bottom_bar,this);
        setOrientation(LinearLayout.VERTICAL);
        findViews();
        bindListeners();
    }

    private void findViews() {
        replyText = findViewById(R.id.tv_add_reply);
        likeLayout = findViewById(R.id.ll_fun_like);
        likeIcon = findViewById(R.id.image_fun_like);
        likeCountText = findViewById(R.id.tv_fun_like);
        topLayout = findViewById(R.id.ll_fun_top);
        topIcon = findViewById(R.id.image_fun_top);
        topText = findViewById(R.id.tv_fun_top);
        likeAnimView = findViewById(R.id.like_anim);
    }

    public void setReplyBottomOnListener(ReplyBottomListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        replyText.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        // 默认值
        setReplyEnabled(false);
        setFunLikeEnabled(false);
    }

    /**
     * 设置是否显示置顶区域
     */
    public void setTopIsVisibility(boolean visibility) {
        topLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setReplyEnabled(boolean enabled) {
        replyText.setEnabled(enabled);
        // The text color signals whether replying is enabled.
        if (enabled) {
            replyText.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
        } else {
            replyText.setTextColor(getResources().getColor(R.color.cc_group_space_editor_navigate_bar_right_action_disable));
        }
    }

    public void setFunLikeEnabled(boolean enabled) {
        likeLayout.setEnabled(enabled);
        // Disabling resets the icon to the normal drawable but leaves liked and the tag untouched;
        // enabling does not bring back the active icon.
        if (!enabled) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        if (liked) {
            likeCountText.setTextColor(getResources().getColor(R.color.cc_group_space_app_color));
            likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_active));
        } else {
            likeCountText.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
            likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }
        // Mirrors the state into the tag that isLiked reads.
        likeLayout.setTag(liked);
    }

    public boolean isLiked() {
        // Without a Boolean tag, as before the first setLiked, this reports false.
        return (likeLayout.getTag() instanceof Boolean) ? (Boolean) likeLayout.getTag() : false;

    }

    public void setLikeNumber(String likeNumber) {
        // An empty or non-numeric count shows the default like label instead of a number.
        if (!TextUtils.isEmpty(likeNumber) && GroupTextUtils.isNumeric(likeNumber)) {
            long number = Long.valueOf(likeNumber.trim());
            // Zero or a negative count also falls back to the label; a positive count is formatted
            // by GroupTextUtils.formatRelativeTime.
            if (number <= 0) {
                likeCountText.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
            } else {
                likeCountText.setText(GroupTextUtils.formatRelativeTime(context, number));
            }
        } else {
            likeCountText.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
        }
    }

    public void setTopStyle(boolean isTop) {
        // When pinned, the button offers to cancel pinning; both states use the same text color.
        if (isTop) {
            topIcon.setImageResource(R.drawable.cc_group_space_bottom_excellent_active);
            topText.setText(getResources().getString(R.string.cc_group_space_home_item_bottom_cancel_topset_text));
            topText.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
        } else {
            topIcon.setImageResource(R.drawable.cc_group_space_bottom_excellent_normal);
            topText.setText(getResources().getString(R.string.cc_group_space_home_item_topset_text));
            topText.setTextColor(getResources().getColor(R.color.cc_group_space_text_color_three));
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_fun_like) {
            if (null != listener) {
                listener.onLikeClicked();
                // Nothing plays without a listener, since this check sits inside the listener
                // branch.
                if (liked) {
                    playLikeAnimation();
                }
            }
        } else if (id == R.id.tv_add_reply) {
            if (null != listener) {
                listener.onReplyClicked();
            }
        } else if (id == R.id.ll_fun_top) {
            if (null != listener) {
                listener.onTopClicked();
            }
        }
    }

    /**
     * 播放点赞动画
     */
    private void playLikeAnimation() {
        // The animation view replaces the icon for the length of the animation.
        likeAnimView.setVisibility(VISIBLE);
        likeIcon.setVisibility(INVISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) likeAnimView.getDrawable();
        // AnimationDrawable.start has no effect while the animation is already running, so
        // stopping first makes a repeat tap restart it from its first frame.
        drawable.stop();
        drawable.start();
        // Each call posts its own hide runnable through a new WeakHandler.
        WeakHandler handler = new WeakHandler();
        handler.postDelayed(hideLikeAnimRunnable, 800L);
    }


    public interface ReplyBottomListener {
        /**
         * 点赞
         */
        void onLikeClicked();
        /**
         * 回复
         */
        void onReplyClicked();

        /**
         * 置顶
         */
        void onTopClicked();
    }

}
