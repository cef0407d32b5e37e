/*
 * Turns a map of attribute strings into Android view settings: an ID, padding, background colour,
 * alpha, rounded corners or a two-colour gradient, size, margins, and either linear or relative
 * layout params. applyToView is the core path. It calls buildSize, which takes the parent size
 * from the root's click tracker, and the parsing helpers below, which turn dp, percent, colour and
 * number strings into ints and fall back to 0 or white on bad input. Named IDs are registered in
 * ViewIdHelper as each view is built, so relative rules can only point at views processed earlier.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.imageselector.view.RoundedImageView;

/**
 * 构建布局的类
 */
public class LayoutBuilder {

    // 宽度
    private static final String WRAP_CONTENT = "wrap_content";
    private static final String MATCH_PARENT = "match_parent";
    private static final String PERCENT_SUFFIX = "%";
    public static final String DP_SUFFIX = "dp";

    /**
     * Boolean layout attributes count only when they equal this exact lowercase string; "True" or
     * "1" are ignored.
     */
    private static final String TRUE_VALUE = "true";

    /**
     * First token of a gradient attribute: x gives a left-to-right gradient and y a top-to-bottom
     * one.
     */
    private static final String HORIZONTAL_KEY = "x";
    private static final String VERTICAL_KEY = "y";

    // 十六进制的颜色
    private static final String HASH_PREFIX = "#";

    // 缩短的颜色
    private static final String SHORT_COLOR = "#FFF";

    /**
     * Creates the root's view first, so every attribute below is applied to that new view. Gives the view's size.
     */
    public static Size apply(Context context, Attributes2 attrs, DSPAdView root) {
        View view = root.createView();

        return applyToView(context, attrs, root, view);
    }

    /**
     * Applies every supported attribute to the given view and sets its layout params on the view
     * and through the root, returning the size computed from width and height. Absent attributes
     * fall back to 0 for spacing and to no rule for positions.
     */
    public static Size applyToView(Context context, Attributes2 attrs, DSPAdView root, View view) {

        // A fresh ID is generated on every call, even without an id attribute; registerId skips
        // empty names, so only named views can be targeted by relative rules later.
        String rawId = attrs.get("id");
        int id = ViewIdHelper.generateId();
        ViewIdHelper.registerId(rawId, id);

        view.setId(id);

        // Margins and paddings accept an optional dp suffix, stripped here, so "8dp" and "8" both
        // become dpToPx of 8. A percent or keyword value does not parse and counts as 0 dp.
        String rawMargin = stripDp(attrs.get("margin"));
        String rawMarginTop = stripDp(attrs.get("margin_top"));
        String rawMarginBottom = stripDp(attrs.get("margin_bottom"));
        String rawMarginLeft = stripDp(attrs.get("margin_left"));
        String rawMarginRight = stripDp(attrs.get("margin_right"));

        String rawPadding = stripDp(attrs.get("padding"));
        String rawPaddingTop = stripDp(attrs.get("padding_top"));
        String rawPaddingBottom = stripDp(attrs.get("padding_bottom"));
        String rawPaddingLeft = stripDp(attrs.get("padding_left"));
        String rawPaddingRight = stripDp(attrs.get("padding_right"));

        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;

        // Each side uses its own attribute when present and otherwise the shared value. With
        // padding=4 and padding_left=10, left is 10 dp and the other three sides are 4 dp, then
        // converted to pixels.
        paddingLeft = TextUtils.isEmpty(rawPaddingLeft) ?
                dpToPx(context, rawPadding) :
                dpToPx(context, rawPaddingLeft);

        paddingTop = TextUtils.isEmpty(rawPaddingTop) ?
                dpToPx(context, rawPadding) :
                dpToPx(context, rawPaddingTop);

        paddingRight = TextUtils.isEmpty(rawPaddingRight) ?
                dpToPx(context, rawPadding) :
                dpToPx(context, rawPaddingRight);

        paddingBottom = TextUtils.isEmpty(rawPaddingBottom) ?
                dpToPx(context, rawPadding) :
                dpToPx(context, rawPaddingBottom);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // 设置背景相关的属性
        Size size = buildSize(context, attrs, root); // 获取尺寸
        String backgroundColor = attrs.get("background_color");
        String corner = attrs.get("corner");
        String alpha = attrs.get("alpha");
        // 渐变色
        String gradient = attrs.get("gradient");
        // A plain colour is set first; a corner or a valid gradient below replaces this background
        // with a drawable.
        if (!TextUtils.isEmpty(backgroundColor)) {
            view.setBackgroundColor(parseColor(backgroundColor));
        }
        // Rounded image views get the corner radius directly; the int from dpToPx is turned back
        // into a float through its string form.
        if (view instanceof RoundedImageView) {
            ((RoundedImageView) view).setCornerRadius(toFloat(String.valueOf(dpToPx(context, corner))));
        }
        // Alpha is parsed as a float; an unparseable value becomes 0, which makes the view fully
        // transparent.
        if (!TextUtils.isEmpty(alpha)) {
            view.setAlpha(toFloat(alpha));
        }
        boolean hasCorner = !TextUtils.isEmpty(corner);
        // A gradient counts only if the trimmed value contains a space, because applyGradient
        // needs at least three space-separated parts. "x #F00" passes here but is then dropped
        // there for having only two parts.
        boolean hasGradient = !(TextUtils.isEmpty(gradient) || !gradient.trim().contains(" "));
        if (hasGradient) {
            applyGradient(context, view, corner, gradient, hasCorner);
        } else {
            // Without a gradient, a corner builds a rounded PaintDrawable filled with
            // background_color. If that attribute is empty, parseColor gives white, so the fill is
            // white.
            if (hasCorner) {
                PaintDrawable shape = new PaintDrawable(parseColor(backgroundColor));
                shape.setCornerRadius(dpToPx(context, corner));
                view.setBackgroundDrawable(shape);
            }
        }

        // 边距
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        marginLeft = TextUtils.isEmpty(rawMarginLeft) ?
                dpToPx(context, rawMargin) : // margin
                dpToPx(context, rawMarginLeft); // margin_left

        marginTop = TextUtils.isEmpty(rawMarginTop) ?
                dpToPx(context, rawMargin) :
                dpToPx(context, rawMarginTop);

        marginRight = TextUtils.isEmpty(rawMarginRight) ?
                dpToPx(context, rawMargin) :
                dpToPx(context, rawMarginRight);

        marginBottom = TextUtils.isEmpty(rawMarginBottom) ?
                dpToPx(context, rawMargin) :
                dpToPx(context, rawMarginBottom);

        // 设置尺寸和间距
        if (root.getView() != null && root.getView() instanceof LinearLayout) {
            // 准备构建布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.getWidth(), size.getHeight());
            // When the root's view is a LinearLayout, linear params are used and every
            // relative-position attribute below is ignored.
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

            view.setLayoutParams(layoutParams); // 设置布局参数
            root.setLayoutParams2(layoutParams); // 设置布局
        } else {
            // Any other root, including one with no view, gets RelativeLayout params, which can
            // carry the position rules read below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size.getWidth(), size.getHeight());
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

            // 相对布局属性
            String toTopOf = attrs.get("to_topOf");
            String toBottomOf = attrs.get("to_bottomOf");
            String toLeftOf = attrs.get("to_leftOf");
            String toRightOf = attrs.get("to_rightOf");

            String alignTopOf = attrs.get("align_topOf");
            String alignBottomOf = attrs.get("align_bottomOf");
            String alignLeftOf = attrs.get("align_leftOf");
            String alignRightOf = attrs.get("align_rightOf");

            String alignParentTop = attrs.get("align_parentTop");
            String alignParentBottom = attrs.get("align_parentBottom");
            String alignParentLeft = attrs.get("align_parentLeft");
            String alignParentRight = attrs.get("align_parentRight");

            String centerInParent = attrs.get("center_inParent");

            // Each target name is resolved through ViewIdHelper. A name not registered yet
            // resolves to 0 rather than a real view ID, so a view must be built after any sibling
            // it positions against.
            if (!TextUtils.isEmpty(toTopOf)) {
                layoutParams.addRule(RelativeLayout.ABOVE, ViewIdHelper.lookupId(toTopOf));
            }

            if (!TextUtils.isEmpty(toBottomOf)) {
                layoutParams.addRule(RelativeLayout.BELOW, ViewIdHelper.lookupId(toBottomOf));
            }

            if (!TextUtils.isEmpty(toLeftOf)) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, ViewIdHelper.lookupId(toLeftOf));
            }

            if (!TextUtils.isEmpty(toRightOf)) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIdHelper.lookupId(toRightOf));
            }

            if (!TextUtils.isEmpty(alignTopOf)) {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, ViewIdHelper.lookupId(alignTopOf));
            }

            if (!TextUtils.isEmpty(alignBottomOf)) {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIdHelper.lookupId(alignBottomOf));
            }

            if (!TextUtils.isEmpty(alignLeftOf)) {
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ViewIdHelper.lookupId(alignLeftOf));
            }

            if (!TextUtils.isEmpty(alignRightOf)) {
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIdHelper.lookupId(alignRightOf));
            }

            // 父类相对布局

            if (TextUtils.equals(alignParentTop, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
            if (TextUtils.equals(alignParentBottom, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            if (TextUtils.equals(alignParentLeft, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            if (TextUtils.equals(alignParentRight, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }

            if (TextUtils.equals(centerInParent, TRUE_VALUE)) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            view.setLayoutParams(layoutParams); // 设置布局参数
            root.setLayoutParams2(layoutParams); // 设置布局

        }
        return size;
    }

    /**
     * @param corner        角
     * @param gradient      渐变
     */
    private static void applyGradient(Context context, View view, String corner, String gradient, boolean gotCornerTag) {
        // Parts are split on runs of spaces. Only the first three are read: orientation, start
        // colour and end colour. Any extra parts are ignored.
        String[] gradientParts = gradient.trim().split(" +");
        // Example: "x #F00 #00F" yields a LEFT_RIGHT gradient from #FF0000 to #0000FF once
        // parseColor expands the short forms.
        if (gradientParts.length >= 3) {

            String orientationStr = gradientParts[0];
            int[] colors = new int[]{
                    parseColor(gradientParts[1]),
                    parseColor(gradientParts[2])
            };

            GradientDrawable gradientDrawable = null;
            if (TextUtils.equals(orientationStr, HORIZONTAL_KEY)) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            } else if (TextUtils.equals(orientationStr, VERTICAL_KEY)) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            }

            // An orientation other than x or y leaves the drawable null, so nothing is set and the
            // earlier background stays.
            if (gradientDrawable != null) {
                if (gotCornerTag) {
                    gradientDrawable.setCornerRadius(dpToPx(context, corner)); // 设置圆角
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(gradientDrawable);
                } else {
                    view.setBackgroundDrawable(gradientDrawable);
                }
            }

        }
    }

    /**
     * Reads width and height, resolves them against the root's available space and passes the
     * result to root.setShowTracker before returning it. The log line records both the raw and the
     * parsed values.
     */
    @NonNull
    public static Size buildSize(Context context, Attributes2 attrs, DSPAdView root) {
        String rawWidth = attrs.get("width");
        String rawHeight = attrs.get("height");
        Size size = computeSize(context, rawWidth, rawHeight, root);
        root.setShowTracker(size);
        DSPDebugLog.logInfo("width string:" + rawWidth + ", width:" + size.getWidth() + "height string:" + rawHeight + ",height:" + size.getHeight());

        return size;
    }


    private static Size computeSize(Context context, String rawWidth, String rawHeight, DSPAdView root) {

        // Both start at 0, so without a click tracker percentages and match_parent resolve to 0,
        // while dp and wrap_content still work.
        int width = 0;
        int height = 0;
        if (root != null && root.getClickTracker() != null) {
            width = root.getClickTracker().getWidth();
            height = root.getClickTracker().getHeight();
            // When the root has a view, its padding is subtracted: a tracker 300 px wide with 10
            // px padding on each side leaves 280 for children.
            if (root.getView() != null) {
                width = root.getClickTracker().getWidth() - root.getView().getPaddingLeft() - root.getView().getPaddingRight();
                height = root.getClickTracker().getHeight() - root.getView().getPaddingTop() - root.getView().getPaddingBottom();
            }
        }

        // 转换后的宽度和高度，宽度和高度的定义可以为百分比、dp、match_parent或wrap_content
        int parsedWidth = parseDimension(context, rawWidth, 0, width);
        int parsedHeight = parseDimension(context, rawHeight, 0, height);
        return new Size(parsedWidth, parsedHeight);
    }

    /**
     * Resolves one size string to pixels or a layout constant. Empty or unrecognised input returns
     * defaultValue unchanged, so a bare "100" without dp gives 0 when called from computeSize.
     */
    public static int parseDimension(Context context, String value, int defaultValue, int parentDimen) {
        if (!TextUtils.isEmpty(value)) {
            if (value.endsWith(DP_SUFFIX)) { // dp
                defaultValue = dpToPx(context, value.substring(0, value.length() - DP_SUFFIX.length()));
            } else if (value.endsWith(PERCENT_SUFFIX)) { //  百分比
                // Percent uses integer maths on the truncated number: "33%" of 301 gives
                // 301*33/100 = 99, and "12.5%" is read as 12.
                int percent = parseInt(value.substring(0, value.length() - PERCENT_SUFFIX.length()));
                defaultValue = parentDimen * percent / 100;
            } else if (TextUtils.equals(value, MATCH_PARENT)) { // 匹配父布局
                defaultValue = parentDimen;
            } else if (TextUtils.equals(value, WRAP_CONTENT)) { // 包含内容，系统规定
                defaultValue = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return defaultValue;
    }

    /**
     * Goes through parseInt, so fractional dp is truncated before conversion: "1.5" is converted
     * as 1 dp.
     */
    public static int dpToPx(Context context, String dp) {
        return DensityUtils.dpToPx(context, parseInt(dp));
    }

    public static int toPixels(Context context, String scale) {
        return DensityUtils.scaleToPx(context, parseInt(scale));
    }

    /**
     * Parses through float and then casts, which truncates toward zero: "12.9" gives 12 and "-2.7"
     * gives -2. Empty, null or unparseable input gives 0.
     */
    public static int parseInt(String number) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }

        return (int)toFloat(number);
    }

    public static float toFloat(String number) {
        float result = 0;

        // Any parse failure, including a null argument, is logged and yields 0 instead of
        // throwing.
        try {
            result = Float.parseFloat(number);
        } catch (Exception e) {
            DSPDebugLog.logDebug("to float error: " + number + "," + e.getMessage());
        }

        return result;
    }

    public static String stripDp(String value) {
        return removeSuffix(value, DP_SUFFIX);
    }

    public static String removeSuffix(String str, String suffix) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(suffix) && str.endsWith(suffix)) {
            return str.substring(0, str.length() - suffix.length());
        }
        return str;
    }

    /**
     * 解析颜色
     */
    public static int parseColor(String color) {
        // White is the fallback for empty input and for anything Color.parseColor rejects.
        int parsedColor = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            if (!color.startsWith(HASH_PREFIX)) {
                color = HASH_PREFIX + color;
            }
            // A four-character value has each of its three digits doubled: "#FFF" becomes "#FFFFFF", and
            // "#1A2" becomes "#11AA22".
            if (color.length() == SHORT_COLOR.length()) {
                color = HASH_PREFIX + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                        + color.charAt(3) + color.charAt(3); // 转换为完整的颜色（#FFFFFF）
            }
            try {
                parsedColor = Color.parseColor(color); // 解析颜色
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedColor;
    }
}
