package com.quavivik.ralnotor.emoticon.core.widget.gifspan;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view that shows a message's text with its emoticons (the spans EmoticonResourceUtils builds); the
 * emoticons stand still.
 */
public class GifSpanTextView extends AppCompatTextView {

    public GifSpanTextView(Context context) {
        super(context);
    }

    public GifSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
