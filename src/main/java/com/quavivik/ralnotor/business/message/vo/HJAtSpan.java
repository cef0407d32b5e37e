package com.quavivik.ralnotor.business.message.vo;

import android.text.style.ForegroundColorSpan;

/**
 * The span over a mention in the chat input ("@name "): the mentioned user and the mention's text,
 * which becomes the element's content when the rich text is built.
 */
public class HJAtSpan extends ForegroundColorSpan {
    private final AtElement atElement;
    private final String content;

    public HJAtSpan(AtElement atElement, String content, int color) {
        super(color);
        this.atElement = atElement;
        this.content = content;
        atElement.setContent(content);
    }

    public AtElement getAtElement() {
        return atElement;
    }

    public String getContent() {
        return content;
    }
}
