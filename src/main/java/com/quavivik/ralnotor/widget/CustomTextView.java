package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A message's text, whose links the chat handles itself: with the intercept on, a tapped link goes
 * to the listener instead of opening.
 */
public class CustomTextView extends TextView {

    private boolean intercept;
    private OnURLSpanClickListener urlListener;
    private URLSpanClickable clickable;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkClickIntercept(boolean intercept, OnURLSpanClickListener listener) {
        this.intercept = intercept;
        this.urlListener = listener;
        setText(getText());
    }

    /** Intercepts links; while clickable is off, a tap is swallowed and turns it back on. */
    public void setLinkClickIntercept(URLSpanClickable clickable, OnURLSpanClickListener listener) {
        this.clickable = clickable;
        setLinkClickIntercept(true, listener);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!intercept || !(text instanceof Spanned)) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickable != null && !clickable.getIsClickUrlable()) {
                        clickable.setIsClickUrlable(true);
                    } else if (urlListener != null) {
                        urlListener.onClick(span.getURL());
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(builder, BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
