/*
 * Wraps one TextView in a RelativeLayout box that a template renderer positions, styles, fills and
 * focuses. layoutTemplate sizes the box from the layout params its parent supplied, then places
 * the wrap-content text inside it with RelativeLayout rules chosen from a text-align string.
 * styleTemplate applies line limits, color, pixel size, strike-through and bold from a set of
 * style names. bindTemplate sets the hint and text, and changeFocus swaps the text background
 * between a focused resource from the SDK config and a fixed unfocused drawable. Align and style
 * names are matched by value against constants from the template parser, and debug mode adds a
 * click-logging overlay sized to the box.
 */
package com.quavivik.ralnotor.fission.template.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.fission.template.R;

import java.util.HashMap;
import java.util.Set;

import app.core.Logger;
import app.core.TemplateParser;
import app.core.TemplateSDK;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TemplateTextView extends RelativeLayout {

    private HashMap _$_findViewCache;
    /**
     * Sole child created in the constructor; every other method styles, positions or fills this
     * one view, so it is never null after construction.
     */
    private final TextView textView;

    @JvmOverloads
    public TemplateTextView(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public TemplateTextView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    @JvmOverloads
    public TemplateTextView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        TextView textView = new TextView(context);
        this.textView = textView;
        // Added first, so a debug overlay added later by layoutTemplate draws above the text.
        addView(textView);
    }

    /**
     * Bit 2 of defaultsMask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0.
     * So (0, 6) defaults both and (0, 4) defaults only the style.
     */
    public TemplateTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Focusability is set on this container, while the background changes only on the inner text.
     * The focused resource id is read from the SDK config on each call, so a changed config takes
     * effect on the next call.
     */
    public final void changeFocus(boolean focused) {
        setFocusable(focused);
        if (focused) {
            this.textView.setBackgroundResource(TemplateSDK.Companion.getTemplateOptions().getConfig().getFocusedBackgroundRes());
        } else {
            this.textView.setBackgroundResource(R.drawable.cc_template_text_unfocused);
        }
    }

    /**
     * width and height are the box size. Layout params must already exist, because width and
     * height are written without a null check. textAlign chooses where the text sits in the box.
     */
    public final void layoutTemplate(final int leftMargin, final int topMargin, final int width, final int height, @NotNull String textAlign) {
        Intrinsics.checkParameterIsNotNull(textAlign, "textAlign");
        ViewGroup.LayoutParams layoutParamsLayoutParams = getLayoutParams();
        // A parent whose params are not RelativeLayout.LayoutParams gets no margins, rather than a
        // failed cast.
        if (!(layoutParamsLayoutParams instanceof RelativeLayout.LayoutParams)) {
            layoutParamsLayoutParams = null;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutParamsLayoutParams;
        if (layoutParams != null) {
            layoutParams.leftMargin = leftMargin;
        }
        ViewGroup.LayoutParams layoutParamsLayoutParams2 = getLayoutParams();
        if (!(layoutParamsLayoutParams2 instanceof RelativeLayout.LayoutParams)) {
            layoutParamsLayoutParams2 = null;
        }
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams2;
        if (layoutParams2 != null) {
            layoutParams2.topMargin = topMargin;
        }
        // Only the box takes the given size; the text inside keeps its own wrap-content size.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        // The text takes only the space it needs, and the rules below position it.
        this.textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Every rule that any branch below can add is removed first, so only the rules of the
        // chosen alignment remain on the text.
        ViewGroup.LayoutParams layoutParamsLayoutParams3 = this.textView.getLayoutParams();
        if (!(layoutParamsLayoutParams3 instanceof RelativeLayout.LayoutParams)) {
            layoutParamsLayoutParams3 = null;
        }
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams3;
        if (layoutParams3 != null) {
            layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        ViewGroup.LayoutParams layoutParamsLayoutParams4 = this.textView.getLayoutParams();
        if (!(layoutParamsLayoutParams4 instanceof RelativeLayout.LayoutParams)) {
            layoutParamsLayoutParams4 = null;
        }
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams4;
        if (layoutParams4 != null) {
            layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        ViewGroup.LayoutParams layoutParamsLayoutParams5 = this.textView.getLayoutParams();
        if (!(layoutParamsLayoutParams5 instanceof RelativeLayout.LayoutParams)) {
            layoutParamsLayoutParams5 = null;
        }
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams5;
        if (layoutParams5 != null) {
            layoutParams5.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
        ViewGroup.LayoutParams layoutParamsLayoutParams6 = this.textView.getLayoutParams();
        if (!(layoutParamsLayoutParams6 instanceof RelativeLayout.LayoutParams)) {
            layoutParamsLayoutParams6 = null;
        }
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams6;
        if (layoutParams6 != null) {
            layoutParams6.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        ViewGroup.LayoutParams layoutParamsLayoutParams7 = this.textView.getLayoutParams();
        if (!(layoutParamsLayoutParams7 instanceof RelativeLayout.LayoutParams)) {
            layoutParamsLayoutParams7 = null;
        }
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams7;
        if (layoutParams7 != null) {
            layoutParams7.removeRule(RelativeLayout.CENTER_VERTICAL);
        }
        // textAlign is compared by value with the parser's constants. Left uses gravity LEFT,
        // pins the text to the left edge and centers it vertically.
        if (Intrinsics.areEqual(textAlign, TemplateParser.Companion.getTEXT_ALIGN_LEFT())) {
            // Gravity aligns the lines inside the TextView's own bounds, while the rules align the
            // TextView within the box.
            this.textView.setGravity(Gravity.LEFT);
            ViewGroup.LayoutParams layoutParamsLayoutParams8 = this.textView.getLayoutParams();
            if (!(layoutParamsLayoutParams8 instanceof RelativeLayout.LayoutParams)) {
                layoutParamsLayoutParams8 = null;
            }
            RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams8;
            if (layoutParams8 != null) {
                layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            ViewGroup.LayoutParams layoutParamsLayoutParams9 = this.textView.getLayoutParams();
            if (!(layoutParamsLayoutParams9 instanceof RelativeLayout.LayoutParams)) {
                layoutParamsLayoutParams9 = null;
            }
            RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams9;
            if (layoutParams9 != null) {
                layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        } else if (Intrinsics.areEqual(textAlign, TemplateParser.Companion.getTEXT_ALIGN_CENTER())) {
            // Center uses gravity CENTER and centers the text both ways in the box.
            this.textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParamsLayoutParams10 = this.textView.getLayoutParams();
            if (!(layoutParamsLayoutParams10 instanceof RelativeLayout.LayoutParams)) {
                layoutParamsLayoutParams10 = null;
            }
            RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams10;
            if (layoutParams10 != null) {
                // CENTER_IN_PARENT covers both axes, so this branch needs no separate
                // CENTER_VERTICAL rule.
                layoutParams10.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else if (Intrinsics.areEqual(textAlign, TemplateParser.Companion.getTEXT_ALIGN_RIGHT())) {
            // Right uses gravity RIGHT, pins the text to the right edge and centers it
            // vertically.
            this.textView.setGravity(Gravity.RIGHT);
            ViewGroup.LayoutParams layoutParamsLayoutParams11 = this.textView.getLayoutParams();
            if (!(layoutParamsLayoutParams11 instanceof RelativeLayout.LayoutParams)) {
                layoutParamsLayoutParams11 = null;
            }
            RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams11;
            if (layoutParams11 != null) {
                layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            ViewGroup.LayoutParams layoutParamsLayoutParams12 = this.textView.getLayoutParams();
            if (!(layoutParamsLayoutParams12 instanceof RelativeLayout.LayoutParams)) {
                layoutParamsLayoutParams12 = null;
            }
            RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams12;
            if (layoutParams12 != null) {
                layoutParams12.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        } else {
            // Any textAlign matching none of the three constants, including an empty string, gets
            // the same layout as left.
            this.textView.setGravity(Gravity.LEFT);
            ViewGroup.LayoutParams layoutParamsLayoutParams13 = this.textView.getLayoutParams();
            if (!(layoutParamsLayoutParams13 instanceof RelativeLayout.LayoutParams)) {
                layoutParamsLayoutParams13 = null;
            }
            RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams13;
            if (layoutParams13 != null) {
                layoutParams13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            ViewGroup.LayoutParams layoutParamsLayoutParams14 = this.textView.getLayoutParams();
            if (!(layoutParamsLayoutParams14 instanceof RelativeLayout.LayoutParams)) {
                layoutParamsLayoutParams14 = null;
            }
            RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) layoutParamsLayoutParams14;
            if (layoutParams14 != null) {
                layoutParams14.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }
        // The overlay uses the text debug drawable and the box size, and it draws over the text
        // because it is added after it.
        if (TemplateSDK.Companion.getTemplateOptions().getConfig().isDebugMode()) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.cc_template_debug_rect_text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Logs the values captured at layout time, for example "(x, y) = (0, 40), (w
                    // ,h)= (200, 30)".
                    Logger.debug("cc_template_tag", "(x, y) = (" + leftMargin + ", " + topMargin + "), (w ,h)= (" + width + ", " + height + ")");
                }
            });
            addView(view, new RelativeLayout.LayoutParams(width, height));
        }
    }

    /**
     * Bit 1 of defaultsMask defaults maxLines to one line, and bit 2 defaults maxLength to
     * Integer.MAX_VALUE. marker is not read.
     */
    public static void styleTemplate$default(TemplateTextView view, int maxLines, int maxLength, int color, float textSize, Set textStyles, int defaultsMask, Object marker) {
        // For example, defaultsMask 3 sets both defaults, so the call becomes styleTemplate(1,
        // Integer.MAX_VALUE, color, textSize, textStyles).
        if ((defaultsMask & 1) != 0) {
            maxLines = 1;
        }
        if ((defaultsMask & 2) != 0) {
            maxLength = Integer.MAX_VALUE;
        }
        // Color, size and styles are always passed through unchanged; only the two masked values
        // can be replaced.
        view.styleTemplate(maxLines, maxLength, color, textSize, textStyles);
    }

    /**
     * color is used for both text and hint. A null or empty set gives plain, anti-aliased,
     * normal-weight text. Unknown entries are ignored, and a repeated entry has no extra effect.
     */
    public final void styleTemplate(int maxLines, int maxLength, int color, float textSize, @Nullable Set<String> textStyles) {
        this.textView.setMaxLines(maxLines);
        // Only a value of exactly 1 turns on single-line mode. No branch turns it off, so
        // single-line mode set by an earlier call stays on when a later call passes 3.
        if (maxLines == 1) {
            this.textView.setSingleLine(true);
        }
        this.textView.setHintTextColor(color);
        this.textView.setTextColor(color);
        // textSize is used as raw pixels with no density or font scaling.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The flags are built from anti-aliasing alone, so paint flags other than strike-through
        // that were set earlier are not kept.
        int paintFlags = Paint.ANTI_ALIAS_FLAG;
        int style = 0;
        if (textStyles != null) {
            // Each entry is checked against the parser's constants. For example, a set holding the
            // bold and line-through constants ends with ANTI_ALIAS_FLAG | STRIKE_THRU_TEXT_FLAG
            // and style BOLD. The normal constant is skipped, and it has the same effect as an
            // unknown name.
            for (String textStyle : textStyles) {
                if (Intrinsics.areEqual(textStyle, TemplateParser.Companion.getTEXT_STYLE_NORMAL())) {
                    continue;
                } else if (Intrinsics.areEqual(textStyle, TemplateParser.Companion.getTEXT_STYLE_LINETHROUGH())) {
                    paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
                } else if (Intrinsics.areEqual(textStyle, TemplateParser.Companion.getTEXT_STYLE_BOLD())) {
                    style |= Typeface.BOLD;
                }
            }
        }
        // setFlags replaces every paint flag, so a strike-through from an earlier call is cleared
        // when the set no longer holds it.
        this.textView.getPaint().setFlags(paintFlags);
        // defaultFromStyle gives the default family in bold or normal weight, replacing any
        // typeface set on the text before.
        this.textView.setTypeface(Typeface.defaultFromStyle(style));
    }

    /**
     * The hint shows while text is null or empty.
     */
    public final void bindTemplate(@Nullable String hint, @Nullable String text) {
        // The hint is set before the text, and either one may be null.
        this.textView.setHint(hint);
        this.textView.setText(text);
    }

    /**
     * Looks up the id in the per-instance map and calls findViewById only on a miss, storing what
     * it returns. The map is created on the first call.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View viewFindViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), viewFindViewById);
        return viewFindViewById;
    }

    /**
     * Empties the map without dropping it; calling this before any lookup does nothing.
     */
    public void clearCachedViews() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
