/*
 * Builds styled text in which small tag icons come before a title. buildTagSpan reads boolean
 * flags from a JSONObject and, for each set flag, appends a one-character SpannableString from
 * getImageSpan followed by a space, then appends the title. Each icon is drawn by
 * CenterAlignImageSpan, which centres the drawable on the text line. The $default helpers fill in
 * the omitted arguments picked by mask bits before forwarding.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.quavivik.ralnotor.discover.R;

import org.json.JSONObject;

public final class SpanHelper {
    public static final Companion Companion = new Companion(null);

    /**
     * An ImageSpan whose draw positions the drawable from the paint's font metrics, using the
     * bounds that getImageSpan sets.
     */
    public static final class CenterAlignImageSpan extends ImageSpan {
        public CenterAlignImageSpan(@NotNull Drawable drawable) {
            super(drawable);
            Intrinsics.checkParameterIsNotNull(drawable, "drawable");
        }

        // Draws the drawable vertically centred on the text line
        @Override
        public void draw(@NotNull Canvas canvas, @NotNull CharSequence text, int start, int end, float x, int top, int y, int bottom, @NotNull Paint paint) {
            Intrinsics.checkParameterIsNotNull(canvas, "canvas");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Intrinsics.checkParameterIsNotNull(paint, "paint");
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            // The text centre is y plus half of (ascent + descent). For example, with y=100,
            // ascent=-40 and descent=10: (200+10-40)/2 = 85. A drawable 30 px tall gives
            // halfBottom 15, so it is drawn from 70 to 100, centred on 85.
            int transY = (((y + y) + metricsInt.descent) + metricsInt.ascent) / 2;
            int halfBottom = drawable.getBounds().bottom / 2;
            // save/restore keeps the translation from leaking into whatever the canvas draws after
            // this span.
            canvas.save();
            canvas.translate(x, transY - halfBottom);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Fills in the default arguments selected by the mask bits
        @NotNull
        public static SpannableStringBuilder buildTagSpan$default(Companion companion, Context context, String title, JSONObject data, boolean showPayTag, int mask, Object marker) {
            // Bit 2 defaults title to "" and bit 8 defaults showPayTag to true. Context and data
            // are never defaulted, and marker is ignored.
            if ((mask & 2) != 0) {
                title = "";
            }
            if ((mask & 8) != 0) {
                showPayTag = true;
            }
            return companion.buildTagSpan(context, title, data, showPayTag);
        }

        @NotNull
        public final SpannableStringBuilder buildTagSpan(@NotNull Context context, @Nullable String title, @Nullable JSONObject data, boolean showPayTag) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            try {
                // With no JSON, no tags are added and the result holds only the title.
                if (data == null) {
                    builder.append((CharSequence) title);
                    return builder;
                }
                // optBoolean yields false for a missing or non-boolean key, so absent flags simply
                // add no icon.
                boolean isVip = data.optBoolean("isVip");
                boolean isTop = data.optBoolean("isStick");
                boolean isRec = data.optBoolean("isRecommend");
                boolean isPay = data.optBoolean("isCharge");
                // The stick and recommend tags never appear together. When both are set, only the
                // top icon is shown. The fixed order is top-or-recommend, then VIP, then pay, then
                // the title.
                if (isTop || isRec) {
                    if (isTop) {
                        builder.append((CharSequence) getImageSpan(context, R.drawable.discover_ancient_tag_top, "`"));
                        builder.append((CharSequence) " ");
                    } else if (isRec) {
                        builder.append((CharSequence) getImageSpan(context, R.drawable.discover_ancient_tag_recommend, "`"));
                        builder.append((CharSequence) " ");
                    }
                }
                if (isVip) {
                    builder.append((CharSequence) getImageSpan(context, R.drawable.discover_ancient_tag_v, "`"));
                    builder.append((CharSequence) " ");
                }
                // The pay icon needs both the isCharge flag and showPayTag. With showPayTag false,
                // charged items show no pay tag.
                if (isPay && showPayTag) {
                    builder.append((CharSequence) getImageSpan(context, R.drawable.discover_ancient_tag_pay, "`"));
                    builder.append((CharSequence) " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after the tags are added or after a caught exception, so the title always
            // comes last.
            builder.append((CharSequence) title);
            return builder;
        }

        // Fills in the default arguments selected by the mask bits
        @NotNull
        public static SpannableString getImageSpan$default(Companion companion, Context context, int resId, String tag, int mask, Object marker) {
            // Bit 4 defaults the tag text to a single backtick, the same placeholder character
            // buildTagSpan passes explicitly.
            if ((mask & 4) != 0) {
                tag = "`";
            }
            return companion.getImageSpan(context, resId, tag);
        }

        @NotNull
        public final SpannableString getImageSpan(@NotNull Context context, int resId, @NotNull String tag) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            SpannableString spannableString = new SpannableString(tag);
            Drawable drawable = context.getResources().getDrawable(resId);
            // Setting the bounds to the drawable's intrinsic size matters because
            // CenterAlignImageSpan.draw reads bounds.bottom to centre it. Without bounds, the
            // drawable would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Intrinsics.checkExpressionValueIsNotNull(drawable, "drawable");
            // The span covers only index 0 to 1, so the tag needs at least one character, and only
            // its first character is replaced by the image.
            spannableString.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 17);
            return spannableString;
        }
    }
}
