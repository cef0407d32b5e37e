/*
 * Renders one page text element from its HTML content. It places the view at scaled coordinates
 * and drives its timed effects, link clicks, triggers and font reloads. The constructor runs
 * initLayout, which calls refreshContent; that fills in placeholders and builds spans either by
 * parsing on a worker thread and posting to handler (version three) or through SpanTextLoader into
 * loadCallback. loadCallback shifts effect letter ranges, measures line widths and inserts line
 * breaks from the element's per-line letter counts before setting the text. The scale field
 * remembers the display scale the spans were built at, so onDone can resize size spans by the
 * ratio to the current scale.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.ui.page.BasePageView;
import com.quavivik.ocs.playv5.widget.EffectSelectableTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ContractHolder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.FontChangeListener;
import app.core.FontFamily;
import app.core.FontManager;
import app.core.HtmlParser;
import app.core.HtmlUtils;
import app.core.LayoutSnapshot;
import app.core.PageEffectPlayer;
import app.core.PlayStateManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.ScaledSizeSpan;
import app.core.Scrollable;
import app.core.SpanTextLoader;
import app.core.TaskFinishListener;
import app.core.TextEffectInfo;
import app.core.TimedEffectInfo;

/**
 * OCS普通字符串渲染
 */
public class EleTextView extends EffectSelectableTextView implements ContractHolder.PlaybackControl, DoneListener,
        ContractHolder.TriggerContract, FontChangeListener, Scrollable {
    /** 指派的布局位置 */
    private int left, top, width, height;
    /** 文字缩放比例 */
    private float scale = 1.0f;
    /** 文字信息 */
    private TxtElementInfo elementInfo;
    /** 布局信息 */
    private LayoutAttributes layoutAttributes;
    /** 动画效果数据 */
    private List<TimedEffectInfo> effects;
    /** 动画效果管理控制器 */
    protected PageEffectPlayer effectController;
    /** 是否已填入输入内容；是否已按换行调整过效果的字母范围 */
    private boolean textPending, lineBreaksInserted;
    /** 测量用宽度 */
    private int measuredWidth;
    /** 触发器 */
    private List<Trigger> triggers;
    /** 触发器绑定的View标签 */
    private String viewId;
    /** 触发器绑定 */
    private TaskFinishListener triggerListener;
    /** 事件回调函数 */
    private DataCallbackListener eventListener;
    /** 所在页序号 */
    private int index;
    /** 原始内容（HTML） */
    private String htmlContent;

    /**
     * The element data, layout and effects are stored before initLayout because it reads all of
     * them. Registering with FontManager lets onFontChanged reload the spans, and release undoes
     * the registration. Font padding is turned off only outside version three.
     */
    public EleTextView(Context context, AttributeSet attrs, TxtElementInfo elementInfo,
                       LayoutAttributes layoutAttributes, List<TimedEffectInfo> effectInfoList,
                       DataCallbackListener callbackListener, int index) {
        super(context, attrs, 0);

        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effectInfoList;
        this.eventListener = callbackListener;
        this.index = index;
        initLayout();

        FontManager.getInstance().addListener(this);
        if (!PlayerBusiness.getInstance().isVersionThree()) {
            setIncludeFontPadding(false);
        }
    }

    public EleTextView(Context context, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes,
                       List<TimedEffectInfo> effectInfoList, DataCallbackListener callbackListener, int index) {
        this(context, null, elementInfo, layoutAttributes, effectInfoList, callbackListener, index);
    }

    /**
     * Position and size are truncated to whole units here and scaled later in updateLayoutParams.
     * The last step is refreshContent, so construction already starts loading the text.
     */
    private void initLayout() {
        try {
            left = (int) layoutAttributes.getX();
            top = (int) layoutAttributes.getY();
            width = (int) layoutAttributes.getWidth();
            height = (int) layoutAttributes.getHeight();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        setAlpha(layoutAttributes.getAlpha());

        // effectController stays null when there are no effects, which is why every method that
        // uses it checks for null first.
        if (effects != null && effects.size() > 0) {
            effectController = new PageEffectPlayer(this, effects);
            if (PlayerBusiness.getInstance().isVersionThree()) {
                effectController.refresh();
            }
        }

        setVerticalScrollBarEnabled(elementInfo.getIsScroll());

        if (elementInfo.getIsScroll()) {
            setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // A rotation whose remainder by 360 is zero, such as 360 or -720, is not applied, while 90
        // or -90 is.
        if (layoutAttributes.getRotation() % 360 != 0) {
            setRotation(layoutAttributes.getRotation());
        }

        refreshContent();
    }

    /**
     * If there is no element or no content, the method returns before htmlContent is assigned, so
     * htmlContent keeps its previous value. buildContent("") removes any {empty} placeholder.
     */
    public void refreshContent() {
        if (elementInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(elementInfo.getContent())) {
            return;
        }

        htmlContent = buildContent("");
        // This is the scale the spans are built for; scaleSpans later divides by it to resize
        // them.
        scale = DisplayScaler.getInstance().getScale();
        if (PlayerBusiness.getInstance().isVersionThree()) {
            // Paragraph tags are rewritten so that each paragraph ends with a break, for example
            // <P ALIGN="CENTER">Hi</P> becomes <d ALIGN="CENTER">Hi</d><br/>. The match is
            // case-sensitive.
            htmlContent = htmlContent.replace("<P", "<d").replace("</P>", "</d><br/>");
            /** match content's line space */
            Pattern pattern = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
            // Only the first LEADING value is used, for example LEADING="4" gives an extra spacing
            // of 4 with multiplier 1.0; without a match the extra spacing is 2.0.
            Matcher matcher = pattern.matcher(htmlContent);
            float lineSpaceExtra = 2.0f;
            if (matcher.find()) {
                lineSpaceExtra = Float.parseFloat(matcher.group(1));
            }
            htmlContent = HtmlUtils.formatHtml(htmlContent);
            /** match content's alignment */
            matcher = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">").matcher(htmlContent);
            String text_align = "left";
            if (matcher.find()) {
                text_align = matcher.group(1);
            }

            int gravity = Gravity.NO_GRAVITY;
            if (text_align.equalsIgnoreCase("LEFT")) {
                gravity = Gravity.LEFT;
                // For left alignment, 20 unscaled units are added to the width field before
                // updateLayoutParams scales it.
                width = width + 20;
            } else if (text_align.equalsIgnoreCase("CENTER")) {
                gravity = Gravity.CENTER;
            } else if (text_align.equalsIgnoreCase("RIGHT")) {
                gravity = Gravity.RIGHT;
            }

            setLineSpacing(lineSpaceExtra, 1.0f);

            setGravity(gravity);

            // Parsing runs on a new thread, and the result goes through handler so that setText
            // runs on the thread whose looper the handler was bound to. The thread reads
            // htmlContent from the field when it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HtmlParser parser = new HtmlParser();
                    Spannable spanContent = parser.parse(htmlContent);
                    Message m = handler.obtainMessage();
                    m.obj = spanContent;
                    handler.sendMessage(m);
                }
            }).start();

        } else {

            // SpanTextLoader delivers the spans to loadCallback, which applies line breaks and
            // effects.
            SpanTextLoader.getInstance().loadSpanned(this, htmlContent, loadCallback);
        }

        // Layout params are set right away, before the spans arrive, so the view has a position
        // and width while loading.
        updateLayoutParams(left, top, width, height);
    }

    /**
      * @param height PS: 当不滚动时，此参数无效
      */
    private void updateLayoutParams(int left, int top, int width, int height) {
        // measuredWidth starts as the scaled width, and onMeasure uses it. The height argument
        // matters only when the element scrolls; otherwise the view wraps its content. The top
        // margin uses scaleLength while the other values use scaleLengthCeil.
        measuredWidth = DisplayScaler.getInstance().scaleLengthCeil(width);

        boolean isAutoHeight = elementInfo.getIsScroll();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DisplayScaler.getInstance().scaleLengthCeil(width),
                isAutoHeight ? DisplayScaler.getInstance().scaleLengthCeil(height) : ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = DisplayScaler.getInstance().scaleLengthCeil(left);
        layoutParams.topMargin = DisplayScaler.getInstance().scaleLength((float) top);
        setLayoutParams(layoutParams);

        // Outside version three, 8 units of padding are added on each side, and from API 16 a
        // scrolling view gets a scroll bar 6 units wide.
        if (!PlayerBusiness.getInstance().isVersionThree()) {
            setPadding(DisplayScaler.getInstance().scaleLengthCeil(8.0f),
                    DisplayScaler.getInstance().scaleLength(8.0f),
                    DisplayScaler.getInstance().scaleLengthCeil(8.0f),
                    DisplayScaler.getInstance().scaleLength(8.0f));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isAutoHeight) {
                setScrollBarSize(DisplayScaler.getInstance().scaleLengthCeil(6.0f));
            }
        }
    }

    /**
     * The order matters here. adjustLetterRanges works on the text without breaks,
     * measureLineWidth sizes the view using a copy with breaks, and insertLineBreaks builds the
     * text that is shown. An empty result is ignored, so the previous text stays.
     */
    private SpanTextLoader.SpanLoadCallback loadCallback = new SpanTextLoader.SpanLoadCallback() {
        @Override
        public void onSpanReady(CharSequence result) {
            if (!TextUtils.isEmpty(result)) {
                adjustLetterRanges(result);
                measureLineWidth(result);

                SpannableStringBuilder builder = insertLineBreaks(result);

                /** force the font family to default */
                if (textPending && !elementInfo.getContent().contains("{empty}")) {
                    // This runs only when text came through setTextValue and the template has no
                    // {empty} placeholder. Each FontFamilySpan is swapped for the default typeface
                    // with the same range, flags, bold and italic.
                    Object span[] = builder.getSpans(0, builder.length(), Object.class);
                    for (int i = 0; i < span.length; i++) {
                        if (span[i] instanceof FontFamilySpan) {
                            int start = builder.getSpanStart(span[i]);
                            int end = builder.getSpanEnd(span[i]);
                            int flag = builder.getSpanFlags(span[i]);
                            boolean bold = ((FontFamilySpan) span[i]).isBold();
                            boolean italic = ((FontFamilySpan) span[i]).isItalic();
                            builder.removeSpan(span[i]);
                            span[i] = new FontFamilySpan(new FontFamily("default", Typeface.DEFAULT));
                            ((FontFamilySpan) span[i]).setBold(bold);
                            ((FontFamilySpan) span[i]).setItalic(italic);
                            builder.setSpan(span[i], start, end, flag);
                        }
                    }
                }

                setText(builder);

                // The effects are refreshed after setText so that they act on the final text.
                if (effectController != null) {
                    effectController.refresh();
                }
            }
        }
    };

    /**
     * A Handler with no arguments binds to the looper of the thread running the field
     * initializers, which is the thread that constructs the view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Spanned result = (Spanned) msg.obj;
            setTextWithLinks(EleTextView.this, result, TextView.BufferType.SPANNABLE);
        }

    };

    /**
      * 处理内容中的可点击链接
      */
    private void setTextWithLinks(TextView contentView, CharSequence spanText, TextView.BufferType bufferType) {
        // Input that is not Spannable is ignored. Each URLSpan is replaced by an HJURLSpan over
        // the same range, because the copy keeps the original offsets. LinkMovementMethod is set
        // only when links exist, and it replaces the scrolling movement method set in initLayout.
        // setWordEnable receives true only when there are no links.
        if (spanText instanceof Spannable) {
            int end = spanText.length();
            Spannable sp = (Spannable) spanText;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(spanText);

            if (urls.length > 0) {
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                for (URLSpan url : urls) {
                    HJURLSpan myURLSpan = new HJURLSpan(contentView, url.getURL());
                    int start = sp.getSpanStart(url);
                    int end2 = sp.getSpanEnd(url);
                    style.removeSpan(url);
                    style.setSpan(myURLSpan, start, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            contentView.setText(style, bufferType);
            setWordEnable(urls.length == 0);
        }
    }

    /**
     * Holds the raw link text and interprets it on click. Parts are split on "||": a note link
     * sends its third part, stripped of HTML, to eventListener as code 1020 with {1}. An http or
     * https link opens an ACTION_VIEW intent. A show link sends the current item's media path plus
     * "/" plus the second part as code 1020 with {2}.
     */
    class HJURLSpan extends URLSpan {

        private View view = null;
        private String url = null;

        public HJURLSpan(View view, String url) {
            super(url);
            this.view = view;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            String url_arr[] = url.split("\\|\\|");
            // A note link with fewer than three parts matches none of the branches, so nothing
            // happens.
            if (url_arr[0].equals("event:note") && url_arr.length > 2) {
                url_arr[2] = Html.fromHtml(url_arr[2]).toString();
                eventListener.onData(1020, new int[] {
                        1
                }, url_arr[2]);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    widget.getContext().startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (url_arr[0].equals("event:show")) {
                String mediaPath = "";
                OCSItemEntity itemEntity = PlayerBusiness.getInstance().getCurrentItem();
                if (itemEntity != null) {
                    mediaPath = itemEntity.mMediaPath;
                }
                // Nothing is sent when there is no current item or its media path is empty.
                if (!mediaPath.equals("")) {
                    eventListener.onData(1020, new int[] {
                            2
                    }, mediaPath + "/" + url_arr[1]);
                }
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside version three and once measuredWidth is non-zero, the width is forced EXACTLY to
        // measuredWidth. For a scrolling element the scaled height is forced too; otherwise the
        // parent's height spec is used. measureLineWidth can enlarge measuredWidth beyond the
        // layout width.
        int measuredWidth1 = measuredWidth;

        if (measuredWidth1 != 0 && !PlayerBusiness.getInstance().isVersionThree()) {
            if (elementInfo.getIsScroll()) {
                int measuredHeight = DisplayScaler.getInstance().scaleLength((float) height);
                int widthSpecMeasure = MeasureSpec.makeMeasureSpec(measuredWidth1, MeasureSpec.EXACTLY);
                int heightSpecMeasure = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
                super.onMeasure(widthSpecMeasure, heightSpecMeasure);
            } else {
                super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth1, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After each layout outside version three, the margins are reset from the unscaled left
        // and top fields, and the right and bottom margins are set to zero.
        if (!PlayerBusiness.getInstance().isVersionThree() && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.setMargins(DisplayScaler.getInstance().scaleLengthCeil(this.left),
                    DisplayScaler.getInstance().scaleLength((float) this.top), 0, 0);
            setLayoutParams(params);
        }
    }

    @Override
    public void seekTo(int time) {
        if (effectController != null) {
            // Effects are shown as they should look at the given time.
            effectController.showEffectsAt(time);
        }
    }

    private void navigateToPage(String pageId) {
        if (getParent() instanceof BasePageView) {
            ((BasePageView) getParent()).showExtendPage(pageId);
        }
    }

    /**
     * Returns true whenever the element has an extend page id, even if the parent is not a
     * BasePageView and no navigation happens.
     */
    @Override
    public boolean handleClick() {
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            navigateToPage(elementInfo.getExtendPageId());
            return true;
        }
        return false;
    }

    @Override
    public void play() {
        // Any running view animation is cleared first, so refresh starts the effects again from a
        // clean state.
        if (effectController != null) {
            clearAnimation();
            effectController.refresh();
        }
    }

    /**
     * Returns "" when there is no current item, which leaves refreshContent with empty HTML. Every
     * occurrence of each placeholder is replaced: {user} by the user name or the fallback resource
     * string, {accuracy} by the score percent plus "%" (for example 85 gives "85%"), and {empty}
     * by the input, with null treated as "".
     */
    private String buildContent(String input) {
        if (PlayerBusiness.getInstance().getCurrentItem() == null) {
            return "";
        }
        String userName = PlayerBusiness.getInstance().getCurrentItem().mUserName;
        if (TextUtils.isEmpty(userName)) {
            userName = getResources().getString(R.string.ocs_null_username);
        }
        String content = elementInfo.getContent();
        String inputContent = input == null ? "" : input;
        content = content.replace("{user}", userName).replace(
                "{accuracy}", String.valueOf(PlayStateManager.getInstance().getScorePercent()) + "%").replace(
                "{empty}", inputContent);

        return content;
    }

    @Override
    public void setTextValue(String text) {
        // The flag is set before loading so that loadCallback applies the default font to the
        // spans.
        textPending = true;

        // When nothing is shown yet and the template has an {empty} slot, the whole template is
        // reloaded with the text put in. Otherwise the shown text is replaced outright.
        if (TextUtils.isEmpty(getText()) && elementInfo.getContent().contains("{empty}")) {
            SpanTextLoader.getInstance().loadSpanned(this, buildContent(text), loadCallback);
        } else {
            replaceTextKeepSpans(text);
        }
    }

    /**
      * 用新文本替换内容，保留原有的样式
      */
    private void replaceTextKeepSpans(CharSequence text) {
        // Every span of the old text is reapplied across the whole new text, from 0 to its length,
        // whatever its original range was. For example, a bold span that covered only the first
        // word now covers everything. Font families fall back to the default typeface, and bold
        // and italic are kept.
        CharSequence source = getText();
        if (source instanceof Spanned) {
            Spanned oldSpan = (Spanned) source;
            SpannableString newSpan = new SpannableString(text);
            Object[] spans = oldSpan.getSpans(0, oldSpan.length(), Object.class);
            for (int i = 0; i < spans.length; i++) {
                int flag = oldSpan.getSpanFlags(spans[i]);
                /** 字体替换为默认字体，保留加粗与斜体 */
                if (spans[i] instanceof FontFamilySpan) {
                    boolean bold = ((FontFamilySpan) spans[i]).isBold();
                    boolean italic = ((FontFamilySpan) spans[i]).isItalic();
                    spans[i] = new FontFamilySpan(new FontFamily("default", Typeface.DEFAULT));
                    ((FontFamilySpan) spans[i]).setBold(bold);
                    ((FontFamilySpan) spans[i]).setItalic(italic);
                }
                newSpan.setSpan(spans[i], 0, text.length(), flag);
            }
            setText(newSpan);
        } else {
            setText(text);
        }

    }

    /**
     * Only AbsoluteSizeSpan and ScaledSizeSpan are resized, by the ratio of the current display
     * scale to the scale recorded at the last build. For example, size 20 built at 1.0 and shown
     * at 1.5 becomes round(30) = 30. All other spans are kept as they are.
     */
    private void scaleSpans() {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spanned dd = (Spanned) text;
            SpannableString newSpan = new SpannableString(dd);
            Object spans[] = newSpan.getSpans(0, newSpan.length(), Object.class);
            for (int i = 0; i < spans.length; i++) {
                int start = newSpan.getSpanStart(spans[i]);
                int end = newSpan.getSpanEnd(spans[i]);
                int flag = newSpan.getSpanFlags(spans[i]);
                if (spans[i] instanceof AbsoluteSizeSpan) {
                    int scale = ((AbsoluteSizeSpan) spans[i]).getSize();
                    newSpan.removeSpan(spans[i]);
                    scale = Math.round(scale * DisplayScaler.getScale() / this.scale);
                    spans[i] = new AbsoluteSizeSpan(scale);
                    newSpan.setSpan(spans[i], start, end, flag);
                } else if (spans[i] instanceof ScaledSizeSpan) {
                    int scale = ((ScaledSizeSpan) spans[i]).getSize();
                    scale = Math.round(scale * DisplayScaler.getScale() / this.scale);
                    newSpan.removeSpan(spans[i]);
                    spans[i] = new ScaledSizeSpan(scale);
                    newSpan.setSpan(spans[i], start, end, flag);
                }
            }
            setText(newSpan);
        }
    }

    /**
      * 按每行字数插入换行符
      */
    private SpannableStringBuilder insertLineBreaks(CharSequence span) {
        SpannableStringBuilder oldSpan = new SpannableStringBuilder(span);
        List<Integer> lineLetterList = elementInfo.getLineLetterNumList();
        if (lineLetterList == null || lineLetterList.size() == 0) {
            return oldSpan;
        } else {
            final int letterNumArray[] = new int[lineLetterList.size()];
            for (int i = 0; i < lineLetterList.size(); i++) {
                letterNumArray[i] = lineLetterList.get(i) + 1;
            }

            for (int i = 0; i < letterNumArray.length; i++) {
                int ranges[] = computeLineRange(letterNumArray, i, false);
                int start = ranges[0], end = ranges[1];

                /**在当前行尾添加换行*/
                if (!hasNewlineBetween(oldSpan, start, end) && i != letterNumArray.length - 1 && end - 1 <= oldSpan.length()) {
                    oldSpan.insert(end - 1, "\n");
                }

                // ScaledSizeSpans in the line are added again over the line without its break slot
                // (start to end-1), but only while end is below the length of the unmodified
                // input. The original spans stay in place.
                ScaledSizeSpan scaleSpans[] = oldSpan.getSpans(start, end, ScaledSizeSpan.class);
                if (scaleSpans != null && scaleSpans.length > 0) {
                    for (int j = 0; j < scaleSpans.length; j++) {
                        if (end < span.length()) {
                            oldSpan.setSpan(new ScaledSizeSpan(scaleSpans[j].getSize()), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            return oldSpan;
        }
    }

    /**
     * Break insertion is repeated on a copy so the shown text is left untouched. The widest line
     * plus horizontal padding, but no less than the scaled layout width, becomes measuredWidth.
     * measure(0, 0) then remeasures with unspecified specs, and onMeasure applies the new width.
     */
    private void measureLineWidth(CharSequence span) {
        List<Integer> lineLetterList = elementInfo.getLineLetterNumList();
        if (lineLetterList == null || lineLetterList.size() == 0) {
            return;
        } else {
            final int letterNumArray[] = new int[lineLetterList.size()];
            for (int i = 0; i < lineLetterList.size(); i++) {
                letterNumArray[i] = lineLetterList.get(i) + 1;
            }

            int width = 0;
            SpannableStringBuilder oldSpan = new SpannableStringBuilder(span);
            for (int i = 0; i < letterNumArray.length; i++) {
                int ranges[] = computeLineRange(letterNumArray, i, false);
                int start = ranges[0], end = ranges[1];

                /**在当前行尾添加换行*/
                if (i == letterNumArray.length - 1 || hasNewlineBetween(oldSpan, start, end)) {

                } else if (end - 1 <= oldSpan.length()) {
                    // A break is inserted only for lines that are not the last and have no newline
                    // already.
                    oldSpan.insert(end - 1, "\n");
                }

                // Clamped so the measured range stays inside the text with the inserted breaks,
                // which the offsets count.
                if (end > oldSpan.length()) {
                    end = oldSpan.length();
                }

                // end has just been clamped, so getDesiredWidth never reads past the copy's
                // length.
                width = Math.max(width, (int) Layout.getDesiredWidth(oldSpan, start, end, getPaint()) + getPaddingLeft() + getPaddingRight());

            }
            measuredWidth = Math.max(width, DisplayScaler.getInstance().scaleLengthCeil(this.width));
            measure(0, 0);
        }
    }

    /**
      * 按插入的换行调整效果的字母范围
      */
    private void adjustLetterRanges(CharSequence span) {
        // Runs at most once per view because of lineBreaksInserted, so reloads after a font change
        // do not shift the ranges again. Each text effect with a non-zero start or end letter is
        // shifted by one for every break the layout inserts before it.
        if (effects == null || effects.size() <= 0) {
            return;
        }

        if (lineBreaksInserted) {
            return;
        }

        List<Integer> lineLetterList = elementInfo.getLineLetterNumList();
        if (lineLetterList == null || lineLetterList.size() == 0) {
            return;
        }

        lineBreaksInserted = true;

        final int letterNumArray[] = new int[lineLetterList.size()];
        for (int i = 0; i < lineLetterList.size(); i++) {
            letterNumArray[i] = lineLetterList.get(i) + 1;
        }

        for (int i = 0; i < effects.size(); i++) {
            TextEffectInfo info = effects.get(i).getTextEffect();
            // Effects whose start and end letters are both zero are left unchanged.
            if (info != null && (info.getStartLetter() != 0 || info.getEndLetter() != 0)) {
                int startLetterCount = info.getStartLetter();
                int endLetterCount = info.getEndLetter();

                int oldStartLetterCount = startLetterCount;
                int oldEndLetterCount = endLetterCount;

                SpannableStringBuilder oldSpan = new SpannableStringBuilder(span);

                /** 从第一个包含的line开始计算 */
                int startLineIdx = -1;

                /** 循环遍历一遍，先插入line小计，再根据新的实际排版调整range */
                for (int j = 0; j < letterNumArray.length; j++) {
                    int ranges[] = computeLineRange(letterNumArray, j, false);
                    int start = ranges[0], end = ranges[1];

                    /** 原内容中已经有回车符的就不用添加了 */
                    if (hasNewlineBetween(oldSpan, start, end)) {
                        continue;
                    }

                    if (j != letterNumArray.length - 1) {
                        if (end - 1 <= oldSpan.length()) {
                            oldSpan.insert(end - 1, "\n");
                        }

                        // This recomputes the same line's range without break slots, in the
                        // original letter offsets the effect uses.
                        ranges = computeLineRange(letterNumArray, j, true);
                        start = ranges[0];
                        end = ranges[1];

                        if (oldStartLetterCount >= end) {
                            startLetterCount++;
                            endLetterCount++;
                        }

                        /** 计算从第几行开始换行，如果选择区域包括此行 */
                        if (oldStartLetterCount >= start && oldStartLetterCount < end) {
                            startLineIdx = j;
                        }

                        if (startLineIdx >= 0 && j >= startLineIdx) {
                            if (oldEndLetterCount >= end) {
                                endLetterCount++;
                            }
                        }
                    }
                }

                info.setStartLetter(startLetterCount);
                info.setEndLetter(endLetterCount);
            }
        }
    }

    /**
      * @param toIndex 包含此索引值
      * @param removed 是否不包括换行符
      */
    private int[] computeLineRange(int lens[], int toIndex, boolean removed) {
        // start is the sum of the counts before toIndex, and end is that sum plus the count at
        // toIndex. When removed is true, 1 is subtracted per line to drop the break slots. For
        // example, lens [4,5] with toIndex 1 gives (4,9), or (3,7) when removed.
        int start = 0, end = 0;
        int ranges[] = new int[2];
        for (int i = 0; i <= toIndex; i++) {
            if (i != toIndex) {
                if (removed) {
                    start += lens[i] - 1;
                } else {
                    start += lens[i];
                }
            }

            if (removed) {
                end += lens[i] - 1;
            } else {
                end += lens[i];
            }
        }
        ranges[0] = start;
        ranges[1] = end;

        return ranges;
    }

    private boolean hasNewlineBetween(CharSequence span, int start, int end) {
        // A range that runs past the text counts as having no newline; start is expected to be no
        // greater than end.
        if (end <= span.length()) {
            String text = span.subSequence(start, end).toString();
            return text.indexOf('\n') >= 0;
        } else {
            return false;
        }
    }

    public void release() {
        // The effects are refreshed before the font listener is unregistered.
        play();
        FontManager.getInstance().removeListener(this);
    }

    @Override
    public void stop() {
        if (effectController != null) {
            // Only effect audio is stopped; the visual effects stay as they are.
            effectController.stopAudio();
        }
    }

    @Override
    public void onDone() {
        /** 播放效果 */
        if (effectController != null) {
            // Effects restart only when the page found for the player's current position equals
            // this view's index minus one.
            int time = PlayerController.getInstance().getPosition();
            int index = PlayerBusiness.getInstance().findPageIndexByTime(time);
            if (index == this.index - 1) {
                effectController.resetEffects();
                effectController.restartEffects();
            }
        }
        updateLayoutParams(left, top, width, height);
        /** 刷新文本最新执行时候字体的大小，后续计算无偏差 */
        scaleSpans();
        scale = DisplayScaler.getScale();
        refreshSelection();
    }

    @Override
    public void onFontChanged(FontInfo oldFont, String assetName) {
        // Reloading uses the stored htmlContent through SpanTextLoader, in both modes.
        if (oldFont != null && assetName != null) {
            SpanTextLoader.getInstance().loadSpanned(this, htmlContent, loadCallback);
        }
    }

    @Override
    public void setTriggers(List<Trigger> events) {
        triggers = events;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public LayoutSnapshot getLayoutSnapshot() {
        // A new snapshot is built from the original layout attributes on each call.
        return new LayoutSnapshot(layoutAttributes);
    }

    @Override
    public void setViewId(String id) {
        viewId = id;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> effectInfos) {
        if (effectController != null) {
            effectController.playDelayedEffects(effectInfos);
        }
    }

    @Override
    public void setEffects(List<TimedEffectInfo> infos) {
        // The given effects are hidden by the controller, not stored on this view.
        if (effectController != null) {
            effectController.hideEffects(infos);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // The listener is told the view is visible only when it is VISIBLE and its alpha is
            // non-zero.
            triggerListener.onTaskFinished(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        this.triggerListener = listener;
    }

    public void showScrollBars() {
        awakenScrollBars();
    }

    @Override
    public boolean isScrollable() {
        // Returns false when there is no element.
        return elementInfo != null && elementInfo.getIsScroll();
    }

}
