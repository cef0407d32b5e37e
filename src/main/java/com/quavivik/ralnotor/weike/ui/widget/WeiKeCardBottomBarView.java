/*
 * Bottom bar for a card page, inflated from a layout, whose child views are shown or hidden by
 * setBarStyle for three modes and enabled or greyed out by the setBtn*Enabled methods. Tapping the
 * more icon slides a menu up from below. Tapping close or any of the four menu buttons slides it
 * back down. The two animators' listeners swap the icons and hide or restore the template button
 * and the page number. The page number's view tag is the shared flag that lets setPageNumber and
 * the hide animation agree on whether the number should reappear. Every click, including one on
 * the bar itself, then goes on to the listener set by setOnSelfClickListener.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.weike.R;

import app.core.CommonUtils2;
import app.core.DensityUtils;

/**
 * 微课页面bottom视图
 */
public class WeiKeCardBottomBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Mode passed to setBarStyle. Each value fixes the visibility of every bar child except the
     * four buttons inside the menu.
     */
    public enum ShowStyle {
        //预览样式
        PREVIEW,
        //编辑样式
        EDIT,
        //预习样式
        STUDY
    }

    /**
     * Kept for resource lookups in the setBtn*Enabled methods and for the count formatting in
     * setCommentNumber.
     */
    private Context context;
    //左边的分页符
    private TextView pageNumber;
    //评论数
    private TextView commentNumber;
    //选择模版的按钮
    private TextView templateButton;
    //中间向上弹出更多菜单的按钮
    private ImageView moreButton;
    //收起更多承载视图的按钮
    private ImageView closeButton;
    //中间更多菜单承载的视图
    private View moreLayout;
    //添加按钮
    private TextView addButton;
    //删除按钮
    private TextView deleteButton;
    //调整卡片顺序按钮
    private TextView sortButton;
    //预览按钮
    private TextView previewButton;
    //自身的点击事件
    private View.OnClickListener selfClickListener;
    //弹出更多菜单的动画
    private ObjectAnimator showAnimator;
    //关闭更多菜单的动画
    private ObjectAnimator hideAnimator;

    public WeiKeCardBottomBarView(Context context) {
        super(context);
        init(context);
    }

    public WeiKeCardBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeiKeCardBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view itself, so findViews
     * must run after inflation or every lookup returns null. setClickListeners must run after
     * findViews, because it uses the fields that findViews sets.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_weike_card_bottombar_view, this);
        findViews();
        setClickListeners();
    }

    /**
     * 初始化视图变量
     */
    private void findViews() {
        templateButton = (TextView) findViewById(R.id.weike_tv_btn_template);
        pageNumber = (TextView) findViewById(R.id.weike_tv_page_number);
        moreButton = (ImageView) findViewById(R.id.weike_iv_more);
        closeButton = (ImageView) findViewById(R.id.weike_iv_close);
        commentNumber = (TextView) findViewById(R.id.weike_tv_comment_number);
        moreLayout = findViewById(R.id.weike_ll_more);
        addButton = (TextView) findViewById(R.id.weike_tv_btn_add);
        deleteButton = (TextView) findViewById(R.id.weike_tv_btn_delete);
        sortButton = (TextView) findViewById(R.id.weike_tv_btn_sort);
        previewButton = (TextView) findViewById(R.id.weike_tv_btn_preview);
    }

    /**
     * 设置视图的点击事件
     */
    private void setClickListeners() {
        templateButton.setOnClickListener(this);
        commentNumber.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The bar itself also goes through onClick, so a tap on the bar's own background is
        // forwarded to selfClickListener as well.
        this.setOnClickListener(this);
    }

    /**
     * 设置视图变化的动画效果
     */
    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        // Visibility is switched at the start, so the menu is already visible as it slides up and
        // the close icon replaces the more icon for the whole animation.
        @Override
        public void onAnimationStart(Animator animator) {
            moreLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            templateButton.setVisibility(View.GONE);
            // A true tag tells hideListener to bring the page number back once the menu is closed.
            // It is true only if the page number was shown before the menu opened. setPageNumber
            // with empty input sets it to false, so the page number stays hidden.
            pageNumber.setTag(pageNumber.getVisibility() == View.VISIBLE);
            pageNumber.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The icons swap back at the start. The menu and the template button are only changed at the
     * end, so the menu stays visible while it slides down.
     */
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            moreButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            moreLayout.setVisibility(View.INVISIBLE);
            templateButton.setVisibility(View.VISIBLE);
            // A tag that was never set, such as when setPageNumber was never called and the menu
            // never opened, leaves the page number as it is.
            if (pageNumber.getTag() instanceof Boolean && (Boolean) pageNumber.getTag()) {
                pageNumber.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * 设置bottombar的显示样式
     */
    public void setBarStyle(ShowStyle style) {
        // The page number is made visible in every mode, whatever its tag holds. moreLayout is
        // made INVISIBLE rather than GONE, so it keeps its laid-out height for the animations. A
        // null style changes nothing.
        if (style == ShowStyle.PREVIEW) {
            //预览状态
            templateButton.setVisibility(View.GONE);
            pageNumber.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            commentNumber.setVisibility(View.GONE);
            moreLayout.setVisibility(View.INVISIBLE);
        } else if (style == ShowStyle.EDIT) {
            //编辑状态
            templateButton.setVisibility(View.VISIBLE);
            pageNumber.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            commentNumber.setVisibility(View.GONE);
            moreLayout.setVisibility(View.INVISIBLE);
        } else if (style == ShowStyle.STUDY) {
            //预习状态
            templateButton.setVisibility(View.GONE);
            pageNumber.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            commentNumber.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置分页符
     */
    public void setPageNumber(String pageNum, String totalPageNum) {
        // Null or empty input hides the number and clears the flag.
        if (TextUtils.isEmpty(pageNum) || TextUtils.isEmpty(totalPageNum)) {
            pageNumber.setVisibility(View.INVISIBLE);
            pageNumber.setTag(false);
            return;
        }
        pageNumber.setTag(true);
        // An INVISIBLE moreLayout means the menu is closed. While the menu is open the text is
        // still updated, and the true tag makes the close animation reveal it. For example, "3"
        // and "10" give "3/10".
        if (moreLayout.getVisibility() == View.INVISIBLE) {
            pageNumber.setVisibility(View.VISIBLE);
        }
        pageNum = pageNum + "/" + totalPageNum;
        pageNumber.setText(pageNum);

    }

    /**
     * 设置评论数量
     */
    public void setCommentNumber(String number) {
        // Null, empty, non-digit or zero input clears the text instead of showing a count.
        if (TextUtils.isEmpty(number) || !CommonUtils2.isDigits(number) || Integer.valueOf(number) == 0) {
            commentNumber.setText("");
            return;
        }
        // The input is trimmed before being parsed as a long and passed with the context to
        // CommonUtils2.formatTime, whose result becomes the label.
        long n = Long.valueOf(number.trim());
        commentNumber.setText(CommonUtils2.formatTime(context, n));
    }

    /**
     * 是否允许点击模版按钮
     */
    public void setBtnTemplateEnabled(boolean enable) {
        // The bounds are set by hand because setCompoundDrawables draws with the drawable's
        // current bounds. Without them the icon would have zero size. Here the icon sits left of
        // the text with 7 dp of padding, while the menu buttons below put theirs above the text
        // with 3 dp.
        templateButton.setEnabled(enable);
        int icon = enable ? (R.drawable.cc_weike_template_icon) : (R.drawable.cc_weike_template_disable_icon);
        int textColor = enable ? (R.color.cc_weike_text_color) : (R.color.cc_weike_disable_text_color);
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        int padding = DensityUtils.dipToPx(context, 7.0F);
        templateButton.setCompoundDrawablePadding(padding);
        templateButton.setCompoundDrawables(drawable, null, null, null);
        templateButton.setTextColor(context.getResources().getColor(textColor));
    }

    /**
     * 是否允许点击更多按钮
     */
    public void setBtnMoreEnabled(boolean enable) {
        // Only the image changes here. A disabled button receives no clicks, so the menu can't be
        // opened while it is off.
        moreButton.setEnabled(enable);
        if (enable) {
            moreButton.setImageResource(R.drawable.cc_weike_more_icon);
        } else {
            moreButton.setImageResource(R.drawable.cc_weike_more_disable_icon);
        }
    }

    /**
     * 是否允许点击添加卡片按钮
     */
    public void setBtnAddCardEnabled(boolean enable) {
        // Same steps as the template button, except the icon is placed above the text.
        addButton.setEnabled(enable);
        int icon = enable ? (R.drawable.cc_weike_add_icon) : (R.drawable.cc_weike_add_disable_icon);
        int textColor = enable ? (R.color.cc_weike_text_color) : (R.color.cc_weike_disable_text_color);
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        int padding = DensityUtils.dipToPx(context, 3.0F);
        addButton.setCompoundDrawablePadding(padding);
        addButton.setCompoundDrawables(null, drawable, null, null);
        addButton.setTextColor(context.getResources().getColor(textColor));
    }

    /**
     * 是否允许点击删除卡片按钮
     */
    public void setBtnDeleteCardEnabled(boolean enable) {
        deleteButton.setEnabled(enable);
        int icon = enable ? (R.drawable.cc_weike_delete_icon) : (R.drawable.cc_weike_delete_disable_icon);
        int textColor = enable ? (R.color.cc_weike_text_color) : (R.color.cc_weike_disable_text_color);
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        int padding = DensityUtils.dipToPx(context, 3.0F);
        deleteButton.setCompoundDrawablePadding(padding);
        deleteButton.setCompoundDrawables(null, drawable, null, null);
        deleteButton.setTextColor(context.getResources().getColor(textColor));
    }

    /**
     * 是否允许点击调整卡片顺序按钮
     */
    public void setBtnSortEnabled(boolean enable) {
        sortButton.setEnabled(enable);
        int icon = enable ? (R.drawable.cc_weike_sort_icon) : (R.drawable.cc_weike_sort_disable_icon);
        int textColor = enable ? (R.color.cc_weike_text_color) : (R.color.cc_weike_disable_text_color);
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        int padding = DensityUtils.dipToPx(context, 3.0F);
        sortButton.setCompoundDrawablePadding(padding);
        sortButton.setCompoundDrawables(null, drawable, null, null);
        sortButton.setTextColor(context.getResources().getColor(textColor));
    }

    /**
     * 是否允许点击预览按钮
     */
    public void setBtnPreviewEnabled(boolean enable) {
        previewButton.setEnabled(enable);
        int icon = enable ? (R.drawable.cc_weike_preview_icon) : (R.drawable.cc_weike_preview_disable_icon);
        int textColor = enable ? (R.color.cc_weike_text_color) : (R.color.cc_weike_disable_text_color);
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        int padding = DensityUtils.dipToPx(context, 3.0F);
        previewButton.setCompoundDrawablePadding(padding);
        previewButton.setCompoundDrawables(null, drawable, null, null);
        previewButton.setTextColor(context.getResources().getColor(textColor));
    }

    /**
     * 设置自身的点击事件
     */
    public void setOnSelfClickListener(View.OnClickListener clickListener) {
        // The listener is called after the bar's own handling of each click. Passing null turns
        // the forwarding off.
        selfClickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // The show animator is created on the first tap and then reused. Its start offset is
        // therefore moreLayout's height at that moment, and translationY running from that height
        // to 0 slides the menu up from below. It isn't started while the hide animation is
        // running, so the two never play at once.
        if (view.getId() == R.id.weike_iv_more) {
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(moreLayout, "translationY", moreLayout.getHeight(), 0).setDuration(300);
                showAnimator.addListener(showListener);
            }
            if (hideAnimator == null || !hideAnimator.isRunning()) {
                showAnimator.start();
            }
        } else if (view.getId() == R.id.weike_iv_close
                || view.getId() == R.id.weike_tv_btn_add
                || view.getId() == R.id.weike_tv_btn_delete
                || view.getId() == R.id.weike_tv_btn_sort
                || view.getId() == R.id.weike_tv_btn_preview) {
            // Close and each of the four menu buttons all close the menu. They use the mirror
            // animation, from 0 down to the height captured on first use, and it is skipped while
            // the show animation is running.
            if (hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(moreLayout, "translationY", 0, moreLayout.getHeight()).setDuration(300);
                hideAnimator.addListener(hideListener);
            }
            if (showAnimator == null || !showAnimator.isRunning()) {
                hideAnimator.start();
            }
        }

        // Every clicked view is forwarded after any animation has started. The caller decides by
        // view id what template, add, delete, sort or preview should do.
        if (null != selfClickListener) {
            selfClickListener.onClick(view);
        }
    }
}
