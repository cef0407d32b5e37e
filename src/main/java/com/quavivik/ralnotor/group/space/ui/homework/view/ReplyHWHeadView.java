/*
 * Fills the header of a homework reply screen. It inflates its layout into this vertical
 * LinearLayout, binds the child views and attaches the click listener. Callers then fill it
 * through setters for tips, title, rich-text content, paid section, author, time, test-paper
 * results and reply count; most setters hide their view when given empty input. The rich-text
 * editor is made display-only: image taps open a preview, and link taps go to SchemeRouter2 first
 * and then a browser. Clicks pass through ClickThrottle and are forwarded to the
 * OnHeadViewListener, and this view also draws the images in the paid section's grid.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import java.util.ArrayList;

import app.core.AudioTapListener;
import app.core.ClickThrottle;
import app.core.ImagePicker;
import app.core.ImageViewExtKt2;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.PreferenceStore;
import app.core.SchemeRouter2;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;

import org.wordpress.aztec.AztecAttributes;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.glideloader.GlideImageLoader;

/**
 * <p>
 * 作业向回复界面headview
 */
public class ReplyHWHeadView extends LinearLayout implements View.OnClickListener, BriefImageDisplayLayout.ImageBinder {

    /**
     * 提示
     */
    private TextView tipsText;

    /**
     * 作业内容标题
     */
    private TextView contentTitleText;

    /**
     * 作业内容
     */
    private RichTextVisualEditor contentEditor;

    /**
     * 已经购买的view
     */
    private View payView;

    /**
     * 已经购买
     */
    private BriefDisplayLayout payBriefLayout;

    /**
     * 付费按钮
     */
    private TextView payButton;

    /**
     * 作业内容标题布局
     */
    private View lookRoot;

    /**
     * Divider that setContentTitle shows and hides together with the title row lookRoot.
     */
    private View lineView;
    /**
     * 作者头像
     */
    private ImageView avatarIcon;

    /**
     * 作者名称
     */
    private TextView authorName;

    /**
     * 创建时间
     */
    private TextView dateTime;

    /**
     * 精选按钮
     */
    private View excellentView;


    /**
     * 总回复几条布局
     */
    private TextView replyHeadText;


    /**
     * 答题纸布局
     */
    private View testPaperRootView;


    /**
     * 答题纸正确率
     */
    private TextView testPaperRightText;

    /**
     * 答题纸使用时间
     */
    private TextView testPaperTimeText;

    /**
     * 回复个数
     */
    private TextView replyCountText;

    /**
     * 回调接口
     */
    private OnHeadViewListener listener;

    /**
     * Every constructor calls init, so the view works whether it is created in code or inflated
     * from XML.
     */
    public ReplyHWHeadView(Context context) {
        super(context);
        init(context);
    }

    public ReplyHWHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyHWHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which bindViews' findViewById calls depend on.
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_reply_hw_head_view, this, true);

        setOrientation(VERTICAL);
        // bindViews must run before setListeners, because setListeners dereferences the fields it
        // assigns.
        bindViews();
        setListeners();
    }

    /**
     * 绑定 view
     */
    private void bindViews() {

        contentTitleText = (TextView) findViewById(R.id.tv_look);
        tipsText = (TextView) findViewById(R.id.tv_tips_text);
        contentEditor = (RichTextVisualEditor) findViewById(R.id.rt_content);
        setupEditor(contentEditor);
        payView = findViewById(R.id.rl_pay_view);
        payBriefLayout = (BriefDisplayLayout) findViewById(R.id.brief_pay_view);
        payButton = (TextView) findViewById(R.id.pay_btn);
        lookRoot = findViewById(R.id.look_root);
        avatarIcon = (ImageView) findViewById(R.id.image_avatar_icon);
        authorName = (TextView) findViewById(R.id.tv_reply_author);
        dateTime = (TextView) findViewById(R.id.tv_date_time);
        excellentView = findViewById(R.id.excellent_view);
        replyHeadText = (TextView) findViewById(R.id.tv_line_reply);
        testPaperRootView = findViewById(R.id.test_paper_root_view);
        testPaperRightText = (TextView) findViewById(R.id.tv_test_paper_right);
        testPaperTimeText = (TextView) findViewById(R.id.tv_test_paper_time);
        replyCountText = (TextView) findViewById(R.id.tv_reply_count);
        lineView = findViewById(R.id.line);
    }


    /**
     * 设置 listeners
     */
    private void setListeners() {

        payButton.setOnClickListener(this);
        lookRoot.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        authorName.setOnClickListener(this);
        testPaperRootView.setOnClickListener(this);
    }

    /**
     * Turns the editor into a read-only viewer: Calypso mode off, Glide-backed image loading, and
     * handlers for audio, image and link taps. TYPE_NULL input and clearing focus keep the soft
     * keyboard from editing the content; setupEditor returns early if the editor is null.
     */
    private void setupEditor(final RichTextVisualEditor editor) {

        if (editor == null){
            return;
        }

        editor.setCalypsoMode(false);
        editor.setImageGetter(new GlideImageLoader(getContext(), true));

        editor.setOnAudioTappedListener(new AudioTapListener(editor));

        editor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes attributes, int naturalWidth, int naturalHeight) {
               openImage(attributes, editor);
            }
        });
        editor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String url) {
                openLink(url);
            }
        });

        editor.setRawInputType(InputType.TYPE_NULL);
        editor.clearFocus();
        editor.setTextModel(true);
        editor.setFocusParent(false);
    }

    /**
     * If no ImagePicker is registered in ServiceRegistry, the tap is ignored. Otherwise the
     * preview gets the tapped image's src together with every image URL in the editor, so it can
     * start at the tapped image.
     */
    private void openImage(AztecAttributes attributes, RichTextVisualEditor editor){
        final ImagePicker picker = ServiceRegistry.getInstance().get(ImagePicker.class);
        if (picker != null) {
            String src = attributes.getValue("src");
            ArrayList<String> imageUrls = (ArrayList<String>) editor.getImageUrls();
            picker.previewImages(getContext(), src, imageUrls);
        }
    }


    /**
     * SchemeRouter2 gets the first chance at the link; a true result means it handled the link and
     * nothing else happens. An empty url is then dropped.
     */
    private void openLink(String url){
        if (SchemeRouter2.getInstance().dispatchLink(getContext(), url, false, false)) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && (uri.getHost() == null)) {
                url = "http://" + url;
            }

            CCBrowserSDK.getInstance().startWebActivity(getContext(), "", url);
        }
    }

    /**
     * 设置提示是否可见
     *
     * @param visible
     */
    public void setTipsIsVisible(boolean visible) {
        tipsText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置提示的文本
     *
     * @param text
     */
    public void setTipsText(String text) {
        // Unlike setTipsIsVisible, this setter also decides visibility: empty or null text hides
        // the tip.
        if (!TextUtils.isEmpty(text)) {
            tipsText.setVisibility(VISIBLE);
            tipsText.setText(text);
        } else {
            tipsText.setVisibility(GONE);
        }
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setContentTitle(String title) {
        // The title row and divider always share visibility; empty input also clears the old title
        // text.
        if (!TextUtils.isEmpty(title)) {
            lookRoot.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            contentTitleText.setText(title);
        } else {
            lookRoot.setVisibility(GONE);
            lineView.setVisibility(GONE);
            contentTitleText.setText("");
        }
    }

    /**
     * 设置文章
     *
     * @param content
     */
    public void setContent(String content) {
        // The HTML is trimmed before parsing. If parsing throws, only a log line is written, and
        // the editor stays visible because it was shown before fromHtml ran.
        if (!TextUtils.isEmpty(content)) {
            try {
                contentEditor.setVisibility(VISIBLE);
                contentEditor.fromHtml(content.trim());
            } catch (Exception e) {
                Logger.error("article detail head view html show error");
            }
        } else {
            // The text is cleared before hiding so that a reused header keeps no old article.
            contentEditor.setText("");
            contentEditor.setVisibility(GONE);
        }
    }

    /**
     * 设置付费内容
     *
     * @param payViewContent
     */
    public void setPayViewContent(String payViewContent) {
        // The paid content arrives as JSON and is parsed into a BriefVO; an empty string or a
        // failed parse (null) hides the whole paid section. Passing this view as the binder routes
        // the grid's image binding to onBindItem below.
        if (!TextUtils.isEmpty(payViewContent)) {
            BriefVO vo = JsonUtils.fromJson(payViewContent, BriefVO.class);
            if (vo != null) {
                payView.setVisibility(VISIBLE);
                payBriefLayout.setDataAndShowText(vo, new PayContentStrategy(getContext()), this);
            } else {
                payView.setVisibility(GONE);
            }
        } else {
            payView.setVisibility(GONE);
        }
    }

    /**
     * 设置头像
     *
     * @param avatarUrl
     */
    public void setAvatar(String avatarUrl) {
        // An empty or null URL falls back to the default avatar drawable.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageViewExtKt2.displayGroupAvatarImage(avatarIcon, avatarUrl);
        } else {
            avatarIcon.setImageResource(R.drawable.cc_core_avatar_default_icon);
        }
    }

    /**
     * 设置作者
     *
     * @param name
     */
    public void setAuthorName(String name) {
        // Null or empty names become "", so old text never stays on screen.
        if (!TextUtils.isEmpty(name)) {
            authorName.setText(name);
        } else {
            authorName.setText("");
        }
    }

    /**
     * 设置时间
     *
     * @param timeStr
     */
    public void setCratedDateTime(String timeStr) {
        // The timestamp string is parsed with TimeFormatter and shown relative to the current
        // local time from PreferenceStore, using formatTimeAgo; empty input clears the label.
        if (!TextUtils.isEmpty(timeStr)) {
            long serviceTime = PreferenceStore.getInstance().getCurrentLocalTime();
            long time = TimeFormatter.parseTime(timeStr);
            String formattedTime = TimeFormatter.formatTimeAgo(serviceTime, time);
            dateTime.setText(formattedTime);
        } else {
            dateTime.setText("");
        }
    }

    /**
     * 设置是否精选显示
     * @param isSet
     */
    public void setIsTopSet(boolean isSet){
        excellentView.setVisibility(isSet? VISIBLE:GONE);
    }

    /**
     * 设置 回复末条的状态
     */
    public void setReplyHeadStatus(boolean isVisible){
        replyHeadText.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置回复多条 显示的标题
     * @param text
     */
    public void setReplyHeadText(String text){
        // Empty text hides the label, but non-empty text does not show it again; visibility must
        // be restored through setReplyHeadStatus. The text is set in both cases.
        if (TextUtils.isEmpty(text)){
            replyHeadText.setVisibility(GONE);
        }
        replyHeadText.setText(text);
    }


    /**
     * 设置答题纸是否显示
     * @param isVisibility
     */
    public void setTsetPaperIsVisibility(boolean isVisibility){
        testPaperRootView.setVisibility(isVisibility? VISIBLE:GONE);
    }


    /**
     *
     * @param testPaperRightText 答题纸正确率
     */
    public void setTestPaperRightText(String testPaperRightText) {
        // Empty or null input shows "0%". Otherwise the string is read as a percentage and rounded
        // to the nearest whole number: "87.5" gives 88 and shows "88%". A non-numeric string makes
        // Float.parseFloat throw NumberFormatException.
        if (TextUtils.isEmpty(testPaperRightText)){
            this.testPaperRightText.setText("0%");
            return;
        }
        int mId =  Math.round(Float.parseFloat(testPaperRightText));
        StringBuffer buffer = new StringBuffer();
        buffer.append(mId + "%");
        this.testPaperRightText.setText(buffer.toString());
    }

    /**
     *
     * @param testPaperTime 答题纸使用时间
     */
    public void setTestPaperTimeText(long testPaperTime) {
        // Zero and negative durations are all shown as formatDuration(0).
        if (testPaperTime <= 0){
            this.testPaperTimeText.setText(TimeFormatter.formatDuration(0L));
            return;
        }
        this.testPaperTimeText.setText(TimeFormatter.formatDuration(testPaperTime));
    }


    /**
     * 设置回复个数
     * @param replyCount
     */
    public void setReplyCount(int replyCount){
        // A positive count uses the resource string formatted with the count; zero or negative
        // shows the plain reply-title string instead.
        String replyCountText = "";
        if (replyCount > 0){
            replyCountText = getResources().getString(R.string.cc_group_space_detail_head_view_reply_number,replyCount);
        }else{
            replyCountText = getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text);
        }
        this.replyCountText.setText(replyCountText);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickThrottle reports as too soon after the previous one are dropped before
        // any dispatch.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pay_btn) {
            if (listener != null) {
                listener.onPayClick();
            }
        } else if (id == R.id.look_root) {
            if (listener != null) {
                listener.onLookClick();
            }
        } else if (id == R.id.image_avatar_icon || id == R.id.tv_reply_author) {
            if (listener != null) {
                listener.onAuthorClick();
            }
        } else if (id == R.id.test_paper_root_view) { //答题纸
            if (listener != null) {
                listener.onTestPaperClick();
            }
        }
    }

    /**
     * Binds the paid section's grid cells: a non-null item loads its src scaled to screen width,
     * and a null item shows the square placeholder.
     */
    @Override
    public void onBindItem(GridDisplayLayout.ImageItemViewHolder viewHolder, BriefImageItemVO item) {
        if (item != null) {
            ImageViewExtKt2.displayScreenWidthImage(viewHolder.getImageView(), item.getSrc());
        } else {
            viewHolder.getImageView().setImageResource(R.drawable.cc_core_default_holder_square);
        }
    }

    /**
     * No extra decoration is bound for any item type or index.
     */
    @Override
    public void onExtraBind(GridDisplayLayout.ImageItemViewHolder viewHolder, int itemType, int index) {

    }

    
    /**
     * <p>
     * HeadView 回调接口
     */
    public interface OnHeadViewListener {
        /**
         * One callback for each clickable area wired in setListeners.
         */
        void onLookClick();
        void onPayClick();
        void onAuthorClick();
        void onTestPaperClick();
    }
    

    /**
     * The listener may be null or replaced at any time; clicks are ignored while it is null.
     */
    public void setOnHeadViewListener(OnHeadViewListener listener) {
        this.listener = listener;
    }
}
