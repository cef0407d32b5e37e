/*
 * Renders a list of RichTextItemVo entries as a vertical stack of TextViews and ImageViews inside
 * an inner container. Text entries become wrap-content TextViews. An image entry with numeric
 * width and height is scaled to fit the container width and the screen height, centred with equal
 * side margins, and loaded through a URL that carries a resize query for the computed size. Each
 * renderItems call replaces the container's previous content, and each layout pass reports this
 * view's bounds to an optional RichTextLayoutListener.
 */
package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.business.RichTextItemVo;

import java.util.List;

import app.core.Logger;
import app.core.ImageViewExtKt2;
import app.core.DensityUtils;

public class RichTextView extends LinearLayout{

    private LinearLayout container;
    private RichTextLayoutListener layoutListener;
    /**
     * Screen width minus 30dp, computed once at creation. It sets both the fit width for images
     * and the centring margins; it is not the view's measured width.
     */
    private int containerWidth;

    public RichTextView(Context context) {
        super(context);
        initView(context);
    }

    public RichTextView(Context context, List<RichTextItemVo> itemVos) {
        super(context);
        initView(context);
        // Renders right away, so the container is filled before the view is attached.
        renderItems(itemVos);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // All rendered children go into this inner vertical container, so removeAllViews on it
        // clears the content without touching the outer layout.
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        containerWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(context, 30.0f);
    }

    public void renderItems(List<RichTextItemVo> itemVos) {
        if(itemVos != null) {
            container.removeAllViews();
            String type;
            // Entries whose type is neither "txt" nor "img", including a null type, add no view.
            for (RichTextItemVo richItemVo : itemVos) {
                type = richItemVo.getType();
                // 渲染文本
                if ("txt".equals(type)) {
                    TextView textView = new TextView(getContext());
                    textView.setPadding(2, 2, 2, 2);
                    textView.setLineSpacing(0, 1.2f);
                    textView.setTextColor(0xff6c7d91);
                    textView.setText(richItemVo.getTextValue());
                    textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    container.addView(textView);
                } else if ("img".equals(type)) {
                    String showImageUrl = richItemVo.getImageSrc();
                    // An image entry with a null source adds no view.
                    if (showImageUrl != null) {
                        LinearLayout.LayoutParams imageLayoutParams;
                        int showWidth = 0;
                        int showHeight = 0;
                        // Sizes are strings parsed with Integer.valueOf; non-numeric text is
                        // treated as a missing size.
                        Integer imageWidth = parseSize(richItemVo.getWidth());
                        Integer imageHeight = parseSize(richItemVo.getHeight());
                        // Scaling runs only when both sizes parsed as integers.
                        if (imageWidth != null && imageHeight != null) {
                            Pair<Integer, Integer> pair = scaleImageSize(
                                    imageWidth,
                                    imageHeight,
                                    containerWidth);
                            showWidth = pair.first;
                            showHeight = pair.second;
                            imageLayoutParams = new LinearLayout.LayoutParams(showWidth, showHeight);
                            // Equal left and right margins centre the image within containerWidth.
                            // For example, a 250-pixel image in a 990-pixel container gets 370 on
                            // each side.
                            imageLayoutParams.setMargins((containerWidth - showWidth) / 2, 0,
                                    (containerWidth - showWidth) / 2, 0);
                        } else {
                            // Without both sizes, the image keeps its natural size with a top
                            // margin of 10. showWidth and showHeight stay 0, so the URL gets no
                            // resize query.
                            imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            imageLayoutParams.setMargins(0, 10, 0, 0); //容错
                        }

                        ImageView imageView = new ImageView(getContext());
                        imageView.setLayoutParams(imageLayoutParams);

                        showImageUrl = buildThumbnailUrl(showImageUrl, showWidth, showHeight);
                        Logger.d("CC_RICH_IMAGE", "show showImageUrl = " + showImageUrl);
                        ImageViewExtKt2.displayNormalImage(imageView, showImageUrl,
                                R.drawable.cc_core_default_icon_course, R.drawable.cc_core_default_icon_course);
                        container.addView(imageView);
                    }
                }
            }
        }else {
            // A null list empties the container and requests a new layout so the emptied view is
            // measured again.
            container.removeAllViews();
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(layoutListener != null){
            // Runs on every layout pass, after the children are placed, with this view's own
            // bounds.
            layoutListener.onLayoutChanged(l, t, r, b);
        }
        Logger.d("ContentInfoFragment", String.format("onLayout : l:%d; t: %d; r:%d; b:%d; changed:%b", l, t, r, b, changed));
    }

    public void setOnRichTextLayoutListener(RichTextLayoutListener listener){
        this.layoutListener = listener;
    }

    private Pair<Integer, Integer> scaleImageSize(int width, int height, int containerWidth) {
        Logger.d("CC_RICH_IMAGE", "================================================");
        // Screen height is the height limit, capped at 9999 pixels.
        int maxHeight = DensityUtils.getScreenHeight(getContext());
        // 最大图片高度
        if (maxHeight > 9999) {
            maxHeight = 9999;
        }
        Logger.d("CC_RICH_IMAGE", "containerWidth = " + containerWidth);
        Logger.d("CC_RICH_IMAGE", "maxHeight = " + maxHeight);
        Logger.d("CC_RICH_IMAGE", "image width = " + width);
        Logger.d("CC_RICH_IMAGE", "image height = " + height);

        // Width is fitted first and height is capped afterwards, so an image can end up narrower
        // than the container. For example, 2100x1400 in a 1050 container becomes 1050x700, and
        // 500x4000 with a 2000 screen height becomes 250x2000.
        if (width > containerWidth) {
            height = (int) (height * 1.0f / width * containerWidth);
            width = containerWidth;
        }

        if (height >= maxHeight) {
            width = (int) (width * 1.0f / height * maxHeight);
            height = maxHeight;
        }

        Logger.d("CC_RICH_IMAGE", "show width = " + width);
        Logger.d("CC_RICH_IMAGE", "show height = " + height);
        return Pair.create(width, height);
    }

    /**
     * Null or non-numeric text returns null, which sends the image down the unscaled path.
     */
    private Integer parseSize(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String buildThumbnailUrl(String imageUrl, int width, int height) {
        // If either size is 0, the URL is returned unchanged. Otherwise a resize query for width x
        // height is appended; for example, 250 and 2000 add "!250x2000r".
        if (width != 0 && height != 0) {
            return imageUrl + String.format("?imageMogr2/auto-orient/thumbnail/!%dx%dr", width, height);
        } else {
            return imageUrl;
        }
    }

    public interface RichTextLayoutListener{
        void onLayoutChanged(int left, int top, int right, int bottom);
    }

}
