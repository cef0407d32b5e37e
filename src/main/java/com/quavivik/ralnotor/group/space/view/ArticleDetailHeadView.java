/*
 * A header view for an article or reply detail screen. It inflates one of two layouts, looks up
 * its child views and routes their clicks and the source-group link to a single externally set
 * listener. Callers fill it through setters that show or hide each section: author, dates, counts,
 * sort controls, delete notice, shared original, paid preview, assignment grid, program link and a
 * mini-program card. Two read-only rich-text editors render HTML body and reply content. Their
 * image taps open a preview through a registered ImagePicker, and their link taps go to the scheme
 * router or a web page.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.MiniProgramVo;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import app.core.ServiceLocator;
import app.core.ImagePicker;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.NumberFormatUtils;
import app.core.GroupTextUtils;
import app.core.ImageViewExtKt2;
import app.core.ServiceRegistry;
import app.core.AudioTapListener;
import app.core.SchemeRouter2;
import app.core.DensityUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.support.annotation.NonNull;
import org.wordpress.aztec.AztecAttributes;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.glideloader.GlideImageLoader;

public class ArticleDetailHeadView extends LinearLayout implements View.OnClickListener, BriefImageDisplayLayout.ImageBinder {
    /**
     * The avatar fallback, used by setAvatar when the URL is empty. The mini-program logo uses the
     * same drawable for its placeholder and error image.
     */
    private static final int avatarPlaceholderRes = R.drawable.cc_core_avatar_default_icon;//头像默认图
    /**
     * The square fallback that onBindItem shows for a null grid item.
     */
    private static final int squarePlaceholderRes = R.drawable.cc_core_default_holder_square;//1:1默认图占位图

    private ImageView avatarView;                 //头像
    private ImageView followView;                 //关注
    private TextView contentTitleView;                 //内容标题
    private View replyContainer;                 //回复容器
    private View replyHeadView;                 //回复头容器
    private TextView replyHeadTextView;                 //回复头文字
    private TextView authorView;                 //作者昵称
    private TextView dateTimeView;                 //创建，编辑时间
    private TextView sourceGroupView;                 //来源小站
    private TextView viewCountView;                 //浏览次数
    private TextView editDateView;                 //编辑时间
    private TextView replyCountView;                 //回复次数
    private TextView sortView;                 //排序
    private TextView articleSortView;                 //文章排序
    private TextView deleteTextView;                 //说明文字
    private View originalContainer;                 //原文容器
    private TextView originalTitleView;          //原文标题
    private TextView originalGotoView;                 //原文按钮
    private BriefDisplayLayout payBriefView;                 //付费阅读
    private View payContainer;                 //付费阅读容器
    private View paySplitArea;                 //付费阅读点击区域
    private TextView publishTextView;     //主贴发布提示
    private TextView miniProgramTitleView;//小程序的标题
    private TextView miniProgramAuthorView;//小程序的作者信息
    private ImageView miniProgramCoverView;//小程序的封面

    private RichTextVisualEditor contentEditor;               //内容正文
    private RichTextVisualEditor replyContentEditor;          //回复正文内容


    private View assignmentGroupView;                 //作业容器
    private GridDisplayLayout assignmentGridLayout;                 //作业列表
    private TextView assignmentCountView;                 //作业提交人数
    private View assignmentDivider;     //作业分隔栏

    private View programContainer;     //进阶容器
    private TextView programNameView;     //进阶名称

    /**
     * The one listener that receives every click from this header: the registered child views, the
     * pay-area forward and the source-group link span. While it is null, clicks are ignored.
     */
    private View.OnClickListener selfClickListener;
    /**
     * Created lazily on the first non-empty setAssignmentViewData call, then reused by later calls
     * and by the adapter created in each one.
     */
    private AssignmentListStrategy assignmentStrategy;

    /**
     * Binds a grid image cell. A null item gets the square placeholder, so the cell is reset
     * rather than left with a previous image.
     */
    @Override
    public void onBindItem(GridDisplayLayout.ImageItemViewHolder holder, BriefImageItemVO item) {
        if (item != null) {
            ImageViewExtKt2.displayImage(holder.getImageView(), item.getSrc());
        } else {
            holder.getImageView().setImageResource(squarePlaceholderRes);
        }
    }

    /**
     * Left empty, so no overflow count or extra decoration is drawn on the last cell.
     */
    @Override
    public void onExtraBind(GridDisplayLayout.ImageItemViewHolder holder, int itemPos, int extraCount) {
    }

    /**
     * 帖子数据的类型  是否删除
     */
    public enum ArticleStatus {
        /**
         * setDeleteViewText maps ARTICLE_DELETE to one notice string and ARTICLE_REMOVE to
         * another. Any other value, including null, clears the text.
         */
        ARTICLE_REMOVE, ARTICLE_DELETE
    }

    /**
     * Saved by init before any view lookup. It is used for resources, the strategies and the
     * browser launch in openLink.
     */
    private Context context;



    public ArticleDetailHeadView(Context context) {
        super(context);
        init(context);
    }

    public ArticleDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 适配 4.4
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            LayoutInflater.from(context).inflate(R.layout.cc_group_space_article_detail_head_view_tmp, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.cc_group_space_article_detail_head_view, this, true);
        }
        // Children stack top to bottom in the order the layout declares them.
        setOrientation(VERTICAL);//设置控件的方向为 垂直方向

        // The header itself can hold focus, while both editors give theirs up in bindViews.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // bindViews must run first, because bindListeners dereferences the view fields it assigns.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.image_avatar_icon);
        followView = (ImageView) findViewById(R.id.iv_follow);
        contentTitleView = (TextView) findViewById(R.id.tv_content_title);
        replyContainer = findViewById(R.id.rl_reply);
        replyHeadView = findViewById(R.id.rl_reply_head);
        replyHeadTextView = (TextView) findViewById(R.id.tv_reply_head_text);
        authorView = (TextView) findViewById(R.id.tv_author);
        dateTimeView = (TextView) findViewById(R.id.tv_date_time);
        sourceGroupView = (TextView) findViewById(R.id.tv_source_group);
        viewCountView = (TextView) findViewById(R.id.tv_view_count);
        editDateView = (TextView) findViewById(R.id.tv_edit_date);
        replyCountView = (TextView) findViewById(R.id.tv_reply_count);
        sortView = (TextView) findViewById(R.id.tv_sort);
        articleSortView = (TextView) findViewById(R.id.tv_article_sort);
        deleteTextView = (TextView) findViewById(R.id.tv_delete_text);
        originalContainer = findViewById(R.id.ll_original);
        originalTitleView = (TextView) findViewById(R.id.tv_original_title);
        originalGotoView = (TextView) findViewById(R.id.tv_original_goto);
        payBriefView = (BriefDisplayLayout) findViewById(R.id.brief_pay_view);
        payContainer = findViewById(R.id.rl_pay_view);
        paySplitArea = findViewById(R.id.rl_pay_split_area);
        assignmentGroupView = findViewById(R.id.rl_assignment_group);
        assignmentGridLayout = (GridDisplayLayout) findViewById(R.id.brief_assignment_layout);
        assignmentCountView = (TextView) findViewById(R.id.tv_assignment_count);
        programContainer = findViewById(R.id.program_ll);
        programNameView = (TextView) findViewById(R.id.name);
        assignmentDivider = findViewById(R.id.assignment_divider);
        publishTextView = (TextView) findViewById(R.id.tv_publish_text);

        // The mini-program views are looked up without casts, so their declared field types decide
        // the generic type inferred for findViewById.
        miniProgramContainer = findViewById(R.id.rl_mini_program_container);
        miniProgramCardContainer = findViewById(R.id.rl_mini_program_card_container);
        miniProgramCoverView = findViewById(R.id.image_mini_program_cover);
        miniProgramLogoView = findViewById(R.id.image_mini_program_logo);
        miniProgramTitleView = findViewById(R.id.text_mini_program_title);
        miniProgramAuthorView = findViewById(R.id.text_mini_program_author);
        /**
         * 正文内容
         */
        contentEditor = (RichTextVisualEditor) findViewById(R.id.rt_content);
        // The body editor is set up as a display. It loads images through Glide, plays audio on
        // tap, previews images, opens links and accepts no keyboard input.
        contentEditor.setCalypsoMode(false);
        contentEditor.setImageGetter(new GlideImageLoader(getContext(), true));
        contentEditor.setOnAudioTappedListener(new AudioTapListener(contentEditor));
        contentEditor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes tag, int x, int y) {
                // The one-argument overload previews images from the body editor only.
                openImage(tag);
            }
        });

        contentEditor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String url) {
                openLink(url);
            }
        });
        // With TYPE_NULL no soft keyboard is offered and the editor acts as a display.
        contentEditor.setRawInputType(InputType.TYPE_NULL);
        contentEditor.clearFocus();
        // The same text-model and focus settings are applied to the reply editor, so both render
        // alike.
        contentEditor.setTextModel(true);
        contentEditor.setFocusParent(false);

        /**
         * 回复内容
         */
        replyContentEditor = (RichTextVisualEditor) findViewById(R.id.rt_reply_content);
        replyContentEditor.setCalypsoMode(false);
        replyContentEditor.setImageGetter(new GlideImageLoader(getContext(), true));
        replyContentEditor.setOnAudioTappedListener(new AudioTapListener(replyContentEditor));
        replyContentEditor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes tag, int x, int y) {
                // Passes the reply editor so the preview list holds the reply's images rather than
                // the body's.
                openImage(tag, replyContentEditor);
            }
        });

        replyContentEditor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String url) {
                openLink(url);
            }
        });
        // The value 0 equals InputType.TYPE_NULL, so the reply editor also gets no soft keyboard.
        replyContentEditor.setRawInputType(0);
        replyContentEditor.clearFocus();
        replyContentEditor.setTextModel(true);
        replyContentEditor.setFocusParent(false);
        // The card stays hidden until bindMiniProgram or setMiniProgramVisible shows it. Taps on
        // the inner card go to onClick.
        miniProgramContainer.setVisibility(GONE);
        miniProgramCardContainer.setOnClickListener(this);

    }

    /**
     * Each view registered here forwards to onClick, so the outer listener tells them apart by the
     * View argument it gets.
     */
    private void bindListeners() {
        avatarView.setOnClickListener(this);
        followView.setOnClickListener(this);
        authorView.setOnClickListener(this);
        sourceGroupView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        articleSortView.setOnClickListener(this);
        paySplitArea.setOnClickListener(this);
        originalGotoView.setOnClickListener(this);
        assignmentGridLayout.setOnClickListener(this);
        assignmentCountView.setOnClickListener(this);
        programContainer.setOnClickListener(this);
        // A touch that the paid-preview layout blocks is turned into a click on paySplitArea. That
        // click reaches onClick with paySplitArea as the view, so both paths look the same to the
        // listener.
        payBriefView.setBlockTouchListener(new Function0() {
            @Override
            public Object invoke() {
                return handleBlockTouch();
            }

            public Unit handleBlockTouch() {
                paySplitArea.performClick();
                return null;
            }

        });
    }

    /**
     * Gives the scheme router the first chance to handle the URL. The browser is used only when
     * the router returns false and the URL is not empty.
     */
    private void openLink(String url) {
        if (!SchemeRouter2.getInstance().dispatchLink(getContext(), url, false, false)) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    if (uri.getHost() == null) {
                        url = "http://" + url;
                    }
                }
                // The empty string is passed as the page title.
                CCBrowserSDK.getInstance().startWebActivity(context, "", url);
            }
        }
    }

    /**
     * 设置进阶名称
     *
     * @param programName
     */
    public void setmProgramName(String programName) {
        // The program row and the assignment divider are shown in turn, never together. A
        // non-empty name shows the row and hides the divider, while null or "" does the reverse
        // and sets an empty name.
        boolean isVisible = !TextUtils.isEmpty(programName);
        assignmentDivider.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        programContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        programNameView.setText(programName);
    }

    /**
     * 设置提示语是否显示
     *
     * @param isVisible
     */
    public void setProgramTipsIsVisible(boolean isVisible) {
        // Only visibility changes here. The text comes from setProgramTipsText, so the two calls
        // can happen in either order.
        publishTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setProgramTipsText(String text) {
        publishTextView.setText(text);
    }

    /**
     * 设置作业view是否可见
     *
     * @param isVisible
     */
    public void setAssignmentViewIsVisible(boolean isVisible) {
        assignmentGroupView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置作业View数据
     *
     * @param data
     * @param count
     */
    public void setAssignmentViewData(final List<ArticleShareVO.AssignmentVO> data, int count) {
        // Null data or a count of zero or less clears the grid and shows the empty-state text. A
        // non-null empty list with a positive count goes on and yields a grid with zero cells.
        if (data == null || count <= 0) {//作业列表数据为空
            assignmentGridLayout.setAdapter(null);
            assignmentCountView.setText(getResources().getString(R.string.cc_group_space_assignment_commit_empty_text));
            return;
        }
        // The strategy is built once per view, so every adapter made by later calls shares its
        // item cap and cell layout.
        if (assignmentStrategy == null) {
            assignmentStrategy = new AssignmentListStrategy(context);
        }
        assignmentGridLayout.setAdapter(new GridDisplayLayout.Adapter() {
            @Override
            public int getCount() {
                // The cell count is the smaller of the list size and the strategy's cap. If
                // getItemCount() returned 5, a list of 7 would show 5 cells and a list of 3 would
                // show 3.
                return data.size() > assignmentStrategy.getItemCount() ? assignmentStrategy.getItemCount() : data.size();
            }

            @NonNull
            @Override
            public Pair<GridDisplayLayout.ImageItemViewHolder, LinearLayout.LayoutParams> createItem(int pos, Context context) {
                return new Pair<GridDisplayLayout.ImageItemViewHolder, LinearLayout.LayoutParams>(
                        assignmentStrategy.createItemView(context, pos), assignmentStrategy.getCellParams(data.size(), pos));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createText(Context context) {
                // Returning null adds no text cell to the grid.
                return null;
            }

            @Override
            public void bind(int pos, GridDisplayLayout.ImageItemViewHolder viewHolder) {
                // pos is always below getCount(), which never exceeds data.size(), so this get
                // stays in range. The adapter keeps a reference to the caller's list, though, so
                // that list must not shrink while the adapter is still in use.
                ArticleShareVO.AssignmentVO assignmentVO = data.get(pos);
                ImageViewExtKt2.displayAvatarImage(viewHolder.getImageView(), assignmentVO.getCreatedUser().getAvatar());
            }
        });
        // The displayed number comes from the count argument, not from data.size(), and can be
        // larger than the number of cells shown.
        assignmentCountView.setText(getResources().getString(R.string.cc_group_space_assignment_commit_count_text, NumberFormatUtils.formatWanCount(context, count)));
    }



    private void openImage(AztecAttributes tag) {
        openImage(tag, contentEditor);
    }

    private void openImage(AztecAttributes tag, RichTextVisualEditor editor) {
        // With no ImagePicker registered, an image tap does nothing.
        ImagePicker picker = ServiceRegistry.getInstance().get(ImagePicker.class);
        if (picker != null) {
            //获取当前点击的 图片地址
            String clickImageSrc = tag.getValue("src");
            //获取当前编辑器中的资源地址
            ArrayList<String> paths = (ArrayList<String>) editor.getImageUrls();

            picker.previewImages(getContext(), clickImageSrc, paths);
        }
    }


    /**
     * 设置头像
     *
     * @param avatarUrl
     */
    public void setAvatar(String avatarUrl) {
        // An empty or null URL shows the default avatar instead of loading.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageViewExtKt2.displayAvatarImage(avatarView, avatarUrl);
        } else {
            avatarView.setImageResource(avatarPlaceholderRes);
        }
    }
    /**
     * 设置内容标题
     *
     * @param title
     */
    public void setContentTitle(String title) {
        // An empty title hides the view and also clears its text, so no stale title remains if it
        // is shown again later.
        if (!TextUtils.isEmpty(title)) {
            contentTitleView.setVisibility(View.VISIBLE);
            contentTitleView.setText(title);
        } else {
            contentTitleView.setVisibility(View.GONE);
            contentTitleView.setText("");
        }
    }

    /**
     * 设置关注的状态
     *
     * @param hasFollow  是否需要显示关注按钮
     * @param isFollowed 是否已关注
     */
    public void setFollowStatus(boolean hasFollow, boolean isFollowed) {
        // When hasFollow is false, isFollowed is ignored and the icon and tag stay as they were.
        if (hasFollow) {
            followView.setVisibility(View.VISIBLE);
            if (isFollowed) {
                followView.setImageResource(R.drawable.cc_group_space_btn_followed);
            } else {
                followView.setImageResource(R.drawable.cc_group_space_btn_follow);
            }
            // Stores the state as a Boolean tag on the button, so code that handles its click can
            // read whether it was already followed.
            followView.setTag(isFollowed);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the rest of the header row
            // does not shift.
            followView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 设置关注按钮是否可点击
     */
    public void setFollowEnabled(boolean isEnabled) {
        followView.setEnabled(isEnabled);
    }

    /**
     * 设置主贴还是回复
     *
     * @param isReply 回复
     */
    public void setReplyStatus(boolean isReply) {
        // Switches the whole reply section. setReplyHeadStatus and setReplyContent only matter
        // while it is visible.
        replyContainer.setVisibility(isReply ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置回复头的状态
     *
     * @param show
     */
    public void setReplyHeadStatus(boolean show) {
        replyHeadView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置 回复头标题
     *
     * @param title
     */
    public void setReplyHeadText(String title) {
        replyHeadTextView.setText(title);
    }

    /**
     * 设置作者名称
     *
     * @param name
     */
    public void setAuthorName(String name) {
        if (!TextUtils.isEmpty(name)) {
            authorView.setText(name);
        } else {
            authorView.setText("");
        }
    }

    /**
     * 设置创建，编辑时间
     *
     * @param dateTimeDesc
     */
    public void setCratedDateTime(String dateTimeDesc) {
        // The text is passed through GroupTextUtils.decodeSafely before display, and empty input
        // clears it.
        if (!TextUtils.isEmpty(dateTimeDesc)) {
            dateTimeView.setText(GroupTextUtils.decodeSafely(dateTimeDesc));
        } else {
            dateTimeView.setText("");
        }
    }

    /**
     * 设置创建,编辑时间 回复时的楼层
     *
     * @param floorDesc
     */
    public void setCratedDateTime(String dateTimeDesc, long floorDesc) {
        // Both parts are required. A description with floor 3 shows "3楼 " followed by the decoded
        // text, while floor 0 or an empty description clears the line.
        if (!TextUtils.isEmpty(dateTimeDesc) && floorDesc > 0) {
            dateTimeView.setText(floorDesc + "楼 " + GroupTextUtils.decodeSafely(dateTimeDesc));
        } else {
            dateTimeView.setText("");
        }
    }

    /**
     * 设置来源小站名称
     *
     * @param name
     */
    public void setSourceName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Fills the name into the formatted source-group string.
            SpannableStringBuilder groupText = new SpannableStringBuilder(getContext().getString(R.string.cc_group_space_detail_head_view_soure_group, name));

            String sourceText = groupText.toString();

            // The span covers the first occurrence of the name in the formatted text. With a
            // four-letter name at index 5, for example, it spans 5 to 9.
            int beginIndex = sourceText.indexOf(name);
            groupText.setSpan(new ArticleLinkSpan(), beginIndex, beginIndex + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A transparent highlight stops a colored box from flashing over the link when it is
            // tapped.
            sourceGroupView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));

            sourceGroupView.setText(groupText);
            // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
            sourceGroupView.setMovementMethod(LinkMovementMethod.getInstance());

            sourceGroupView.setVisibility(View.VISIBLE);
        } else {
            sourceGroupView.setText("");
            // Hidden with empty text, so the inline link is dropped as well.
            sourceGroupView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a tap on the source-group name to selfClickListener, with sourceGroupView as the
     * view. updateDrawState is overridden without calling super, so the only style it applies is
     * the app color, with no underline.
     */
    class ArticleLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (null != selfClickListener) {
                selfClickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.cc_group_space_app_color));
        }
    }

    /**
     * 设置帖子的浏览次数
     *
     * @param viewCount
     */
    public void setViewCount(int viewCount) {
        // Zero or negative counts hide the view. Positive counts are formatted by
        // NumberFormatUtils.formatWanCount before being placed in the template.
        if (viewCount > 0) {
            viewCountView.setVisibility(View.VISIBLE);
            viewCountView.setText(context.getResources().getString(R.string.cc_group_space_detail_head_view_view_count_text, NumberFormatUtils.formatWanCount(context, viewCount)));
        } else {
            viewCountView.setText("");
            viewCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置编辑时间
     *
     * @param editDate
     */
    public void setEditDate(String editDate) {
        // The raw value is decoded the same way as the created date before being put into the
        // edit-time template.
        if (!TextUtils.isEmpty(editDate)) {
            String editTime = GroupTextUtils.decodeSafely(editDate);
            editDateView.setVisibility(View.VISIBLE);
            editDateView.setText(context.getResources().getString(R.string.cc_group_space_detail_head_view_edit_time_text, editTime));
        } else {
            editDateView.setVisibility(View.GONE);
            editDateView.setText("");
        }
    }

    /**
     * 设置回复总数
     *
     * @param replyCount
     * @param type       回复的类型
     */
    public void setReplyCount(int replyCount, int type) {
        // Type 1 selects article strings and type 2 assignment strings, each with one form for
        // "has replies" and one for "none". Any other type keeps tips empty, which clears the
        // view.
        String tips = "";
        if (replyCount > 0) {
            if (type == 1) {//帖子有回复
                tips = getResources().getString(R.string.cc_group_space_detail_head_view_reply_number, replyCount);
            } else if (type == 2) {//作业有回复
                tips = getResources().getString(R.string.cc_group_space_assignment_detail_head_view_reply_number, replyCount);
            }

        } else {
            if (type == 1) {//无帖子回复
                tips = getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text);
            } else if (type == 2) {//无作业回复
                tips = getResources().getString(R.string.cc_group_space_assignment_detail_head_view_reply);
            }
        }
        replyCountView.setText(tips);
    }

    /**
     * 设置回复的顺序
     *
     * @param isShow
     * @param isASC  升序否
     */
    public void setSort(boolean isShow, boolean isASC) {
        if (isShow) {
            sortView.setVisibility(View.VISIBLE);

            // Chooses the label and arrow icon together, so the text and the icon always agree on
            // the order.
            String tips = null;
            int tipsImgRes = 0;

            if (isASC) {
                tips = getResources().getString(R.string.cc_group_space_post_detail_date_sort_asc);
                tipsImgRes = R.drawable.cc_group_space_post_detail_list_asc;
            } else {
                tips = getResources().getString(R.string.cc_group_space_post_detail_date_sort_desc);
                tipsImgRes = R.drawable.cc_group_space_post_detail_list_desc;
            }

            Drawable drawable = getResources().getDrawable(tipsImgRes);
            // setCompoundDrawables draws only within bounds already set on the drawable, so the
            // bounds are set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            int dp6 = DensityUtils.dpToPx(context, 6);

            sortView.setCompoundDrawablePadding(dp6);
            sortView.setCompoundDrawables(drawable, null, null, null);
            sortView.setText(tips);
        } else {
            // INVISIBLE keeps the sort control's space in the row.
            sortView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置分享文章或作业回复的顺序
     *
     * @param isShow
     * @param showText
     */
    public void setSort(boolean isShow, String showText) {
        // Uses articleSortView, a separate view from the one set by setSort(boolean, boolean), so
        // callers pick the overload that matches the header type.
        if (isShow) {
            articleSortView.setVisibility(View.VISIBLE);
            articleSortView.setText(showText);
        } else {
            articleSortView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置删除view是否显示
     *
     * @param isShow
     */
    public void setDeleteView(boolean isShow) {
        if (isShow) {
            deleteTextView.setVisibility(View.VISIBLE);
        } else {
            deleteTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置删除帖子显示文本
     *
     * @param status
     */
    public void setDeleteViewText(ArticleStatus status) {
        String deleteText = "";
        if (status == ArticleStatus.ARTICLE_DELETE) {
            deleteText = getResources().getString(R.string.cc_group_space_detail_delete_nolmal);
        } else if (status == ArticleStatus.ARTICLE_REMOVE) {
            deleteText = getResources().getString(R.string.cc_group_space_detail_delete_text);
        }
        deleteTextView.setText(deleteText);
    }

    /**
     * 设置帖子内容
     *
     * @param content
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                contentEditor.setVisibility(View.VISIBLE);
                // The HTML is trimmed before parsing. If setHtmlContent throws, the error is
                // logged and the editor stays visible with whatever it showed before.
                contentEditor.setHtmlContent(content.trim());
            } catch (Exception e) {
                Logger.error("article detail head view html show error");
            }
        } else {
            // Empty content clears and hides the editor, so no earlier body remains.
            contentEditor.setText("");
            contentEditor.setVisibility(View.GONE);
        }
    }

    /**
     * 设置回复内容
     *
     * @param content
     */
    public void setReplyContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                replyContentEditor.setVisibility(View.VISIBLE);
                // The same trim-and-log handling as setContent, applied to the reply editor.
                replyContentEditor.setHtmlContent(content.trim());
            } catch (Exception e) {
                Logger.error("article detail head view html show error");
            }
        } else {
            replyContentEditor.setText("");
            replyContentEditor.setVisibility(View.GONE);
        }
    }

    /**
     * 设置付费阅读
     *
     * @param briefJson
     */
    public void setPayView(String briefJson) {
        if (!TextUtils.isEmpty(briefJson)) {
            // A null parse result hides the paid section, the same as empty input.
            BriefVO vo = JsonUtils.fromJson(briefJson, BriefVO.class);
            if (vo == null) {
                payContainer.setVisibility(View.GONE);
            } else {
                payContainer.setVisibility(View.VISIBLE);
                // Passes this view as the third argument. It implements both OnClickListener and
                // the ImageBinder methods above. A new BriefDetailStrategy is created on each
                // call.
                payBriefView.setDataAndShowText(vo, new BriefDetailStrategy(context), ArticleDetailHeadView.this);
            }
        } else {
            payContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置原文跳转
     *
     * @param type 1文章 2 作业
     */
    public void setOriginaCheckText(int type) {
        // Type 1 sets the article button text and type 2 the assignment text. Any other value
        // leaves the current text unchanged.
        if (type == 1) {
            originalGotoView.setText(getResources().getString(R.string.cc_group_space_detail_head_view_original_text));
        } else if (type == 2) {
            originalGotoView.setText(getResources().getString(R.string.cc_group_space_assignment_check_text));
        }
    }

    /**
     * 设置分享类型的文字
     *
     * @param title
     */
    public void setOriginaTitle(String title) {
        // The goto button is enabled only when a title exists, so it cannot be clicked while the
        // original section is hidden.
        if (!TextUtils.isEmpty(title)) {
            originalContainer.setVisibility(View.VISIBLE);
            originalTitleView.setText(title);
            originalGotoView.setEnabled(true);
        } else {
            originalContainer.setVisibility(View.GONE);
            originalTitleView.setText("");
            originalGotoView.setEnabled(false);
        }
    }

    /**
     * 设置分享类型的文字
     * 作业需要显示作业icon
     *
     * @param title
     */
    public void setOriginaTitleAndAssignmentDrawable(String title) {
        if (!TextUtils.isEmpty(title)) {
            originalContainer.setVisibility(View.VISIBLE);
            // The icon span comes first and the formatted title is appended after it, so the
            // assignment badge always comes before the title.
            originalTitleView.setText(createAssignmentIcon());
            originalTitleView.append(context.getString(R.string.cc_group_space_zone_span, title));
            originalGotoView.setEnabled(true);
        } else {
            originalContainer.setVisibility(View.GONE);
            originalTitleView.setText("");
            originalGotoView.setEnabled(false);

        }
    }


    /**
     * 作业 icon
     */
    private SpannableString createAssignmentIcon() {
        // Builds a one-character string whose only character is replaced by the assignment badge,
        // drawn at 31 by 18 dp and vertically centered by CenterAlignImageSpan.
        int width = DensityUtils.dpToPx(context, 31);
        int height = DensityUtils.dpToPx(context, 18);
        SpannableString ss = new SpannableString(".");
        Drawable variantBg = context.getResources().getDrawable(R.drawable.cc_group_space_topic_assignment);
        variantBg.setBounds(0, 0, width, height);
        // INCLUSIVE_EXCLUSIVE lets text inserted at the start take on the span, while text
        // appended after it, such as the title, does not.
        ss.setSpan(new CenterAlignImageSpan(variantBg), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void setOnSelfClickListener(View.OnClickListener listener) {
        // Setting this again replaces the old listener for every click path at once. Passing null
        // turns off all of them.
        selfClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped view unchanged, so the receiver switches on its id or identity.
        if (null != selfClickListener) {
            selfClickListener.onClick(v);
        }
    }

    private ImageView miniProgramLogoView;

    private RelativeLayout miniProgramCardContainer;

    private RelativeLayout miniProgramContainer;

    /**
     * The argument is a View visibility constant, such as VISIBLE, INVISIBLE or GONE, passed
     * straight through despite the parameter's name.
     */
    public void setMiniProgramVisible(int isVisible) {
        miniProgramContainer.setVisibility(isVisible);
    }

    public void bindMiniProgram(MiniProgramVo miniProgramVo) {
        // A null value returns without hiding anything, so a card shown earlier stays visible with
        // its old data.
        if (miniProgramVo == null) {
            return;
        }
        setMiniProgramVisible(View.VISIBLE);
        miniProgramTitleView.setText(miniProgramVo.getBookName());
        miniProgramAuthorView.setText(miniProgramVo.getBookAuthor());
        // The logo reuses the avatar default for both placeholder and error images, while the
        // cover uses the book default.
        ImageViewExtKt2.displayNormalImage(
                miniProgramLogoView,
                miniProgramVo.getLogoUrl(),
                R.drawable.cc_core_avatar_default_icon,
                R.drawable.cc_core_avatar_default_icon);
        ImageViewExtKt2.displayNormalImage(
                miniProgramCoverView,
                miniProgramVo.getCoverUrl(),
                R.drawable.cc_group_space_book_default,
                R.drawable.cc_group_space_book_default);
    }
}
