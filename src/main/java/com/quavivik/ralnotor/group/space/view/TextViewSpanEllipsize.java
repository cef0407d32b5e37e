/*
 * Draws text cut off at the last allowed line. Before each draw it shortens the text to fit the
 * visible part of line maxLines and appends three dots.
 */
package com.quavivik.ralnotor.group.space.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewSpanEllipsize extends TextView {

    public TextViewSpanEllipsize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewSpanEllipsize(Context context) {
        this(context, null, 0);
    }

    public TextViewSpanEllipsize(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // Truncates the text at the last visible line and appends an ellipsis, keeping spans
        try {
            if (getLineCount() >= getMaxLines()) {
                CharSequence text = getText();
                // With maxLines 2 and the second line visibly ending at offset 40 in a
                // 60-character text, 36 characters are kept plus the dots.
                int endPos = getLayout().getLineVisibleEnd(getMaxLines() - 1);
                if (text.length() > endPos) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // An end offset below 4 throws here, and the empty catch then leaves the text
                    // as it was.
                    builder.append(text.subSequence(0, endPos - 4)).append("...");
                    setText(builder);
                }
            }
        } catch (Exception e) {
        }
        super.onDraw(canvas);
    }
}
