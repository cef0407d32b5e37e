/*
 * A text element that shows the trimmed value of its data_bind tag and styles it from string
 * extras: line counts, font size, color, style, alignment and end ellipsis. bindViews applies the
 * shared layout extras first, then sets the text and each attribute in turn, skipping options that
 * are empty or not positive. Style and gravity are set on every bind, falling back to normal and
 * start. Alignment words become Gravity flags through a static map, and getLayoutId reports
 * whether the tag holds any data.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dsp.R;

import java.util.HashMap;

import app.core.DSPAdView;
import app.core.AdClickHandler;
import app.core.LayoutBuilder;

/**
 * 基础元素 文字显示
 * <p>
 * 支持属性：
 * font_size              int             字体大小(sp)
 * font_color             string          字体颜色
 * font_style             string          字体风格(enum： normal、italic、bold)
 * align                  string          对齐方式(enum：left、center、right、top、bottom)  可使用“|”分隔两个值，如：“left|bottom”，“center|top”
 * ellipsize              string          省略方式(enum：omit)
 * lines                  int             行数
 * max_lines              int             最大行数
 */
public class DSPText extends DSPAdView {
    private TextView textView;
    public Context context;
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String CENTER = "center";
    public static final String NORMAL = "normal";
    public static final String ITALIC = "italic";
    public static final String BOLD = "bold";
    public static final String OMIT = "omit";
    public static final String CROP = "crop";
    public static final String SEPARATOR = "|";
    /**
     * Maps each alignment word to its Gravity constant. It is shared by all instances and filled
     * once when the class loads.
     */
    private static HashMap<String, Integer> GRAVITY_MAP = new HashMap<>();

    static {
        GRAVITY_MAP.put(LEFT, android.view.Gravity.LEFT);
        GRAVITY_MAP.put(RIGHT, android.view.Gravity.RIGHT);
        GRAVITY_MAP.put(TOP, android.view.Gravity.TOP);
        GRAVITY_MAP.put(BOTTOM, android.view.Gravity.BOTTOM);
        GRAVITY_MAP.put(CENTER, android.view.Gravity.CENTER);
    }


    public DSPText(Context context) {
        this.context = context;
        textView = new TextView(this.context);
    }

    @Override
    public View createView() {
        return textView;
    }

    @Override
    public int getLayoutId() {
        // A tag holding an empty string gives 0. Any other tag gives 1, including a null one,
        // which String.valueOf renders as "null".
        return TextUtils.isEmpty(String.valueOf(textView.getTag(R.id.data_bind))) ? 0 : 1;
    }

    @Override
    protected void bindViews() {
        if (textView != null) {

            LayoutBuilder.apply(context, getExtras(), this);

            String text = AdClickHandler.toTrimmedString(textView.getTag(R.id.data_bind));
            String fontSize = getExtras().get("font_size");
            String fontColor = getExtras().get("font_color");
            String fontStyle = getExtras().get("font_style");
            String align = getExtras().get("align");
            String ellipsize = getExtras().get("ellipsize");
            String lines = getExtras().get("lines");
            String maxLines = getExtras().get("max_lines");
            textView.setText(text);
            // A lines or max_lines value that parses to 0 or below is ignored. When both are
            // given, max_lines is applied second and replaces the maximum that setLines set.
            if (!TextUtils.isEmpty(lines)) {
                int viewLines = LayoutBuilder.parseInt(lines);
                if (viewLines > 0) {
                    textView.setLines(viewLines);
                }
            }
            if (!TextUtils.isEmpty(maxLines)) {
                int viewLines = LayoutBuilder.parseInt(maxLines);
                if (viewLines > 0) {
                    textView.setMaxLines(viewLines);
                }
            }
            if (!TextUtils.isEmpty(fontSize)) {
                // font_size is parsed as a whole number and passed to setTextSize, which reads it
                // in sp.
                textView.setTextSize(LayoutBuilder.parseInt(fontSize));
            }
            if (!TextUtils.isEmpty(fontColor)) {
                textView.setTextColor(LayoutBuilder.parseColor(fontColor));
            }
            // Only "bold" and "italic" are recognised. Anything else, including a missing value,
            // resets the style to normal, so no value gives both bold and italic.
            if (TextUtils.equals(fontStyle, BOLD)) {
                textView.setTypeface(null, Typeface.BOLD);
            } else if (TextUtils.equals(fontStyle, ITALIC)) {
                textView.setTypeface(null, Typeface.ITALIC);
            } else {
                //default
                textView.setTypeface(null, Typeface.NORMAL);
            }
            // Gravity is set on every bind, so a missing align resets the text to start alignment.
            textView.setGravity(parseGravity(align));
            // Only "omit" turns on ellipsis, truncating at the end. Other values leave the current
            // setting unchanged.
            if (TextUtils.equals(ellipsize, OMIT)) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Turns "word" or "word|word" into Gravity flags. It falls back to START when the text is
     * empty, a word is not in the map, or the split gives other than exactly two parts. Example:
     * "left|bottom" returns LEFT | BOTTOM, while "left|middle" returns START because "middle" is
     * not in the map.
     */
    private static int parseGravity(String align) {
        int result = android.view.Gravity.START;
        if (!TextUtils.isEmpty(align)) {
            if (align.contains(SEPARATOR)) {
                // The backslash escapes the pipe, which split would otherwise read as regex
                // alternation.
                String[] value = align.split("\\" + SEPARATOR);
                if (value.length == 2 && GRAVITY_MAP.containsKey(value[0])
                        && GRAVITY_MAP.containsKey(value[1])) {
                    result = GRAVITY_MAP.get(value[0]) | GRAVITY_MAP.get(value[1]);
                }
            } else if (GRAVITY_MAP.containsKey(align)) {
                result = GRAVITY_MAP.get(align);
            }
        }
        return result;
    }
}
