package com.quavivik.ralnotor.richtexteditor;

import android.content.Context;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import org.wordpress.aztec.AztecText;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich text view of comments, posts and homework: shows the HTML content that the server keeps, and hands the
 * image previewer the addresses of all its images.
 */
public class RichTextVisualEditor extends AztecText {

    public RichTextVisualEditor(Context context) {
        super(context);
    }

    public RichTextVisualEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextVisualEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlContent(String html) {
        fromHtml(html);
    }

    /** The content as HTML, its formats as tags, its pictures and sounds as their elements. */
    public String getContent(boolean withCursor) {
        return toHtml(withCursor);
    }

    public void setContent(String html) {
        fromHtml(html);
    }

    /** Text model: the content is there to read, with no cursor, keyboard or focus. */
    public void setTextModel(boolean textModel) {
        setCursorVisible(!textModel);
        setFocusable(!textModel);
        setFocusableInTouchMode(!textModel);
    }

    /** Whether taps go on to the parent view (true) or stay with the text's images and links (false). */
    public void setFocusParent(boolean focusParent) {
        setClickable(!focusParent);
        setLongClickable(!focusParent);
    }

    /**
     * The src of each image in the content, in the order they stand.
     */
    public List<String> getImageUrls() {
        ImageSpan[] images = getText().getSpans(0, getText().length(), ImageSpan.class);
        ArrayList<String> urls = new ArrayList<String>();
        for (ImageSpan image : images) {
            urls.add(image.getSource());
        }
        return urls;
    }
}
