package com.quavivik.ralnotor.emoticon.core.widget.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

/**
 * The frame a previewed emoticon shows in; subclasses show the emoticon their way.
 */
public class BaseEmoticonPreviewContainer extends FrameLayout {

    private Emoticon emoticon;

    public BaseEmoticonPreviewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the emoticon to preview. */
    public void setMovieResource(Emoticon emoticon) {
        this.emoticon = emoticon;
    }

    public Emoticon getEmoticon() {
        return emoticon;
    }
}
