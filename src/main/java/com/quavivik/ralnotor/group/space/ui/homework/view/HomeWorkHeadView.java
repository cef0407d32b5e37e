/*
 * Builds the white, vertical header of a homework page: a tip line, a title, a source-program row,
 * a rich-text body and reply, a row of avatars for finished homework, a paid-content block and a
 * see-more bar. Callers fill each part through setters, which mostly hide the part when given
 * empty data. Clicks pass ClickThrottle and then reach one OnHomeWorkHeadViewListener. Folding
 * rests on three shared flags: the caller's wish to show the bar, the current expanded state, and
 * whether the content's last layout reached the collapsed height, which only onLayoutChanged sets
 * to true.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import app.core.AudioTapListener;
import org.wordpress.aztec.AztecAttributes;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.DensityUtils;
import app.core.ImagePicker;
import app.core.ImageViewExtKt2;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.SchemeRouter2;
import app.core.ServiceRegistry;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.glideloader.GlideImageLoader;

/**
 * @Package com.quavivik.ralnotor.group.space.ui.homework.view
 */
public class HomeWorkHeadView extends LinearLayout
        implements View.OnClickListener, ComputeSizeLinearLayout.OnLayoutListener, BriefImageDisplayLayout.ImageBinder {
    /* 折叠状态下内容区域的最大高度（dp，初始化时转换为px） */
    private int collapsedHeight = 160;
    /**
     * Set by the caller through setExpandableVisibility; the bar appears only when this and
     * allowExpandable are both true.
     */
    private boolean expandableVisible = false;
    /**
     * Current fold state; it changes only through setExpandableStatus or resetExpandableState,
     * never on a click itself.
     */
    private boolean expanded = false;
    /**
     * True once the content block's last reported height was at least collapsedHeight, meaning it
     * is long enough to fold.
     */
    private boolean allowExpandable = false;
    /**
     * Slack in pixels, not converted from dp, added to the collapsed cap; if the cap clips the
     * block to collapsedHeight + 10, the clipped block still measures at least collapsedHeight, so
     * onLayoutChanged keeps allowExpandable true while folded.
     */
    private final int extraHeight = 10;

    /**
     * May be null; clicks then reach no one, though the see-more click still sends its analytics
     * event.
     */
    private OnHomeWorkHeadViewListener listener;

    /* 顶部提示 */
    private TextView tipsTextView;
    /* 来源项目 */
    private View programInfoLayout;
    private TextView sourceProgramText;
    /* 内容区域 */
    private TextView contentTitleView;
    private ComputeSizeLinearLayout contentLayout;
    private RichTextVisualEditor contentEditor;
    private View replyLayout;
    private RichTextVisualEditor replyContentEditor;
    /* 作业信息区域 */
    private View homeGroupLayout;
    private GridDisplayLayout briefGridLayout;
    private TextView homeCountText;
    /*付费布局*/
    private View payLayout;
    private BriefDisplayLayout payBriefLayout;
    private TextView payButton;
    /* 查看更多按钮 */
    private View expandableLayout;
    private View expandableShadow;
    private TextView expandableText;

    /* 作业列表策略 */
    private HomeWorkListStrategy listStrategy;

    /**
     * Every constructor ends in initView, so views and listeners are ready however the view is
     * created.
     */
    public HomeWorkHeadView(Context context) {
        super(context);
        initView(context);
    }

    public HomeWorkHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeWorkHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // Drops a click that ClickThrottle judges too soon after the previous one, for every
        // button in this view.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.program_ll) {
            if (null != listener) {
                listener.onProgramClicked();
            }
        } else if (id == R.id.expandable_text) {
            if (null != listener) {
                listener.onExpandClicked();
            }
            // The click_more event is sent whether or not a listener is set.
            BIReportBuilder.create().initEvent(getContext(), "click_more").sendEvent();
        } else if (id == R.id.pay_btn) {
            if (null != listener) {
                listener.onPayClicked();
            }
        } else if (id == R.id.rl_home_group) {
            if (null != listener) {
                listener.onHomeGroupClicked();
            }
        }
    }

    private void initView(Context context) {
        // Converts the 160 dp default to pixels before findViews runs, because findViews ends in
        // updateContentMaxHeight, which reads this value.
        collapsedHeight = DensityUtils.dpToPx(context, collapsedHeight);
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_home_work_head_view, this, true);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        findViews();
        bindListeners();
    }

    private void findViews() {
        /* 顶部提示 */
        tipsTextView = findViewById(R.id.tv_tips_text);
        /* 来源项目 */
        contentTitleView = findViewById(R.id.tv_content_title);
        programInfoLayout = findViewById(R.id.program_ll);
        sourceProgramText = findViewById(R.id.tv_source_program);
        /* 内容区域 */
        contentLayout = findViewById(R.id.cz_layout);
        contentEditor = findViewById(R.id.rt_content);
        replyContentEditor = findViewById(R.id.rt_reply_content);
        replyLayout = findViewById(R.id.tv_reply);
        // 初始化 editor
        setupEditor(contentEditor);
        setupEditor(replyContentEditor);
        /* 作业信息展示区域 */
        homeGroupLayout = findViewById(R.id.rl_home_group);
        briefGridLayout = findViewById(R.id.brief_layout);
        homeCountText = findViewById(R.id.tv_home_count);
        /*付费布局*/
        payLayout = findViewById(R.id.rl_pay_view);
        payBriefLayout = findViewById(R.id.brief_pay_view);
        payButton = findViewById(R.id.pay_btn);
        /* 查看更多 */
        expandableLayout = findViewById(R.id.expandable_view);
        expandableShadow = findViewById(R.id.expandable_shadow);
        expandableText = findViewById(R.id.expandable_text);
        // Applies the collapsed cap at once, since expanded starts false.
        updateContentMaxHeight();
    }

    private void bindListeners() {
        programInfoLayout.setOnClickListener(this);
        // Lets the content block report its bounds to onLayoutChanged after layout, which drives
        // the folding flags.
        contentLayout.setOnRichTextLayoutListener(this);
        expandableText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        homeGroupLayout.setOnClickListener(this);
    }

    /**
     * Makes an editor display-only: images load through Glide, audio, image and link taps get
     * handlers, and text input is blocked.
     */
    private void setupEditor(final RichTextVisualEditor editor) {
        if (null == editor) {
            return;
        }
        editor.setCalypsoMode(false);
        editor.setImageGetter(new GlideImageLoader(getContext(), true));
        editor.setOnAudioTappedListener(new AudioTapListener(editor));
        editor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes tag, int imageWidth, int imageHeight) {
                // Passes the editor along so the preview can offer every image in that same
                // editor.
                HomeWorkHeadView.this.onImageTapped(tag, editor);
            }
        });
        editor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String link) {
                HomeWorkHeadView.this.onLinkTapped(link);
            }
        });
        // Together with clearFocus, TYPE_NULL keeps the editor from acting as a text input.
        editor.setRawInputType(InputType.TYPE_NULL);
        editor.clearFocus();
        editor.setTextModel(true);
        editor.setFocusParent(false);
    }

    private void onImageTapped(AztecAttributes tag, RichTextVisualEditor visualEditor) {
        // If no ImagePicker is registered, an image tap does nothing.
        ImagePicker imagePicker = ServiceRegistry.getInstance().get(ImagePicker.class);
        if (null != imagePicker) {
            // The tapped image's src is the selected one within the list of all the editor's image
            // URLs.
            String url = tag.getValue("src");
            ArrayList<String> imgList = (ArrayList<String>) visualEditor.getImageUrls();
            imagePicker.previewImages(getContext(), url, imgList);
        }
    }

    private void onLinkTapped(String url) {
        // The in-app router gets the link first; only when it does not handle it is the link
        // opened in a web page.
        boolean dispatched = SchemeRouter2.getInstance().dispatchLink(getContext(), url, false, false);
        if (!dispatched) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // A string with no scheme, such as a bare domain followed by a path, parses with a
                // null host, so it gets an http prefix before it reaches the browser.
                if (uri != null && uri.getHost() == null) {
                    url = "http://" + url;
                }
                CCBrowserSDK.getInstance().startWebActivity(getContext(), "", url);
            }
        }
    }

    /**
     * 设置顶部提示区域
     *
     * @param isVisible 是否可见，true为可见，false为不可见
     */
    public void setTipsIsVisible(boolean isVisible) {
        tipsTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置顶部提示文本文案
     *
     * @param tipsText 提示文案
     */
    public void setTipsText(String tipsText) {
        // Also sets visibility, overriding any earlier setTipsIsVisible call.
        if (!TextUtils.isEmpty(tipsText)) {
            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText(tipsText);
        } else {
            tipsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置显示标题，标题为空时隐藏
     */
    public void setContentTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            contentTitleView.setVisibility(View.VISIBLE);
            contentTitleView.setText(title);
        } else {
            contentTitleView.setVisibility(View.GONE);
            contentTitleView.setText("");
        }
    }

    /**
     * Shows the source-program row only for a non-empty name, and clears the old name when hiding
     * it.
     */
    public void setProgramInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            programInfoLayout.setVisibility(View.VISIBLE);
            sourceProgramText.setText(info);
        } else {
            programInfoLayout.setVisibility(View.GONE);
            sourceProgramText.setText("");
        }
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Parse failures are logged and swallowed; by then the editor has already been made
            // visible.
            try {
                contentEditor.setVisibility(View.VISIBLE);
                contentEditor.setHtmlContent(content.trim());
            } catch (Exception e) {
                Logger.e("article detail head view html show error");
            }
        } else {
            contentEditor.setText("");
            contentEditor.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as setContent, applied to the reply editor.
     */
    public void setReplyContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                replyContentEditor.setVisibility(View.VISIBLE);
                replyContentEditor.setHtmlContent(content.trim());
            } catch (Exception e) {
                Logger.e("article detail head view html show error");
            }
        } else {
            replyContentEditor.setText("");
            replyContentEditor.setVisibility(View.GONE);
        }
    }

    /**
     * 控制回复区域的显示状态
     *
     * @param replyVisible 是否显示回复区域
     */
    public void setReplyStatus(boolean replyVisible) {
        replyLayout.setVisibility(replyVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置项目中已完成的作业列表信息
     *
     * @param infoList 作业列表
     */
    public void setHomeWorkListData(final List<ArticleShareVO.AssignmentVO> infoList, final int workCount, final boolean showRank) {
        // A null list, or a count of zero or less, hides the whole avatar row and leaves the old
        // adapter in place.
        if (null == infoList || workCount <= 0) {
            homeGroupLayout.setVisibility(View.GONE);
            return;
        }
        homeGroupLayout.setVisibility(View.VISIBLE);
        // Created on the first call and reused on later ones.
        if (listStrategy == null) {
            listStrategy = new HomeWorkListStrategy(getContext());
        }
        briefGridLayout.setAdapter(new GridDisplayLayout.Adapter() {
            @Override
            public int getCount() {
                // At most the strategy's item count (six) is shown: nine entries give six cells,
                // four give four.
                int count = (infoList.size() > listStrategy.getItemCount()) ? listStrategy.getItemCount() : infoList.size();
                return count;
            }

            @NotNull
            @Override
            public Pair<GridDisplayLayout.ImageItemViewHolder, LinearLayout.LayoutParams> createItem(int position, Context context) {
                // HomeWorkListStrategy ignores the count argument and gives each cell after the
                // first a negative left margin.
                return new Pair<GridDisplayLayout.ImageItemViewHolder, LinearLayout.LayoutParams>(listStrategy.createItemView(context, position),
                        listStrategy.getCellParams(infoList.size(), position));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createText(Context context) {
                return null;
            }

            @Override
            public void bind(int position, GridDisplayLayout.ImageItemViewHolder holder) {
                ArticleShareVO.AssignmentVO assignmentVO = infoList.get(position);
                ImageView markIcon = holder.getView().findViewById(R.id.mark_icon);
                // With ranking on, only positions 0, 1 and 2 get the gold, silver and copper medal
                // drawables.
                if (showRank) {
                    markIcon.setVisibility(View.VISIBLE);
                    int icon = -1;
                    if (position == 0) {
                        icon = R.drawable.cc_group_space_gold_icon;
                    } else if (position == 1) {
                        icon = R.drawable.cc_group_space_silver_icon;
                    } else if (position == 2) {
                        icon = R.drawable.cc_group_space_copper_icon;
                    }
                    markIcon.setImageResource(icon);
                } else {
                    markIcon.setVisibility(View.GONE);
                }
                // A missing creator becomes an empty string rather than null before it is handed
                // to displayImage.
                Object data = null == assignmentVO.getCreatedUser() ? "" : assignmentVO.getCreatedUser().getAvatar();
                ImageViewExtKt2.displayImage(holder.getImageView(), data);
            }
        });
        // The label shows workCount, which can be larger than the number of avatars drawn.
        homeCountText.setText(getResources()
                .getString(R.string.cc_group_space_home_work_complete_count_text, workCount));
    }

    /**
     * 付费内容
     */
    public void setPayViewContent(final String content) {
        if (!TextUtils.isEmpty(content)) {
            // Content is JSON for a BriefVO; a string that parses to null hides the block.
            BriefVO briefVO = JsonUtils.fromJson(content, BriefVO.class);
            if (null == briefVO) {
                payLayout.setVisibility(View.GONE);
                return;
            }
            payLayout.setVisibility(View.VISIBLE);
            // This view is passed as the image binder, so images in the paid content are drawn
            // through onBindItem.
            payBriefLayout.setDataAndShowText(briefVO, new PayContentStrategy(getContext()), this);
        } else {
            payLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重置展开状态
     */
    public void resetExpandableState() {
        // Clears only the flags; the bar and the content cap keep their current look until
        // setExpandableVisibility, setExpandableStatus or the next layout callback updates them.
        expandableVisible = false;
        expanded = false;
        allowExpandable = false;
    }

    /**
     * 设置查看全部按钮是否可见
     */
    public void setExpandableVisibility(boolean visibility) {
        // The bar still stays hidden until a layout has shown the content is tall enough.
        expandableVisible = visibility;
        updateExpandableVisibility();
    }

    /**
     * 展开/折叠按钮状态
     *
     * @param expandable true  变为展开状态  false 变为收起状态
     */
    public void setExpandableStatus(final boolean expandable) {
        String text;
        Drawable imageDrawable = null;
        expanded = expandable;
        // Expanded shows the collapse text with an up arrow; collapsed shows the see-all text with
        // a down arrow.
        if (expandable) {
            text = getResources().getString(R.string.cc_group_space_home_work_expandable_text);
            imageDrawable = getResources().getDrawable(R.drawable.cc_group_space_arrow_up);
        } else {
            text = getResources().getString(R.string.cc_group_space_home_work_expandable_all_text);
            imageDrawable = getResources().getDrawable(R.drawable.cc_group_space_arrow_down);
        }
        // setCompoundDrawables uses the drawable's own bounds, so without setting them here the
        // arrow would not be drawn.
        imageDrawable.setBounds(0, 0, imageDrawable.getMinimumWidth(), imageDrawable.getMinimumHeight());
        int drawablePadding = DensityUtils.dpToPx(getContext(), 2.0F);
        expandableText.setCompoundDrawablePadding(drawablePadding);
        expandableText.setCompoundDrawables(null, null, imageDrawable, null);
        expandableText.setText(text);
        expandableShadow.setVisibility(expandable ? INVISIBLE : VISIBLE);
        // Posted to the UI thread's queue so the margin change runs after the current work
        // finishes.
        expandableShadow.post(new Runnable() {
            @Override
            public void run() {
                // 设置展开区域的负上边距
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expandableLayout.getLayoutParams();
                // A negative top margin pulls the bar up over the bottom of the content: 80 dp
                // while folded, 50 dp when expanded.
                int margin = expandable ? DensityUtils.dpToPx(expandableLayout.getContext(), 50.0F) : DensityUtils.dpToPx(expandableLayout.getContext(), 80.0F);
                params.setMargins(params.leftMargin, -margin, params.rightMargin, params.bottomMargin);
                expandableLayout.setLayoutParams(params);
            }
        });

        // The content cap changes only once a layout has found the content tall enough to fold.
        if (!allowExpandable) {
            return;
        }
        updateContentMaxHeight();
    }

    /**
     * 当前文章是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        // Example: with collapsedHeight at 320 px, a 400 px block allows folding and a 300 px
        // block does not; a height equal to the threshold counts as tall enough.
        if ((bottom - top) >= collapsedHeight) {
            allowExpandable = true;
        } else {
            allowExpandable = false;
        }
        updateExpandableVisibility();

        if (!allowExpandable) {
            return;
        }
        // Reapplies the cap for the current fold state after each layout that found tall content.
        updateContentMaxHeight();
    }

    private void updateExpandableVisibility() {
        boolean visible = expandableVisible && allowExpandable;
        Log.d("HomeWorkHeadView", "updateExpandableRootViewVisibility mIsExpandableVisibility: " + expandableVisible + " mAllowExpandable: " + allowExpandable);
        expandableLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateContentMaxHeight() {
        Log.d("HomeWorkHeadView", "updateContentRootViewDisplayMaxHeight mIsExpandable: " + expanded);
        // Passes -1 when expanded; when folded the cap is collapsedHeight plus 10 px, for example
        // 330 px when collapsedHeight is 320.
        contentLayout.setDisplayMaxHeight(expanded ? -1 : (collapsedHeight + extraHeight));
    }

    @Override
    public void onBindItem(GridDisplayLayout.ImageItemViewHolder viewHolder, BriefImageItemVO imageItem) {
        // A null image item gets the square placeholder drawable instead.
        if (null != imageItem) {
            ImageViewExtKt2.displayScreenWidthImage(viewHolder.getImageView(), imageItem.getSrc());
        } else {
            viewHolder.getImageView().setImageResource(R.drawable.cc_core_default_holder_square);
        }
    }

    @Override
    public void onExtraBind(GridDisplayLayout.ImageItemViewHolder viewHolder, int position, int seed) {

    }

    public void setOnHomeWorkHeadViewListener(OnHomeWorkHeadViewListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the four clickable areas; onClick calls each one only after the throttle check
     * passes and only when a listener is set.
     */
    public interface OnHomeWorkHeadViewListener {

        /**
         * 跳转到关联项目
         */
        void onProgramClicked();

        /**
         * 点击"查看全部"
         */
        void onExpandClicked();

        /**
         * 点击去付款
         */
        void onPayClicked();

        /**
         * 点击查看学员作业列表
         */
        void onHomeGroupClicked();

    }
}
