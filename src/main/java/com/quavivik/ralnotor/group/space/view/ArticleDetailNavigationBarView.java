/*
 * Navigation bar for the article detail page, with back, title, share and more controls inflated
 * from one layout. Taps on back, share, more, and on the bar itself all go to the one listener set
 * through setOnSelfClickListener. Share and more start disabled, so the host must enable them with
 * setBtnShare and setBtnMore once it can act on them. The title is not clickable.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

/**
 * 文章详情页的导航栏
 */
public class ArticleDetailNavigationBarView extends RelativeLayout implements View.OnClickListener {

    private Context      context;

    private ImageView    ivBack;

    private TextView     tvTitle;

    private ImageView    ivShare;

    private ImageView    ivMore;

    private OnClickListener selfClickListener;

    public ArticleDetailNavigationBarView(Context context) {
        super(context);
        initView(context);
    }

    public ArticleDetailNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArticleDetailNavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_article_detail_navigation_bar, this);
        findViews();
        setListeners();
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivMore = (ImageView) findViewById(R.id.iv_more);

        // Disabled views do not fire their click listeners, so share and more ignore taps until
        // they are enabled.
        ivMore.setEnabled(false);
        ivShare.setEnabled(false);
    }

    private void setListeners() {
        ivMore.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The bar itself is also registered, so a tap on an empty part of the bar reaches the
        // listener with this view as v.
        setOnClickListener(this);
    }

    /**
     * Changes only the enabled state; visibility is set separately through setBtnMoreIsVisibility.
     */
    public void setBtnMore(boolean enabled) {
        ivMore.setEnabled(enabled);
    }

    public void setBtnMoreIsVisibility(boolean visible) {
        ivMore.setVisibility(visible?View.VISIBLE : View.GONE);
    }

    public void setBtnShareIsVisibility(boolean visible) {
        ivShare.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    public void setBtnShare(boolean enabled) {
        ivShare.setEnabled(enabled);
    }

    public void setTtitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnSelfClickListener(OnClickListener listener){
        this.selfClickListener = listener;
    }

    /**
     * The listener gets the tapped view and should use its id to tell back, share, more and the
     * bar apart; while no listener is set, taps are dropped.
     */
    @Override
    public void onClick(View v) {
        if(null != selfClickListener){
            selfClickListener.onClick(v);
        }
    }
}
