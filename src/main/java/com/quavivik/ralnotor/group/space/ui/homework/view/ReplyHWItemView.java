/*
 * Renders one homework reply row. It inflates its layout into this FrameLayout and exposes the
 * child views as public fields for the adapter to fill. Clicks on the avatar, the more button and
 * the whole row go through ClickThrottle and are reported to OnHWItemViewListener. Each callback
 * carries the position stored with setmPosition, so the adapter should set it on every bind.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.view.TextViewSpanEllipsize;

import app.core.ClickThrottle;

/**
 * <p>
 * 作业回复 item view
 */
public class ReplyHWItemView extends FrameLayout implements View.OnClickListener {

    /**
     * 头像
     */
    public ImageView avatarIcon;

    /**
     * 作者
     */
    public TextViewSpanEllipsize authorText;

    /**
     * 右上角更多按钮
     */
    public View moreButton;

    /**
     * 回复内容
     */
    public TextView contentText;

    /**
     * 图片等内容显示
     */
    public BriefDisplayLayout briefLayout;

    /**
     * 根布局
     */
    public View rootView;

    /**
     * Stays -1 until setmPosition is called, so callbacks receive -1 if the position is never set.
     */
    private int position = -1;

    /**
     * 回调接口实例
     */
    private OnHWItemViewListener itemListener;

    public ReplyHWItemView(Context context) {
        super(context);
        init(context);
    }

    public ReplyHWItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyHWItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view before bindViews, so findViewById can locate its
        // children.
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_reply_hm_item_view, this, true);
        bindViews();
        setListeners();
    }

    /**
     * 绑定 Views
     */
    private void bindViews() {

        rootView = findViewById(R.id.root_view);
        avatarIcon = (ImageView) findViewById(R.id.image_avatar_icon);
        authorText = (TextViewSpanEllipsize) findViewById(R.id.tv_reply_author);
        moreButton = findViewById(R.id.image_reply_more);
        contentText = (TextView) findViewById(R.id.tv_reply_content);
        briefLayout = (BriefDisplayLayout) findViewById(R.id.brief_layout);

    }

    /**
     * 设置 事件监听
     */
    private void setListeners() {

        // Only these three views report clicks; the author text and content get no listener here.
        avatarIcon.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        rootView.setOnClickListener(this);

    }

    /**
     * 设置回调接口兑现
     * @param listener
     */
    public void setOnHWItemViewListener(OnHWItemViewListener listener) {
        itemListener = listener;
    }

    /**
     * 
     * <p>
     * 回调接口
     */
    public interface OnHWItemViewListener {

        void onAvatarClick(int position);

        void onRootClick(int position);

        void onMoreClick(int position);
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving too soon after the previous one are dropped. Each branch below is
        // skipped while no listener is set.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
    	int id = v.getId();
        // Each branch passes the stored position rather than anything read from the clicked view.
        if (id == R.id.image_avatar_icon) {
            if (itemListener != null) {
                itemListener.onAvatarClick(getPosition());
            }
        } else if (id == R.id.image_reply_more) {
            if (itemListener != null) {
                itemListener.onMoreClick(getPosition());
            }
        } else if (id == R.id.root_view) {
            if (itemListener != null) {
                itemListener.onRootClick(getPosition());
            }
        }
    }

    /**
     * 获取position
     *
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置position
     *
     * @param position
     */
    public void setmPosition(int position) {
        this.position = position;
    }
}
