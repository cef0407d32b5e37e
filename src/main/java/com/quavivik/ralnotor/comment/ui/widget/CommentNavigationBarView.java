/*
 * Builds a top bar with back, title and "more" controls inflated into this RelativeLayout. All
 * three constructors share initView. The "more" button starts disabled and stays inactive until
 * setBtnMore(true) is called. Clicks on the back button, the "more" button and the bar itself all
 * go to a single external listener, which tells them apart by the view passed in.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;

public class CommentNavigationBarView extends RelativeLayout implements View.OnClickListener {
    private View.OnClickListener selfClickListener;
    //< 初始化数据
    private Context context;
    //< 返回按钮
    private ImageView backView;
    //< 标题
    private TextView titleView;
    //< 更多按钮
    private ImageView moreView;


    public CommentNavigationBarView(Context context) {
        super(context);

        initView(context);
    }

    public CommentNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CommentNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // With a non-null root and no attach flag, inflate attaches the layout's views as children
        // of this bar.
        LayoutInflater.from(context).inflate(R.layout.cc_comment_navigation_bar, this);

        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        backView = (ImageView) this.findViewById(R.id.iv_back);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        moreView = (ImageView) this.findViewById(R.id.iv_more);
        // The button starts disabled, so taps on it are ignored until a caller enables it with
        // setBtnMore.
        moreView.setEnabled(false);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        // Registering the bar itself means taps on its empty area also reach the listener, with
        // the bar as the view argument.
        this.setOnClickListener(this);
    }

    /**
     * 设置更多按钮
     *
     * @param enabled 是否使能
     */
    public void setBtnMore(boolean enabled) {
        moreView.setEnabled(enabled);
    }

    /**
     * 设置更多按钮是否显示
     *
     * @param visibility 是否显示
     */
    public void setBtnMoreIsVisibility(boolean visibility) {
        // GONE removes the button from the layout entirely; setBtnMore only changes whether a
        // visible button responds.
        moreView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTtitle(String title) {
        titleView.setText(title);
    }

    //< 设置自身点击
    public void setOnSelfClickListener(View.OnClickListener listener) {
        selfClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (null != selfClickListener) {
            selfClickListener.onClick(view);
        }
    }
}
